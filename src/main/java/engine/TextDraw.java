/*
 * Text on the 240x320 screen: single strings with an outline or shadow, the soft key labels,
 * paged line lists, the closing story scroll, the game-over fade, and one typewriter that shows
 * a text wrapped into a box a few characters per call, page by page.
 */
package engine;

import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextDraw {
   /** Characters the typewriter reveals per call. */
   private static final int SPEED = 2;
   /** Calls a finished page stays before the next page of a box replaces it. */
   private static final int HOLD = 40;
   /** Calls a page of drawPages stays once shown. */
   private static final int PAGE_HOLD = 60;
   /** Calls a fade takes. */
   private static final int FADE = 12;
   /** Lowest y a drawLines line may reach. */
   private static final int LIST_BOTTOM = 270;
   private static final int TEXT = 0xffebcc;
   private static final int KEY = 0xedffa4;
   private static final int KEY_EDGE = 0x611700;
   /** Outline offsets; the even entries are the four straight neighbours. */
   private static final int[] DX = { -1, -1, 0, 1, 1, 1, 0, -1 };
   private static final int[] DY = { 0, -1, -1, -1, 0, 1, 1, 1 };

   // The typewriter: the wrapped text, the first line of its page, the lines a page holds, the
   // characters shown of the page and the calls a finished page has waited.
   private static String boxText;
   private static int boxWidth;
   private static Vector boxLines = new Vector();
   private static int boxPage;
   private static int boxPer = 1;
   private static int shown;
   private static int hold;
   private static boolean loaded;
   private static boolean typing;
   private static boolean complete;
   private static boolean active;
   // drawLines paging, drawPages, drawStory and fadeIn.
   private static int listFirst;
   private static int listPer = 1;
   private static int listTotal;
   private static int pagesFirst;
   private static int pagesTick;
   private static long storyStart;
   private static int fadeStep;
   private static int[] fadeRows;

   /** Text in color over a one-pixel outline in edge; see text. */
   public static void drawString(Graphics g, String s, int x, int y, int color, int edge, int anchor) {
      text(g, s, x, y, color, edge, anchor, 2);
   }

   /** The same as drawString. */
   public static void drawText(Graphics g, String s, int x, int y, int color, int edge, int anchor) {
      text(g, s, x, y, color, edge, anchor, 2);
   }

   /** Text in color alone, with no outline. */
   public static void drawTextPlain(Graphics g, String s, int x, int y, int color, int edge, int anchor) {
      text(g, s, x, y, color, edge, anchor, 0);
   }

   /** Text in color with a shadow in edge one pixel down and right. */
   public static void drawShadowText(Graphics g, String s, int x, int y, int color, int edge, int anchor) {
      text(g, s, x, y, color, edge, anchor, 3);
   }

   /** Text in color over a thick outline in edge, drawn on all eight sides. */
   public static void drawOutlinedText(Graphics g, String s, int x, int y, int color, int edge, int anchor) {
      text(g, s, x, y, color, edge, anchor, 1);
   }

   /** The two soft key labels, each at its own x and anchor on the common y; null skips one. */
   public static void drawSoftKeys(Graphics g, String left, String right, int leftX, int rightX, int y,
         int leftAnchor, int rightAnchor) {
      text(g, left, leftX, y, KEY, KEY_EDGE, leftAnchor, 2);
      text(g, right, rightX, y, KEY, KEY_EDGE, rightAnchor, 2);
   }

   /**
    * One page of lines centred on x from y down, as many as fit above LIST_BOTTOM, with arrows
    * where pageUp or pageDown has more. colors and edges give the text and outline colour of each
    * line, repeating when shorter than lines; null colors is the default, null edges no outline.
    */
   public static void drawLines(Graphics g, String[] lines, int x, int y, int[] colors, int[] edges) {
      if (lines == null) return;
      int lh = FontHolder.lineHeight();
      listTotal = lines.length;
      listPer = Math.max(1, (LIST_BOTTOM - y) / lh);
      if (listFirst >= listTotal) listFirst = 0;
      for (int i = listFirst; i < listTotal && i < listFirst + listPer; i++) {
         int c = colors == null || colors.length == 0 ? TEXT : colors[i % colors.length];
         int e = edges == null || edges.length == 0 ? -1 : edges[i % edges.length];
         text(g, lines[i], x, y + (i - listFirst) * lh, c, e, Graphics.TOP | Graphics.HCENTER, 2);
      }
      g.setColor(TEXT);
      if (listFirst > 0) g.fillTriangle(x, y - 9, x - 5, y - 3, x + 5, y - 3);
      if (listFirst + listPer < listTotal) g.fillTriangle(x, LIST_BOTTOM + 8, x - 5, LIST_BOTTOM + 2, x + 5, LIST_BOTTOM + 2);
   }

   /** The previous page of drawLines. */
   public static void pageUp() {
      listFirst = Math.max(0, listFirst - listPer);
   }

   /** The next page of drawLines, if it has one. */
   public static void pageDown() {
      if (listFirst + listPer < listTotal) listFirst += listPer;
   }

   /** drawLines starts again on its first page. */
   public static void resetPage() {
      listFirst = 0;
   }

   /**
    * Shows lines a page at a time from y down, as a column centred on the screen: the page is
    * typed out, or with fade brightens and dims as a whole, then stays PAGE_HOLD calls. Returns
    * true on the call after the last page, and starts over on the next call.
    */
   public static boolean drawPages(Graphics g, String[] lines, int y, boolean fade) {
      if (lines == null || pagesFirst >= lines.length) {
         pagesFirst = 0;
         pagesTick = 0;
         return true;
      }
      int lh = FontHolder.lineHeight();
      int end = Math.min(lines.length, pagesFirst + Math.max(1, (312 - y) / lh));
      int chars = 0;
      int width = 0;
      for (int i = pagesFirst; i < end; i++) {
         chars += lines[i].length();
         width = Math.max(width, FontHolder.GameFont.stringWidth(lines[i]));
      }
      int life = (fade ? 2 * FADE : (chars + SPEED - 1) / SPEED) + PAGE_HOLD;
      int left = fade ? chars : pagesTick * SPEED;
      int level = fade ? Math.min(255, Math.min(pagesTick, life - pagesTick) * 255 / FADE) : 255;
      g.setFont(FontHolder.GameFont);
      g.setColor(dim(TEXT, level));
      for (int i = pagesFirst; i < end && left > 0; i++) {
         g.drawSubstring(lines[i], 0, Math.min(left, lines[i].length()), (240 - width) / 2, y + (i - pagesFirst) * lh,
               Graphics.TOP | Graphics.LEFT);
         left -= lines[i].length();
      }
      if (++pagesTick > life) {
         pagesFirst = end;
         pagesTick = 0;
      }
      return false;
   }

   /**
    * Scrolls lines up from the bottom of the screen at speed pixels a second, as a column centred
    * on the screen; with fade the lines dim near the top and bottom edges. Returns true once the
    * last line has left the top, and starts over on the next call.
    */
   public static boolean drawStory(Graphics g, String[] lines, int speed, boolean fade) {
      if (lines == null) return true;
      long now = System.currentTimeMillis();
      if (storyStart == 0) storyStart = now;
      int gap = FontHolder.lineHeight() + 4;
      int top = 320 - (int) ((now - storyStart) * Math.max(1, speed) / 1000);
      if (top + lines.length * gap < 0) {
         storyStart = 0;
         return true;
      }
      int width = 0;
      for (int i = 0; i < lines.length; i++) width = Math.max(width, FontHolder.GameFont.stringWidth(lines[i]));
      g.setFont(FontHolder.GameFont);
      for (int i = 0; i < lines.length; i++) {
         int ly = top + i * gap;
         if (ly <= -gap || ly >= 320) continue;
         int level = fade ? Math.max(0, Math.min(255, Math.min(ly, 320 - gap - ly) * 255 / 40)) : 255;
         g.setColor(dim(TEXT, level));
         g.drawString(lines[i], (240 - width) / 2, ly, Graphics.TOP | Graphics.LEFT);
      }
      return false;
   }

   /**
    * Darkens the whole screen a step further each call, over FADE calls, and keeps it dark after.
    * Returns true once it is dark; reset starts it over.
    */
   public static boolean fadeIn(Graphics g) {
      if (fadeStep < FADE) fadeStep++;
      if (fadeRows == null) fadeRows = new int[240 * 16];
      int pixel = (fadeStep * 0xc0 / FADE) << 24;
      for (int i = 0; i < fadeRows.length; i++) fadeRows[i] = pixel;
      for (int y = 0; y < 320; y += 16) g.drawRGB(fadeRows, 0, 240, 0, y, 240, 16, true);
      return fadeStep >= FADE;
   }

   /** The typewriter wrapped into a w by h box at x, y; instant shows each page whole at once. */
   public static void drawParagraph(Graphics g, String s, int x, int y, int w, int h, boolean instant, int color) {
      box(g, s, x, y, w, h, color, instant);
   }

   /**
    * The typewriter in a framed box: the text keeps 4 pixels from its sides, and an x of 0 or
    * less centres the box on the screen.
    */
   public static void drawTextBox(Graphics g, String s, int x, int y, int w, int h, boolean instant, int color) {
      if (x <= 0) x = (240 - w) / 2;
      box(g, s, x + 4, y, w - 8, h, color, instant);
   }

   /** The typewriter in a framed box at x, y, 4 pixels in from its sides. */
   public static void drawWrappedBox(Graphics g, String s, int x, int y, int w, int h, boolean instant, int color) {
      box(g, s, x + 4, y, w - 8, h, color, instant);
   }

   /** The typewriter wrapped into a w by h box at x, y. */
   public static void drawTextBlock(Graphics g, String s, int color, int x, int y, int w, int h) {
      box(g, s, x, y, w, h, color, false);
   }

   /** The same as drawTextBlock. */
   public static void drawWrapped(Graphics g, String s, int color, int x, int y, int w, int h) {
      box(g, s, x, y, w, h, color, false);
   }

   /** Ends a drawTextBox for this call: the box stops being busy, its progress stays. */
   public static void finishText() {
      active = false;
   }

   /** Ends a drawTextBlock for this call, as finishText. */
   public static void endTextBlock() {
      active = false;
   }

   /** Ends a drawWrapped or drawWrappedBox for this call, as finishText. */
   public static void endWrapped() {
      active = false;
   }

   /** Whether the page on show is fully shown. */
   public static boolean isComplete() {
      return complete;
   }

   /** Whether the page on show is still being typed. */
   public static boolean isTyping() {
      return typing;
   }

   /** Whether the text has a page after the one on show. */
   public static boolean hasNextPage() {
      return loaded && boxPage + boxPer < boxLines.size();
   }

   /** Whether a box drawn and not ended is still typing or has pages left. */
   public static boolean isBusy() {
      return active && (typing || hasNextPage());
   }

   /** Shows the rest of the page at once; on a page already shown, turns to the next one. */
   public static void complete() {
      if (typing) {
         shown = pageChars();
         typing = false;
         complete = true;
         hold = 0;
      } else if (complete && hasNextPage()) {
         nextPage();
      }
   }

   /** false drops the text, so the next box starts typing its text from the beginning; true completes. */
   public static void setComplete(boolean b) {
      if (b) complete();
      else restart();
   }

   /** false drops the text as setComplete(false); true goes on typing the page on show. */
   public static void setTyping(boolean b) {
      if (!b) restart();
      else if (loaded) {
         typing = true;
         complete = false;
      }
   }

   /** false drops the text as setComplete(false); true makes the box count as busy. */
   public static void setActive(boolean b) {
      if (!b) restart();
      active = b;
   }

   /** Drops the text and starts the pages, the story, the fade and the line list over. */
   public static void reset() {
      restart();
      listFirst = 0;
      pagesFirst = 0;
      pagesTick = 0;
      storyStart = 0;
      fadeStep = 0;
   }

   private static void restart() {
      loaded = false;
      typing = false;
      complete = false;
      active = false;
      shown = 0;
      boxPage = 0;
      hold = 0;
   }

   private static void nextPage() {
      boxPage += boxPer;
      shown = 0;
      hold = 0;
      typing = true;
      complete = false;
   }

   /** The characters of the page on show. */
   private static int pageChars() {
      int n = 0;
      for (int i = boxPage; i < boxLines.size() && i < boxPage + boxPer; i++) n += ((String) boxLines.elementAt(i)).length();
      return n;
   }

   /**
    * One call of the typewriter: a dropped text starts on its first page, a page being typed
    * gains SPEED characters, and a finished page is followed by the next after HOLD calls.
    */
   private static void box(Graphics g, String s, int x, int y, int w, int h, int color, boolean instant) {
      if (s == null) return;
      if (!s.equals(boxText) || w != boxWidth) {
         boxLines = wrap(s, w);
         boxText = s;
         boxWidth = w;
      }
      int lh = FontHolder.lineHeight();
      boxPer = Math.max(1, h / lh);
      if (!loaded || boxPage >= boxLines.size() && boxPage > 0) {
         restart();
         loaded = true;
         typing = true;
      }
      active = true;
      int chars = pageChars();
      if (typing) {
         shown = instant ? chars : shown + SPEED;
         if (shown >= chars) {
            shown = chars;
            typing = false;
            complete = true;
            hold = 0;
         }
      } else if (complete) {
         shown = chars;
         if (hasNextPage() && ++hold > HOLD) nextPage();
      }
      g.setFont(FontHolder.GameFont);
      g.setColor(color);
      int left = shown;
      for (int i = boxPage; i < boxLines.size() && i < boxPage + boxPer && left > 0; i++) {
         String line = (String) boxLines.elementAt(i);
         g.drawSubstring(line, 0, Math.min(left, line.length()), x, y + (i - boxPage) * lh, Graphics.TOP | Graphics.LEFT);
         left -= line.length();
      }
   }

   /** s broken into lines no wider than w, by character width and at each '\n'. */
   private static Vector wrap(String s, int w) {
      Font f = FontHolder.GameFont;
      Vector lines = new Vector();
      StringBuffer line = new StringBuffer();
      int width = 0;
      for (int i = 0; i < s.length(); i++) {
         char c = s.charAt(i);
         if (c == '\n') {
            lines.addElement(line.toString());
            line.setLength(0);
            width = 0;
            continue;
         }
         if (c < ' ') continue;
         int cw = f.charWidth(c);
         if (width + cw > w && line.length() > 0) {
            lines.addElement(line.toString());
            line.setLength(0);
            width = 0;
            if (c == ' ') continue;
         }
         line.append(c);
         width += cw;
      }
      if (line.length() > 0) lines.addElement(line.toString());
      return lines;
   }

   /**
    * Draws s at x, y with the anchor (0 being TOP | LEFT); x -1 centres it on the screen. A colour
    * of -1 is not drawn, and a text colour of -1 draws the text in the edge colour instead. style
    * 0 draws no edge, 1 an outline on eight sides, 2 on four and 3 a shadow down and right.
    */
   private static void text(Graphics g, String s, int x, int y, int color, int edge, int anchor, int style) {
      if (s == null) return;
      if (color == -1) {
         color = edge;
         edge = -1;
      }
      if (color == -1) return;
      Font f = FontHolder.GameFont;
      g.setFont(f);
      if ((anchor & Graphics.VCENTER) != 0) {
         y -= f.getHeight() / 2;
         anchor = anchor & ~Graphics.VCENTER | Graphics.TOP;
      }
      if (x == -1) {
         x = 120;
         anchor = anchor & ~(Graphics.LEFT | Graphics.RIGHT) | Graphics.HCENTER;
      }
      if ((anchor & (Graphics.LEFT | Graphics.RIGHT | Graphics.HCENTER)) == 0) anchor |= Graphics.LEFT;
      if ((anchor & (Graphics.TOP | Graphics.BOTTOM | Graphics.BASELINE)) == 0) anchor |= Graphics.TOP;
      if (edge != -1 && style != 0) {
         g.setColor(edge);
         if (style == 3) g.drawString(s, x + 1, y + 1, anchor);
         else for (int i = 0; i < 8; i += style) g.drawString(s, x + DX[i], y + DY[i], anchor);
      }
      g.setColor(color);
      g.drawString(s, x, y, anchor);
   }

   /** color darkened to level out of 255. */
   private static int dim(int color, int level) {
      return ((color >> 16 & 0xff) * level / 255) << 16 | ((color >> 8 & 0xff) * level / 255) << 8
            | (color & 0xff) * level / 255;
   }
}
