/*
 * The view over the room: its scroll position and limits, and the actors of the room. A data file
 * (engine.Level.data) is big-endian unsigned shorts: columns, rows, tile size, actor count, then
 * per actor its kind, x and y (feet, in pixels). The low byte of a kind is the actor's type (see
 * Actor); 0x100 marks one that waits out of sight until the story brings it in. Actor 0 is the
 * player, 1 to 4 people who may join later, the enemies come from 5 on (the snapshots keep the
 * flags from 5 on, so a room left and entered again keeps its beaten enemies). setRange holds the
 * camera in a stretch of the room until the enemies there are beaten; the player stays in view.
 */
package unnamed;

import engine.Level;
import javax.microedition.lcdui.Graphics;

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
   private static GameCanvas game;
   private static Actor followed;
   private static boolean following;
   private static boolean locked;
   private static int targetX;
   private static int targetY;
   private static final int STEP = 8;

   public Camera(GameCanvas canvas) {
      game = canvas;
   }

   public static void setRange(int min, int max) {
      minX = min;
      maxX = Math.max(min, max - 240);
      locked = true;
   }

   /** Builds the room's actors from the data that Level.loadData read. */
   public static void prepare() {
      byte[] d = Level.data;
      int count = 0;
      if (d != null && d.length >= 8) {
         Level.columns = GameCanvas.readUnsignedShort(d, 0);
         Level.rows = GameCanvas.readUnsignedShort(d, 2);
         Level.tileSize = GameCanvas.readUnsignedShort(d, 4);
         count = Math.min(GameCanvas.readUnsignedShort(d, 6), (d.length - 8) / 6);
      } else {
         Level.columns = 15;
         Level.rows = 20;
         Level.tileSize = 16;
      }
      Actor[] list = new Actor[Math.max(1, count)];
      list[0] = new Actor(game);
      list[0].place(0, 60, 240);
      for (int i = 0; i < count; i++) {
         if (i > 0) list[i] = new Actor(game);
         int o = 8 + i * 6;
         list[i].place(GameCanvas.readUnsignedShort(d, o), GameCanvas.readUnsignedShort(d, o + 2),
               GameCanvas.readUnsignedShort(d, o + 4));
      }
      Actor.all = list;
   }

   /** The whole room is open to the camera. */
   public static void init() {
      minX = 0;
      maxX = Math.max(0, width() - 240);
      minY = 0;
      maxY = Math.max(0, Level.rows * Level.tileSize - 320);
      locked = false;
      followed = null;
   }

   /** Every actor starts the room standing. */
   public static void begin() {
      for (int i = 0; i < actors.length; i++) actors[i].stop();
   }

   public static void setFollowing(boolean follow) {
      following = follow;
   }

   /** Follows actor from now on, the view at once on it. */
   public static void follow(boolean follow, Actor actor) {
      following = follow;
      followed = actor;
      aim();
      scrollX = targetX;
      scrollY = targetY;
   }

   /** The same as isScrolling (the guide arrows wait for the view to come to rest). */
   public static boolean isMoving() {
      return isScrolling();
   }

   /** Whether the view is still on its way to the actor it follows. */
   public static boolean isScrolling() {
      return following && followed != null && (scrollX != targetX || scrollY != targetY);
   }

   /** Draws the actors, the nearer (lower) over the farther, then their rising texts. */
   public static void drawOverlay() {
      Graphics g = GameCanvas.screenGraphics;
      int n = actors.length;
      int[] order = new int[n];
      for (int i = 0; i < n; i++) {
         int j = i;
         while (j > 0 && actors[order[j - 1]].y > actors[i].y) {
            order[j] = order[j - 1];
            j--;
         }
         order[j] = i;
      }
      for (int i = 0; i < n; i++) actors[order[i]].draw(g, scrollX, scrollY);
      for (int i = 0; i < n; i++) actors[i].floatingText.draw(g, scrollX, scrollY);
   }

   /** The story sends in n of the enemies that wait out of sight. */
   public static void load(int n) {
      for (int i = 0; i < actors.length && n > 0; i++) {
         Actor a = actors[i];
         if (a.flags[0] && !a.flags[2] && !a.flags[3] && a.life > 0) {
            a.setState(2, 0);
            a.setEnabled(true);
            a.setVisible(true);
            n--;
         }
      }
   }

   /** Actor n joins the room. */
   public static void addActor(int n) {
      if (n >= 0 && n < actors.length) {
         actors[n].setEnabled(true);
         actors[n].setVisible(true);
      }
   }

   public void load(Actor[] list, int count) {
      Actor[] room = new Actor[Math.min(count, list.length)];
      System.arraycopy(list, 0, room, 0, room.length);
      actors = room;
      cells = room;
   }

   /** One tick of the room: the range, the actors, the pickups, the view and the player's end. */
   public void update() {
      if (actors.length == 0) return;
      if (locked && !enemyIn(minX, maxX + 240)) {
         locked = false;
         minX = 0;
         maxX = Math.max(0, width() - 240);
      }
      for (int i = 0; i < actors.length; i++) actors[i].update();
      Actor player = actors[GameCanvas.activeIndex];
      game.applyEffects(player);
      aim();
      if (following) {
         scrollX += Math.max(-STEP, Math.min(STEP, targetX - scrollX));
         scrollY += Math.max(-STEP, Math.min(STEP, targetY - scrollY));
      }
      if (GameCanvas.currentValue <= 0) {
         GameCanvas.currentValue = 0;
         player.stop();
         GameCanvas.bossActive = true;
      }
   }

   private static int width() {
      return Level.columns * Level.tileSize;
   }

   // Where the view should be: the followed actor in the middle, within the limits.
   private static void aim() {
      targetX = scrollX;
      targetY = scrollY;
      if (followed != null) {
         targetX = Math.max(minX, Math.min(maxX, (followed.x >> 8) - 120));
         targetY = Math.max(minY, Math.min(maxY, (followed.y >> 8) - 220));
      }
   }

   private static boolean enemyIn(int from, int to) {
      for (int i = 0; i < actors.length; i++) {
         Actor a = actors[i];
         if (a.flags[0] && a.flags[2] && a.life > 0 && (a.x >> 8) >= from && (a.x >> 8) <= to) return true;
      }
      return false;
   }
}
