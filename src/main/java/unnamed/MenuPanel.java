/*
 * The Canvas shown during the game. Its thread ticks the game and repaints at a steady frame rate;
 * drawing goes through GameCanvas.paint2 and the keys are turned into the game's codes: digit n
 * gives 1 << n, an arrow or fire adds its own bit to its digit's, the soft keys, * and # have
 * bits of their own.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class MenuPanel extends Canvas implements Runnable {
   public static final int FRAME_MILLIS = 80;
   public GameCanvas canvas;

   public MenuPanel() {
      setFullScreenMode(true);
   }

   public void run() {
      while (canvas.screenState != 8) {
         long start = System.currentTimeMillis();
         tick();
         repaint();
         serviceRepaints();
         long rest = FRAME_MILLIS - (System.currentTimeMillis() - start);
         try {
            Thread.sleep(rest > 0 ? rest : 1);
         } catch (InterruptedException e) {
            return;
         }
      }
   }

   /** One step of the game's clock. */
   public void tick() {
      canvas.updateState();
      canvas.updateDownload();
   }

   protected void paint(Graphics g) {
      canvas.paint2(g);
   }

   protected void keyPressed(int keyCode) {
      int key = gameKey(keyCode);
      if (key != 0) {
         canvas.handleKeyPress(key);
      }
   }

   protected void keyReleased(int keyCode) {
      canvas.handleSelection(gameKey(keyCode));
   }

   /** Hidden while still the current screen, the game was taken off the display: it pauses. The
    *  game's own input screen taking the display does not pause it, nor is quitting (8) undone. */
   protected void hideNotify() {
      if (GameMidlet.display.getCurrent() == this && canvas.screenState != 8) {
         canvas.finish();
      }
   }

   /** The game's code of a MIDP key code, 0 for a key the game has no use for. */
   public int gameKey(int keyCode) {
      if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
         return 1 << (keyCode - KEY_NUM0);
      }
      switch (keyCode) {
         case -6:
            return 32768;
         case -7:
            return 65536;
         case KEY_STAR:
            return 262144;
         case KEY_POUND:
            return 524288;
      }
      int action = 0;
      try {
         action = getGameAction(keyCode);
      } catch (IllegalArgumentException e) {
         return 0;
      }
      switch (action) {
         case UP:
            return 1028;
         case DOWN:
            return 2304;
         case LEFT:
            return 4112;
         case RIGHT:
            return 8256;
         case FIRE:
            return 16416;
      }
      return 0;
   }
}
