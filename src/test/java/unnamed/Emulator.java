/*
 * Test helper: runs MicroEmulator headless in this JVM (once) with BehindSplash, then builds a
 * fresh game for each test and drives it as the MenuPanel thread and the keys do.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.app.Headless;

final class Emulator {
   /** MIDP key codes of the MicroEmulator device. */
   static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

   /** A JAD file of application properties the MIDlet starts with; set before the first midlet(). */
   static String propertiesJad;

   static synchronized BehindSplash midlet() throws Exception {
      if (BehindSplash.started == null) {
         System.setProperty("behindsplash.idle", "true");
         Headless.main(propertiesJad == null
               ? new String[] {"--resizableDevice", "240", "320", "--appclassloader", "system",
                     BehindSplash.class.getName()}
               : new String[] {"--resizableDevice", "240", "320", "--appclassloader", "system",
                     "--propertiesjad", propertiesJad, BehindSplash.class.getName()});
         for (int i = 0; i < 100 && BehindSplash.started == null; i++) {
            Thread.sleep(50);
         }
      }
      return BehindSplash.started;
   }

   /** A new game with no save, at its first screen. */
   static MenuPanel newGame() throws Exception {
      try {
         RecordStore.deleteRecordStore("xiaoLong");
      } catch (Exception noSave) {
      }
      BehindSplash midlet = midlet();
      midlet.initGame();
      return midlet.menuPanel;
   }

   /** Ticks and paints n frames. */
   static void frames(MenuPanel panel, int n) {
      Image screen = Image.createImage(240, 320);
      for (int i = 0; i < n; i++) {
         panel.tick();
         panel.paint(screen.getGraphics());
      }
   }

   /** What the panel paints now, as 240 x 320 RGB pixels. */
   static int[] pixels(MenuPanel panel) {
      Image screen = Image.createImage(240, 320);
      panel.paint(screen.getGraphics());
      int[] all = new int[240 * 320];
      screen.getRGB(all, 0, 240, 0, 0, 240, 320);
      return all;
   }

   static void press(MenuPanel panel, int keyCode, int times) {
      for (int i = 0; i < times; i++) {
         press(panel, keyCode);
      }
   }

   static void press(MenuPanel panel, int keyCode) {
      panel.keyPressed(keyCode);
      panel.keyReleased(keyCode);
      frames(panel, 1);
   }

   static void hold(MenuPanel panel, int keyCode, int n) {
      panel.keyPressed(keyCode);
      frames(panel, n);
      panel.keyReleased(keyCode);
   }

   /** A new game (no music), then room cursor of level loaded and played, its story card put away. */
   static MenuPanel play(int level, int cursor) throws Exception {
      MenuPanel panel = toMainMenu(false);
      press(panel, FIRE);
      enter(panel, level, cursor);
      return panel;
   }

   /** Loads room cursor of level through the loader, until play. */
   static void enter(MenuPanel panel, int level, int cursor) {
      GameCanvas game = panel.canvas;
      for (int i = 0; i < 20 && game.screenState == 13; i++) frames(panel, 1);
      game.levelId = (byte) level;
      game.cursor = (byte) cursor;
      game.screenState = 13;
      for (int i = 0; i < 20 && game.screenState != 14; i++) frames(panel, 1);
      GameCanvas.awaitingChoice = false;
   }

   /** From a new game to the main menu: the logos, then the music prompt answered. */
   static MenuPanel toMainMenu(boolean music) throws Exception {
      MenuPanel panel = newGame();
      for (int i = 0; i < 400 && panel.canvas.screenState != 3; i++) {
         frames(panel, 1);
      }
      press(panel, music ? SOFT_LEFT : SOFT_RIGHT);
      return panel;
   }

   /** Waits until the display has run what setCurrent queued: the show, then the hiding it queues. */
   static void settle() throws Exception {
      for (int i = 0; i < 2; i++) {
         final CountDownLatch done = new CountDownLatch(1);
         GameMidlet.display.callSerially(done::countDown);
         assertTrue(done.await(10, TimeUnit.SECONDS));
      }
   }
}
