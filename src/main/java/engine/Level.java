/*
 * The room's map: its two map images and its data file.
 */
package engine;

import javax.microedition.lcdui.Graphics;

public class Level {
   public static int columns;
   public static int rows;
   public static int tileSize;

   public static void loadMap(String first, String second) {
   }

   public static void loadData(String path) {
   }

   public static void setup(int level, int cursor) {
   }

   public static void drawBackground(Graphics g, int x, int y) {
   }

   public static void drawLayer(Graphics g, int level, int cursor, int x, int y) {
   }

   public static void clear() {
   }

   public static void reset() {
   }
}
