/*
 * The view over the room: its scroll position and limits, and the actors of the room.
 */
package unnamed;

public class Camera {
   public static int scrollX;
   public static int scrollY;
   public static int minX;
   public static int maxX;
   public static int minY;
   public static int maxY;
   public static Actor[] actors = new Actor[0];
   /** The actors as the snapshots keep their flags. */
   public static Actor[] cells = actors;
   private GameCanvas canvas;

   public Camera(GameCanvas canvas) {
      this.canvas = canvas;
   }

   public static void setRange(int min, int max) {
      minX = min;
      maxX = max;
   }

   public static void prepare() {
   }

   public static void init() {
   }

   public static void begin() {
   }

   public static void setFollowing(boolean following) {
   }

   public static void follow(boolean follow, Actor actor) {
   }

   public static boolean isMoving() {
      return false;
   }

   public static boolean isScrolling() {
      return false;
   }

   public static void drawOverlay() {
   }

   public static void load(int n) {
   }

   public static void addActor(int n) {
   }

   public void load(Actor[] list, int count) {
      actors = list;
      cells = list;
   }

   public void update() {
   }
}
