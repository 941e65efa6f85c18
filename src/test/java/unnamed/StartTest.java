/*
 * The start and the end of the MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class StartTest {
   @Test
   public void theProtectedSplashEndsTheMidletWithoutItsData() throws Exception {
      // Runs MicroEmulator's headless launcher in a second JVM on this class path, with a 240 by
      // 320 device and --quit; the test passes when that process ends within 60 seconds with exit
      // code 0.
      ProcessBuilder start = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
            "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"),
            "org.microemu.app.Headless", "--resizableDevice", "240", "320", "--appclassloader", "system",
            "--quit", GameMidlet.class.getName());
      start.redirectErrorStream(true);
      // Output is discarded rather than piped, so a full, unread pipe cannot block the child.
      start.redirectOutput(ProcessBuilder.Redirect.DISCARD);
      Process emulator = start.start();
      assertTrue("the MIDlet did not end", emulator.waitFor(60, TimeUnit.SECONDS));
      assertEquals(0, emulator.exitValue());
   }

   @Test
   public void exitFromTheMainMenuEndsTheMidletAndTheGamesThread() throws Exception {
      MenuPanel panel = Emulator.toMainMenu(false);
      GameMidlet.display.setCurrent(panel);
      Emulator.settle();
      // Left and then Fire on the main menu choose the exit, which destroys the MIDlet.
      Emulator.press(panel, Emulator.LEFT);
      Emulator.press(panel, Emulator.FIRE);
      assertTrue(BehindSplash.destroyed);
      // The launcher takes the display: the panel, still current, is hidden.
      panel.hideNotify();
      assertEquals(8, panel.canvas.screenState);
      Thread thread = new Thread(panel);
      thread.start();
      // The join is bounded at 5 seconds, so a run loop that never ends fails the test instead of
      // hanging it.
      thread.join(5000);
      assertFalse("the thread ends", thread.isAlive());
   }
}
