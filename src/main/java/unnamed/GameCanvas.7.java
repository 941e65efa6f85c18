/*
 * Draws per-level guide arrow sprites over the game view on a MIDP Canvas, choosing which arrows
 * to show from two public byte fields: levelId picks the level's case and cursor picks a branch
 * inside it. Each arrow has a fixed world position that is turned into a screen position by
 * subtracting Camera.scrollX and Camera.scrollY. That position goes to
 * GameData.spriteRenderer.drawFrame together with arrowImage and entries from one row of
 * frameRects. Nothing is drawn while arrowImage is null, while Camera reports movement, or for a
 * levelId or cursor value with no branch. GameData.level is read only for the two arrows anchored
 * to the level's right end.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Marked final, so it cannot be subclassed. drawScene takes its Graphics from the caller and keeps
 * no drawing state of its own beyond the fields below, which other code must set before a draw.
 */
public final class GameCanvas extends Canvas implements Runnable {

    /**
     * Frame table read as frameRects[row][entry]. drawScene uses rows 0 to 3 and, from each row,
     * entries 2 and 3 as the fifth and sixth drawFrame arguments and entry 1 as the last. It must
     * hold at least four rows of at least four entries each before drawScene runs with arrowImage
     * set, or indexing it throws. Entries are bytes, so each value lies in -128..127.
     */
    private byte[][] frameRects;
    /**
     * Chooses the switch case in drawScene. Only 1 to 12, 14 to 18 and 21 have cases, and 21
     * shares the block of 11. Any other value, including 0, 13 and negatives, leaves the switch
     * without drawing anything.
     */
    public byte levelId;
    /**
     * Chooses which arrow set a level shows. Levels 1, 4 and 10 ignore it. Elsewhere the handled
     * values start at 1 and run up to the number of branches in that level's case: two for level
     * 12, five for levels 9, 16 and 17, six for level 18. Zero, negative or larger values draw
     * nothing.
     */
    public byte cursor;
    /**
     * Static, so every GameCanvas instance sees the same image. A null value alone is enough to
     * suppress every arrow, because drawScene tests it before anything else.
     */
    private static Image arrowImage;

    // Draws the guide arrows placed in the current level for the current area.
    private void drawScene(Graphics graphics) {
        // Both tests run before the switch, so a null image is never passed to drawFrame. No arrow
        // is drawn on any call made while Camera.isMoving() is true, and the arrows return on the
        // first call after it turns false.
        if (arrowImage != null && !Camera.isMoving()) {
            // levelId is a byte, widened to int for the switch. Inside each case the cursor tests
            // form a chain of ifs that each end in break, so at most one branch runs per call. The
            // last if in a case has no break of its own and relies on the case's closing break.
            switch (levelId) {
                case 1: {
                    // The x anchor is measured from the level's right end: width in pixels is
                    // tileWidth * columnCount, and 20 + 20 is taken off. With tileWidth 16 and
                    // columnCount 60 the world x is 960 - 40 = 920, and at scrollX 700 the frame
                    // lands at screen x 220. The y is a fixed world 202 minus scrollY.
                    GameData.spriteRenderer.drawFrame(graphics, arrowImage, GameData.level.tileWidth * GameData.level.columnCount - 20 - Camera.scrollX - 20, 202 - Camera.scrollY, frameRects[2][2], frameRects[2][3], 0, frameRects[2][1]);
                    break;
                }
                case 2: {
                    if (cursor == 1) {
                        // Every call converts world to screen the same way: the world coordinate
                        // minus the camera scroll. Here (570, 201) with scroll (400, 0) gives
                        // screen (170, 201). A scroll larger than the world value gives a negative
                        // screen position, and the frame then sits partly or wholly left of or
                        // above the canvas.
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 570 - Camera.scrollX, 201 - Camera.scrollY, frameRects[0][2], frameRects[0][3], 0, frameRects[0][1]);
                        break;
                    }
                    if (cursor == 2) {
                        // Two frames, from rows 2 and 1, are drawn in this order. Where they
                        // overlap, the later call paints over the earlier one.
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 918 - Camera.scrollX, 242 - Camera.scrollY, frameRects[2][2], frameRects[2][3], 0, frameRects[2][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 348 - Camera.scrollX, 292 - Camera.scrollY, frameRects[1][2], frameRects[1][3], 0, frameRects[1][1]);
                        break;
                    }
                    if (cursor == 3) {
                        // Row 3 is the row drawn at the smallest world x values throughout this
                        // method, 0 to 40 across all levels. Row 2 appears at the largest ones,
                        // including the right-end anchors of levels 1 and 5.
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 15 - Camera.scrollX, 261 - Camera.scrollY, frameRects[3][2], frameRects[3][3], 0, frameRects[3][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 928 - Camera.scrollX, 262 - Camera.scrollY, frameRects[2][2], frameRects[2][3], 0, frameRects[2][1]);
                    }
                    break;
                }
                case 3: {
                    if (cursor == 1) {
                        // Level 3 has four cursor branches. Cursor 1 draws a single row 2 frame
                        // near world x 936.
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 936 - Camera.scrollX, 226 - Camera.scrollY, frameRects[2][2], frameRects[2][3], 0, frameRects[2][1]);
                        break;
                    }
                    if (cursor == 2) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 679 - Camera.scrollX, 227 - Camera.scrollY, frameRects[2][2], frameRects[2][3], 0, frameRects[2][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 640 - Camera.scrollX, 266 - Camera.scrollY, frameRects[1][2], frameRects[1][3], 0, frameRects[1][1]);
                        // Cursor 2 draws three frames, one each from rows 2, 1 and 3. It is the
                        // only level 3 branch that uses all three of those rows.
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 20 - Camera.scrollX, 227 - Camera.scrollY, frameRects[3][2], frameRects[3][3], 0, frameRects[3][1]);
                        break;
                    }
                    if (cursor == 3) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 20 - Camera.scrollX, 224 - Camera.scrollY, frameRects[3][2], frameRects[3][3], 0, frameRects[3][1]);
                        break;
                    }
                    if (cursor == 4) {
                        // Row 0 frames are placed at world y values between 158 and 198 in this
                        // method. Row 1 frames are placed lower, between 242 and 292. Here the row
                        // 0 frame sits at 174 and the row 2 frame at 227.
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 40 - Camera.scrollX, 174 - Camera.scrollY, frameRects[0][2], frameRects[0][3], 0, frameRects[0][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 698 - Camera.scrollX, 227 - Camera.scrollY, frameRects[2][2], frameRects[2][3], 0, frameRects[2][1]);
                    }
                    break;
                }
                case 4: {
                    // Like levels 1 and 10, level 4 draws one row 1 frame whatever cursor holds,
                    // so changing cursor has no visible effect here.
                    GameData.spriteRenderer.drawFrame(graphics, arrowImage, 165 - Camera.scrollX, 250 - Camera.scrollY, frameRects[1][2], frameRects[1][3], 0, frameRects[1][1]);
                    break;
                }
                case 5: {
                    if (cursor == 1) {
                        // The anchor is 30 + 20 = 50 pixels short of the right end. scrollX is
                        // subtracted between the two constants, which does not change the sum.
                        // Example: tileWidth 16 and columnCount 40 give 640, so the world x is
                        // 590, and scrollX 500 puts the frame at screen x 90.
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, GameData.level.tileWidth * GameData.level.columnCount - Camera.scrollX - 30 - 20, 230 - Camera.scrollY, frameRects[2][2], frameRects[2][3], 0, frameRects[2][1]);
                        break;
                    }
                    if (cursor == 2) {
                        // 0 - Camera.scrollX pins the frame to the level's left end. Its screen x
                        // is the negated scroll: 0 at scrollX 0, and -100 once the camera has
                        // scrolled 100 pixels right.
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 0 - Camera.scrollX, 230 - Camera.scrollY, frameRects[3][2], frameRects[3][3], 0, frameRects[3][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 253 - Camera.scrollX, 170 - Camera.scrollY, frameRects[0][2], frameRects[0][3], 0, frameRects[0][1]);
                        break;
                    }
                    if (cursor == 3) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 363 - Camera.scrollX, 178 - Camera.scrollY, frameRects[0][2], frameRects[0][3], 0, frameRects[0][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 73 - Camera.scrollX, 264 - Camera.scrollY, frameRects[1][2], frameRects[1][3], 0, frameRects[1][1]);
                    }
                    break;
                }
                case 6: {
                    if (cursor == 1) {
                        // Level 6 cursor 1 uses the same left-end placement as level 5 cursor 2,
                        // at world y 237 instead of 230.
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 0 - Camera.scrollX, 237 - Camera.scrollY, frameRects[3][2], frameRects[3][3], 0, frameRects[3][1]);
                        break;
                    }
                    if (cursor == 2) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 680 - Camera.scrollX, 237 - Camera.scrollY, frameRects[2][2], frameRects[2][3], 0, frameRects[2][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 37 - Camera.scrollX, 267 - Camera.scrollY, frameRects[1][2], frameRects[1][3], 0, frameRects[1][1]);
                        break;
                    }
                    if (cursor == 3) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 522 - Camera.scrollX, 178 - Camera.scrollY, frameRects[0][2], frameRects[0][3], 0, frameRects[0][1]);
                        // The row 0 frame is drawn at world y 178, above the row 1 frame at 271,
                        // in keeping with where those rows are placed elsewhere.
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 48 - Camera.scrollX, 271 - Camera.scrollY, frameRects[1][2], frameRects[1][3], 0, frameRects[1][1]);
                    }
                    break;
                }
                case 7: {
                    if (cursor == 1) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 13 - Camera.scrollX, 253 - Camera.scrollY, frameRects[3][2], frameRects[3][3], 0, frameRects[3][1]);
                        break;
                    }
                    if (cursor == 2) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 609 - Camera.scrollX, 253 - Camera.scrollY, frameRects[2][2], frameRects[2][3], 0, frameRects[2][1]);
                        // Cursor 2 draws a row 2 frame at world x 609 and a row 3 frame at 14,
                        // both at world y 253. That puts the two frames about 595 pixels apart in
                        // world space.
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 14 - Camera.scrollX, 253 - Camera.scrollY, frameRects[3][2], frameRects[3][3], 0, frameRects[3][1]);
                        break;
                    }
                    if (cursor == 3) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 688 - Camera.scrollX, 252 - Camera.scrollY, frameRects[2][2], frameRects[2][3], 0, frameRects[2][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 62 - Camera.scrollX, 272 - Camera.scrollY, frameRects[1][2], frameRects[1][3], 0, frameRects[1][1]);
                        break;
                    }
                    if (cursor == 4) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 52 - Camera.scrollX, 174 - Camera.scrollY, frameRects[0][2], frameRects[0][3], 0, frameRects[0][1]);
                        // Both frames here come from row 0. They pass the same frameRects entries
                        // and differ only in position, at world (52, 174) and (253, 180).
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 253 - Camera.scrollX, 180 - Camera.scrollY, frameRects[0][2], frameRects[0][3], 0, frameRects[0][1]);
                    }
                    break;
                }
                case 8: {
                    if (cursor == 1) {
                        // Level 8 cursor 1 draws a single row 1 frame. Cursors 2 and 4 each draw
                        // three frames from three different rows, and cursor 3 draws two row 0
                        // frames.
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 548 - Camera.scrollX, 276 - Camera.scrollY, frameRects[1][2], frameRects[1][3], 0, frameRects[1][1]);
                        break;
                    }
                    if (cursor == 2) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 278 - Camera.scrollX, 253 - Camera.scrollY, frameRects[2][2], frameRects[2][3], 0, frameRects[2][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 195 - Camera.scrollX, 275 - Camera.scrollY, frameRects[1][2], frameRects[1][3], 0, frameRects[1][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 103 - Camera.scrollX, 176 - Camera.scrollY, frameRects[0][2], frameRects[0][3], 0, frameRects[0][1]);
                        break;
                    }
                    if (cursor == 3) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 308 - Camera.scrollX, 173 - Camera.scrollY, frameRects[0][2], frameRects[0][3], 0, frameRects[0][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 649 - Camera.scrollX, 173 - Camera.scrollY, frameRects[0][2], frameRects[0][3], 0, frameRects[0][1]);
                        break;
                    }
                    if (cursor == 4) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 194 - Camera.scrollX, 276 - Camera.scrollY, frameRects[1][2], frameRects[1][3], 0, frameRects[1][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 678 - Camera.scrollX, 252 - Camera.scrollY, frameRects[2][2], frameRects[2][3], 0, frameRects[2][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 20 - Camera.scrollX, 252 - Camera.scrollY, frameRects[3][2], frameRects[3][3], 0, frameRects[3][1]);
                    }
                    break;
                }
                case 9: {
                    if (cursor == 1) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 277 - Camera.scrollX, 252 - Camera.scrollY, frameRects[2][2], frameRects[2][3], 0, frameRects[2][1]);
                        break;
                    }
                    if (cursor == 2) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 340 - Camera.scrollX, 253 - Camera.scrollY, frameRects[2][2], frameRects[2][3], 0, frameRects[2][1]);
                        // The world point (20, 252) with row 3 is repeated in level 9 cursors 2, 3
                        // and 5. It also appears in level 8 cursor 4. Each copy is a separate
                        // call, so moving that arrow means editing every one.
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 20 - Camera.scrollX, 252 - Camera.scrollY, frameRects[3][2], frameRects[3][3], 0, frameRects[3][1]);
                        break;
                    }
                    if (cursor == 3) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 20 - Camera.scrollX, 252 - Camera.scrollY, frameRects[3][2], frameRects[3][3], 0, frameRects[3][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 671 - Camera.scrollX, 253 - Camera.scrollY, frameRects[2][2], frameRects[2][3], 0, frameRects[2][1]);
                        // Cursor 3 is the only level 9 branch with three frames, drawn from rows
                        // 3, 2 and 0 in that order.
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 647 - Camera.scrollX, 173 - Camera.scrollY, frameRects[0][2], frameRects[0][3], 0, frameRects[0][1]);
                        break;
                    }
                    if (cursor == 4) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 548 - Camera.scrollX, 278 - Camera.scrollY, frameRects[1][2], frameRects[1][3], 0, frameRects[1][1]);
                        // Cursor 4 draws a single row 1 frame at world (548, 278). That is nearly
                        // the spot used by level 8 cursor 1 at (548, 276).
                        break;
                    }
                    if (cursor == 5) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 169 - Camera.scrollX, 171 - Camera.scrollY, frameRects[0][2], frameRects[0][3], 0, frameRects[0][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 20 - Camera.scrollX, 252 - Camera.scrollY, frameRects[3][2], frameRects[3][3], 0, frameRects[3][1]);
                    }
                    break;
                }
                case 10: {
                    // Level 10 ignores cursor and always draws one row 1 frame at world (418,
                    // 252).
                    GameData.spriteRenderer.drawFrame(graphics, arrowImage, 418 - Camera.scrollX, 252 - Camera.scrollY, frameRects[1][2], frameRects[1][3], 0, frameRects[1][1]);
                    break;
                }
                // levelId 11 and 21 share this block, so they show identical arrows for each
                // cursor value. Giving 21 different arrows means moving its label into a case of
                // its own.
                case 11: case 21: {
                    if (cursor == 1) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 565 - Camera.scrollX, 239 - Camera.scrollY, frameRects[2][2], frameRects[2][3], 0, frameRects[2][1]);
                        break;
                    }
                    if (cursor == 2) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 523 - Camera.scrollX, 265 - Camera.scrollY, frameRects[1][2], frameRects[1][3], 0, frameRects[1][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 20 - Camera.scrollX, 240 - Camera.scrollY, frameRects[3][2], frameRects[3][3], 0, frameRects[3][1]);
                        break;
                    }
                    if (cursor == 3) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 909 - Camera.scrollX, 240 - Camera.scrollY, frameRects[2][2], frameRects[2][3], 0, frameRects[2][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 59 - Camera.scrollX, 198 - Camera.scrollY, frameRects[0][2], frameRects[0][3], 0, frameRects[0][1]);
                        break;
                    }
                    if (cursor == 4) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 902 - Camera.scrollX, 243 - Camera.scrollY, frameRects[2][2], frameRects[2][3], 0, frameRects[2][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 20 - Camera.scrollX, 243 - Camera.scrollY, frameRects[3][2], frameRects[3][3], 0, frameRects[3][1]);
                    }
                    break;
                }
                case 12: {
                    if (cursor == 1) {
                        // Level 12 handles only cursor 1 and 2. Cursor 3 or more falls through
                        // both tests and leaves the case without drawing.
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 880 - Camera.scrollX, 210 - Camera.scrollY, frameRects[2][2], frameRects[2][3], 0, frameRects[2][1]);
                        break;
                    }
                    if (cursor == 2) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 437 - Camera.scrollX, 210 - Camera.scrollY, frameRects[2][2], frameRects[2][3], 0, frameRects[2][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 20 - Camera.scrollX, 210 - Camera.scrollY, frameRects[3][2], frameRects[3][3], 0, frameRects[3][1]);
                    }
                    break;
                }
                // There is no case 13, so levelId 13 passes through the switch and no arrow is
                // drawn.
                case 14: {
                    if (cursor == 1) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 225 - Camera.scrollX, 242 - Camera.scrollY, frameRects[1][2], frameRects[1][3], 0, frameRects[1][1]);
                        break;
                    }
                    if (cursor == 2) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 651 - Camera.scrollX, 160 - Camera.scrollY, frameRects[0][2], frameRects[0][3], 0, frameRects[0][1]);
                        // Cursors 2 and 4 of level 14 both draw a row 0 frame above a row 3 frame
                        // at the left end, at world y 213 and 214 respectively.
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 20 - Camera.scrollX, 213 - Camera.scrollY, frameRects[3][2], frameRects[3][3], 0, frameRects[3][1]);
                        break;
                    }
                    if (cursor == 3) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 278 - Camera.scrollX, 211 - Camera.scrollY, frameRects[2][2], frameRects[2][3], 0, frameRects[2][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 247 - Camera.scrollX, 250 - Camera.scrollY, frameRects[1][2], frameRects[1][3], 0, frameRects[1][1]);
                        break;
                    }
                    if (cursor == 4) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 826 - Camera.scrollX, 158 - Camera.scrollY, frameRects[0][2], frameRects[0][3], 0, frameRects[0][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 20 - Camera.scrollX, 214 - Camera.scrollY, frameRects[3][2], frameRects[3][3], 0, frameRects[3][1]);
                    }
                    break;
                }
                case 15: {
                    if (cursor == 1) {
                        // Level 15 has four cursor branches. Cursor 1 draws a single row 1 frame,
                        // and the others draw two frames each.
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 623 - Camera.scrollX, 252 - Camera.scrollY, frameRects[1][2], frameRects[1][3], 0, frameRects[1][1]);
                        break;
                    }
                    if (cursor == 2) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 56 - Camera.scrollX, 250 - Camera.scrollY, frameRects[1][2], frameRects[1][3], 0, frameRects[1][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 642 - Camera.scrollX, 161 - Camera.scrollY, frameRects[0][2], frameRects[0][3], 0, frameRects[0][1]);
                        break;
                    }
                    if (cursor == 3) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 20 - Camera.scrollX, 210 - Camera.scrollY, frameRects[3][2], frameRects[3][3], 0, frameRects[3][1]);
                        // This pair, row 3 at world (20, 210) and row 0 at (640, 160), recurs
                        // exactly in level 16 cursor 3. The two copies are independent, so
                        // changing one does not change the other.
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 640 - Camera.scrollX, 160 - Camera.scrollY, frameRects[0][2], frameRects[0][3], 0, frameRects[0][1]);
                        break;
                    }
                    if (cursor == 4) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 916 - Camera.scrollX, 213 - Camera.scrollY, frameRects[2][2], frameRects[2][3], 0, frameRects[2][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 54 - Camera.scrollX, 250 - Camera.scrollY, frameRects[1][2], frameRects[1][3], 0, frameRects[1][1]);
                    }
                    break;
                }
                case 16: {
                    if (cursor == 1) {
                        // Level 16 cursor 1 draws a single row 2 frame at world (687, 192).
                        // Cursors 2 to 5 each draw two frames.
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 687 - Camera.scrollX, 192 - Camera.scrollY, frameRects[2][2], frameRects[2][3], 0, frameRects[2][1]);
                        break;
                    }
                    if (cursor == 2) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 20 - Camera.scrollX, 212 - Camera.scrollY, frameRects[3][2], frameRects[3][3], 0, frameRects[3][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 614 - Camera.scrollX, 250 - Camera.scrollY, frameRects[1][2], frameRects[1][3], 0, frameRects[1][1]);
                        break;
                    }
                    if (cursor == 3) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 20 - Camera.scrollX, 210 - Camera.scrollY, frameRects[3][2], frameRects[3][3], 0, frameRects[3][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 640 - Camera.scrollX, 160 - Camera.scrollY, frameRects[0][2], frameRects[0][3], 0, frameRects[0][1]);
                        break;
                    }
                    if (cursor == 4) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 270 - Camera.scrollX, 213 - Camera.scrollY, frameRects[2][2], frameRects[2][3], 0, frameRects[2][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 20 - Camera.scrollX, 210 - Camera.scrollY, frameRects[3][2], frameRects[3][3], 0, frameRects[3][1]);
                        break;
                    }
                    if (cursor == 5) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 670 - Camera.scrollX, 213 - Camera.scrollY, frameRects[2][2], frameRects[2][3], 0, frameRects[2][1]);
                        // Cursor 5 shares its row 2 frame at world (670, 213) with level 17 cursor
                        // 5, but pairs it with a row 0 frame instead of a row 3 one.
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 55 - Camera.scrollX, 160 - Camera.scrollY, frameRects[0][2], frameRects[0][3], 0, frameRects[0][1]);
                    }
                    break;
                }
                case 17: {
                    if (cursor == 1) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 20 - Camera.scrollX, 212 - Camera.scrollY, frameRects[3][2], frameRects[3][3], 0, frameRects[3][1]);
                        break;
                    }
                    if (cursor == 2) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 904 - Camera.scrollX, 213 - Camera.scrollY, frameRects[2][2], frameRects[2][3], 0, frameRects[2][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 52 - Camera.scrollX, 250 - Camera.scrollY, frameRects[1][2], frameRects[1][3], 0, frameRects[1][1]);
                        // Cursor 2 of level 17 draws three frames, two of them from row 1 at the
                        // same world y 250. Those two differ only in world x, 52 and 253.
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 253 - Camera.scrollX, 250 - Camera.scrollY, frameRects[1][2], frameRects[1][3], 0, frameRects[1][1]);
                        break;
                    }
                    if (cursor == 3) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 140 - Camera.scrollX, 160 - Camera.scrollY, frameRects[0][2], frameRects[0][3], 0, frameRects[0][1]);
                        break;
                    }
                    if (cursor == 4) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 204 - Camera.scrollX, 160 - Camera.scrollY, frameRects[0][2], frameRects[0][3], 0, frameRects[0][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 20 - Camera.scrollX, 210 - Camera.scrollY, frameRects[3][2], frameRects[3][3], 0, frameRects[3][1]);
                        break;
                    }
                    if (cursor == 5) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 670 - Camera.scrollX, 213 - Camera.scrollY, frameRects[2][2], frameRects[2][3], 0, frameRects[2][1]);
                        // Cursors 4 and 5 of level 17 both end with a row 3 frame at world (20,
                        // 210). That spot is also used by levels 15, 16 and 18.
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 20 - Camera.scrollX, 210 - Camera.scrollY, frameRects[3][2], frameRects[3][3], 0, frameRects[3][1]);
                    }
                    break;
                }
                case 18: {
                    if (cursor == 1) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 198 - Camera.scrollX, 160 - Camera.scrollY, frameRects[0][2], frameRects[0][3], 0, frameRects[0][1]);
                        // Level 18 has the most branches, six. Cursor 1 draws a row 0 frame
                        // directly above a row 1 frame, at world y 160 and 250.
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 234 - Camera.scrollX, 250 - Camera.scrollY, frameRects[1][2], frameRects[1][3], 0, frameRects[1][1]);
                        break;
                    }
                    if (cursor == 2) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 94 - Camera.scrollX, 160 - Camera.scrollY, frameRects[0][2], frameRects[0][3], 0, frameRects[0][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 660 - Camera.scrollX, 160 - Camera.scrollY, frameRects[0][2], frameRects[0][3], 0, frameRects[0][1]);
                        break;
                    }
                    if (cursor == 3) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 97 - Camera.scrollX, 160 - Camera.scrollY, frameRects[0][2], frameRects[0][3], 0, frameRects[0][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 39 - Camera.scrollX, 250 - Camera.scrollY, frameRects[1][2], frameRects[1][3], 0, frameRects[1][1]);
                        // Cursor 3 draws three frames from rows 0, 1 and 2. The row 2 frame at
                        // world x 905 lies near the far end of the span the other level 18 arrows
                        // use.
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 905 - Camera.scrollX, 213 - Camera.scrollY, frameRects[2][2], frameRects[2][3], 0, frameRects[2][1]);
                        break;
                    }
                    if (cursor == 4) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 45 - Camera.scrollX, 250 - Camera.scrollY, frameRects[1][2], frameRects[1][3], 0, frameRects[1][1]);
                        // Both frames use row 1 at world y 250, about 815 pixels apart in x, so at
                        // most screen widths only one is in view at a time.
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 860 - Camera.scrollX, 250 - Camera.scrollY, frameRects[1][2], frameRects[1][3], 0, frameRects[1][1]);
                        break;
                    }
                    if (cursor == 5) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 140 - Camera.scrollX, 160 - Camera.scrollY, frameRects[0][2], frameRects[0][3], 0, frameRects[0][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 20 - Camera.scrollX, 210 - Camera.scrollY, frameRects[3][2], frameRects[3][3], 0, frameRects[3][1]);
                        break;
                    }
                    if (cursor == 6) {
                        // Cursor 6 is the highest value any case handles. Larger values skip every
                        // test in level 18, and the closing break below then ends the switch
                        // without drawing.
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 628 - Camera.scrollX, 250 - Camera.scrollY, frameRects[1][2], frameRects[1][3], 0, frameRects[1][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 20 - Camera.scrollX, 210 - Camera.scrollY, frameRects[3][2], frameRects[3][3], 0, frameRects[3][1]);
                    }
                    break;
                }
            }
        }
    }
}
