/*
 * Nests four empty subclasses of engine types, which add nothing beyond each engine class they
 * extend.
 */
package unnamed;

public final class ImageUtil {
   public static class SpriteRenderer extends engine.SpriteRenderer {
   }

   public static class TextDraw extends engine.TextDraw {
   }

   public static class Level extends engine.Level {
   }

   public static class FontHolder extends engine.FontHolder {
   }
}
