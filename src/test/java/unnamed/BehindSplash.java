/*
 * The MIDlet that tests and tries start: it stands behind the protected splash and does what the
 * splash does when it ends, initGame() then startGame() (GameCanvas.finishGame). The tests build
 * a fresh game with initGame() alone and drive it frame by frame.
 */
package unnamed;

public class BehindSplash extends GameMidlet {
   static BehindSplash started;
   static boolean destroyed;

   protected void startApp() {
      if (started == null && System.getProperty("behindsplash.idle") == null) {
         initGame();
         startGame();
      }
      started = this;
   }

   protected void destroyApp(boolean unconditional) {
      destroyed = true;
   }
}
