/*
 * The screens outside play, driven as the MenuPanel thread and the keys drive them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Test;

public class ScreensTest {
   /**
    * Scans 20 pixel rows from top in the frame, indexed y * 240 + x, and returns true at the first
    * pixel with red and green above 200 and blue below 80, a yellow highlight; the tests read a
    * lit band at row 120 or 160 as the chosen setting.
    */
   private static boolean yellowIn(MenuPanel panel, int top) {
      int[] screen = Emulator.pixels(panel);
      for (int i = top * 240; i < (top + 20) * 240; i++) {
         int c = screen[i] & 0xffffff;
         if ((c >> 16) > 200 && ((c >> 8) & 0xff) > 200 && (c & 0xff) < 80) {
            return true;
         }
      }
      return false;
   }

   /**
    * Calls the private saveGame by reflection, so a test can write a save from fields it has just
    * set, without playing to a save point.
    */
   private static void save(GameCanvas game) throws Exception {
      Method save = GameCanvas.class.getDeclaredMethod("saveGame");
      save.setAccessible(true);
      save.invoke(game);
   }

   @Test
   public void logosThenMusicPromptThenMainMenuWhoseItemsCycle() throws Exception {
      MenuPanel panel = Emulator.newGame();
      GameCanvas game = panel.canvas;
      Emulator.frames(panel, 1);
      assertEquals(0, game.screenState);
      Emulator.frames(panel, 45);
      assertEquals(1, game.screenState);
      // State 3 is awaited frame by frame, up to 400 frames, so the test does not depend on its
      // exact timing; the assertion below fails if it never comes.
      for (int i = 0; i < 400 && game.screenState != 3; i++) {
         Emulator.frames(panel, 1);
      }
      assertEquals(3, game.screenState);
      Emulator.press(panel, Emulator.SOFT_RIGHT);
      assertEquals(4, game.screenState);
      // Right nine times wraps the seven items round to item 2, the settings.
      Emulator.press(panel, Emulator.RIGHT, 9);
      Emulator.press(panel, Emulator.FIRE);
      assertEquals(5, game.screenState);
      // The lit band at rows 160 to 179 is what the message reads as no, the music off.
      assertTrue("no: music is off", yellowIn(panel, 160));
   }

   @Test
   public void settingsSwitchTheMusicAndTheChoiceHolds() throws Exception {
      MenuPanel panel = Emulator.toMainMenu(true);
      GameCanvas game = panel.canvas;
      // Two Rights reach the settings, as nine did in the test above, since 9 mod 7 is 2.
      Emulator.press(panel, Emulator.RIGHT);
      Emulator.press(panel, Emulator.RIGHT);
      Emulator.press(panel, Emulator.FIRE);
      assertTrue("yes: music is on", yellowIn(panel, 120));
      Emulator.press(panel, Emulator.DOWN);
      assertTrue(yellowIn(panel, 160));
      // Leaving with the left soft key and reopening the settings shows that the choice made with
      // Down is kept: row 160 lit, row 120 not.
      Emulator.press(panel, Emulator.SOFT_LEFT);
      assertEquals(4, game.screenState);
      Emulator.press(panel, Emulator.RIGHT);
      Emulator.press(panel, Emulator.RIGHT);
      Emulator.press(panel, Emulator.FIRE);
      assertTrue(yellowIn(panel, 160));
      assertFalse(yellowIn(panel, 120));
   }

   @Test
   public void helpPagesUpAndDownAndAboutGoesBack() throws Exception {
      MenuPanel panel = Emulator.toMainMenu(false);
      GameCanvas game = panel.canvas;
      Emulator.press(panel, Emulator.RIGHT, 3);
      Emulator.press(panel, Emulator.FIRE);
      assertEquals(6, game.screenState);
      // Whole frames are compared: Down must change the picture, and Up must restore the first
      // page pixel for pixel.
      int[] first = Emulator.pixels(panel);
      Emulator.press(panel, Emulator.DOWN);
      int[] second = Emulator.pixels(panel);
      assertFalse(java.util.Arrays.equals(first, second));
      Emulator.press(panel, Emulator.UP);
      assertTrue(java.util.Arrays.equals(first, Emulator.pixels(panel)));
      Emulator.press(panel, Emulator.SOFT_RIGHT);
      assertEquals(4, game.screenState);
      Emulator.press(panel, Emulator.RIGHT, 4);
      Emulator.press(panel, Emulator.FIRE);
      assertEquals(7, game.screenState);
      Emulator.press(panel, Emulator.SOFT_RIGHT);
      assertEquals(4, game.screenState);
   }

   @Test
   public void newGameAsksBeforeItDeletesTheSave() throws Exception {
      MenuPanel panel = Emulator.toMainMenu(false);
      GameCanvas game = panel.canvas;
      // With no save, Fire on the first item goes straight to state 13 without asking.
      Emulator.press(panel, Emulator.FIRE);
      assertEquals("no save: the loader at once", 13, game.screenState);

      panel = Emulator.toMainMenu(false);
      game = panel.canvas;
      // With a save in place, Fire must first ask in state 20; the right soft key declines, and
      // the left soft key later accepts, resetting the level and the weapons.
      game.levelId = 12;
      game.itemCounts[4] = 0;
      save(game);
      Emulator.press(panel, Emulator.FIRE);
      assertEquals(20, game.screenState);
      Emulator.press(panel, Emulator.SOFT_RIGHT);
      assertEquals(4, game.screenState);
      Emulator.press(panel, Emulator.FIRE);
      Emulator.frames(panel, 60);
      Emulator.press(panel, Emulator.SOFT_LEFT);
      assertEquals(13, game.screenState);
      assertEquals(1, game.levelId);
      assertEquals("the saved game's weapons are gone too", 0, GameCanvas.weaponsUnlocked);
      // Fire from the main menu now goes straight to 13, as with no save, which proves the save
      // was deleted.
      game.screenState = 4;
      Emulator.press(panel, Emulator.FIRE);
      assertEquals("the save is gone", 13, game.screenState);
   }

   @Test
   public void continueLoadsTheSave() throws Exception {
      MenuPanel panel = Emulator.toMainMenu(false);
      GameCanvas game = panel.canvas;
      game.levelId = 12;
      save(game);
      // levelId goes back to 1 after saving, so the 10 asserted below can only come from the save.
      game.levelId = 1;
      Emulator.press(panel, Emulator.RIGHT);
      Emulator.press(panel, Emulator.FIRE);
      assertEquals(13, game.screenState);
      assertEquals("a saved level 12 continues at the start of its run", 10, game.levelId);
   }

   @Test
   public void puttingTheMidletAsidePausesAndTheRightSoftKeyResumes() throws Exception {
      MenuPanel panel = Emulator.play(1, 1);
      GameCanvas game = panel.canvas;
      Emulator.frames(panel, 1);
      // The panel is made current before pauseApp, so the pause acts while it is shown.
      GameMidlet.display.setCurrent(panel);
      Emulator.settle();
      // The phone puts the MIDlet aside (the window minimized), the panel still current.
      Emulator.midlet().pauseApp();
      // The player's x is kept to prove that, while paused in state 9, three frames with Right
      // pressed do not move him.
      int x = Camera.actors[0].x;
      panel.keyPressed(Emulator.RIGHT);
      Emulator.frames(panel, 3);
      assertEquals(9, game.screenState);
      assertEquals("play stands still", x, Camera.actors[0].x);
      // In state 9 the left soft key changes nothing; only the right soft key resumes play, state
      // 14.
      Emulator.press(panel, Emulator.SOFT_LEFT);
      assertEquals(9, game.screenState);
      Emulator.press(panel, Emulator.SOFT_RIGHT);
      assertEquals(14, game.screenState);
   }
}
