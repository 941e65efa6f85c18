package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ScreensTest {
   @Test
   public void logosThenMusicPromptThenMainMenu() throws Exception {
      MenuPanel panel = Emulator.newGame();
      GameCanvas game = panel.canvas;
      Emulator.frames(panel, 1);
      assertEquals(0, game.screenState);
      for (int i = 0; i < 400 && game.screenState != 3; i++) {
         Emulator.frames(panel, 1);
      }
      assertEquals(3, game.screenState);
      Emulator.press(panel, Emulator.SOFT_LEFT);
      assertEquals(4, game.screenState);
   }
}
