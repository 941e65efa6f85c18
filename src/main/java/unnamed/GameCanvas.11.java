/*
 * Checks whether the active actor has entered an exit region of the current level. If it has, the
 * game moves to a screen-change state (13) or a level-exit state (27). The level is chosen by
 * levelId and the screen within it by cursor. Each screen has its own pixel rectangles, tested
 * against the actor's fixed-point position shifted down to pixels plus its bounds offsets. A
 * screen change calls saveSnapshot, often calls setBox with a coordinate pair and a Camera limit,
 * and sets cursor to the screen entered. A level exit resets cursor to 1, sets boxX and boxY to -1
 * and usually calls clearSnapshots. Some exits stay locked until a per-level byte in buffer equals
 * 2, and some record a result code in lastChoice.
 */
package unnamed;

import engine.Layer;
import engine.Level;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A final lcdui Canvas that is also Runnable. Much of its state is static and so shared by all
 * instances, while level progress (levelId, cursor, buffer, itemCounts) is kept per instance.
 */
public final class GameCanvas extends Canvas implements Runnable {
    public static byte[] saveData;
    public static boolean initialized;
    public static boolean running;
    public static boolean repaintNeeded;
    /**
     * This method only writes these flags, never reads them. Slot 3 gets -1 on every call while
     * level 2 is on screen 2 and no exit fires. Slot 6 gets -1 on most transitions from level 3
     * onward.
     */
    public static byte[] actionFlags;
    /**
     * Only level 1's exit reads these counts. When buffer[0] is 1, that exit opens only if slots
     * 0, 1 and 2 are zero and slot 3 is exactly 2.
     */
    private byte[] itemCounts;
    public Layer layer;
    /**
     * Set here to 13 for moving between screens of a level and to 27 for leaving the level. This
     * method never clears it, so the value stays set after the call returns.
     */
    public byte screenState;
    public static Graphics bufferGraphics;
    /**
     * Selects which case of updateTriggers runs. Ids 11 and 21 share one table. Ids 13, 19, 20 and
     * any id not listed have no exits here.
     */
    public byte levelId;
    /**
     * Screen number within the current level, starting at 1. Every screen change sets it to the
     * screen entered, and every level exit resets it to 1. If it does not match the screen
     * actually shown, the wrong exit rectangles are tested.
     */
    public byte cursor;
    /**
     * Levels 8 and 18 set this static byte to 1, 2 or 4 on certain transitions. Level 8 screen 3
     * also sets it to -1 on every call in which neither of that screen's exits fires.
     */
    public static byte mode;
    /**
     * Per-level progress bytes. This method reads entry levelId - 1: buffer[0] for level 1 up to
     * buffer[11] for level 12, and level 21 reads buffer[10] through the shared case. A value of 2
     * opens locked exits. Levels 1 and 10 also branch on the values 1 and 3.
     */
    public byte[] buffer;
    /**
     * Result code written only when a level is left. It is a fixed number per level (for example 1
     * for level 5 and 12 for level 18). For levels 1 and 10 it is chosen from buffer and
     * dialogChoice, and it stays unchanged when none of their pairs match.
     */
    private byte lastChoice;
    /**
     * Index into Camera.actors of the actor whose position drives every exit test.
     */
    public static int activeIndex;
    public static int frameCount;
    public static boolean quitRequested;
    /**
     * Every level exit sets boxX and boxY to -1. The only other place this method writes them is
     * level 2 screen 3, which stores 856 and 246 in them before passing them to setBox.
     */
    private static int boxX;
    private static int boxY;
    /**
     * Read only by the level 1 and level 10 exits to pick lastChoice. For example, level 10 with
     * buffer[9] equal to 2 and dialogChoice equal to 9 records 14.
     */
    public static byte dialogChoice;

    // Actor positions are fixed point (8 fractional bits). Reaching an exit region either
    // switches to another screen of the level (state 13) or leaves the level (state 27).
    private void updateTriggers() {
      // The actor is fetched once per call. Every test shifts x and y right by 8 to get whole
      // pixels: an x of 237568 (0x3A000) becomes 928. Left-edge tests add bounds[0] and right-edge
      // tests add bounds[2].
      Actor actor = Camera.actors[activeIndex];
      switch (levelId) {
        case 1:
          // The right-edge limit is the level width in pixels minus 16. With 40 columns of 24
          // pixels the limit is 944, so an actor at pixel 928 with bounds[2] of 20 reaches 948 and
          // exits. The exit also needs buffer[0] to be 2, 3 or 4, or to be 1 with item counts of
          // exactly 0, 0, 0, 2.
          if (((buffer[0] == 1 && (itemCounts[0] == 0) && (itemCounts[1] == 0) && (itemCounts[2] == 0) && (itemCounts[3] == 2))
                  || (buffer[0] == 2) || (buffer[0] == 3) || (buffer[0] == 4))
                  && (actor.x >> 8) + actor.bounds[2] > ((Level.columns) * Level.tileSize) - 16) {
            screenState = 27;
            boxX = -1;
            boxY = -1;
            // Pairs of buffer[0] and dialogChoice: 1 with 3 gives 4, 2 with 5 gives 5, and 3 with
            // 6 gives 7. With buffer[0] equal to 4, or any other pair, lastChoice keeps its
            // earlier value.
            if ((buffer[0] == 1) && (dialogChoice == 3)) lastChoice = 4;
            else if (buffer[0] == 2) { if (dialogChoice == 5) lastChoice = 5; }
            else if ((buffer[0] == 3) && (dialogChoice == 6)) lastChoice = 7;
            // Levels 1 and 10 reset cursor here but, unlike the other level exits, leave without
            // calling clearSnapshots.
            cursor = 1;
          }
          break;
        case 2:
          if (cursor == 1) {
            // Level 2 screen 1 uses half of each bounds offset. The zone is a band whose left test
            // is above 544 and right test is below 623, above y 227. For example, x 580 with
            // bounds[0] 0 and bounds[2] 20 gives 580 and 590, which is inside.
            if (((actor.x >> 8) + actor.bounds[0] / 2) > 544 && ((actor.x >> 8) + actor.bounds[2] / 2) < 623 && (actor.y >> 8) < 227) {
              screenState = 13;
              // In most levels, moving to a higher cursor skips setBox, while returning to a lower
              // one first passes setBox fixed coordinates and a Camera limit.
              saveSnapshot();
              cursor++;
            }
          }
          else if (cursor == 2) {
            // Screen 2 is tested in order. The right edge goes on to screen 3. A floor zone (x 304
            // to 399, y over 280) returns to screen 1. Otherwise actionFlags[3] is set to -1 on
            // every call.
            if ((actor.x >> 8) + actor.bounds[2] > ((Level.columns) * Level.tileSize) - 16) {
              screenState = 13;
              saveSnapshot();
              cursor++;
            }
            else if ((actor.x >> 8) > 303 && (actor.x >> 8) < 400 && (actor.y >> 8) > 280) {
              screenState = 13;
              setBox (582, 251, Camera.maxX, Camera.maxY);
              saveSnapshot();
              cursor = 1;
            }
            else actionFlags[3] = -1;
          }
          else if (cursor == 3 && buffer[1] == 2) {
            if ((actor.x >> 8) + actor.bounds[2] > ((Level.columns) * Level.tileSize) - 16) {
              screenState = 27;
              boxX = -1;
              boxY = -1;
              cursor = 1;
              clearSnapshots();
            }
            // This is a separate if, not an else. The left edge returns to screen 2, and 856 and
            // 246 are stored in boxX and boxY before being passed to setBox.
            if ((actor.x >> 8) < 16) {
              screenState = 13;
              boxX = 856;
              boxY = 246;
              setBox (boxX, boxY, Camera.maxX, Camera.maxY);
              saveSnapshot();
              cursor = 2;
            }
          }
          break;
        case 3:
          if (cursor == 1) {
            // From level 3 on, nearly every transition also writes -1 into actionFlags[6].
            if ((actor.x >> 8) + actor.bounds[2] > ((Level.columns) * Level.tileSize) - 16) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor++;
            }
          }
          else if (cursor == 2) {
            if ((actor.x >> 8) + actor.bounds[2] > ((Level.columns) * Level.tileSize) - 16) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor++;
            }
            else if ((actor.x >> 8) + actor.bounds[0] < 16) {
              screenState = 13;
              setBox (860, 210, Camera.maxX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor--;
            }
            else if ((actor.x >> 8) > 593 && (actor.x >> 8) < 675 && (actor.y >> 8) > 268) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 4;
            }
          }
          else if (cursor == 3) {
            if ((actor.x >> 8) + actor.bounds[0] < 16) {
              screenState = 13;
              setBox (598, 200, Camera.maxX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor--;
            }
          }
          else if (cursor == 4 && buffer[2] == 2) {
            if ((actor.x >> 8) + actor.bounds[2] > ((Level.columns) * Level.tileSize) - 16) {
              screenState = 27;
              boxX = -1;
              boxY = -1;
              cursor = 1;
              actionFlags[6] = -1;
              clearSnapshots();
            }
            else if ((actor.x >> 8) < 84 && (actor.y >> 8) < 184) {
              screenState = 13;
              setBox (598, 200, Camera.maxX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 2;
            }
          }
          break;
        case 4:
          // Level 4 has a single exit, a floor zone with x 144 to 228 and y over 267, open only
          // when buffer[3] equals 2. No screen changes happen here.
          if (buffer[3] == 2 && (actor.x >> 8) > 143 && (actor.x >> 8) < 229 && (actor.y >> 8) > 267) {
            screenState = 27;
            boxX = -1;
            boxY = -1;
            cursor = 1;
            clearSnapshots();
          }
          break;
        case 5:
          if (cursor == 1) {
            if ((actor.x >> 8) + actor.bounds[2] > ((Level.columns) * Level.tileSize) - 16) {
              screenState = 13;
              saveSnapshot();
              cursor++;
            }
          }
          else if (cursor == 2) {
            // This test uses a fixed 13 tiles instead of the level width; a tileSize of 24 puts it
            // at 312 pixels. The left test that follows compares with 0 rather than 16.
            if (((actor.x >> 8) + actor.bounds[2] > 13 * Level.tileSize) && ((actor.y >> 8) < 203)) {
              screenState = 13;
              saveSnapshot();
              cursor++;
            }
            else if ((actor.x >> 8) + actor.bounds[0] < 0) {
              screenState = 13;
              setBox (267, 236, Camera.maxX, Camera.maxY);
              saveSnapshot();
              cursor = 1;
            }
          }
          else if (cursor == 3) {
            // Level 5 exits through a top zone between tile columns 21 and 26 and records
            // lastChoice 1. The floor return below is a separate if, so it is tested in the same
            // call.
            if (((actor.x >> 8) > 21 * Level.tileSize) && ((actor.x >> 8) < 26 * Level.tileSize) && ((actor.y >> 8) < 189)) {
              screenState = 27;
              boxX = -1;
              boxY = -1;
              lastChoice = 1;
              cursor = 1;
              clearSnapshots();
            }
            if (((actor.x >> 8) > 24) && ((actor.x >> 8) < 133) && ((actor.y >> 8) > 277)) {
              screenState = 13;
              setBox (260, 210, Camera.maxX, Camera.maxY);
              saveSnapshot();
              cursor = 2;
            }
          }
          break;
        case 6:
          if (cursor == 1) {
            // Level 6 advances from screen 1 by walking off the left edge. Its returns pass
            // Camera.minX to setBox, where most other levels pass Camera.maxX.
            if ((actor.x >> 8) + actor.bounds[0] < 16) {
              screenState = 13;
              saveSnapshot();
              cursor++;
            }
          }
          else if (cursor == 2) {
            if ((actor.x >> 8) + actor.bounds[2] > ((Level.columns) * Level.tileSize) - 16) {
              screenState = 13;
              setBox (62, 240, Camera.minX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor--;
            }
            else if ((actor.x >> 8) + actor.bounds[2] < 80 && (actor.y >> 8) + actor.bounds[3] > 282) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor++;
            }
          }
          else if (cursor == 3) {
            // On screen 3 the exit (floor zone x under 80) and the top-right return to screen 2
            // are separate ifs; the exit records lastChoice 6.
            if ((actor.x >> 8) < 80 && (actor.y >> 8) > 283) {
              screenState = 27;
              boxX = -1;
              boxY = -1;
              lastChoice = 6;
              cursor = 1;
              actionFlags[6] = -1;
              clearSnapshots();
            }
            if ((actor.x >> 8) > 490 && (actor.x >> 8) < 598 && (actor.y >> 8) < 200) {
              screenState = 13;
              setBox (62, 231, Camera.minX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 2;
            }
          }
          break;
        case 7:
          // Level 7 advances through screens 1 to 3 by walking off left edges, and each right edge
          // steps back one screen. Screen 4 is reached through a floor zone on screen 3.
          if (cursor == 1) {
            if ((actor.x >> 8) + actor.bounds[0] < 16) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor++;
            }
          }
          else if (cursor == 2) {
            if ((actor.x >> 8) + actor.bounds[2] > ((Level.columns) * Level.tileSize) - 16) {
              screenState = 13;
              setBox (62, 240, Camera.minX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor--;
            }
            else if ((actor.x >> 8) + actor.bounds[0] < 16) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor++;
            }
          }
          else if (cursor == 3) {
            if ((actor.x >> 8) + actor.bounds[2] > ((Level.columns) * Level.tileSize) - 16) {
              screenState = 13;
              setBox (62, 240, Camera.minX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor--;
            }
            else if ((actor.x >> 8) < 93 && (actor.y >> 8) > 280) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor++;
            }
          }
          else if (cursor == 4) {
            // The break leaves the switch after the exit, so the return test below is not run in
            // the same call. The exit records lastChoice 2.
            if ((actor.x >> 8) > 219 && (actor.x >> 8) < 287 && (actor.y >> 8) < 194) {
              screenState = 27;
              boxX = -1;
              boxY = -1;
              lastChoice = 2;
              cursor = 1;
              actionFlags[6] = -1;
              clearSnapshots();
              break;
            }
            if ((actor.x >> 8) < 93 && (actor.y >> 8) < 194) {
              screenState = 13;
              setBox (62, 200, Camera.minX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor--;
            }
          }
          break;
        case 8:
          if (cursor == 1) {
            // Level 8 paths: screen 1 to 2 by a floor zone. From screen 2, the right edge leads to
            // 4, a top zone back to 1, and a floor zone to 3, which also sets mode to 2.
            if ((actor.x >> 8) > 509 && (actor.x >> 8) < 573 && (actor.y >> 8) > 274) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor++;
            }
          }
          else if (cursor == 2) {
            if ((actor.x >> 8) + actor.bounds[2] > ((Level.columns) * Level.tileSize) - 16) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 4;
            }
            else if ((actor.x >> 8) > 56 && (actor.x >> 8) < 152 && (actor.y >> 8) < 200) {
              screenState = 13;
              setBox (530, 230, Camera.maxX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 1;
            }
            else if ((actor.x >> 8) > 152 && (actor.x >> 8) < 220 && (actor.y >> 8) > 277) {
              screenState = 13;
              mode = 2;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor++;
            }
          }
          else if (cursor == 3) {
            if ((actor.x >> 8) > 265 && (actor.x >> 8) < 360 && (actor.y >> 8) < 200) {
              screenState = 13;
              setBox (208, 215, Camera.maxX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor--;
            }
            else if ((actor.x >> 8) > 600 && ((actor.x >> 8)) < 693 && (actor.y >> 8) < 200) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor++;
            }
            else mode = -1;
          }
          else if (cursor == 4) {
            // The right edge of screen 4 leaves the level with lastChoice 8, and the break skips
            // the two tests below. Otherwise the left edge returns to 2, or a floor zone returns
            // to 3 and sets mode to 4.
            if ((actor.x >> 8) + actor.bounds[2] > ((Level.columns) * Level.tileSize) - 16) {
              screenState = 27;
              boxX = -1;
              boxY = -1;
              actionFlags[6] = -1;
              lastChoice = 8;
              clearSnapshots();
              cursor = 1;
              break;
            }
            if ((actor.x >> 8) + actor.bounds[0] < 16) {
              screenState = 13;
              setBox (208, 215, Camera.maxX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 2;
            }
            else if ((actor.x >> 8) > 152 && (actor.x >> 8) < 224 && (actor.y >> 8) > 277) {
              screenState = 13;
              mode = 4;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 3;
            }
          }
          break;
        case 9:
          // Level 9 moves between screens 1 to 3 by walking off right edges and returns to the
          // previous screen from the left edges of screens 2 and 3.
          if (cursor == 1) {
            if ((actor.x >> 8) + actor.bounds[2] > ((Level.columns) * Level.tileSize) - 16) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor++;
            }
          }
          else if (cursor == 2) {
            if ((actor.x >> 8) + actor.bounds[0] < 16) {
              screenState = 13;
              setBox (240, 230, Camera.maxX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor--;
            }
            else if ((actor.x >> 8) + actor.bounds[2] > ((Level.columns) * Level.tileSize) - 16) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor++;
            }
          }
          else if (cursor == 3) {
            if ((actor.x >> 8) + actor.bounds[0] < 16) {
              screenState = 13;
              setBox (300, 230, Camera.maxX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor--;
            }
            else if ((actor.x >> 8) > 605 && (actor.y >> 8) < 200) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor++;
            }
            else if ((actor.x >> 8) + actor.bounds[2] > ((Level.columns) * Level.tileSize) - 16) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 5;
            }
          }
          else if (cursor == 4) {
            // Screen 4's only way out is this floor zone back to screen 3. Returns from screens 4
            // and 5 both pass 613 and 222 to setBox.
            if ((actor.x >> 8) > 504 && (actor.x >> 8) < 588 && (actor.y >> 8) > 272) {
              screenState = 13;
              setBox (613, 222, Camera.maxX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 3;
            }
          }
          else if (cursor == 5) {
            if ((actor.x >> 8) + actor.bounds[0] < 16) {
              screenState = 13;
              setBox (613, 222, Camera.maxX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 3;
            }
            else if ((actor.x >> 8) > 120 && (actor.y >> 8) < 200) {
              screenState = 27;
              boxX = -1;
              boxY = -1;
              cursor = 1;
              actionFlags[6] = -1;
              lastChoice = 3;
              clearSnapshots();
            }
          }
          break;
        case 10:
          // Level 10 has one ungated exit: x over 399 and y plus bounds[3] over 266.
          if ((actor.x >> 8 > 399) && ((actor.y >> 8) + actor.bounds[3] > 266)) {
            screenState = 27;
            boxX = -1;
            boxY = -1;
            // Only these three pairs change lastChoice. For example, buffer[9] equal to 3 with
            // dialogChoice 11 records 16, while buffer[9] equal to 3 with dialogChoice 9 leaves
            // lastChoice as it was.
            if (buffer[9] == 1 && dialogChoice == 8) lastChoice = 13;
            else if (buffer[9] == 2 && dialogChoice == 9) lastChoice = 14;
            else if (buffer[9] == 3 && dialogChoice == 11) lastChoice = 16;
            cursor = 1;
          }
          break;
        case 11:
        case 21:
          // Levels 11 and 21 share these rectangles and the buffer[10] gate.
          if (cursor == 1) {
            if ((actor.x >> 8) + actor.bounds[2] > ((Level.columns) * Level.tileSize) - 16) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor++;
            }
          }
          else if (cursor == 2) {
            if ((actor.x >> 8) + actor.bounds[0] < 16) {
              screenState = 13;
              setBox (538, 243, Camera.maxX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor--;
            }
            else if ((actor.x >> 8) > 494 && (actor.y >> 8) > 292) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor++;
            }
          }
          else if (cursor == 3) {
            if ((actor.x >> 8) < 134 && (actor.y >> 8) < 212) {
              screenState = 13;
              // This setBox call passes the literal 368 as its third argument, where the other
              // calls pass Camera.maxX or Camera.minX.
              setBox(545, 245, 368, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor--;
            }
            else if ((actor.x >> 8) + actor.bounds[2] > ((Level.columns) * Level.tileSize) - 16) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor++;
            }
          }
          else if (cursor == 4) {
            // Screen 4 is locked until buffer[10] equals 2; the break leaves the switch with no
            // transition.
            if (levelId == 20 || buffer[10] != 2) break;
            if ((actor.x >> 8) + actor.bounds[0] < 16) {
              screenState = 13;
              setBox (899, 244, Camera.maxX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 3;
            }
            else if ((actor.x >> 8) + actor.bounds[2] > ((Level.columns) * Level.tileSize) - 16) {
              screenState = 27;
              boxX = -1;
              boxY = -1;
              cursor = 1;
              actionFlags[6] = -1;
              clearSnapshots();
            }
          }
          break;
        case 12:
          if (cursor == 1) {
            if ((actor.x >> 8) + actor.bounds[2] > ((Level.columns) * Level.tileSize) - 16) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor++;
            }
          }
          else if (cursor == 2 && buffer[11] == 2) {
            if ((actor.x >> 8) + actor.bounds[0] < 16) {
              screenState = 13;
              setBox(864, 239, Camera.maxX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor--;
            }
            else if ((actor.x >> 8) + actor.bounds[2] > ((Level.columns) * Level.tileSize) - 16) {
              screenState = 27;
              boxX = -1;
              boxY = -1;
              cursor = 1;
              actionFlags[6] = -1;
              lastChoice = 9;
              clearSnapshots();
            }
          }
          break;
        // Level 13 has no exits here, so this method never changes its state.
        case 13: break;
        case 14:
          // Level 14 is entered and exited mostly through floor and top zones. Its final exit is
          // the left edge of screen 4, with lastChoice 10.
          if (cursor == 1) {
            if (((actor.x >> 8) > 223) && ((actor.x >> 8) < 286) && ((actor.y >> 8) > 262)) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor++;
            }
          }
          else if (cursor == 2) {
            if ((actor.x >> 8) > 638 && (actor.y >> 8) < 200) {
              screenState = 13;
              setBox(240, 239, Camera.maxX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor--;
            }
            else if ((actor.x >> 8) + actor.bounds[0] < 16) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor++;
            }
          }
          else if (cursor == 3) {
            if ((actor.x >> 8) + actor.bounds[2] > ((Level.columns) * Level.tileSize) - 16) {
              screenState = 13;
              // This setBox call passes Camera.minX and 0 as its last two arguments, instead of
              // Camera.maxY.
              setBox(62, 223, Camera.minX, 0);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor--;
            }
            else if (((actor.x >> 8) > 225) && ((actor.x >> 8) < 289) && ((actor.y >> 8) > 266)) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor++;
            }
          }
          else if (cursor == 4) {
            if ((actor.x >> 8) > 799 && (actor.x >> 8) < 877 && (actor.y >> 8) < 200) {
              screenState = 13;
              setBox (246, 222, Camera.maxX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 3;
            }
            else if ((actor.x >> 8) + actor.bounds[0] < 16) {
              screenState = 27;
              boxX = -1;
              boxY = -1;
              cursor = 1;
              actionFlags[6] = -1;
              lastChoice = 10;
              clearSnapshots();
            }
          }
          break;
        case 15:
          // Level 15 follows the same pattern. It leaves through a floor zone with x under 109 on
          // screen 4 and records lastChoice 15.
          if (cursor == 1) {
            if (((actor.x >> 8) > 594) && ((actor.x >> 8) < 671) && ((actor.y >> 8) > 262)) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor++;
            }
          }
          else if (cursor == 2) {
            if (((actor.x >> 8) > 608) && ((actor.y >> 8) < 200)) {
              screenState = 13;
              setBox(635, 210, Camera.maxX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor--;
            }
            else if (((actor.x >> 8) > 36) && ((actor.x >> 8) < 109) && ((actor.y >> 8) > 262)) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor++;
            }
          }
          else if (cursor == 3) {
            if (((actor.x >> 8) > 607) && ((actor.y >> 8) < 200)) {
              screenState = 13;
              setBox(70, 215, Camera.minX, 0);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor--;
            }
            else if ((actor.x >> 8) + actor.bounds[0] < 16) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor++;
            }
          }
          else if (cursor == 4) {
            if ((actor.x >> 8) + actor.bounds[2] > ((Level.columns) * Level.tileSize) - 16) {
              screenState = 13;
              setBox (75, 222, Camera.minX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 3;
            }
            else if (((actor.x >> 8) < 109) && ((actor.y >> 8) > 262)) {
              screenState = 27;
              boxX = -1;
              boxY = -1;
              cursor = 1;
              actionFlags[6] = -1;
              lastChoice = 15;
              clearSnapshots();
            }
          }
          break;
        case 16:
          // Level 16 has five screens, alternating edge and zone transitions. The exit is the top
          // zone with x 40 to 104 on screen 5, with lastChoice 11.
          if (cursor == 1) {
            if ((actor.x >> 8) + actor.bounds[2] > ((Level.columns) * Level.tileSize) - 16) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor++;
            }
          }
          else if (cursor == 2) {
            if ((actor.x >> 8) + actor.bounds[0] < 16) {
              screenState = 13;
              setBox (644, 216, Camera.minX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor--;
            }
            else if (((actor.x >> 8) > 595) && ((actor.x >> 8) < 673) && ((actor.y >> 8) > 266)) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 3;
            }
          }
          else if (cursor == 3) {
            if (((actor.x >> 8) > 609) && ((actor.y >> 8) < 200)) {
              screenState = 13;
              setBox (624, 220, Camera.minX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor--;
            }
            else if ((actor.x >> 8) + actor.bounds[0] < 16) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor++;
            }
          }
          else if (cursor == 4) {
            if ((actor.x >> 8) + actor.bounds[2] > ((Level.columns) * Level.tileSize) - 16) {
              screenState = 13;
              setBox(83, 221, Camera.minX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 3;
            }
            else if ((actor.x >> 8) + actor.bounds[0] < 16) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor++;
            }
          }
          else if (cursor == 5) {
            if ((actor.x >> 8) + actor.bounds[2] > ((Level.columns) * Level.tileSize) - 16) {
              screenState = 13;
              setBox(92, 220, Camera.minX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 4;
            }
            else if (((actor.x >> 8) > 39) && ((actor.x >> 8) < 105) && ((actor.y >> 8) < 200)) {
              screenState = 27;
              boxX = -1;
              boxY = -1;
              cursor = 1;
              actionFlags[6] = -1;
              lastChoice = 11;
              clearSnapshots();
            }
          }
          break;
        case 17:
          // Level 17 screen 2 checks floor zones in order: x under 108 goes to screen 4, then x
          // 215 to 319 goes to screen 3.
          if (cursor == 1) {
            if ((actor.x >> 8) + actor.bounds[0] < 16) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor++;
            }
          }
          else if (cursor == 2) {
            if ((actor.x >> 8) + actor.bounds[2] > ((Level.columns) * Level.tileSize) - 16) {
              screenState = 13;
              setBox (102, 213, Camera.minX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor--;
            }
            else if (((actor.x >> 8) < 108) && ((actor.y >> 8) > 266)) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 4;
            }
            else if (((actor.x >> 8) > 214) && ((actor.x >> 8) < 320) && ((actor.y >> 8) > 266)) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 3;
            }
          }
          else if (cursor == 3) {
            if (((actor.x >> 8) > 110) && ((actor.x >> 8) < 207) && ((actor.y >> 8) < 200)) {
              screenState = 13;
              setBox(266, 228, Camera.minX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor--;
            }
          }
          else if (cursor == 4) {
            if (((actor.x >> 8) > 174) && ((actor.x >> 8) < 270) && ((actor.y >> 8) < 200)) {
              screenState = 13;
              setBox(60, 233, Camera.minX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 2;
              // The break skips the left-edge test, so returning to screen 2 and advancing to
              // screen 5 cannot both happen in one call.
              break;
            }
            if ((actor.x >> 8) + actor.bounds[0] < 16) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 5;
            }
          }
          else if (cursor == 5) {
            if ((actor.x >> 8) + actor.bounds[2] > ((Level.columns) * Level.tileSize) - 16) {
              screenState = 13;
              setBox(92, 220, Camera.minX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 4;
            }
            else if ((actor.x >> 8) + actor.bounds[0] < 16) {
              screenState = 27;
              boxX = -1;
              boxY = -1;
              cursor = 1;
              actionFlags[6] = -1;
              lastChoice = 17;
              clearSnapshots();
            }
          }
          break;
        case 18:
          // On level 18 screen 1, the floor zone leads to screen 2 and the top zone to screen 4,
          // and both set mode to 1. The two zones cannot overlap because one needs y over 262 and
          // the other y under 200.
          if (cursor == 1) {
            if (((actor.x >> 8) > 210) && ((actor.x >> 8) < 292) && ((actor.y >> 8) > 262)) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 2;
              mode = 1;
            }
            else if (((actor.x >> 8) > 179) && ((actor.x >> 8) < 259) && ((actor.y >> 8) < 200)) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 4;
              mode = 1;
            }
          }
          else if (cursor == 2) {
            if (((actor.x >> 8) > 57) && ((actor.x >> 8) < 160) && ((actor.y >> 8) < 200)) {
              screenState = 13;
              setBox(251, 222, Camera.maxX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 1;
            }
            else if (((actor.x >> 8) > 24) && ((actor.y >> 8) < 200)) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor++;
            }
          }
          else if (cursor == 3) {
            if ((actor.x >> 8) + actor.bounds[2] > ((Level.columns) * Level.tileSize) - 16) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 5;
            }
            else if (((actor.x >> 8) < 111) && ((actor.y >> 8) > 266)) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 2;
              // Leaving screen 3 through either lower-numbered route sets mode to 2, replacing the
              // 1 written on screen 1.
              mode = 2;
            }
            else if (((actor.x >> 8) > 64) && ((actor.x >> 8) < 174) && ((actor.y >> 8) < 200)) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 4;
              mode = 2;
            }
          }
          else if (cursor == 4) {
            if (((actor.x >> 8) < 111) && ((actor.y >> 8) > 264)) {
              screenState = 13;
              setBox(251, 222, Camera.maxX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 1;
            }
            else if (((actor.x >> 8) > 837) && ((actor.y >> 8) > 264)) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 3;
            }
          }
          else if (cursor == 5) {
            if ((actor.x >> 8) + actor.bounds[0] < 16) {
              screenState = 13;
              setBox(876, 206, Camera.maxX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 3;
            }
            else if (((actor.x >> 8) > 114) && ((actor.x >> 8) < 206) && ((actor.y >> 8) < 200)) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor =6;
            }
          }
          else if (cursor == 6) {
            // From screen 6, the floor zone past x 595 returns to screen 5, and the left edge
            // leaves the level with lastChoice 12.
            if (((actor.x >> 8) > 595) && ((actor.y >> 8) > 261)) {
              screenState = 13;
              setBox(163, 210, Camera.maxX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor =5;
            }
            else if ((actor.x >> 8) + actor.bounds[0] < 16) {
              screenState = 27;
              boxX = -1;
              boxY = -1;
              cursor = 1;
              actionFlags[6] = -1;
              lastChoice = 12;
              clearSnapshots();
            }
          }
          break;
        // Levels 19 and 20 have no exits here, so this method never changes their state.
        case 19: break;
        case 20: break;
        default: break;
      }
    }

}
