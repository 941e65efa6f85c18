/*
 * The room's map: its two map images and its data file. Each map image is one tile, repeated: the
 * second (the _0 map) over the whole room by drawBackground, the first (the _1 or _2 map) over
 * the floor, the rows from FLOOR down, by drawLayer. columns, rows and tileSize are read from the
 * data (unnamed.Camera.prepare parses the bytes loadData keeps in data).
 */
package engine;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Level {
   public static int columns;
   public static int rows;
   public static int tileSize;
   /** The bytes of the room's data file, null when it could not be read. */
   public static byte[] data;
   /** Top of the floor, in pixels. */
   private static final int FLOOR = 144;
   private static Image layer;
   private static Image background;

   public static void loadMap(String first, String second) {
      layer = SpriteRenderer.loadImage(first);
      background = SpriteRenderer.loadImage(second);
   }

   public static void loadData(String path) {
      data = null;
      try {
         InputStream in = Level.class.getResourceAsStream(path);
         if (in != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[256];
            for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
            in.close();
            data = out.toByteArray();
         }
      } catch (Exception e) {
         data = null;
      }
   }

   /** Readies the room once its data is read: the map must hold at least one screen. */
   public static void setup(int level, int cursor) {
      if (tileSize <= 0) tileSize = 16;
      if (columns * tileSize < 240) columns = (240 + tileSize - 1) / tileSize;
      if (rows * tileSize < 320) rows = (320 + tileSize - 1) / tileSize;
   }

   public static void drawBackground(Graphics g, int x, int y) {
      tile(g, background, x, y, 0);
   }

   public static void drawLayer(Graphics g, int level, int cursor, int x, int y) {
      tile(g, layer, x, y, FLOOR);
   }

   /** Drops the map and its data before the next room loads. */
   public static void clear() {
      layer = null;
      background = null;
      data = null;
   }

   /** Empties the level when the game leaves play. */
   public static void reset() {
      clear();
      columns = 0;
      rows = 0;
      tileSize = 0;
   }

   // Repeats img over the visible tiles of the map from pixel row top down.
   private static void tile(Graphics g, Image img, int x, int y, int top) {
      if (img == null || tileSize <= 0) return;
      int t = tileSize;
      int c0 = Math.max(0, x / t), c1 = Math.min(columns, (x + 240) / t + 1);
      int r0 = Math.max(top / t, y / t), r1 = Math.min(rows, (y + 320) / t + 1);
      for (int r = r0; r < r1; r++)
         for (int c = c0; c < c1; c++)
            SpriteRenderer.drawFrame(g, img, c * t - x, r * t - y, t, t, 0, 0);
   }
}
