/*
 * The game's one font, its line height, and the shared random number source.
 */
package engine;

import java.util.Random;
import javax.microedition.lcdui.Font;

public class FontHolder {
   /** The font every text of the game is drawn and measured with. */
   public static Font GameFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
   private static Random random = new Random();

   /** The height of one line of GameFont. */
   public static int lineHeight() {
      return GameFont.getHeight();
   }

   /** A random number from 0 to n - 1; 0 when n is not positive. */
   public static int randomInt(int n) {
      return n > 0 ? random.nextInt(n) : 0;
   }
}
