/*
 * Static drawing helpers for the 240x320 screen: image loading, cutting frames out of sprite
 * sheets, numbers from a digit strip, ringed panels, bars and frames, clip helpers, the logo fade
 * and the cutscene bars, plus a rectangle overlap test. Every member is static; instance exists
 * only for callers that reach the statics through a reference.
 */
package engine;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class SpriteRenderer {
   public static SpriteRenderer instance = new SpriteRenderer();

   private static final int W = 240, H = 320;
   /** Cutscene bars: height of each bar, growing from 0 to half the screen. */
   private static int barHeight;
   private static final int BAR_STEP = 8;
   /** Logo: calls so far, and the cached black overlay tile for the current darkness. */
   private static int logoTick;
   private static final int FADE = 12, HOLD = 20, TILE_H = 16;
   private static Image shade;
   private static int shadeAlpha = -1;

   /** The image at path, or null when it cannot be loaded. */
   public static Image loadImage(String path) {
      try {
         return Image.createImage(path);
      } catch (Exception e) {
         return null;
      }
   }

   /** Draws the w x h region at (srcX, srcY) of img with its top left at (x, y); the region is
    *  cut down to the image, and a null image or an empty region draws nothing. */
   public static void drawFrame(Graphics g, Image img, int x, int y, int w, int h, int srcX, int srcY) {
      if (img == null) return;
      if (srcX < 0) { x -= srcX; w += srcX; srcX = 0; }
      if (srcY < 0) { y -= srcY; h += srcY; srcY = 0; }
      if (srcX + w > img.getWidth()) w = img.getWidth() - srcX;
      if (srcY + h > img.getHeight()) h = img.getHeight() - srcY;
      if (w <= 0 || h <= 0) return;
      g.drawRegion(img, srcX, srcY, w, h, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
   }

   /** Fills the whole 240x320 screen with colour. */
   public static void fillScreen(Graphics g, int colour) {
      g.setColor(colour);
      g.fillRect(0, 0, W, H);
   }

   /** Draws value (negative as 0) left-aligned at (x, y) from a strip of ten digits, each
    *  digitW x digitH at source x digit * digitW, y 0, with gap extra pixels between digits. */
   public static void drawNumber(Graphics g, Image digits, int value, int x, int y, int digitW, int digitH, int gap) {
      if (digits == null || digitW <= 0) return;
      String s = Integer.toString(value < 0 ? 0 : value);
      for (int i = 0; i < s.length(); i++)
         drawFrame(g, digits, x + i * (digitW + gap), y, digitW, digitH, (s.charAt(i) - '0') * digitW, 0);
   }

   /** Box with rings outer, middle and inner (1 pixel each, outside in) around a fill; a non-zero
    *  style leaves the right end open (no right-hand rings, the fill runs to the edge), as for a
    *  bar that is not full or whose end is covered by a cap image. */
   public static void fillPanel(Graphics g, int x, int y, int w, int h, int outer, int middle, int inner, int fill, int style) {
      box(g, x, y, w, h, outer, middle, inner, fill, style != 0, false);
   }

   /** Same as fillPanel. */
   public static void drawBox(Graphics g, int x, int y, int w, int h, int outer, int middle, int inner, int fill, int style) {
      box(g, x, y, w, h, outer, middle, inner, fill, style != 0, false);
   }

   /** Same as fillPanel, with the outer ring's corner pixels left out for a rounded frame. */
   public static void drawFramedPanel(Graphics g, int x, int y, int w, int h, int outer, int middle, int inner, int fill, int style) {
      box(g, x, y, w, h, outer, middle, inner, fill, style != 0, true);
   }

   /** Closed box: three rings around a fill. */
   public static void drawPanel(Graphics g, int x, int y, int w, int h, int outer, int middle, int inner, int fill) {
      box(g, x, y, w, h, outer, middle, inner, fill, false, false);
   }

   /** Three rings with no fill, so what is underneath shows through (a button on a dialog). */
   public static void drawPanel(Graphics g, int x, int y, int w, int h, int outer, int middle, int inner) {
      rings(g, x, y, w, h, outer, middle, inner);
   }

   /** Dialog panel: a closed box, three rings around a fill. */
   public static void drawDialog(Graphics g, int x, int y, int w, int h, int outer, int middle, int inner, int fill) {
      box(g, x, y, w, h, outer, middle, inner, fill, false, false);
   }

   /** Selection highlight: three rings with no fill, drawn over a marker. */
   public static void drawHighlight(Graphics g, int x, int y, int w, int h, int outer, int middle, int inner) {
      rings(g, x, y, w, h, outer, middle, inner);
   }

   /** Scroll bar thumb at (x, y), w x h: a border, a light column down the left inside it, and a
    *  fill. */
   public static void drawScrollBar(Graphics g, int x, int y, int w, int h, int border, int light, int fill) {
      if (w <= 0 || h <= 0) return;
      g.setColor(fill);
      g.fillRect(x, y, w, h);
      if (w > 2 && h > 2) {
         g.setColor(light);
         g.fillRect(x + 1, y + 1, 1, h - 2);
      }
      g.setColor(border);
      g.drawRect(x, y, w - 1, h - 1);
   }

   /** The four-pixel frame down both sides of the screen, in the menu frame's colours. */
   public static void drawBorder(Graphics g) {
      int[] colours = { 0xaa9e00, 0x505868, 0x505868, 0xb9b000 };
      for (int i = 0; i < colours.length; i++) {
         g.setColor(colours[i]);
         g.fillRect(i, 0, 1, H);
         g.fillRect(W - 1 - i, 0, 1, H);
      }
   }

   /** Cutscene bars close one step per call, from the top and bottom edges, until they meet and
    *  cover the screen; returns true once closed, and keeps returning true (drawing the closed
    *  bars) until letterboxOut opens them. colour is the bars' colour (0 is black). */
   public static boolean letterboxIn(int colour, Graphics g) {
      barHeight = Math.min(H / 2, barHeight + BAR_STEP);
      drawBars(colour, g);
      return barHeight >= H / 2;
   }

   /** Opens the bars one step per call; returns true once they are fully gone (and stays true). */
   public static boolean letterboxOut(int colour, Graphics g) {
      barHeight = Math.max(0, barHeight - BAR_STEP);
      drawBars(colour, g);
      return barHeight <= 0;
   }

   /** Logo on white, centred, fading in from black, holding, then fading out to black, one step per
    *  call; returns true on the call that finishes, and the next call starts the fade again. */
   public static boolean drawLogo(Graphics g, Image logo) {
      int t = logoTick++;
      fillScreen(g, 0xffffff);
      if (logo != null) g.drawImage(logo, W / 2, H / 2, Graphics.HCENTER | Graphics.VCENTER);
      int dark;
      if (t < FADE) dark = 255 - 255 * t / FADE;
      else if (t < FADE + HOLD) dark = 0;
      else dark = Math.min(255, 255 * (t - FADE - HOLD + 1) / FADE);
      shadeScreen(g, dark);
      if (t >= 2 * FADE + HOLD - 1) {
         logoTick = 0;
         return true;
      }
      return false;
   }

   /** Replaces the clip with the given rectangle. */
   public static void setClip(Graphics g, int x, int y, int w, int h) {
      g.setClip(x, y, w, h);
   }

   /** Restores the full-screen clip. */
   public static void resetClip(Graphics g) {
      g.setClip(0, 0, W, H);
   }

   /** Narrows the current clip to its overlap with the given rectangle. */
   public static void clip(Graphics g, int x, int y, int w, int h) {
      g.clipRect(x, y, w, h);
   }

   /** Whether box A, from ax + aLeft to ax + aRight and ay + aTop to ay + aBottom, overlaps box B,
    *  bw wide from bx and bh tall up to its bottom edge by (the actor's box against a pickup). */
   public static boolean intersects(int ax, int aLeft, int aRight, int ay, int aTop, int aBottom, int bx, int bw, int by, int bh) {
      int l = ax + Math.min(aLeft, aRight), r = ax + Math.max(aLeft, aRight);
      int t = ay + Math.min(aTop, aBottom), b = ay + Math.max(aTop, aBottom);
      return l < bx + bw && bx < r && t < by && by - bh < b;
   }

   private static void box(Graphics g, int x, int y, int w, int h, int outer, int middle, int inner, int fill, boolean openRight, boolean round) {
      if (w <= 0 || h <= 0) return;
      int[] c = { outer, middle, inner };
      int i = 0;
      for (; i < 3 && 2 * i < h && (openRight ? i < w : 2 * i < w); i++) {
         int l = x + i, t = y + i, r = openRight ? x + w - 1 : x + w - 1 - i, b = y + h - 1 - i;
         g.setColor(c[i]);
         int cut = round && i == 0 && r - l > 1 && b - t > 1 ? 1 : 0;
         int len = r - l + 1 - (openRight ? cut : 2 * cut);
         g.fillRect(l + cut, t, len, 1);
         g.fillRect(l + cut, b, len, 1);
         g.fillRect(l, t + cut, 1, b - t + 1 - 2 * cut);
         if (!openRight) g.fillRect(r, t + cut, 1, b - t + 1 - 2 * cut);
      }
      int fw = openRight ? w - i : w - 2 * i, fh = h - 2 * i;
      if (fw > 0 && fh > 0) {
         g.setColor(fill);
         g.fillRect(x + i, y + i, fw, fh);
      }
   }

   private static void rings(Graphics g, int x, int y, int w, int h, int outer, int middle, int inner) {
      int[] c = { outer, middle, inner };
      for (int i = 0; i < 3 && w - 1 - 2 * i >= 0 && h - 1 - 2 * i >= 0; i++) {
         g.setColor(c[i]);
         g.drawRect(x + i, y + i, w - 1 - 2 * i, h - 1 - 2 * i);
      }
   }

   private static void drawBars(int colour, Graphics g) {
      if (barHeight <= 0) return;
      g.setColor(colour);
      g.fillRect(0, 0, W, barHeight);
      g.fillRect(0, H - barHeight, W, barHeight);
   }

   /** Darkens the whole screen towards black by alpha (0 none, 255 black) with a cached
    *  translucent tile drawn down the screen. */
   private static void shadeScreen(Graphics g, int alpha) {
      if (alpha <= 0) return;
      if (alpha >= 255) {
         fillScreen(g, 0);
         return;
      }
      if (shade == null || shadeAlpha != alpha) {
         int[] argb = new int[W * TILE_H];
         int px = alpha << 24;
         for (int i = 0; i < argb.length; i++) argb[i] = px;
         shade = Image.createRGBImage(argb, W, TILE_H, true);
         shadeAlpha = alpha;
      }
      for (int y = 0; y < H; y += TILE_H) g.drawImage(shade, 0, y, Graphics.TOP | Graphics.LEFT);
   }
}
