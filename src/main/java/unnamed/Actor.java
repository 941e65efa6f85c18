/*
 * A person or object of a room: the player under control, the people met, the enemies. Positions
 * are fixed point with 8 fractional bits; bounds is {left, top, width, height} around the feet.
 */
package unnamed;

public class Actor {
   /** Every actor the level data built, in data order. */
   public static Actor[] all = new Actor[0];
   public int x;
   public int y;
   public int[] bounds = new int[4];
   public int[] offset = new int[2];
   public boolean[] flags = new boolean[4];
   public int state;
   public int type;
   public int life;
   public int actionState;
   public int category;
   public int itemId;
   public int level;
   public FloatingText floatingText = new FloatingText();
   private GameCanvas canvas;

   public Actor(GameCanvas canvas) {
      this.canvas = canvas;
   }

   public static void clearAll() {
      all = new Actor[0];
   }

   public void loadFrames() {
   }

   public void initialize() {
   }

   public void resetState() {
   }

   public void setSkin(int skin, int frames) {
   }

   public void setAnimation(int animation, int frame) {
   }

   public void setFlipped(boolean flipped) {
   }

   public void setState(int state, int step) {
      this.state = state;
   }

   public void setEnabled(boolean enabled) {
   }

   public void setVisible(boolean visible) {
   }

   public void stop() {
   }

   public void reset() {
   }

   public void update() {
   }

   public void refresh(int a, int b) {
   }

   public void controlFirst(int key) {
   }

   public void controlSecond(int key) {
   }

   public void controlThird(int key) {
   }

   public void controlFourth(int key) {
   }

   /** The text that rises over an actor. */
   public static class FloatingText {
      public void show(int x, int y, int colour, boolean big, String text) {
      }
   }
}
