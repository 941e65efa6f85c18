/*
 * Drives the canvas's screen sequencing, menu drawing, a background request and a set of shared
 * static counters. updateState advances screenState and fadeStep each tick, loading and dropping
 * one shared background image so only one screen image is held at a time. drawMenu loads its
 * images on the first call and draws from the next. updateDownload first polls a dialog, then an
 * AudioPlayer running on its own thread, and turns their status into cursorIndex, chatText and
 * dialogLines; resetDownload clears them. The static counters are shared across the class and
 * change only through the static helpers here.
 */
package unnamed;

import engine.FontHolder;
import engine.MusicPlayer;
import engine.SpriteRenderer;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
    /**
     * Each row is one menu item: entries 2 and 3 give the drawn width and height, and entries 0
     * and 1 are passed as the last two drawRegion arguments.
     */
    private int[][] itemRects;
    /**
     * Request outcome shown to the UI: -1 after a reset, 0 when the request reports result 2, 1
     * when it succeeded with a code ending in "0", 2 while it is still running.
     */
    private byte cursorIndex;
    private String chatText;
    private String[][] dialogLines;
    public static boolean paused;
    private MenuPanel menuPanel;
    public MusicPlayer musicPlayer;
    private AudioPlayer audioPlayer;
    private InputHandler activeDialog;
    public byte screenState;
    private byte gameMode;
    private boolean hasSave2;
    public static Graphics screenGraphics;
    public byte levelId;
    public byte cursor;
    public static byte mode;
    private int fadeStep;
    private static Image backgroundImage2;
    private byte menuCursor;
    private int animTick;
    private static Image[] menuImages;
    public static int activeIndex;
    public static boolean initialized;
    public static int currentValue;
    /**
     * Upper bound for currentValue in clampEnergy; growEnergyMax raises it in steps of 10.
     */
    private static int alertTimer;
    /**
     * Accumulator that rolls over into rage once it reaches fireDelay.
     */
    private static int armor;
    private static int fireDelay;
    public static int rage;
    private static int bonusLevel;
    private static int ammo;
    private static int barValue;
    private static int[] levelCaps;
    private static byte bonusState;
    private static int accumulated;
    /**
     * Counts growEnergyMax calls; reset each time alertTimer is raised.
     */
    private static int energyTimer;

    private void drawMenu(Graphics g) {
        this.musicPlayer.play();
        // First call only loads the menu images; drawing starts on the next frame.
        if (menuImages == null) {
            menuImages = new Image[3];
            for (int idx = 0; idx < menuImages.length; idx++) {
                menuImages[idx] = SpriteRenderer.loadImage(new StringBuffer().append("/menu/menu").append(idx).append(".png").toString());
            }
            return;
        }
        g.drawImage(menuImages[0], 0, 0, 0);
        // Post-increment wrap: animTick steps 0→1→2→0, so the two arrows drift apart by up to 2
        // pixels and snap back every third frame.
        int i = this.animTick;
        this.animTick = i + 1;
        if (i > 1) {
            this.animTick = 0;
        }
        SpriteRenderer.drawRegion(g, menuImages[1], 74 - this.animTick, 280, 12, 17, 0, 0);
        SpriteRenderer.drawRegion(g, menuImages[1], 154 + this.animTick, 280, 12, 17, 12, 0);
        // Every item is visited but only the one at menuCursor is drawn, centred on x = 120 by
        // subtracting half its width.
        for (int idx2 = 0; idx2 < this.itemRects.length; idx2++) {
            if (this.menuCursor == idx2) {
                SpriteRenderer.drawRegion(g, menuImages[2], 120 - (this.itemRects[idx2][2] / 2), 283, this.itemRects[idx2][2], this.itemRects[idx2][3], this.itemRects[idx2][0], this.itemRects[idx2][1]);
            }
        }
    }

    /**
     * Caps currentValue at alertTimer in place and returns it; values below the cap pass through
     * unchanged.
     */
    public static int clampEnergy() {
        if (currentValue >= alertTimer) {
            currentValue = alertTimer;
        }
        return currentValue;
    }

    public final void advanceTimer() {
        // Levels 19 to 21 never advance the bar, and neither does any level once bonusState
        // reaches the last index of levelCaps.
        if (this.levelId != 19 && this.levelId != 20 && this.levelId != 21 && bonusState < levelCaps.length - 1) {
            barValue++;
        }
    }

    /**
     * Looks up the cost of the entry at activeIndex in DialogBox.entries: its category picks a
     * table and its itemId a row. Categories 2 and 3 add 20 and 30 to the ammo base, some rows
     * also add the given level, and unknown categories or items give 0.
     */
    public static int getUnitCost(ScoreBoard biometricData1) {
        switch (DialogBox.entries[activeIndex].category) {
            case 1:
                switch (DialogBox.entries[activeIndex].itemId) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        return ammo;
                    case 4:
                    case 5:
                        return ammo + biometricData1.level;
                    case 6:
                    case 22:
                    case 29:
                    case 30:
                    case 31:
                    case 32:
                    case 35:
                    case 36:
                    case 37:
                    default:
                        return 0;
                    case 7:
                        return 500;
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                        return 50;
                    case 14:
                        return 70;
                    case 15:
                        return 100;
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                        return 50;
                    case 20:
                        return 70;
                    case 21:
                    case 23:
                        return 100;
                    case 24:
                    case 25:
                        return 250;
                    case 26:
                    case 27:
                    case 28:
                        return 0;
                    case 33:
                        return 0;
                    case 34:
                        return 0;
                }
            case 2:
                switch (DialogBox.entries[activeIndex].itemId) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        return ammo + 20;
                    case 4:
                        return ammo + biometricData1.level + 20;
                    case 5:
                        return 200;
                    case 6:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 25:
                    case 26:
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                    case 32:
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                    default:
                        return 0;
                    case 7:
                        // Picks 200 or 400; the default branch returns 0 for any other value
                        // randomInt might give.
                        switch (FontHolder.randomInt(2)) {
                            case 0:
                                return 200;
                            case 1:
                                return 400;
                            default:
                                return 0;
                        }
                    case 8:
                        return 60;
                    case 9:
                        return 260;
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                        return 80;
                    case 17:
                    case 18:
                    case 19:
                        return 200;
                    case 20:
                        return 0;
                }
            case 3:
                switch (DialogBox.entries[activeIndex].itemId) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        return ammo + 30;
                    case 5:
                        return ammo + biometricData1.level + 30;
                    case 6:
                    case 12:
                    case 13:
                    case 15:
                    case 16:
                    case 31:
                    case 32:
                    case 33:
                    case 35:
                    case 36:
                    case 37:
                    default:
                        return 0;
                    case 7:
                    case 8:
                        return 60;
                    case 9:
                        return 280;
                    case 10:
                    case 11:
                    case 14:
                        return 32;
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 25:
                    case 26:
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 34:
                        return 0;
                }
            default:
                return 0;
        }
    }

    public static void growEnergyMax() {
        // After 100 calls the cap rises by 10 and the count restarts; once alertTimer is 400 or
        // more it stops growing and energyTimer just keeps counting.
        energyTimer++;
        if (energyTimer >= 100 && alertTimer < 400) {
            alertTimer += 10;
            energyTimer = 0;
        }
    }

    public static void addProgress2(int delta) {
        // Once rage has reached bonusLevel, the accumulator is held at 0 and delta is ignored.
        if (rage >= bonusLevel) {
            armor = 0;
            return;
        }
        // The rollover test runs before delta is added, so it fires on the call after armor
        // reaches fireDelay. With fireDelay 10 and delta 4, armor goes 4, 8, 12, and the next call
        // resets it to 0, raises rage, then adds 4.
        if (armor >= fireDelay) {
            armor = 0;
            rage++;
        }
        if (rage < bonusLevel) {
            armor += delta;
        }
    }

    public static int getDefaultValue() {
        return 0;
    }

    private void resetDownload() {
        // Returns the request display to its idle value and drops the rows and the worker so a new
        // request can start.
        this.cursorIndex = (byte) -1;
        if (this.dialogLines != null) {
            for (int j = 0; j < this.dialogLines.length; j++) {
                this.dialogLines[j] = null;
            }
            this.dialogLines = null;
        }
        this.audioPlayer = null;
    }

    public final void updateDownload() {
        // A status other than -1 means the dialog has closed. Only status 1 starts a request;
        // either way the display goes back to menuPanel and the dialog is released.
        if (this.activeDialog != null && this.activeDialog.status != -1) {
            if (this.activeDialog.status == 1) {
                // selection is shifted down by one to form the slot index passed to the worker.
                byte slot = (byte) (this.activeDialog.selection - 1);
                String first = this.activeDialog.getFirstText();
                String second = this.activeDialog.getSecondText();
                String firstCopy = first;
                byte slotCopy = slot;
                GameCanvas gameCanvas = this;
                gameCanvas.audioPlayer = new AudioPlayer(slotCopy, firstCopy, second, (byte) 10, "YdSdOIEjDd", accumulated);
                // The request runs on its own thread; its progress is read through
                // audioPlayer.state on later calls.
                new Thread(gameCanvas.audioPlayer).start();
            }
            GameMidlet.display.setCurrent(this.menuPanel);
            this.activeDialog = null;
        }
        // state 2: request finished; state 1: still running
        if (this.audioPlayer != null && this.audioPlayer.state == 2) {
            if (this.audioPlayer.result == 1 && this.audioPlayer.getCode().endsWith("0")) {
                this.cursorIndex = (byte) 1;
                this.chatText = this.audioPlayer.getMessage();
                this.dialogLines = this.audioPlayer.getRows();
                this.audioPlayer = null;
            }
            // The null check is needed because the success branch above may already have cleared
            // audioPlayer. Any other finished outcome leaves audioPlayer set and cursorIndex
            // unchanged.
            if (this.audioPlayer != null && this.audioPlayer.result == 2) {
                this.cursorIndex = (byte) 0;
                this.audioPlayer = null;
            }
        }
        if (this.audioPlayer != null && this.audioPlayer.state == 1) {
            this.cursorIndex = (byte) 2;
        }
    }

    public final void updateState() {
        // State 9 is set by finish, so gameMode keeps the last state before it.
        if (this.screenState != 9) {
            this.gameMode = this.screenState;
        }
        if (this.screenState == 4) {
            this.hasSave2 = false;
        }
        if (this.screenState == 14) {
            this.hasSave2 = true;
        }
        if (this.screenState == 0) {
            GameCanvas gameCanvas = this;
            // Splash timeline: at fadeStep 0 the first logo loads, at 20 it is replaced by the
            // second, and at 40 the screen moves to state 1 and frees the image.
            if (gameCanvas.fadeStep >= 20) {
                if (gameCanvas.fadeStep < 40) {
                    if (gameCanvas.fadeStep == 20) {
                        if (backgroundImage2 != null) {
                            backgroundImage2 = null;
                        }
                        if (backgroundImage2 == null) {
                            backgroundImage2 = SpriteRenderer.loadImage("/logo1.png");
                        }
                    }
                } else {
                    gameCanvas.screenState = 1;
                    // The fadeStep++ below still runs in this tick, so state 1 starts with
                    // fadeStep at 1; state 1 never increments it, which lets state 2 load its
                    // image on its first tick.
                    gameCanvas.fadeStep = 0;
                    backgroundImage2 = null;
                    System.gc();
                }
            } else if (gameCanvas.fadeStep == 0) {
                if (backgroundImage2 != null) {
                    backgroundImage2 = null;
                }
                if (backgroundImage2 == null) {
                    backgroundImage2 = SpriteRenderer.loadImage("/logo.png");
                }
            }
            this.fadeStep++;
        }
        // Runs in the same tick as the switch from state 0, because backgroundImage2 was just
        // cleared.
        if (this.screenState == 1 && backgroundImage2 == null) {
            backgroundImage2 = SpriteRenderer.loadImage("/king86.png");
        }
        if (this.screenState == 2) {
            if (this.fadeStep == 1) {
                if (backgroundImage2 != null) {
                    backgroundImage2 = null;
                    System.gc();
                }
                if (backgroundImage2 == null) {
                    backgroundImage2 = SpriteRenderer.loadImage("/GameMenu.png");
                }
            }
            this.fadeStep++;
        }
    }

    public final void finish() {
        // Stops the music and puts the canvas in state 9, which updateState leaves out of
        // gameMode.
        this.screenState = (byte) 9;
        this.musicPlayer.stop();
    }

    // Reads a big-endian unsigned 16-bit value at the given offset.
    static final int readUnsignedShort(byte[] data, int offset) {
        // Java bytes are signed, so a negative high byte is first raised by 256 before shifting.
        // With bytes 0x01 and 0xFF, i is 256, adding -1 gives 255, and the correction gives 511.
        int i;
        if (data[offset] < 0) {
            i = ((data[offset] + 1) + 255) << 8;
        } else {
            i = data[offset] << 8;
        }
        int i2 = offset + 1;
        int k = i + data[i2];
        if (data[i2] < 0) {
            k = k + 1 + 255;
        }
        return k;
    }
}
