/*
 * Draws the menu screens of a 240 by 320 canvas: the skill grid with its learn dialog, the shop,
 * the skill list and the ranking board. Every screen first calls drawFrame, which paints the
 * shared border and panel. The menu, icon and font images are static and loaded lazily on first
 * use, so every screen instance shares them. A screen's first call often only loads images and
 * returns, so the full picture appears from the next repaint. addProgress adds to a static counter
 * that starts an alert timer once a threshold is reached.
 */
package unnamed;

import engine.MusicPlayer;
import engine.SpriteRenderer;
import engine.StringSplitter;
import engine.TextDraw;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable
{
    private String[] skillDescriptions;
    private String[] dialogTitles;
    /**
     * Per-skill flags indexed row * 3 + column, matching the three-column grid in drawSkillMenu; a
     * flag of 0 gets the overlay icon and the skillDescriptions text instead of dialogTitles.
     */
    public static byte[] stageFlags;
    private boolean inLearnDialog;
    private boolean canAfford;
    private int[][] fontRegions;
    private String[] menuDescriptions;
    /**
     * Selects the ranking board's state: -1 menu, 1 results, 2 connecting, 0 failure; other values
     * draw only the frame and title.
     */
    private byte cursorIndex;
    private String chatText;
    private String[][] dialogLines;
    public static boolean active;
    public MusicPlayer musicPlayer;
    public byte screenState;
    public static Graphics screenGraphics;
    public byte levelId;
    /**
     * Holds the selected row in the skill grid and lists, and in the ranking results holds the
     * scroll step, 40 pixels per unit.
     */
    private byte menuCursor;
    /**
     * Used by drawSkillMenu as the selected column (0 to 2) of the skill grid.
     */
    private int animTick;
    private static Image[] menuImages;
    private static Image[] iconImages;
    private static Image fontImage;
    private static int alertTimer;
    private static int barValue;
    /**
     * Indexed by bonusState; each value is the full-bar amount for barValue.
     */
    private static int[] levelCaps;
    private static byte bonusState;
    private static int accumulated;
    public static int kills;
    private static int money;
    public static Image[] digitImages;
    
    private void drawSkillMenu(Graphics g) {
        drawFrame(g, 0, 1);
        
        if (fontImage == null) {
            fontImage = SpriteRenderer.loadImage("/menu/font.png");
        }
        
        if (iconImages == null) {
            iconImages = new Image[4];
            for (int i = 0; i < iconImages.length; i++) {
                iconImages[i] = SpriteRenderer.loadImage("/menu/jineng" + (i + 7) + ".png");
            }
            return;
        }
        
        // Left edge that centers the first icon image horizontally on the 240-pixel screen.
        int centerX = (240 - iconImages[0].getWidth()) >> 1;
        
        // Anchor 17 is HCENTER | TOP, so x 120 centers the image.
        g.drawImage(iconImages[0], 120, 38, 17);
        
        // Overlay on skills whose flag is still 0
        for (int i = 0; i < stageFlags.length; i++) {
            if (stageFlags[i] == 0) {
                // Cells are 44 pixels apart across and 32 (the << 5) down, and each skill has its
                // own 21-pixel source strip; e.g. i = 4 draws at centerX + 131, y 81, from source
                // x 84.
                SpriteRenderer.drawRegion(g, iconImages[3], centerX + 87 + i % 3 * 44, 49 + (i / 3 << 5), 21, 21, i * 21, 0);
            }
        }
        
        SpriteRenderer.drawBox(g, centerX, 163, 225, 120, 8937504, 8937504, 8937504, 10975008, 0);
        SpriteRenderer.drawBox(g, centerX, 163, 225, 25, 8937504, 8937504, 8937504, 6305816, 0);
        TextDraw.drawText(screenGraphics, "技能描述", -1, 168, 15597476, -1, 20);
        
        if (!inLearnDialog) {
            // Grid index is row * 3 + column; e.g. menuCursor 1 and animTick 2 give flag and text
            // index 5.
            if (stageFlags[menuCursor * 3 + animTick] == 0) {
                // The text box is ten widths of a reference glyph wide; the shift binds after the
                // subtraction, so x is (240 - width) / 2, which centers it.
                TextDraw.drawWrapped(screenGraphics, skillDescriptions[menuCursor * 3 + animTick], 15597476, 240 - StringSplitter.font.charWidth('哈') * 10 >> 1, 188, StringSplitter.font.charWidth('哈') * 10, 90);
                TextDraw.endWrapped();
            } else {
                TextDraw.drawWrapped(screenGraphics, dialogTitles[menuCursor * 3 + animTick], 15597476, 240 - StringSplitter.font.charWidth('哈') * 10 >> 1, 188, StringSplitter.font.charWidth('哈') * 10, 90);
                TextDraw.endWrapped();
            }
        }
        
        g.drawImage(iconImages[1], 118, 43 + menuCursor * 31, 17);
        g.drawImage(iconImages[2], centerX + 97 + animTick * 45, 48 + menuCursor * 31, 17);
        
        // The fill width scales barValue to 39 pixels, e.g. 300 of a 600 cap gives 19; only the
        // last argument differs between a full and a partial bar.
        if (barValue >= levelCaps[bonusState]) {
            SpriteRenderer.drawBox(g, centerX + 56, 144, barValue * 39 / levelCaps[bonusState], 9, 0, 16296000, 16316433, 16316568, 0);
        } else {
            SpriteRenderer.drawBox(g, centerX + 56, 144, barValue * 39 / levelCaps[bonusState], 9, 0, 16296000, 16316433, 16316568, 1);
        }
        
        // Current and cap values are shown divided by 10, separated by a slash whose width offsets
        // the second number.
        SpriteRenderer.drawNumber(g, digitImages[4], barValue / 10, centerX + 102, 147, 5, 5, 0);
        TextDraw.drawText(screenGraphics, "/", centerX + 102 + 17, 141, 16777215, -1, 20);
        SpriteRenderer.drawNumber(g, digitImages[4], levelCaps[bonusState] / 10, centerX + 102 + 18 + StringSplitter.font.charWidth('/'), 147, 5, 5, 0);
        SpriteRenderer.drawNumber(g, digitImages[4], kills, centerX + 208, 147, 5, 5, 0);
        
        if (inLearnDialog) {
            SpriteRenderer.drawPanel(screenGraphics, 0, 100, 240, 120, 0, 13146160, 9207808, 16772044);
            
            if (canAfford) {
                // x works out to (8 + w) >> 1 with w the width of one glyph, and the box width is
                // 234 - w, e.g. w 12 gives x 10 and width 222.
                TextDraw.drawWrapped(screenGraphics, "你现在有金钱：" + money + " 技能点：" + kills + " 是否学习此技能？", 6362880, 240 - (238 - StringSplitter.font.stringWidth("进")) + 6 >> 1, 106, 240 - StringSplitter.font.stringWidth("进") - 6, 112);
                TextDraw.endWrapped();
                drawButton("确认", 10, 190);
            } else {
                TextDraw.drawWrapped(screenGraphics, "你的金钱或者技能点不足，不能学习此技能", 6362880, 240 - (238 - StringSplitter.font.stringWidth("进")) + 6 >> 1, 106, 240 - StringSplitter.font.stringWidth("进") - 6, 112);
                TextDraw.endWrapped();
            }
            // The confirm button is shown only when canAfford is set; the back button is always
            // shown.
            drawButton("返回", 180, 190);
        }
        
        // Each fontRegions row is source x, source y, width, height within fontImage; row 1 is
        // drawn centered at x 120 as the title.
        SpriteRenderer.drawRegion(g, fontImage, 120 - fontRegions[1][2] / 2, 13, fontRegions[1][2], fontRegions[1][3], fontRegions[1][0], fontRegions[1][1]);
        TextDraw.drawText(screenGraphics, "金钱：" + money, -1, 301, 15597476, -1, 20);
        
    }
    
    /**
     * Reads fontImage without loading it, so one of the skill screens must have loaded it first.
     */
    private void drawShop(Graphics g) {
        
        drawFrame(g, 0, 1);
        
        SpriteRenderer.drawPanel(g, 10, 38, 220, 245, 0, 12169216, 7364664, 9995344);
        
        for (int i = 0; i < 4; i++) {
            // Only the selected entry's panel gets the lighter fill colours; the others share the
            // default fill.
            if (menuCursor == i) {
                SpriteRenderer.drawPanel(g, 40, 58 + i * 50, 160, 30, 0, 10975008, 12950619, 12950619);
            } else {
                SpriteRenderer.drawPanel(g, 40, 58 + i * 50, 160, 30, 0, 10975008, 8937504, 8937504);
            }
        }
        
        TextDraw.drawText(g, "购买金币", -1, 63, 15597476, 6362880, 0);
        TextDraw.drawText(g, "购买伤药", -1, 113, 15597476, 6362880, 0);
        TextDraw.drawText(g, "购买武器", -1, 163, 15597476, 6362880, 0);
        TextDraw.drawText(g, "购买无限怒气", -1, 213, 15597476, 6362880, 0);
        
        SpriteRenderer.drawRegion(g, fontImage, 120 - fontRegions[4][2] / 2, 13, fontRegions[4][2], fontRegions[4][3], fontRegions[4][0], fontRegions[4][1]);
    }
    
    /**
     * Advances the music player each time this screen is painted, before any drawing.
     */
    private void drawSkillList(Graphics g) {
        
        musicPlayer.update();
        
        drawFrame(g, 0, 1);
        
        if (fontImage == null) {
            fontImage = SpriteRenderer.loadImage("/menu/font.png");
        }
        
        // Loads two icons here, where drawSkillMenu loads four from other files, so whichever
        // screen runs first decides the shared array.
        if (iconImages == null) {
            iconImages = new Image[2];
            for (int i = 0; i < iconImages.length; i++) {
                iconImages[i] = SpriteRenderer.loadImage("/menu/jineng" + i + ".png");
            }
            return;
        }
        
        SpriteRenderer.drawPanel(g, 9, 38, 220, 245, 12169216, 7364664, 7364664, 9995344);
        SpriteRenderer.drawBox(g, 11, 205, 216, 77, 7364664, 7364664, 13146160, 4208672, 0);
        
        for (int i = 0; i < 4; i++) {
            // The selected row also gets the marker icon and its description in the bottom box.
            if (menuCursor == i) {
                g.drawImage(iconImages[1], 119, 45 + i * 40, 17);
                TextDraw.drawWrappedBox(screenGraphics, menuDescriptions[i], 12, 210, 216, 70, false, 15597476);
                TextDraw.endWrapped();
            }
            g.drawImage(iconImages[0], 120, 50 + i * 40, 17);
            // fontRegions rows 0 to 3 are the list labels, each centered at x 120 and 40 pixels
            // below the last.
            SpriteRenderer.drawRegion(g, fontImage, 120 - fontRegions[i][2] / 2, 55 + i * 40, fontRegions[i][2], fontRegions[i][3], fontRegions[i][0], fontRegions[i][1]);
        }
        
        SpriteRenderer.drawRegion(g, fontImage, 120 - fontRegions[5][2] / 2, 13, fontRegions[5][2], fontRegions[5][3], fontRegions[5][0], fontRegions[5][1]);
    }
    
    /**
     * The first call only loads the five frame images and skips the border; bottomBgIndex picks
     * the bottom image (0 or 1, any other value draws neither), and rightBgIndex 0 adds the large
     * panel even on that first call.
     */
    private void drawFrame(Graphics g, int bottomBgIndex, int rightBgIndex) {
        if (menuImages == null) {
            menuImages = new Image[5];
            for (int i = 0; i < menuImages.length; i++) {
                menuImages[i] = SpriteRenderer.loadImage("/menu/menu" + (i + 4) + ".png");
            }
        } else {
            // Paints vertical border lines one pixel wide down both edges, at x 0 to 3 and 236 to
            // 239, in three colours.
            g.setColor(11181824);
            g.drawLine(0, 0, 0, 320);
            g.drawLine(239, 0, 239, 320);
            
            g.setColor(5265512);
            g.drawLine(238, 0, 238, 320);
            g.drawLine(237, 0, 237, 320);
            g.drawLine(1, 0, 1, 320);
            g.drawLine(2, 0, 2, 320);
            
            g.setColor(12169216);
            g.drawLine(3, 0, 3, 320);
            g.drawLine(236, 0, 236, 320);
            
            g.drawImage(menuImages[0], 0, 0, 0);
            
            // Screen state 27 gets no bottom images; anchors 36 and 40 are BOTTOM | LEFT and
            // BOTTOM | RIGHT.
            if (screenState != 27) {
                g.drawImage(menuImages[1], 0, 320, 36);
                g.drawImage(menuImages[2], 232, 313, 40);
                if (bottomBgIndex == 0) {
                    g.drawImage(menuImages[3], 8, 313, 36);
                } else if (bottomBgIndex == 1) {
                    g.drawImage(menuImages[4], 8, 313, 36);
                }
            }
        }
        
        if (rightBgIndex == 0) {
            int top = 38;
            Graphics target = g;
            SpriteRenderer.drawPanel(g, 10, 38, 220, 245, 12169216, 7364664, 7364664, 9995344);
        }
    }
    
    private void drawRanking(Graphics g) {
        
        drawFrame(g, 0, 0);
        
        TextDraw.drawText(screenGraphics, "积分榜", -1, 13, 15597476, 6362880, 20);
        
        if (cursorIndex == -1) {
            TextDraw.drawText(g, "积分上传", -1, 130, 6362880, 15597476, 0);
            TextDraw.drawText(g, "积分查询", -1, 160, 6362880, 15597476, 0);
            
            // The selected entry is drawn again over its plain copy in the highlight colour.
            if (menuCursor == 0) {
                TextDraw.drawText(g, "积分上传", -1, 130, 15410443, 15597476, 0);
            } else {
                TextDraw.drawText(g, "积分查询", -1, 160, 15410443, 15597476, 0);
            }
        } else if (cursorIndex == 1) {
            TextDraw.drawText(g, "您的排名为：" + chatText, -1, 50, 6362880, 15597476, 0);
            // Rows outside y 69 to 257 are clipped; row i line j sits at 70 + 50i + 15j - 40 *
            // menuCursor, e.g. i 1, j 2, cursor 1 gives y 110.
            SpriteRenderer.clip(g, 0, 69, 240, 189);
            for (int i = 0; i < dialogLines.length; i++) {
                // Every row uses the length of the first row, so dialogLines is read as a
                // rectangular table.
                for (int j = 0; j < dialogLines[0].length; j++) {
                    TextDraw.drawTextPlain(g, dialogLines[i][j], -1, 70 + i * 50 + j * 15 - menuCursor * 40, 6362880, -1, 0);
                }
            }
        } else if (cursorIndex == 2) {
            TextDraw.drawText(g, "正在连接请稍后", -1, 160, 6362880, 15597476, 0);
        } else if (cursorIndex == 0) {
            TextDraw.drawText(g, "上传或查询", -1, 130, 6362880, 15597476, 0);
            TextDraw.drawText(g, "积分失败", -1, 160, 6362880, 15597476, 0);
        }
    }
    
    public final void addProgress(int amount) {
        // Levels 19, 20 and 21 never add to the counter.
        if (levelId == 19 || levelId == 20 || levelId == 21)
            return;
        accumulated += amount;
        // The counter is never reset here, so once it reaches 6000 every later call sets the timer
        // back to 400; e.g. 5900 plus 150 gives 6050 and starts it.
        if (accumulated >= 6000) {
            alertTimer = 400;
        }
    }
    
}
