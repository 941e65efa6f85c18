/*
 * The score board (main menu item 5) against the stand-in ranking server, stubs/RankingServer.java,
 * run as a subprocess on a free loopback port that the MIDlet's Ranking-URL property names.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import engine.TextDraw;

public class RankingTest {
   private static final int TEXT = 0x611700, EDGE = 0xedffa4, SELECTED = 0xeb250b;
   private static int port;
   private Process server;
   private String serverPid;

   @BeforeClass
   public static void pointTheMidletAtAFreePort() throws Exception {
      ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
      port = free.getLocalPort();
      free.close();
      File jad = File.createTempFile("ranking", ".jad");
      jad.deleteOnExit();
      FileWriter out = new FileWriter(jad);
      out.write("Ranking-URL: http://127.0.0.1:" + port + "/ranking\n");
      out.close();
      Emulator.propertiesJad = jad.getPath();
   }

   @After
   public void stopServer() throws Exception {
      if (server != null) {
         if (serverPid != null) {
            signal("CONT");
         }
         server.destroy();
         server.waitFor();
      }
   }

   /** Starts the stand-in; sh prints the pid of the java it becomes, for signal. */
   private void startServer() throws Exception {
      ProcessBuilder start = new ProcessBuilder("sh", "-c",
            "echo $$; exec \"$0\" stubs/RankingServer.java \"$1\"",
            System.getProperty("java.home") + "/bin/java", String.valueOf(port));
      start.redirectErrorStream(true);
      server = start.start();
      BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
      serverPid = out.readLine();
      String ready = out.readLine();
      assertTrue("the server did not start: " + ready, ready != null && ready.startsWith("RankingServer on"));
   }

   /** STOP holds the server, so a request waits; CONT lets it go on. */
   private void signal(String name) throws Exception {
      new ProcessBuilder("kill", "-" + name, serverPid).start().waitFor();
   }

   /** A score sent straight to the server, as another player's phone would. */
   private static void seed(String name, String password, int score) throws Exception {
      HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port
            + "/ranking?op=upload&game=YdSdOIEjDd&name=" + name + "&pass=" + password + "&score=" + score
            + "&rows=10").openConnection();
      assertEquals(200, c.getResponseCode());
      c.getInputStream().close();
   }

   /** The main menu's item 5, with the game's canvas on the display as startGame puts it. */
   private static MenuPanel toScoreBoard() throws Exception {
      MenuPanel panel = Emulator.toMainMenu(false);
      GameMidlet.display.setCurrent(panel);
      Emulator.settle();
      Emulator.press(panel, Emulator.RIGHT, 5);
      Emulator.press(panel, Emulator.FIRE);
      assertEquals(21, panel.canvas.screenState);
      return panel;
   }

   /** Opens entry 0 (upload) or 1 (query) and returns its input screen, now on the display. */
   private static Form open(MenuPanel panel, int entry) throws Exception {
      if (entry == 1) {
         Emulator.press(panel, Emulator.DOWN);
      }
      Emulator.press(panel, Emulator.FIRE);
      Emulator.settle();
      return (Form) GameMidlet.display.getCurrent();
   }

   /**
    * Types name and password and fires the command of the given type as the emulator does, then
    * lets the canvas take the display back.
    */
   private static void answer(MenuPanel panel, Form form, String name, String password, int commandType)
         throws Exception {
      ((TextField) form.get(0)).setString(name);
      ((TextField) form.get(1)).setString(password);
      Method commands = Displayable.class.getDeclaredMethod("getCommands");
      Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
      commands.setAccessible(true);
      listener.setAccessible(true);
      for (Object c : (Vector<?>) commands.invoke(form)) {
         if (((Command) c).getCommandType() == commandType) {
            ((CommandListener) listener.invoke(form)).commandAction((Command) c, form);
         }
      }
      Emulator.frames(panel, 1);
      Emulator.settle();
      assertTrue(GameMidlet.display.getCurrent() == panel);
      assertEquals(21, panel.canvas.screenState);
   }

   /**
    * Whether the screen shows text centred at y as the board draws it (with its outline or plain):
    * drawn alone over the panel's colour, the text's box is pixel for pixel the screen's.
    */
   private static boolean shows(MenuPanel panel, String text, int y, boolean outlined) {
      return shows(panel, text, y, outlined, TEXT);
   }

   /** The same drawn in each of the colours in turn, as a selected entry is. */
   private static boolean shows(MenuPanel panel, String text, int y, boolean outlined, int... colors) {
      int[] got = new int[240 * 320];
      int[] want = new int[240 * 320];
      Image screen = Image.createImage(240, 320);
      panel.paint(screen.getGraphics());
      screen.getRGB(got, 0, 240, 0, 0, 240, 320);
      // The panel's colour beside the text, left of any centred line.
      int panelColor = got[(y + 5) * 240 + 15] & 0xffffff;
      Image alone = Image.createImage(240, 320);
      Graphics g = alone.getGraphics();
      g.setColor(panelColor);
      g.fillRect(0, 0, 240, 320);
      for (int color : colors) {
         if (outlined) {
            TextDraw.drawText(g, text, -1, y, color, EDGE, 0);
         } else {
            TextDraw.drawTextPlain(g, text, -1, y, color, -1, 0);
         }
      }
      alone.getRGB(want, 0, 240, 0, 0, 240, 320);
      int left = 240, right = -1, top = 320, bottom = -1;
      for (int i = 0; i < want.length; i++) {
         if ((want[i] & 0xffffff) != panelColor) {
            left = Math.min(left, i % 240);
            right = Math.max(right, i % 240);
            top = Math.min(top, i / 240);
            bottom = Math.max(bottom, i / 240);
         }
      }
      for (int yy = top; yy <= bottom; yy++) {
         for (int x = left; x <= right; x++) {
            if ((want[yy * 240 + x] & 0xffffff) != (got[yy * 240 + x] & 0xffffff)) {
               return false;
            }
         }
      }
      return right >= 0;
   }

   /** Whether the screen shows the two entries, the first selected. */
   private static boolean entries(MenuPanel panel) {
      return shows(panel, "积分上传", 130, true, TEXT, SELECTED) && shows(panel, "积分查询", 160, true);
   }

   /** Ticks the game until done holds, for at most 10 seconds. */
   private static void until(MenuPanel panel, String what, BooleanSupplier done) throws Exception {
      for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
         Emulator.frames(panel, 1);
         Thread.sleep(20);
      }
      assertTrue(what, done.getAsBoolean());
   }

   /** Row i, line j of the board as drawRanking places it, scrolled by cursor. */
   private static int rowY(int i, int j, int cursor) {
      return 70 + 50 * i + 15 * j - 40 * cursor;
   }

   @Test
   public void uploadShowsConnectingThenTheRankAndTheBoardWithTheScoreInItsPlace() throws Exception {
      startServer();
      seed("Bob", "b", 5000);
      seed("Cat", "c", 100);
      MenuPanel panel = toScoreBoard();
      panel.canvas.addProgress(1234);
      Form form = open(panel, 0);
      signal("STOP");
      answer(panel, form, "Ann", "a", Command.OK);
      Emulator.frames(panel, 5);
      assertTrue(shows(panel, "正在连接请稍后", 160, true));
      signal("CONT");
      until(panel, "the rank", () -> shows(panel, "您的排名为：2", 50, true));
      String[][] board = {{"第1名", "Bob", "积分：5000"}, {"第2名", "Ann", "积分：1234"},
            {"第3名", "Cat", "积分：100"}};
      for (int i = 0; i < 3; i++) {
         for (int j = 0; j < 3; j++) {
            assertTrue(board[i][j], shows(panel, board[i][j], rowY(i, j, 0), false));
         }
      }
   }

   @Test
   public void queryShowsTheRankAndTheRowsInScoreOrderWhichUpAndDownScroll() throws Exception {
      startServer();
      seed("Ann", "a", 300);
      seed("Bob", "b", 900);
      seed("Cat", "c", 600);
      MenuPanel panel = toScoreBoard();
      answer(panel, open(panel, 1), "Cat", "c", Command.OK);
      until(panel, "the rank", () -> shows(panel, "您的排名为：2", 50, true));
      String[] names = {"Bob", "Cat", "Ann"};
      String[] scores = {"积分：900", "积分：600", "积分：300"};
      for (int i = 0; i < 3; i++) {
         assertTrue(names[i], shows(panel, names[i], rowY(i, 1, 0), false));
         assertTrue(scores[i], shows(panel, scores[i], rowY(i, 2, 0), false));
      }
      Emulator.press(panel, Emulator.DOWN);
      assertTrue(shows(panel, "Cat", rowY(1, 1, 1), false));
      // Down stops at 10 and up at 0.
      Emulator.press(panel, Emulator.DOWN, 12);
      Emulator.press(panel, Emulator.UP, 9);
      assertTrue(shows(panel, "Ann", rowY(2, 1, 1), false));
      Emulator.press(panel, Emulator.UP, 3);
      assertTrue(shows(panel, "Bob", rowY(0, 1, 0), false));
   }

   @Test
   public void withNoServerTheUploadFails() throws Exception {
      MenuPanel panel = toScoreBoard();
      answer(panel, open(panel, 0), "Ann", "a", Command.OK);
      until(panel, "the failure",
            () -> shows(panel, "上传或查询", 130, true) && shows(panel, "积分失败", 160, true));
   }

   @Test
   public void backFromTheInputSendsNothingAndBackLeadsToTheEntriesThenTheMainMenu() throws Exception {
      startServer();
      seed("Bob", "b", 700);
      MenuPanel panel = toScoreBoard();
      answer(panel, open(panel, 0), "Ann", "a", Command.BACK);
      Emulator.frames(panel, 5);
      assertTrue(entries(panel));
      // Nothing went up: asking Ann's place is refused.
      answer(panel, open(panel, 1), "Ann", "a", Command.OK);
      until(panel, "the refusal", () -> shows(panel, "积分失败", 160, true));
      Emulator.press(panel, Emulator.SOFT_RIGHT);
      answer(panel, open(panel, 1), "Bob", "b", Command.OK);
      until(panel, "the rank", () -> shows(panel, "您的排名为：1", 50, true));
      Emulator.press(panel, Emulator.SOFT_RIGHT);
      assertTrue(entries(panel));
      Emulator.press(panel, Emulator.SOFT_RIGHT);
      assertEquals(4, panel.canvas.screenState);
   }
}
