/*
 * The MIDlet. startApp shows the protected splash; when the splash ends it calls initGame and
 * startGame, which build the game on a MenuPanel and set it going.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {
   /** The display the canvas hands its screens to. */
   public static Display display;
   static GameMidlet instance;
   public MenuPanel menuPanel;

   public GameMidlet() {
      instance = this;
      display = Display.getDisplay(this);
   }

   protected void startApp() {
      if (menuPanel == null) {
         new GameCanvas(this, 0).start2();
      }
   }

   /** The phone puts the MIDlet aside (MicroEmulator: the window minimized): the game pauses. */
   protected void pauseApp() {
      if (menuPanel != null) menuPanel.hideNotify();
   }

   protected void destroyApp(boolean unconditional) {
   }

   public void initGame() {
      menuPanel = new MenuPanel();
      menuPanel.canvas = new GameCanvas(menuPanel);
   }

   public void startGame() {
      // The first tick loads the logo, so the display's first paint has it.
      menuPanel.tick();
      display.setCurrent(menuPanel);
      new Thread(menuPanel).start();
   }

   public static void quitApp() {
      instance.destroyApp(true);
      instance.notifyDestroyed();
   }
}
