/*
 * Draws the intro, the stage map and the in-game HUD onto an lcdui Canvas, using static game
 * counters that are shared across these screens. Each draw method loads its images lazily and is
 * meant to be called once per frame, with animTick counting frames for timed effects. drawIntro
 * hands off to the next screen by setting levelId to 10, saving, and switching screenState to
 * STATE_BOOT. drawMapSelect reads levelId to choose between two stage sets (rows 0-8, or rows 9
 * and up), buffer for per-stage flags, and menuCursor, lastChoice, score and inSubMenu to drive a
 * small unlock animation. drawHud renders bars and counts from the static fields that addResources
 * updates.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen states are byte codes compared against screenState; only the three constants below are
 * referenced in this class.
 */
public final class GameCanvas extends Canvas implements Runnable {
    public static final byte STATE_BOOT = 13;

    // 地图选择
    public static final byte STATE_MAP_SELECT = 27;

    public static final byte STATE_SKILL_SELECT = 29;
    // 当前状态
    public byte screenState;

    // 当前关卡编号
    public byte levelId;

    /**
     * Per-stage flags indexed like mapPositions rows. A value of 0 draws the marker image on that
     * stage, appends a fixed suffix to its name, and starts the unlock animation when lastChoice
     * points at it; that animation sets the flag to 1. Index 12 is also read for the values 2 and
     * 3.
     */
    public byte[] buffer;
    public static boolean paused;
    public static Graphics screenGraphics;
    public static boolean initialized;
    public static byte enemyCount;
    public static int coins;
    public static int heroIndex;
    private static int alertTimer;
    private static int armor;
    private static int fireDelay;
    public static int rage;
    private static int bonusLevel;
    private static int accumulated;
    public static int kills;
    private static int money;
    private static int charges;
    public static Image digitImages[];
    private Image[] flyImages;
    private Image[] mapImages;
    private String[] menuHints;
    private String[] levelNames;
    private String[] levelHints;
    private int[][] mapPositions;
    /**
     * drawHud uses rows 0, 2-5, 9 and 10 whole, and uses row 1 only as a base for 11x11 icons
     * offset by 0, 22, 66, 88 and 99.
     */
    private int[][] buttonRects; //from, 0: x, 1: y, 2: w, 3: h
    /**
     * drawHud reads three entries per hero (heroIndex*3 to heroIndex*3+2), and a zero entry draws
     * that slot's icon.
     */
    public static byte[] stageFlags;
    /**
     * Frame counter shared by drawIntro and the map-select prompts; each one resets it to 0 when
     * its timed step ends.
     */
    private int animTick;
    private byte lastChoice;
    private byte menuCursor;
    /**
     * Used in this code only as the phase of the unlock animation: 0 shows the prompt dialog and 1
     * flashes the highlight.
     */
    private int score;
    /**
     * Becomes true once the unlock prompt or notice has finished; after that the stage-name box is
     * drawn and no new prompt starts.
     */
    private boolean inSubMenu;

    /**
     * Images load on the first call, and drawing continues in the same frame.
     */
    private void drawIntro(Graphics graphics) {
        if (flyImages == null) {
            flyImages = new Image[2];
            for (int i = 0; i < flyImages.length; i++) {
                flyImages[i] = ImageUtil.SpriteRenderer.loadImage("/menu/fly" + i + ".png");
            }
        }

        if (flyImages != null) {
            // the text pages report true once they have all been shown
            if (ImageUtil.TextDraw.drawPages(graphics, menuHints, 170, false)) {
                // With levelId at 10, drawMapSelect shows the stage rows from 9 up; the save runs
                // before screenState changes.
                levelId = 10;
                saveGame();
                screenState = STATE_BOOT;
                if (flyImages != null) {
                    // Releasing the images means a later call would load them again.
                    flyImages = null;
                }
                animTick = 0;
                return;
            }
            graphics.drawImage(flyImages[0], 0, 70, 0);
            // animTick caps at 89, so animTick / 8 stops at 11 images, placed at x 16 to 216 in
            // steps of 20, each one pixel higher than the last.
            if (animTick++ > 88) {
                animTick = 89;
            }
            for (int i = 0; i < animTick / 8; i++) {
                graphics.drawImage(flyImages[1], 16 + i * 20, 120 - i, 0);
            }
        }
    }

    private void drawMapSelect(Graphics graphics) {
        final int mapOffsetY = 38;

        drawFrame(graphics, 0, 1);

        // The call that loads the images returns without drawing the map, so the map first appears
        // on the next call. Slot 0 is the top image, 1 the bottom panel, 2 the cursor and 3 the
        // stage marker; when levelId is 10 or more, slot 0 comes from map4.png instead.
        if (mapImages == null) {
            mapImages = new Image[4];
            if (levelId < 10) {
                for (int i = 0; i < mapImages.length; i++) mapImages[i] = ImageUtil.SpriteRenderer.loadImage("/menu/map" + i + ".png");
            } else {
                for (int i = 1; i < mapImages.length; i++) mapImages[i] = ImageUtil.SpriteRenderer.loadImage("/menu/map" + i + ".png");
                mapImages[0] = ImageUtil.SpriteRenderer.loadImage("/menu/map" + 4 + ".png");
            }
            return;
        }

        mapImages[0].getWidth();

        graphics.drawImage(mapImages[0], 120, mapOffsetY, Graphics.TOP | Graphics.HCENTER);
        // 240 + 80 places the bottom anchor at y 320, the bottom edge of the 240x320 layout used
        // throughout.
        graphics.drawImage(mapImages[1], 120, 240 + 80, Graphics.BOTTOM | Graphics.HCENTER);

        ImageUtil.SpriteRenderer.drawBox(graphics, 10, 247, 221, 62, 10128896, 10128896, 0, 8937504, 0);
        ImageUtil.SpriteRenderer.drawBorder(graphics);

        for (int i = 0; i < this.mapPositions.length; i++) {

            // Markers appear only on the current set (rows below 9 when levelId < 10, rows 9 and
            // up otherwise); for example, row 4 gets its marker centred at (x+30, y+59).
            if (this.buffer[i] == 0 && (levelId >= 10 ? i >= 9 : i < 9))
                graphics.drawImage(mapImages[3], mapPositions[i][0] + 21 + 9, mapPositions[i][1] + 21 + mapOffsetY, Graphics.VCENTER | Graphics.HCENTER);
        }

        if (screenState == STATE_MAP_SELECT) {

            // menuCursor counts within the current set, so when levelId is 10 or more it is
            // shifted by 9 to reach its mapPositions row; cursor 2 then draws at row 11.
            if (levelId >= 10) {
                graphics.drawImage(
                        mapImages[2],
                        mapPositions[menuCursor + 9][0] + 9,
                        mapPositions[menuCursor + 9][1] + mapOffsetY,
                        Graphics.TOP | Graphics.LEFT);
            } else {
                graphics.drawImage(
                        mapImages[2],
                        mapPositions[menuCursor][0] + 9,
                        mapPositions[menuCursor][1] + mapOffsetY,
                        Graphics.TOP | Graphics.LEFT);
            }
        } else if (screenState == STATE_SKILL_SELECT) {
            // The cursor marks row cur - 1, so levelId must be at least 1 here; levelId 19 gives
            // cur 2, which is row 1, and any other levelId n uses row n-1.
            byte cur = 0;
            if (levelId == 19) cur = 2;
            else if (levelId == 19) cur = 12;
            else if (levelId == 19) cur = 11;
            else cur = levelId;
            graphics.drawImage(
                    mapImages[2],
                    mapPositions[cur - 1][0] + 9,
                    mapPositions[cur - 1][1] + mapOffsetY,
                    Graphics.TOP | Graphics.LEFT);
        }

        if (inSubMenu) {

            if (screenState == STATE_MAP_SELECT) {
                if (levelId >= 10) {
                    // The name shown is the stage under the cursor, shifted by 9 in the same way
                    // as the cursor image.
                    if (buffer[menuCursor + 9] > 0) {
                        ImageUtil.TextDraw.drawTextBox(graphics, this.levelNames[menuCursor + 9],
                                0, 254, 210, 60, false, 0xffffff);
                        ImageUtil.TextDraw.finishText();
                    } else {
                        ImageUtil.TextDraw.drawTextBox(graphics, this.levelNames[menuCursor + 9] + "\u672A\u5F00\u542F \u3002",
                                0, 254, 210, 60, false, 0xffffff);
                        ImageUtil.TextDraw.finishText();
                    }
                } else {
                    if (buffer[menuCursor] > 0) {
                        ImageUtil.TextDraw.drawTextBox(graphics, this.levelNames[menuCursor],
                                0, 254, 210, 60, false, 0xffffff);
                        ImageUtil.TextDraw.finishText();
                    } else {
                        ImageUtil.TextDraw.drawTextBox(graphics, this.levelNames[menuCursor] + "\u672A\u5F00\u542F \u3002",
                                0, 254, 210, 60, false, 0xffffff);
                        ImageUtil.TextDraw.finishText();
                    }
                }
            } else if (screenState == STATE_SKILL_SELECT) {
                // In this state the name follows levelId directly, without the levelId 19
                // remapping used for the cursor.
                ImageUtil.TextDraw.drawTextBox(graphics, this.levelNames[levelId - 1],
                        0, 254, 210, 60, false, 0xffffff);
                ImageUtil.TextDraw.finishText();
            }
        }

        // The title is drawn to the static screenGraphics rather than to the graphics argument, so
        // screenGraphics must be set; the string differs between the two stage sets.
        if (levelId < 10)
            ImageUtil.TextDraw.drawOutlinedText(screenGraphics, "\u9999\u6E2F", -1, 13, 14875014, 5051394, Graphics.TOP | Graphics.LEFT);
        else
            ImageUtil.TextDraw.drawOutlinedText(screenGraphics, "\u7F8E\u56FD", -1, 13, 14875014, 5051394, Graphics.TOP | Graphics.LEFT);


        // While the flag at lastChoice is 0, the prompt dialog shows for 31 frames (score 0). The
        // highlight then flashes on ticks 2, 4, 6, 8 and 10, and on tick 11 the flag becomes 1 and
        // inSubMenu opens.
        if (screenState == STATE_MAP_SELECT) {
            if (buffer[lastChoice] == 0) {

                if (!inSubMenu) {

                    if (score == 0) {
                        ImageUtil.SpriteRenderer.drawDialog(graphics, 0, 120, 240, 80, 0x000000, 13146160, 9207808, 16772044);
                        ImageUtil.TextDraw.drawTextBox(graphics, "\u5F00\u542F" + levelHints[lastChoice],
                                0, 128, 240, 80, false, 7358216);
                        ImageUtil.TextDraw.finishText();
                        animTick++;
                        if (animTick > 30) {
                            animTick = 0;
                            score = 1;
                            ImageUtil.TextDraw.setTyping(false);
                        }
                    } else {
                        animTick++;
                        if (animTick > 10) {
                            score = 0;
                            animTick = 0;
                            inSubMenu = true;
                            buffer[lastChoice] = 1;
                        } else if (animTick % 2 == 0) {
                            ImageUtil.SpriteRenderer.drawHighlight(graphics, mapPositions[lastChoice][0] + 9, mapPositions[lastChoice][1] + mapOffsetY, 43, 43, 0xFF0000, 0x000000, 0xFFFF00);
                        }
                    }
                }
            } else {
                // For a stage already unlocked, buffer[12] equal to 2 or 3 shows a fixed notice
                // for 31 frames before inSubMenu opens; any other value opens it at once.
                if (buffer[12] == 2 || buffer[12] == 3) {
                    if (!inSubMenu) {
                        ImageUtil.SpriteRenderer.drawDialog(graphics, 0, 120, 240, 80, 0x000000, 13146160, 9207808, 16772044);
                        ImageUtil.TextDraw.drawTextBox(graphics, "\u518D\u6B21\u8FDB\u5165\u5168\u7F8E\u683C\u6597\u5927\u8D5B\u573A\u53EF\u7EE7\u7EED\u53C2\u52A0\u6BD4\u8D5B\u3002\u53C2\u52A0\u6BD4\u8D5B\u524D\u89D2\u8272\u53EF\u4EE5\u4EFB\u610F\u884C\u52A8\u3002",
                                0, 128, 240, 80, false, 7358216);
                        ImageUtil.TextDraw.finishText();
                        animTick++;
                        if (animTick > 30) {
                            animTick = 0;
                            inSubMenu = true;
                            ImageUtil.TextDraw.setTyping(false);
                        }
                    }
                } else inSubMenu = true;
            }
        }
    }

    /**
     * Adds the first three deltas, but coinsValue replaces coins rather than adding to it, and 0
     * leaves coins unchanged; for example, (5, 0, 1, 0) raises money by 5 and kills by 1.
     */
    private static void addResources(int moneyDelta, int accumulatedDelta, int killsDelta, int coinsValue) {
        money += moneyDelta;
        accumulated += accumulatedDelta;
        kills += killsDelta;
        if (coinsValue != 0) {
            coins = coinsValue;
        }
    }

    // 绘制UI
    private void drawHud(Graphics graphics) {
        // Slot 0 is the sheet cut by buttonRects, slot 1 the bottom panel, slots 2 and 3 icon
        // strips indexed by heroIndex, and slot 4 the digits passed to drawNumber.
        if (digitImages == null) {
            Image imgs[] = digitImages = new Image[5];
            imgs[0] = ImageUtil.SpriteRenderer.loadImage("/blood0.png");
            imgs[1] = ImageUtil.SpriteRenderer.loadImage("/blood1.png");
            imgs[2] = ImageUtil.SpriteRenderer.loadImage("/menu/jineng10.png");
            imgs[3] = ImageUtil.SpriteRenderer.loadImage("/menu/jineng5.png");
            imgs[4] = ImageUtil.SpriteRenderer.loadImage("/num0.png");
        }

        if (digitImages != null) {
            ImageUtil.SpriteRenderer.drawRegion(graphics, digitImages[0], 0, 0, buttonRects[0][2], buttonRects[0][3], buttonRects[0][0], buttonRects[0][1]);
            // Each slot below rage gets a row 9 pip, and each slot from bonusLevel up gets a row
            // 10 overlay, so both can land on the same slot; with rage 3 and bonusLevel 4, slots
            // 0-2 are filled and slot 4 is overlaid.
            for (int count = 0; count < 5; count++) {
                if (count < rage)
                    ImageUtil.SpriteRenderer.drawRegion(graphics, digitImages[0], 35 + count * 11, 29, buttonRects[9][2], buttonRects[9][3], buttonRects[9][0], buttonRects[9][1]);
                if (count >= bonusLevel)
                    ImageUtil.SpriteRenderer.drawRegion(graphics, digitImages[0], 35 + count * 11, 29, buttonRects[10][2], buttonRects[10][3], buttonRects[10][0], buttonRects[10][1]);
            }
            // The width is clampEnergy() scaled to 68 pixels against alertTimer, which must be
            // non-zero, and the row 3 cap follows the right edge; a value of 34 with alertTimer 68
            // gives width 34 and a cap at x 77.
            ImageUtil.SpriteRenderer.drawBox(graphics, 44, 7, clampEnergy() * 68 / alertTimer, 9, 14926974, 2302980, 13107200, 15532289, 10);
            ImageUtil.SpriteRenderer.drawRegion(graphics, digitImages[0], 43, 7, buttonRects[2][2], buttonRects[2][3], buttonRects[2][0], buttonRects[2][1]);
            ImageUtil.SpriteRenderer.drawRegion(graphics, digitImages[0], 45 + clampEnergy() * 68 / alertTimer - 2, 7, buttonRects[3][2], buttonRects[3][3], buttonRects[3][0], buttonRects[3][1]);
            // The second bar scales armor against fireDelay over 55 pixels, and its row 5 cap sits
            // at 45 + width - 2.
            ImageUtil.SpriteRenderer.drawBox(graphics, 44, 17, armor * 55 / fireDelay, 9, 14926974, 2302980, 1480901, 5687278, 10);
            ImageUtil.SpriteRenderer.drawRegion(graphics, digitImages[0], 43, 16, buttonRects[4][2], buttonRects[4][3], buttonRects[4][0], buttonRects[4][1]);
            ImageUtil.SpriteRenderer.drawRegion(graphics, digitImages[0], 45 + armor * 55 / fireDelay - 2, 16, buttonRects[5][2], buttonRects[5][3], buttonRects[5][0], buttonRects[5][1]);
            // Anchor 36 is BOTTOM|LEFT, which pins the panel to the bottom-left corner at y 320.
            graphics.drawImage(digitImages[1], 0, 320, 36);
            ImageUtil.SpriteRenderer.setClip(graphics, 0, 0, 240, 320);
            ImageUtil.SpriteRenderer.drawRegion(graphics, digitImages[3], 58, 292, 18, 18, heroIndex * 18, 0);
            // count % 3 picks slot s at x 89 + 25s with source x heroIndex*63 + 21s; for heroIndex
            // 1, entries 3-5 fill slots at x 89, 114 and 139.
            for (int count = heroIndex * 3; count <= 2 + heroIndex * 3; count++)
                if (stageFlags[count] == 0)
                    ImageUtil.SpriteRenderer.drawRegion(graphics, digitImages[2], 89 + count % 3 * 25, 292, 21, 22, heroIndex * 63 + count % 3 * 21, 0);
            // Five fixed icons cut from row 1, at source x offsets 88, 0, 22, 66 and 99 from that
            // row's base.
            ImageUtil.SpriteRenderer.drawRegion(graphics, digitImages[0], 69, 303, 11, 11, buttonRects[1][0] + 88, buttonRects[1][1]);
            ImageUtil.SpriteRenderer.drawRegion(graphics, digitImages[0], 100, 303, 11, 11, buttonRects[1][0], buttonRects[1][1]);
            ImageUtil.SpriteRenderer.drawRegion(graphics, digitImages[0], 124, 303, 11, 11, buttonRects[1][0] + 22, buttonRects[1][1]);
            ImageUtil.SpriteRenderer.drawRegion(graphics, digitImages[0], 148, 303, 11, 11, buttonRects[1][0] + 66, buttonRects[1][1]);
            ImageUtil.SpriteRenderer.drawRegion(graphics, digitImages[0], 178, 303, 11, 11, buttonRects[1][0] + 99, buttonRects[1][1]);
            ImageUtil.SpriteRenderer.drawNumber(graphics, digitImages[4], charges, 172, 293, 5, 5, 0);
            ImageUtil.FontHolder.GameFont.charWidth('\u54C8');
            ImageUtil.FontHolder.GameFont.charWidth('0');
            // Anchor 24 is TOP|RIGHT, so both lines end at the right edge, x 240.
            ImageUtil.TextDraw.drawShadowText(graphics, "\u91D1\u94B1\uFF1A" + money, 240, 16, 15597476, 8009764, 24);
            ImageUtil.TextDraw.drawShadowText(graphics, "\u58F0\u671B\uFF1A" + accumulated, 240, 0, 15597476, 8009764, 24);

            // This counter appears only when levelId is 4 and buffer[3] is 1, showing enemyCount
            // out of 3.
            if (levelId == 4 && buffer[3] == 1)
                ImageUtil.TextDraw.drawShadowText(graphics, "\u8FDB\u5165\u654C\u4EBA\uFF1A" + enemyCount + "/3", 240, 35, 0xff0000, -1, 24);
        }
    }
}
