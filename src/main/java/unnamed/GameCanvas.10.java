/*
 * Runs a game canvas's screen, menu and dialog logic on shared static state. Key input reaches
 * handleInput, which branches on the type of the actor chosen by selectSlot and asks setScreen to
 * switch cards; the first request wins until locked is cleared. The four flags pendingAction,
 * dirty, invincible and dialogOpen mark a pending outcome: drawDialog shows a panel while any is
 * set, and applyActions or processPendingEvents apply that outcome once the text box has finished.
 * Those outcomes grant resources, change levelId, screenState and the items and flag arrays, and
 * call saveGame.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable {

    public static byte[] stageFlags;
    /**
     * Index into Camera.actors that handleInput uses to pick a branch; selectSlot sets it.
     */
    private static int frameCounter;
    /**
     * One-shot request set by selectSlot; the next handleInput for actor types 19, 20 or 8
     * consumes it to switch cards instead of handling the key.
     */
    public static boolean paused;
    private int actionIndex;
    public static boolean pendingAction;
    public static boolean dirty;
    public static byte[] actionFlags;
    private static byte[] items;
    private byte[] itemCounts;
    public byte screenState;
    public static Graphics g;
    public byte levelId;
    public byte cursor;
    public static byte mode;
    public byte[] buffer;
    private byte menuCursor;
    public static int activeIndex;
    public static int counter;
    public static boolean promptActive;
    public static boolean optionFlag;
    public static byte bulletCount;
    /**
     * regionX to regionH are written together by setBox; dialog choice 7 sets regionX and regionY
     * to -1.
     */
    private static int regionX;
    private static int regionY;
    private static int regionW;
    private static int regionH;
    public static int coins;
    public static int gems;
    private static int barValue;
    public static byte choiceType;
    public static boolean invincible;
    public static boolean dialogOpen;
    public static byte dialogChoice;
    public static boolean autoFire;
    public static boolean menuOpen;
    public static boolean locked;
    /**
     * Current card; -1 is written directly by the menu exit entries, bypassing setScreen's lock.
     */
    private static int cardIndex;
    /**
     * Reset to 0 whenever setScreen accepts a new card.
     */
    private static int actionCount;


    /**
     * Acts only in screenState 14, where it clears the prompt; the actor is reset only when
     * activeIndex is 0.
     */
    public final void handleSelection(int key) {
        switch (screenState) {
            case 14:
                promptActive = false;
                switch (activeIndex) {
                    case 0:
                        Camera.actors[activeIndex].reset();
                        return;
                    default:
                        return;
                }
            default:
                break;
        }
    }

    /**
     * A negative slot falls back to the current actor, so selectSlot(-1) with activeIndex 3 sets
     * frameCounter to 3.
     */
    public static void selectSlot(int slot) {
        if (slot < 0) {
            frameCounter = activeIndex;
        } else {
            frameCounter = slot;
        }
        paused = true;
    }

    /**
     * The panel starts 3 pixels above the text's y and is 50 by 23; the text is indented 8 pixels
     * from x.
     */
    private static void drawButton(String text, int x, int y) {
        Assets.panel.draw(g, x + 0, y - 3, 50, 23, 0, 13146160, 9207808);
        Assets.textBox.drawString(g, text, x + 8, y, 6362880, -1, 0);
    }

    private void drawDialog(String text, int r, int g_val, int b, int a) {
        // Draws only while one of the four outcome flags is set, the same flags the two apply
        // methods consume.
        if (invincible || dialogOpen || pendingAction || dirty) {
            Assets.panel.draw(g, 0, 100, 240, 120, 0, 13146160, 9207808, 16772044);
            int textWidth = Assets.gameFont.font.stringWidth("进");
            // This reduces to textWidth + 8: a glyph 12 pixels wide gives 20, so the text starts
            // at x = 10 and wraps within 240 - 12 - 6 = 222 pixels.
            int maxWidth = 240 - (238 - textWidth) + 6;
            Assets.textBox.drawWrapped(g, text, 6362880, maxWidth >> 1, 106, 240 - textWidth - 6, 112);
            // The button appears only once the text is complete, the same condition the apply
            // methods wait for.
            if (Assets.textBox.isComplete()) {
                drawButton("确定", 10, 185);
            }
        }
    }

    // Switches to another card unless a switch is already pending.
    public static void setScreen(int screen) {
        // A request for the current card returns before the lock check, so actionCount is not
        // reset.
        if (screen == cardIndex) return;

        // While locked, later requests are dropped: after setScreen(161), a call to setScreen(173)
        // changes nothing until locked is cleared.
        if (!locked) {
            actionCount = 0;
            cardIndex = screen;
            locked = true;
            Assets.textBox.setActive(false);
        }
    }

    private void handleInput(int keyCode) {
        // The type comes from the frameCounter actor, but it is the activeIndex actor that gets
        // updated. The type is copied before update runs, so a change made by update does not
        // affect this call.
        int actorType = Camera.actors[frameCounter].type;
        Camera.actors[activeIndex].update();
        switch (actorType) {
            case 19:
                // A pending pause takes priority over the menu and is cleared, so it switches the
                // card only once per selectSlot.
                if (paused) {
                    GameCanvas.setScreen(161);

                    paused = false;
                    return;
                }
                if (menuOpen) {
                    switch (keyCode) {
                        case 4:
                        case 1028:
                            // Two-entry menu that wraps: up from 0 goes to 1, down from 1 goes to
                            // 0.
                            menuCursor = (byte) ((menuCursor - 1 < 0) ? 1 : (menuCursor - 1));
                            return;
                        case 2304:
                        case 256:
                            menuCursor = (byte) ((menuCursor + 1 > 1) ? 0 : (menuCursor + 1));
                            return;
                        case 16416:
                        case 32:
                        case 32768:
                            if (menuCursor == 0) {
                                // Entry 0 switches the card only for levelId 10 or 1; other levels
                                // just close the menu.
                                if (this.levelId == 10) {
                                    GameCanvas.setScreen(162);
                                } else if (this.levelId == 1) {
                                    GameCanvas.setScreen(163);
                                }
                            } else if (menuCursor == 1) {
                                // Exiting writes -1 directly, so the lock is ignored and
                                // actionCount keeps its value.
                                GameCanvas.cardIndex = -1;
                            }
                            // Resetting the cursor makes the menu open at its first entry next
                            // time.
                            menuOpen = false;
                            menuCursor = 0;
                            return;
                    }
                }
                return;
            case 20:
                if (paused) {
                    GameCanvas.setScreen(173);

                    paused = false;
                    return;
                }
                if (menuOpen) {
                    switch (keyCode) {
                        case 4:
                        case 1028:
                            // Same wrapping over four entries: up from 0 goes to 3, down from 3
                            // goes to 0.
                            menuCursor = (byte) ((menuCursor - 1 < 0) ? 3 : (menuCursor - 1));
                            return;
                        case 2304:
                        case 256:
                            menuCursor = (byte) ((menuCursor + 1 > 3) ? 0 : (menuCursor + 1));
                            return;
                        case 16416:
                        case 32:
                        case 32768:
                            if (menuCursor == 0) {
                                GameCanvas.setScreen(197);
                            } else if (menuCursor == 1) {
                                GameCanvas.setScreen(198);
                            } else if (menuCursor == 2) {
                                GameCanvas.setScreen(199);
                            } else if (menuCursor == 3) {
                                GameCanvas.cardIndex = -1;
                            }

                            menuOpen = false;
                            menuCursor = 0;
                            return;
                    }
                }
                return;
            // Type 8 has no menu; only a pending pause is handled.
            case 8:
                if (paused) {
                    GameCanvas.setScreen(196);

                    paused = false;
                    return;
                }
                return;

        }
    }

    private void applyActions() {
        // Nothing happens until the text box has finished its text and is idle; the box is then
        // deactivated before any outcome applies.
        if (Assets.textBox.isComplete() && !Assets.textBox.isBusy()) {
            Assets.textBox.setActive(false);
            if (pendingAction) {
                int i = 0;
                if (i < items.length) {
                    if (items[i] == -1) {
                        items[i] = 1;
                    } else {
                        items[0] = 1;
                        items[1] = 0;
                    }

                }
            }
            // Actions 12, 13 and 14 map to levels 19, 20 and 21; only 14 also sets cursor to 1.
            // saveGame runs after the state is set, so the save sees the new level.
            if (pendingAction) {
                pendingAction = false;
                clearSnapshots();
                bulletCount = 0;
                switch (actionIndex) {
                    case 12:
                        levelId = 19;
                        screenState = 13;
                        saveGame();
                        break;
                    case 13:
                        levelId = 20;
                        screenState = 13;
                        saveGame();
                        break;
                    case 14:
                        levelId = 21;
                        cursor = 1;
                        screenState = 13;
                        saveGame();
                        break;
                }
            }
            // Rewards grow with the action: 12 gives addResources(100, 50, 0, 0) and bar +50, 13
            // gives (300, 100) and +100, 14 gives (500, 150) and +150. All three return to level
            // 10.
            if (dirty) {
                switch (actionIndex) {
                    case 12:
                        addResources(100, 50, 0, 0);
                        barValue += 50;
                        levelId = 10;
                        saveGame();
                        screenState = 13;
                        break;
                    case 13:
                        addResources(300, 100, 0, 0);
                        barValue += 100;
                        levelId = 10;
                        saveGame();
                        screenState = 13;
                        break;
                    case 14:
                        addResources(500, 150, 0, 0);
                        barValue += 150;
                        levelId = 10;
                        cursor = 1;
                        saveGame();
                        screenState = 13;
                        break;
                }
                for (int i = 0; i < items.length; i++) {
                    if (items[1] == 0) {
                        items[0] = 0;
                        items[1] = -1;
                    }
                }
                // actionIndex must still be a valid itemCounts index here; it is cleared to -1
                // only after its count is zeroed.
                clearSnapshots();
                dirty = false;
                itemCounts[actionIndex] = 0;
                actionIndex = -1;
            }
            return;
        }
    }

    private void processPendingEvents() {
        // Uses the same completion gate as applyActions, so a dialog's outcome applies only after
        // its text has fully shown.
        if (Assets.textBox.isComplete() && !Assets.textBox.isBusy()) {
            Assets.textBox.setActive(false);
            if (invincible) {
                // Turns the first -1 entry of items into 0; if there is none, items is unchanged.
                for (int i = 0; i < items.length; i++) {
                    if (items[i] == -1) {
                        items[i] = 0;
                        break;
                    }
                }
            }
            if (invincible) {
                invincible = false;
                switch (dialogChoice) {
                    case 0:
                        autoFire = true;
                        break;
                    case 1:
                        autoFire = true;
                        break;
                    case 2:
                        // Choice 2 works on the last actor in Camera.actors: it sets two of its
                        // flags, changes its state and makes it visible.
                        Camera.actors[Camera.actors.length - 1].flags[2] = true;
                        Camera.actors[Camera.actors.length - 1].flags[3] = true;
                        Camera.actors[Camera.actors.length - 1].setState(1, 1);
                        Camera.actors[Camera.actors.length - 1].setVisible(true);
                        actionFlags[15] = 0;
                        break;
                    case 4:
                        actionFlags[2] = 6;
                        // The flag value is written before Camera.load(3) runs.
                        Camera.load(3);
                        break;
                    case 7:
                        actionFlags[9] = 3;
                        break;
                    case 10:
                        GameCanvas.setScreen(142);
                        break;
                    case 11:
                        choiceType = 3;
                        break;
                    case 12:
                        levelId = 19;
                        screenState = 13;
                        saveGame();
                        break;
                    case 13:
                        levelId = 20;
                        screenState = 13;
                        saveGame();
                        break;
                    case 14:
                        levelId = 21;
                        cursor = 1;
                        screenState = 13;
                        saveGame();
                        break;
                }
            }
            if (dialogOpen) {
                switch (dialogChoice) {
                    case 0:
                        addResources(20, 10, 0, 0);
                        setScreen(7);
                        break;
                    case 1:
                        addResources(800, 20, 0, 0);
                        setScreen(11);
                        break;
                    case 2:
                        // Choice 2 zeroes coins and gems after its addResources call and sets
                        // stage flags 3 to 5 to -1.
                        addResources(40, 40, 1, 0);
                        setScreen(187);
                        coins = 0;
                        gems = 0;
                        stageFlags[3] = -1;
                        stageFlags[4] = -1;
                        stageFlags[5] = -1;
                        break;
                    case 3:
                        addResources(40, 20, 0, 1);
                        actionFlags[2] = 0;
                        break;
                    case 4:
                        addResources(400, 80, 0, 2);
                        setScreen(31);
                        break;
                    case 5:
                        addResources(500, 100, 0, 0);
                        setScreen(50);
                        break;
                    case 6:
                        addResources(100, 50, 0, 0);
                        setScreen(61);
                        break;
                    case 7:
                        addResources(600, 150, 0, 0);
                        // buffer[3] moves only from 1 to 2 and buffer[0] only from 2 to 3, so
                        // running this choice again leaves them unchanged.
                        if (buffer[3] == 1) {
                            buffer[3] = 2;
                        }
                        regionX = -1;
                        regionY = -1;
                        clearSnapshots();
                        cursor = 1;
                        if (buffer[0] == 2) {
                            buffer[0] = 3;
                        }
                        actionFlags[6] = -1;
                        saveGame();
                        // Unlike the other choices, 7 ends in screenState 28, after the save.
                        screenState = 28;
                        break;
                    case 8:
                        addResources(800, 150, 0, 0);
                        actionFlags[10] = 6;
                        break;
                    case 9:
                        addResources(800, 200, 0, 0);
                        setScreen(130);
                        break;
                    case 10:
                        addResources(800, 0, 0, 0);
                        setScreen(143);
                        break;
                    // Choices 12 to 14 give the same rewards and level 10 return as the dirty path
                    // in applyActions.
                    case 12:
                        addResources(100, 50, 0, 0);
                        barValue += 50;
                        levelId = 10;
                        saveGame();
                        screenState = 13;
                        break;
                    case 13:
                        addResources(300, 100, 0, 0);
                        barValue += 100;
                        levelId = 10;
                        saveGame();
                        screenState = 13;
                        break;
                    case 14:
                        addResources(500, 150, 0, 0);
                        barValue += 150;
                        levelId = 10;
                        cursor = 1;
                        saveGame();
                        screenState = 13;
                        break;
                }
                // The reverse of the invincible step: the first 0 entry of items becomes -1.
                for (int i = 0; i < items.length; i++) {
                    if (items[i] == 0) {
                        items[i] = -1;
                        break;
                    }
                }
                dialogOpen = false;
                // dialogChoice must be a valid itemCounts index here; -1 marks that no choice is
                // pending.
                itemCounts[dialogChoice] = 0;
                dialogChoice = -1;
                return;
            }

        }
    }

    /**
     * Writes all four region fields together, so the box is always stored as one consistent set.
     */
    private static void setBox(int x, int y, int width, int height) {
        GameCanvas.regionX = x;
        GameCanvas.regionY = y;
        GameCanvas.regionW = width;
        GameCanvas.regionH = height;
    }

}
