/*
 * Draws a status menu laid out for a 240-pixel-wide screen. It shows hp and mp bars with numbers,
 * a level value, a row of repeated icons, one frame of an icon strip, a three-entry colour legend
 * and a mini-map of rooms for the current map. drawGameMenu reads static state (hp/mp pairs,
 * levelValue, iconCount, iconFrame, digitImages) that must be set before it runs, plus the
 * instance fields currentMap and currentRoom. Images load lazily: the three menu images load on
 * the first call, and the title image loads later, on the first call that gets past that check.
 */
package unnamed;

import engine.Fonts;
import engine.SpriteRenderer;
import engine.TextDraw;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The menu routine is an instance method because the mini-map depends on the per-instance
 * currentMap and currentRoom, while every other value it draws comes from static fields.
 */
public final class GameCanvas extends Canvas implements Runnable {

    /**
     * Only row 0 is read here, as four ints: source x, source y, width and height of the title
     * region inside fontImage.
     */
    private int[][] fontRegions;
    public static boolean stateFlag;
    /**
     * Target for the TextDraw label calls in drawGameMenu, which pass this field rather than the
     * method's own Graphics argument.
     */
    public static Graphics screenGraphics;
    /**
     * Selects which mini-map layout drawGameMenu draws; values with no matching case draw no
     * mini-map at all.
     */
    public byte currentMap;
    /**
     * Selects which room tile of the current layout is overdrawn in the highlight colours; a value
     * the layout has no case for leaves every tile unhighlighted.
     */
    public byte currentRoom;
    /**
     * Holds three images loaded from /menu/ on first use: index 0 is the centred backdrop, 1 is
     * the icon repeated iconCount times and 2 is a strip of 18-pixel frames.
     */
    private static Image[] mainToolsImg;
    /**
     * Loaded lazily near the end of drawGameMenu; stays null until the first call that gets past
     * the mainToolsImg check.
     */
    private static Image fontImage;
    /**
     * Column index into the 18-pixel-wide strip in mainToolsImg[2]; frame n is read from source x
     * n*18.
     */
    public static int iconFrame;
    /**
     * Numerator of the hp bar width; maxHp is its denominator, so maxHp must be non-zero or the
     * division throws ArithmeticException.
     */
    public static int currentHp;
    private static int maxHp;
    private static int currentMp;
    private static int maxMp;
    /**
     * Number of copies of mainToolsImg[1] drawn in a row, 13 pixels apart; zero or a negative
     * value draws none.
     */
    public static int iconCount;
    private static int levelValue;
    /**
     * Only index 4 is used here, both as the digit source for drawNumber and as the image for the
     * final fixed region drawn at the bottom of the menu.
     */
    public static Image[] digitImages;

    // Draws the game menu; the first call only loads its images
    private void drawGameMenu(Graphics g) {
        // drawFrame runs on every call, including the first one, which draws nothing else.
        drawFrame(g, 0, 1);
        // Lazy load: the call that finds mainToolsImg null only fills the array, so the menu body
        // first appears on the next call.
        if (mainToolsImg == null) {
            mainToolsImg = new Image[3];
            for (int i = 0; i < mainToolsImg.length; i++) {
                // Builds the paths /menu/jineng3.png, jineng4.png and jineng5.png from i + 3 for i
                // = 0, 1, 2.
                mainToolsImg[i] = SpriteRenderer.loadImage(new StringBuffer().append("/menu/jineng").append(i + 3).append(".png").toString());
            }
        } else {
            // x centres the backdrop's width in 240 pixels, e.g. a 200-pixel-wide image gives (240
            // - 200) >> 1 = 20; every later panel uses x as its left offset.
            int x = (240 - mainToolsImg[0].getWidth()) >> 1;
            // Anchor 17 is Graphics.HCENTER | Graphics.TOP, so the backdrop is centred on x 120,
            // which places its left edge at the same x computed above.
            g.drawImage(mainToolsImg[0], 120, 38, 17);
            // The branch changes only the last fillPanel argument (0 when hp is at or above max,
            // otherwise 1); the bar width is the same formula either way.
            if (GameCanvas.currentHp >= GameCanvas.maxHp) {
                // The bar width scales hp to 39 pixels with integer division, e.g. 30 of 60 gives
                // 30 * 39 / 60 = 1170 / 60 = 19.
                SpriteRenderer.fillPanel(g, 137 + x, 74, (GameCanvas.currentHp * 39) / GameCanvas.maxHp, 9, 0, 14298156, 13842734, 16194058, 0);
            } else {
                SpriteRenderer.fillPanel(g, 137 + x, 74, (GameCanvas.currentHp * 39) / GameCanvas.maxHp, 9, 0, 14298156, 13842734, 16194058, 1);
            }
            // The current value is drawn before the slash and the maximum after it, giving a
            // "current/max" readout to the right of the bar.
            SpriteRenderer.drawNumber(g, digitImages[4], GameCanvas.currentHp, 188, 77, 5, 5, 0);
            TextDraw.drawString(screenGraphics, "/", 205, 71, 16777215, -1, 20);
            // Starting the maximum at 206 plus the width of '/' in the default font puts it just
            // past the slash drawn at x 205.
            SpriteRenderer.drawNumber(g, digitImages[4], GameCanvas.maxHp, 206 + Fonts.defaultFont.charWidth('/'), 77, 5, 5, 0);
            // The mp bar repeats the hp layout 17 pixels lower with its own colour set, with the
            // same full-versus-not-full flag in the last argument.
            if (GameCanvas.currentMp >= GameCanvas.maxMp) {
                // Width is currentMp * 39 / maxMp, so maxMp must be non-zero here too.
                SpriteRenderer.fillPanel(g, 137 + x, 91, (GameCanvas.currentMp * 39) / GameCanvas.maxMp, 9, 0, 16296000, 16316433, 560886, 0);
            } else {
                SpriteRenderer.fillPanel(g, 137 + x, 91, (GameCanvas.currentMp * 39) / GameCanvas.maxMp, 9, 0, 16296000, 16316433, 560886, 1);
            }
            SpriteRenderer.drawNumber(g, digitImages[4], GameCanvas.currentMp, 188, 94, 5, 5, 0);
            TextDraw.drawString(screenGraphics, "/", 205, 88, 16777215, -1, 20);
            SpriteRenderer.drawNumber(g, digitImages[4], GameCanvas.maxMp, 206 + Fonts.defaultFont.charWidth('/'), 94, 5, 5, 0);
            SpriteRenderer.drawNumber(g, digitImages[4], levelValue, 163, 128, 5, 5, 0);
            // Icons start at x + 153 and step 13 pixels, e.g. iconCount 3 puts them at x + 153, x
            // + 166 and x + 179.
            for (int i2 = 0; i2 < GameCanvas.iconCount; i2++) {
                g.drawImage(mainToolsImg[1], (x + 153) + (i2 * 13), 108, 20);
            }
            // Copies one 18 by 18 frame from the strip; iconFrame 2 reads source x 36, so
            // iconFrame must stay within the strip's frame count.
            SpriteRenderer.drawImageRegion(g, mainToolsImg[2], 168 + x, 138, 18, 18, iconFrame * 18, 0);
            // Draws the 225 by 120 lower panel, then a 25-pixel header band over its top edge,
            // before the header label goes on top.
            SpriteRenderer.fillPanel(g, x, 161, 225, 120, 8937504, 8937504, 8937504, 10975008, 0);
            SpriteRenderer.fillPanel(g, x, 161, 225, 25, 8937504, 8937504, 8937504, 6305816, 0);
            // The header label passes x as -1, unlike the other labels, which use explicit
            // positions.
            TextDraw.drawString(screenGraphics, "游戏地图", -1, 166, 15597476, -1, 20);
            // Three 21 by 12 legend swatches stacked 14 pixels apart, each with a label 27 pixels
            // to its right; the mini-map below reuses exactly these three colour sets.
            SpriteRenderer.fillPanel(g, x + 4, 191, 21, 12, 0, 13146162, 8474648, 8474648, 0);
            TextDraw.drawString(screenGraphics, "普通", (x + 4) + 27, 191, 16777215, -1, 20);
            SpriteRenderer.fillPanel(g, x + 4, 205, 21, 12, 0, 14076233, 9994796, 9994796, 0);
            TextDraw.drawString(screenGraphics, "自身", (x + 4) + 27, 205, 16777215, -1, 20);
            SpriteRenderer.fillPanel(g, x + 4, 219, 21, 12, 0, 7647734, 3570890, 3570890, 0);
            TextDraw.drawString(screenGraphics, "任务", (x + 4) + 27, 219, 16777215, -1, 20);
            g.setColor(13211697);
            // Vertical divider from y 186 to 277, placed 23 pixels past the swatch column plus
            // three character widths, e.g. a 12-pixel character gives x + 63.
            g.drawLine((x + 4) + 23 + (Fonts.defaultFont.charWidth('哈') * 3), 186, (x + 4) + 23 + (Fonts.defaultFont.charWidth('哈') * 3), 277);
            // g2 is the same Graphics object as g under another name; all mini-map and title
            // drawing goes through it.
            Graphics g2 = g;
            // Mini-map of the current map; the room the player is in is highlighted
            switch (this.currentMap) {
                case 1:
                case 4:
                case 10:
                case 13:
                case 19:
                case 20:
                    // These maps draw a single 23 by 23 panel in their own colours and ignore
                    // currentRoom.
                    SpriteRenderer.fillPanel(g2, 123, 219, 23, 23, 3088144, 6436880, 13145904, 10125868, 0);
                    break;
                case 2:
                case 6:
                    // Maps 2 and 6 share two connectors and two left-hand tiles; the tile at (120,
                    // 205) is then drawn per map.
                    SpriteRenderer.fillPanel(g2, 112, 214, 9, 6, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 99, 227, 6, 9, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 90, 205, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 90, 235, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    if (this.currentMap == 2) {
                        // For map 2 the right tile uses the third swatch's colours and is never
                        // highlighted; only rooms 1 and 2 have a highlight.
                        SpriteRenderer.fillPanel(g2, 120, 205, 24, 24, 0, 7647734, 3570890, 3570890, 0);
                        switch (this.currentRoom) {
                            case 1:
                                SpriteRenderer.fillPanel(g2, 90, 235, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                                break;
                            case 2:
                                SpriteRenderer.fillPanel(g2, 90, 205, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                                break;
                        }
                    } else if (this.currentMap == 6) {
                        // Map 6 draws the same right tile in the plain colours instead, and
                        // numbers its three rooms right, top-left, bottom-left.
                        SpriteRenderer.fillPanel(g2, 120, 205, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                        switch (this.currentRoom) {
                            case 1:
                                SpriteRenderer.fillPanel(g2, 120, 205, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                                break;
                            case 2:
                                SpriteRenderer.fillPanel(g2, 90, 205, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                                break;
                            case 3:
                                SpriteRenderer.fillPanel(g2, 90, 235, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                                break;
                        }
                    }
                    break;
                case 3:
                    // Three tiles in a top row joined by two horizontal connectors, plus a
                    // bottom-middle tile in the third swatch's colours hung from the middle tile
                    // by the connector at x 129.
                    SpriteRenderer.fillPanel(g2, 112, 214, 9, 6, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 142, 214, 9, 6, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 129, 227, 6, 9, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 90, 205, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 120, 205, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 150, 205, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 120, 235, 24, 24, 0, 7647734, 3570890, 3570890, 0);
                    switch (this.currentRoom) {
                        case 1:
                            SpriteRenderer.fillPanel(g2, 90, 205, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 2:
                            SpriteRenderer.fillPanel(g2, 120, 205, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 3:
                            SpriteRenderer.fillPanel(g2, 150, 205, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                    }
                    break;
                case 5:
                    // Map 5 has a lower row of two tiles and one tile above the right one; room 3
                    // is that upper tile at y 195.
                    SpriteRenderer.fillPanel(g2, 112, 234, 9, 6, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 129, 217, 6, 9, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 90, 225, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 120, 225, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 120, 195, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    switch (this.currentRoom) {
                        case 1:
                            SpriteRenderer.fillPanel(g2, 90, 225, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 2:
                            SpriteRenderer.fillPanel(g2, 120, 225, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 3:
                            SpriteRenderer.fillPanel(g2, 120, 195, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                    }
                    break;
                case 7:
                    // Map 7 numbers its top row from right to left (room 1 at x 150, room 3 at x
                    // 90), with room 4 below the left tile.
                    SpriteRenderer.fillPanel(g2, 112, 214, 9, 6, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 142, 214, 9, 6, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 99, 227, 6, 9, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 90, 205, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 120, 205, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 150, 205, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 90, 235, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    switch (this.currentRoom) {
                        case 1:
                            SpriteRenderer.fillPanel(g2, 150, 205, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 2:
                            SpriteRenderer.fillPanel(g2, 120, 205, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 3:
                            SpriteRenderer.fillPanel(g2, 90, 205, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 4:
                            SpriteRenderer.fillPanel(g2, 90, 235, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                    }
                    break;
                case 8:
                    // Map 8 stacks two tiles on the left, one to the right of the middle one, and
                    // a wider 34-pixel tile at the bottom joined by two vertical connectors at x
                    // 104 and 124.
                    SpriteRenderer.fillPanel(g2, 112, 229, 9, 6, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 99, 212, 6, 9, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 104, 242, 6, 9, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 124, 242, 6, 9, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 90, 220, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 120, 220, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 90, 190, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 100, 250, 34, 24, 0, 13146162, 8474648, 8474648, 0);
                    switch (this.currentRoom) {
                        case 1:
                            SpriteRenderer.fillPanel(g2, 90, 190, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 2:
                            SpriteRenderer.fillPanel(g2, 90, 220, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 3:
                            SpriteRenderer.fillPanel(g2, 100, 250, 34, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 4:
                            SpriteRenderer.fillPanel(g2, 120, 220, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                    }
                    break;
                case 9:
                    // Map 9 has a lower row of four tiles on a 30-pixel pitch and one upper tile
                    // over the third; room 4 is the upper one and room 5 the rightmost lower one.
                    SpriteRenderer.fillPanel(g2, 112, 234, 9, 6, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 142, 234, 9, 6, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 172, 234, 9, 6, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 159, 217, 6, 9, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 90, 225, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 120, 225, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 150, 225, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 180, 225, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 150, 195, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    switch (this.currentRoom) {
                        case 1:
                            SpriteRenderer.fillPanel(g2, 90, 225, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 2:
                            SpriteRenderer.fillPanel(g2, 120, 225, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 3:
                            SpriteRenderer.fillPanel(g2, 150, 225, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 4:
                            SpriteRenderer.fillPanel(g2, 150, 195, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 5:
                            SpriteRenderer.fillPanel(g2, 180, 225, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                    }
                    break;
                case 11:
                case 21:
                    // Maps 11 and 21 share a stepped layout whose bottom-right tile at (150, 235)
                    // uses the third swatch's colours and is never highlighted.
                    SpriteRenderer.fillPanel(g2, 112, 214, 9, 6, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 142, 244, 9, 6, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 129, 227, 6, 9, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 90, 205, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 120, 205, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 120, 235, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 150, 235, 24, 24, 0, 7647734, 3570890, 3570890, 0);
                    switch (this.currentRoom) {
                        case 1:
                            SpriteRenderer.fillPanel(g2, 90, 205, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 2:
                            SpriteRenderer.fillPanel(g2, 120, 205, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 3:
                            SpriteRenderer.fillPanel(g2, 120, 235, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                    }
                    break;
                case 12:
                    // Map 12 has two tiles; only room 1, the left one, can be highlighted.
                    SpriteRenderer.fillPanel(g2, 112, 214, 9, 6, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 90, 205, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 120, 205, 24, 24, 0, 7647734, 3570890, 3570890, 0);
                    switch (this.currentRoom) {
                        case 1:
                            SpriteRenderer.fillPanel(g2, 90, 205, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                    }
                    break;
                case 14:
                    // Map 14 numbers its rooms from the top tile at (120, 190) downward, ending
                    // with room 4 at the bottom left.
                    SpriteRenderer.fillPanel(g2, 112, 229, 9, 6, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 129, 212, 6, 9, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 99, 242, 6, 9, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 90, 220, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 120, 220, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 120, 190, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 90, 250, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    switch (this.currentRoom) {
                        case 1:
                            SpriteRenderer.fillPanel(g2, 120, 190, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 2:
                            SpriteRenderer.fillPanel(g2, 120, 220, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 3:
                            SpriteRenderer.fillPanel(g2, 90, 220, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 4:
                            SpriteRenderer.fillPanel(g2, 90, 250, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                    }
                    break;
                case 15:
                    // Map 15 is a column of three tiles at x 120 with a fourth to the left of the
                    // bottom one; rooms run from top to bottom, then left.
                    SpriteRenderer.fillPanel(g2, 112, 259, 9, 6, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 129, 212, 6, 9, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 129, 242, 6, 9, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 120, 250, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 120, 220, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 120, 190, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 90, 250, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    switch (this.currentRoom) {
                        case 1:
                            SpriteRenderer.fillPanel(g2, 120, 190, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 2:
                            SpriteRenderer.fillPanel(g2, 120, 220, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 3:
                            SpriteRenderer.fillPanel(g2, 120, 250, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 4:
                            SpriteRenderer.fillPanel(g2, 90, 250, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                    }
                    break;
                case 16:
                    // Map 16 has two upper tiles and three lower ones; rooms 3 to 5 run right to
                    // left along the lower row.
                    SpriteRenderer.fillPanel(g2, 142, 214, 9, 6, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 112, 244, 9, 6, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 142, 244, 9, 6, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 159, 227, 6, 9, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 120, 205, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 150, 205, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 90, 235, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 120, 235, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 150, 235, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    switch (this.currentRoom) {
                        case 1:
                            SpriteRenderer.fillPanel(g2, 120, 205, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 2:
                            SpriteRenderer.fillPanel(g2, 150, 205, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 3:
                            SpriteRenderer.fillPanel(g2, 150, 235, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 4:
                            SpriteRenderer.fillPanel(g2, 120, 235, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 5:
                            SpriteRenderer.fillPanel(g2, 90, 235, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                    }
                    break;
                case 17:
                    // Map 17 uses a wider 38-pixel upper-left tile; room 1 is the upper-right tile
                    // and rooms 3 to 5 run right to left below.
                    SpriteRenderer.fillPanel(g2, 112, 244, 9, 6, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 162, 214, 9, 6, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 152, 227, 6, 9, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 132, 227, 6, 9, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 125, 205, 38, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 170, 205, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 90, 235, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 120, 235, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 150, 235, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    switch (this.currentRoom) {
                        case 1:
                            SpriteRenderer.fillPanel(g2, 170, 205, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 2:
                            SpriteRenderer.fillPanel(g2, 125, 205, 38, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 3:
                            SpriteRenderer.fillPanel(g2, 150, 235, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 4:
                            SpriteRenderer.fillPanel(g2, 120, 235, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 5:
                            SpriteRenderer.fillPanel(g2, 90, 235, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                    }
                    break;
                case 18:
                    // Map 18 has six rooms, including two 38-pixel-wide tiles above and below a
                    // middle row of three, joined by six connectors.
                    SpriteRenderer.fillPanel(g2, 152, 229, 9, 6, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 132, 212, 6, 9, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 112, 212, 6, 9, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 132, 242, 6, 9, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 112, 242, 6, 9, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 164, 212, 6, 9, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 105, 190, 38, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 105, 250, 38, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 150, 190, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 160, 220, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 100, 220, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 130, 220, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    switch (this.currentRoom) {
                        case 1:
                            SpriteRenderer.fillPanel(g2, 100, 220, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 2:
                            SpriteRenderer.fillPanel(g2, 105, 250, 38, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 3:
                            SpriteRenderer.fillPanel(g2, 130, 220, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 4:
                            SpriteRenderer.fillPanel(g2, 105, 190, 38, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 5:
                            SpriteRenderer.fillPanel(g2, 160, 220, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 6:
                            SpriteRenderer.fillPanel(g2, 150, 190, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                    }
                    break;
            }
            // Same lazy pattern as mainToolsImg: the call that loads fontImage draws no title, and
            // later calls draw it.
            if (fontImage == null) {
                fontImage = SpriteRenderer.loadImage("/menu/font.png");
            } else {
                // Centres the region on x 120 by subtracting half its width, e.g. width 80 gives
                // 120 - 40 = 80, at y 13; reads fontRegions[0], so that row must be filled before
                // this runs.
                SpriteRenderer.drawImageRegion(g2, fontImage, (120 - (fontRegions[0][2] / 2)), 13, fontRegions[0][2], fontRegions[0][3], fontRegions[0][0], fontRegions[0][1]);
            }
            // Copies a fixed 77 by 11 region, from source offset (50, 0) of digitImages[4], to
            // (82, 301), so that image must be at least 127 pixels wide.
            SpriteRenderer.drawImageRegion(g2, digitImages[4], 82, 301, 77, 11, 50, 0);
        }
    }
}
