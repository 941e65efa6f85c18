/*
 * Shared engine objects the guide arrows draw through.
 */
package unnamed;

import engine.SpriteRenderer;

public final class GameData {
   public static SpriteRenderer spriteRenderer = SpriteRenderer.instance;
}
