/*
 * Turns each key press into the behaviour of the current screen. screenState picks a branch of one
 * large switch, and each branch either moves the shared menuCursor, moves screenState to another
 * screen, or changes game progress. Most of the state is static and shared with the rest of the
 * game: the card, flag and progress arrays, money, kills and the actor array in Camera. A key here
 * can therefore start dialogs, saves, purchases and level changes that other code then acts on.
 * Leaving a screen usually drops its image-array references. Starting or abandoning a game calls
 * resetGame, loadGame, clearSnapshots and saveGame in fixed orders that decide which values
 * survive.
 */
package unnamed;

import engine.Level;
import engine.MusicPlayer;
import engine.TextDraw;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * A Canvas that also implements Runnable. All of its key logic lives in handleKeyPress, which
 * reads and writes the instance and static fields declared below.
 */
public final class GameCanvas extends Canvas implements Runnable {

    /**
     * Set when state 29 is opened from gameplay. State 27 only reacts to keys while it is true. It
     * is cleared when a level is picked there or when state 29 is closed.
     */
    private boolean inSubMenu;

    /**
     * Dropped whenever states 27, 29 or 30 are left, so it only holds images while those screens
     * are in use.
     */
    private Image mapImages[];

    /**
     * One row per entry of the 3-by-3 grid in state 24. Column 0 is compared with kills and column
     * 1 with money before an entry can be bought, and both are passed negated to setBox on
     * purchase.
     */
    private int dialogLayouts[][];

    /**
     * Indexed by menuCursor * 3 + animTick in state 24. A value of -1 is the only one that lets
     * the confirm key act, and a purchase sets it to 0. Card 191 also zeroes entries 3 to 5.
     */
    public static byte stageFlags[];

    /**
     * True while the state-24 confirm dialog is open. While it is set, the cursor keys return
     * early without moving the grid cursor.
     */
    private boolean inLearnDialog;

    /**
     * Computed when the state-24 dialog opens and consumed on the next confirm. This two-press
     * sequence is what applies a purchase.
     */
    private boolean canAfford;

    /**
     * Reset to 0 after every key handled in state 25.
     */
    private int score;

    /**
     * Selects the list level in state 21: -1 is the two-item top list, and 1 is a list whose
     * cursor is clamped to 0..10. A value of 0 gets no cursor movement here, only the back key.
     */
    private byte cursorIndex;

    /**
     * When true, confirm keys during gameplay are also passed to handleInput after the normal
     * gameplay or dialog handling has run.
     */
    public static boolean forwardConfirm;

    /**
     * Set to 12, 13 or 14 by cards 174 to 176, together with pendingAction.
     */
    private int actionIndex;

    /**
     * While this or dirty is true, gameplay keys in state 14 do nothing except key 32768, which
     * calls applyActions.
     */
    public static boolean pendingAction;

    /**
     * Checked together with pendingAction; either one switches state-14 input over to
     * applyActions.
     */
    public static boolean dirty;

    /**
     * Row per card index. When a card's text is not yet complete, column 0 decides whether the
     * confirm key may complete it (any value other than -1).
     */
    private int cardStates[][];

    /**
     * Shared flag slots written by cards. Slot 15 is read on movement keys: 3 and 7 open cards 189
     * and 186, and card purchases or card 190 move it on to 4, 7 or 10.
     */
    public static byte actionFlags[];

    /**
     * In state 25, the cursor toggles only when both items[0] and items[1] are not -1.
     */
    private static byte items[];

    /**
     * Indexed by dialogChoice. Every card that sets invincible or pendingAction writes 2 into the
     * slot for the current dialogChoice.
     */
    private byte[] itemCounts;

    /**
     * Name of the record store that the confirm key in state 20 deletes before a fresh start.
     */
    private String mapName;

    public MusicPlayer musicPlayer;

    /**
     * Holds the ExtraScreen most recently opened from state 21.
     */
    private ExtraScreen activeDialog;

    /** Current screen; selects how key presses are handled. */
    public byte screenState;

    /**
     * Copied back into screenState when state 9 is dismissed, returning to the screen it records.
     */
    private byte gameMode;

    /**
     * Chooses where the sound and text screens return to: state 10 when true, state 4 otherwise.
     */
    private boolean inGame;

    private static Graphics screenGraphics;

    /**
     * Progress is split into two runs: below 10, and 10 or above. Resets normalise it to 1 or 10
     * to match, and state 27 uses the same threshold to pick its level set.
     */
    public byte levelId;

    /**
     * Set back to 1 by every reset, restart and chapter change below.
     */
    public byte cursor;

    public static byte mode;

    /**
     * Progress bytes saved by saveGame. Entries 0, 1, 2, 9, 10, 11 and 12 are advanced by cards,
     * and in state 27 an entry above 0 lets the matching level be chosen.
     */
    public byte[] buffer;

    /**
     * Released when state 3 is left.
     */
    private static Image backgroundImage2;

    /**
     * Follows the state-5 cursor on every move (0 means true). It also decides the cursor's start
     * position when state 5 is entered.
     */
    private static boolean musicOn;

    /**
     * Shared cursor for every menu screen. Its range differs per state (0..6, 0..4, 0..1, 0..coins
     * and so on), so nearly every transition resets it to 0. Entering state 5 is the exception,
     * because that screen starts on the music setting.
     */
    private byte menuCursor;

    /**
     * Column (0..2) of the state-24 grid. It is reset when the row changes, when that screen is
     * left, and after every key in state 25.
     */
    private int animTick;

    private static Image menuImages[];

    private static Image iconImages[];

    private static Image arrowImage;

    private static Image fontImage;

    /**
     * Index into Camera.actors of the actor that receives gameplay keys. Only 0 to 3 are routed to
     * a control method.
     */
    public static int activeIndex;

    public static int frameCount;

    public static boolean gameOver;

    public static boolean paused;

    public static boolean bossActive;

    /**
     * Set to -1, together with boxY, on every chapter change done by cards 36, 55, 112 and 137.
     */
    private static int boxX;

    private static int boxY;

    /**
     * Upper bound of the state-23 cycle. Card 190 sets it to 1.
     */
    public static int coins;

    /**
     * Mirrors menuCursor after each step in state 23.
     */
    public static int selectedIndex;

    /**
     * Raised by key 1 and capped at alertTimer. Restarting from the bossActive screen sets it to
     * 200.
     */
    public static int currentValue;

    /**
     * Acts as both the cap on currentValue and the base of key 1's increase, which is half of it.
     */
    private static int alertTimer;

    /**
     * Tier for the card-85 purchase; only tiers 2, 3 and 4 can be bought, at 1000, 1500 and 3000.
     */
    private static int bonusLevel;

    /**
     * Compared with dialogLayouts column 0 before a state-24 purchase.
     */
    public static int kills;

    /**
     * Spent by card-85 tier upgrades and compared with dialogLayouts column 1 in state 24.
     */
    private static int money;

    /**
     * Number of key-1 uses left; each use that is allowed costs one.
     */
    private static int charges;

    /**
     * Reduced by 10 on every successful card-85 tier upgrade.
     */
    private static int charges2;

    /**
     * Set by many cards alongside dialogChoice. While it or dialogOpen is true, only key 32768
     * acts in gameplay, and it calls processPendingEvents.
     */
    public static boolean invincible;

    public static boolean dialogOpen;

    /**
     * Index written into itemCounts; each card sets it before indexing, so the slot always matches
     * the card.
     */
    public static byte dialogChoice;

    /**
     * While true, state 14 ignores keys, unless bossActive is set.
     */
    public static boolean autoFire;

    /**
     * Card 149 compares it with 3 or 2 depending on buffer[12]. Cards 152 and 155 set it back to
     * 1.
     */
    private static byte itemCount;

    /**
     * Set to 1 when card 149 finds the itemCount condition for the current buffer[12] stage not
     * met.
     */
    public static byte hasNewMessage;

    /**
     * While true, gameplay keys go straight to handleInput. Cards 161 and 173 set it, as does the
     * back key on cards 197 to 199.
     */
    public static boolean menuOpen;

    /**
     * Set by cards 148, 150, 151, 153, 154 and 156. After that, state 14 ignores keys unless
     * bossActive is set.
     */
    public static boolean bossSpawned;

    /**
     * Selects the card-dialog branch of state 14 instead of normal gameplay.
     */
    public static boolean awaitingChoice;

    /**
     * Card currently shown in the dialog branch; -1 after a card is dismissed. Sequential cards
     * are chained by calling setScreen(cardIndex + 1).
     */
    private static int cardIndex;

    /**
     * The outer switch is labelled screen. In most branches, break screen and a plain inner break
     * end the same way, because the case returns right after its inner switch. States 22, 24, 25
     * and 31 differ: they run trailing resets after their inner switch, which break screen skips.
     */
    public final void handleKeyPress(int keyCode) {
        screen: switch (screenState) {
        // States 0 and 1 take no input, and any state without a case falls to the default and is
        // ignored too.
        case 0:
            return;

        case 1:
            return;

        // Two keys choose the initial music setting, 32768 for on and 65536 for off, then go to
        // state 4.
        case 3:
            switch (keyCode) {
            case 32768:
                musicOn = true;
                this.musicPlayer.turnOn();
                // If a save loads, the main menu opens with item 1 selected, the branch that keeps
                // the loaded progress.
                if (loadGame()) {
                    menuCursor = 1;
                }
                screenState = 4;
                // Dropped because state 3 is not shown again once left.
                if (backgroundImage2 != null) {
                    backgroundImage2 = null;
                    break screen;
                }
                break;

            case 65536:
                musicOn = false;
                this.musicPlayer.turnOff();
                if (loadGame()) {
                    menuCursor = 1;
                }
                screenState = 4;
                if (backgroundImage2 != null) {
                    backgroundImage2 = null;
                }
                break;

            default:
                break;
            }
            return;

        // Main menu with seven items. Keys 16 and 4112 move up, 64 and 8256 move down, and 32 and
        // 16416 confirm.
        case 4:
            switch (keyCode) {
            case 16:
            case 4112:
                // Wraps instead of clamping: up from 0 gives 6.
                menuCursor = menuCursor - 1 < 0 ? (byte) 6 : (byte) (menuCursor - 1);
                break screen;

            case 32:
            case 16416:
                switch (menuCursor) {
                // Item 0 starts over. If a save exists, loadGame returns true and state 20 asks
                // before anything is lost. Otherwise progress is reset and play starts in state
                // 13.
                case 0:
                    this.levelId = 1;
                    if (loadGame()) {
                        screenState = 20;
                        break;
                    }
                    resetGame();
                    screenState = 13;
                    break;

                case 1:
                    // resetGame first, then loadGame, so saved values overwrite the reset ones;
                    // the loadGame result is ignored here.
                    resetGame();
                    loadGame();
                    // Continues from the start of whichever run the loaded level is in: a saved
                    // level 13 becomes 10, a saved level 4 becomes 1.
                    if (this.levelId >= 10) {
                        this.levelId = 10;
                    } else {
                        this.levelId = 1;
                    }
                    cursor = 1;
                    TextDraw.setComplete(false);
                    screenState = 13;
                    break;

                case 2:
                    screenState = 5;
                    // Starts state 5 with the cursor on the current setting: 0 when music is on, 1
                    // when off.
                    if (musicOn) {
                        menuCursor = 0;
                        break;
                    }
                    menuCursor = 1;
                    break;

                case 3:
                    screenState = 6;
                    break;

                case 4:
                    screenState = 7;
                    break;

                case 5:
                    screenState = 21;
                    break;

                case 6:
                    screenState = 8;
                    // screenState is set to 8 before quitApp is called, so anything that reads it
                    // during shutdown sees state 8.
                    GameMidlet.quitApp();
                    break;

                default:
                    break;
                }
                // the sound settings screen starts on the cursor set above
                if (screenState != 5) {
                    // Every item except sound settings starts its screen with the cursor at 0.
                    menuCursor = 0;
                }
                if (menuImages != null) {
                    menuImages = null;
                }
                break;

            case 64:
            case 8256:
                // Wraps down: 6 plus 1 goes back to 0.
                menuCursor = menuCursor + 1 > 6 ? (byte) 0 : (byte) (menuCursor + 1);
                break screen;

            default:
                break;
            }
            return;

        // Sound settings with two options. Keys 4/1028 and 256/2304 both toggle between them, and
        // both 32768 and 65536 apply and leave.
        case 5:
            switch (keyCode) {
            case 4:
            case 1028:
                // With two options, left and right both simply flip 0 and 1. musicOn follows at
                // once, but the player is only switched when the screen is left.
                menuCursor = menuCursor - 1 < 0 ? (byte) 1 : (byte) (menuCursor - 1);
                if (menuCursor == 0) {
                    musicOn = true;
                    break screen;
                }
                musicOn = false;
                break screen;

            case 256:
            case 2304:
                menuCursor = menuCursor + 1 > 1 ? (byte) 0 : (byte) (menuCursor + 1);
                if (menuCursor == 0) {
                    musicOn = true;
                    break screen;
                }
                musicOn = false;
                break screen;

            case 32768:
            case 65536:
                // Returns to the in-game menu (state 10) or the main menu (state 4). The player is
                // started before the on/off choice below is applied to it.
                if (inGame) {
                    screenState = 10;
                    playMenuMusic();
                } else {
                    screenState = 4;
                    this.musicPlayer.play("/music/menu", true, 1);
                }
                // The cursor, not musicOn, decides the player state, although both agree because
                // musicOn follows every move.
                if (menuCursor == 0) {
                    musicOn = true;
                    this.musicPlayer.turnOn();
                } else {
                    musicOn = false;
                    this.musicPlayer.turnOff();
                }
                menuCursor = 0;
                if (menuImages != null) {
                    menuImages = null;
                }
                break;

            default:
                break;
            }
            return;

        // States 6 and 7 share paging: 4, 1028 and 4112 page up; 256, 2304 and 8256 page down.
        case 6:
        case 7:
            switch (keyCode) {
            case 4:
            case 1028:
            case 4112:
                TextDraw.pageUp();
                break screen;

            case 256:
            case 2304:
            case 8256:
                TextDraw.pageDown();
                break screen;

            case 32768:
            case 65536:
                if (inGame) {
                    screenState = 10;
                } else {
                    screenState = 4;
                }
                menuCursor = 0;
                // Resets paging so the next text screen starts on its first page.
                TextDraw.resetPage();
                if (menuImages != null) {
                    menuImages = null;
                }
                break;

            default:
                break;
            }
            return;

        // Only key 65536 leaves this state, restoring the screen saved in gameMode.
        case 9:
            switch (keyCode) {
            case 65536:
                screenState = gameMode;
                if (musicOn) {
                    this.musicPlayer.play("/music/menu", true, 1);
                    // The player is only started when it exists and its state is not 400.
                    if (this.musicPlayer.player != null && this.musicPlayer.player.getState() != 400) {
                        try {
                            this.musicPlayer.player.start();
                            break screen;
                        } catch (Exception ex) {
                            // A failure to restart playback is only printed; the screen change
                            // above has already happened.
                            System.out.println(new StringBuffer()
                                    .append("\u6682\u505c\u6062\u590d\u540e.\u5f00\u542f\u97f3\u4e50\u51fa\u9519.! ")
                                    .append(ex).toString());
                        }
                    }
                }
                break;

            default:
                break;
            }
            return;

        // In-game menu with five items that wrap 0..4. Keys 32, 16416 and 32768 confirm.
        case 10:
            switch (keyCode) {
            case 16:
            case 4112:
                menuCursor = menuCursor - 1 < 0 ? (byte) 4 : (byte) (menuCursor - 1);
                break screen;

            case 32:
            case 16416:
            case 32768:
                switch (menuCursor) {
                case 0:
                    screenState = 14;
                    break;

                case 1:
                    // Abandons the game: progress and snapshots are cleared, the level is
                    // normalised to its run start, and TextDraw, Level and Actor are reset before
                    // returning to state 4.
                    resetGame();
                    clearSnapshots();
                    if (this.levelId < 10) {
                        this.levelId = 1;
                    } else {
                        this.levelId = 10;
                    }
                    cursor = 1;
                    bossActive = false;
                    TextDraw.reset();
                    TextDraw.setComplete(false);
                    menuCursor = 0;
                    Level.reset();
                    Actor.clearAll();
                    if (fontImage != null) {
                        fontImage = null;
                    }
                    // Requested after dropping fontImage and clearing the actors, so that memory
                    // can be reclaimed before the main menu loads its images.
                    System.gc();
                    screenState = 4;
                    break;

                case 2:
                    screenState = 5;
                    if (musicOn) {
                        menuCursor = 0;
                        break;
                    }
                    menuCursor = 1;
                    break;

                case 3:
                    screenState = 6;
                    break;

                case 4:
                    // As on the main menu, state 8 is set before quitting.
                    screenState = 8;
                    GameMidlet.quitApp();
                    break;

                default:
                    break;
                }
                if (menuImages != null) {
                    menuImages = null;
                }
                // the sound settings screen starts on the cursor set above
                if (screenState != 5) {
                    menuCursor = 0;
                }
                break;

            case 64:
            case 8256:
                menuCursor = menuCursor + 1 > 4 ? (byte) 0 : (byte) (menuCursor + 1);
                break screen;

            // Key 65536 is accepted here but changes nothing.
            case 65536:
                break screen;

            default:
                break;
            }
            return;

        // Gameplay. Checks run in a fixed order: the bossActive screen first, then the bossSpawned
        // and autoFire locks, then pendingAction/dirty, then invincible/dialogOpen, then menuOpen,
        // and finally either normal play or the card dialog.
        case 14:
            // While bossActive is set, only two keys work: 32768 restarts from the saved progress,
            // and 65536 returns to the main menu.
            if (bossActive) {
                switch (keyCode) {
                case 32768:
                    // 重新开始
                    resetGame();
                    // Reloading after resetGame keeps saved progress. Clearing snapshots and then
                    // normalising levelId restarts the current run from its first level.
                    loadGame();
                    clearSnapshots();
                    if (this.levelId < 10) {
                        this.levelId = 1;
                    } else {
                        this.levelId = 10;
                    }
                    cursor = 1;
                    screenState = 13;
                    // Both exits from this screen set currentValue to 200.
                    currentValue = 200;
                    bossActive = false;
                    TextDraw.reset();
                    menuCursor = 0;
                    Level.reset();
                    Actor.clearAll();
                    if (fontImage != null) {
                        fontImage = null;
                    }
                    System.gc();
                    return;

                case 65536:
                    // Same teardown as the restart path but without loadGame, and it ends in state
                    // 4.
                    resetGame();
                    clearSnapshots();
                    if (this.levelId < 10) {
                        this.levelId = 1;
                    } else {
                        this.levelId = 10;
                    }
                    cursor = 1;
                    screenState = 4;
                    currentValue = 200;
                    bossActive = false;
                    TextDraw.reset();
                    menuCursor = 0;
                    Level.reset();
                    Actor.clearAll();
                    if (fontImage != null) {
                        fontImage = null;
                    }
                    System.gc();
                    break;

                default:
                    break;
                }
                return;
            }
            // Both locks silence all keys in gameplay while set.
            if (bossSpawned) {
                return;
            }
            if (autoFire) {
                return;
            }
            // Only when no action is pending and nothing is dirty do keys reach the gameplay
            // branches; otherwise only 32768 works, calling applyActions.
            if (!pendingAction && !dirty) {
                // When neither invincible nor dialogOpen is set, keys reach the menu, gameplay or
                // dialog handling. When either is set, only 32768 works, calling
                // processPendingEvents.
                if (!invincible && !dialogOpen) {
                    // An open menu takes every key itself, so nothing below runs.
                    if (menuOpen) {
                        handleInput(keyCode);
                        return;
                    }
                    // The other five conditions are already known to hold at this point, so only
                    // awaitingChoice picks between normal play and the card dialog.
                    if (!awaitingChoice && !invincible && !dialogOpen && !menuOpen && !pendingAction && !dirty) {
                        switch (keyCode) {
                        case 1:
                            if (charges > 0) {
                                // Adds half of alertTimer, clamped to it. With alertTimer 200: 60
                                // becomes 160, while 150 would reach 250 and is set to 200. With
                                // no charges left nothing changes.
                                if ((currentValue += alertTimer * 5 / 10) >= alertTimer) {
                                    currentValue = alertTimer;
                                }
                                charges--;
                            }
                            break;

                        case 2:
                        case 4:
                        case 8:
                        case 16:
                        case 32:
                        case 64:
                        case 128:
                        case 256:
                        case 1028:
                        case 2304:
                        case 4112:
                        case 8256:
                        case 16416:
                            // When slot 15 is 3 or 7, any movement key opens card 189 or 186 and
                            // returns, so the actor does not move on that press.
                            if (actionFlags[15] == 3) {
                                setScreen(189);
                                return;
                            }
                            if (actionFlags[15] == 7) {
                                setScreen(186);
                                return;
                            }
                            break;

                        case 32768:
                            screenState = 10;
                            break;

                        case 65536:
                            // The menu cannot open while the active actor's actionState is not 0,
                            // and this return also skips its movement. Otherwise state 22 opens,
                            // and the same key still reaches the actor control below.
                            if (Camera.actors[activeIndex].actionState != 0) {
                                return;
                            }
                            screenState = 22;
                            menuCursor = 0;
                            break;

                        case 262144:
                            // Key 262144 opens state 30 and key 524288 opens state 29. The same
                            // keys close those screens again.
                            screenState = 30;
                            break;

                        case 524288:
                            screenState = 29;
                            menuCursor = 0;
                            inSubMenu = true;
                            TextDraw.setComplete(false);
                            break;

                        default:
                            break;
                        }
                        // 控制主角移动
                        switch (activeIndex) {
                        // Each actor index has its own control method, and indexes outside 0 to 3
                        // move no actor. Keys that changed screenState above are still passed on
                        // here.
                        case 0:
                            Camera.actors[activeIndex].controlFirst(keyCode);
                            break;

                        case 1:
                            Camera.actors[activeIndex].controlSecond(keyCode);
                            break;

                        case 2:
                            Camera.actors[activeIndex].controlThird(keyCode);
                            break;

                        case 3:
                            Camera.actors[activeIndex].controlFourth(keyCode);
                            break;

                        default:
                            break;
                        }
                    } else {
                        // Card dialog. Confirm keys advance or act on the current card, and key
                        // 65536 may dismiss it.
                        switch (keyCode) {
                        case 32:
                        case 16416:
                        case 32768: {
                            // Cards 197, 198 and 199 are choice cards that end the choice and open
                            // cards 174, 175 and 176. The checks below then run against whatever
                            // card is current after that.
                            switch (cardIndex) {
                            case 197:
                                awaitingChoice = false;
                                TextDraw.setComplete(false);
                                setScreen(174);
                                break;

                            case 198:
                                awaitingChoice = false;
                                TextDraw.setComplete(false);
                                setScreen(175);
                                break;

                            case 199:
                                awaitingChoice = false;
                                TextDraw.setComplete(false);
                                setScreen(176);
                                break;

                            default:
                                break;
                            }
                            // A card acts only once its text is complete and on its last page. A
                            // complete card with more pages ignores confirm here, and an
                            // incomplete card is finished by the check at the end.
                            if (TextDraw.isComplete()) {
                                if (!TextDraw.hasNextPage()) {
                                    awaitingChoice = false;
                                    TextDraw.setComplete(false);
                                    switch (cardIndex) {
                                    case 0:
                                        // Most cards just chain to another. Some jump: card 11
                                        // goes to 181, 178 to 20, 185 to 190 and 187 to 12.
                                        setScreen(1);
                                        break;

                                    case 1:
                                        setScreen(2);
                                        break;

                                    case 2:
                                        setScreen(3);
                                        break;

                                    case 3:
                                        setScreen(4);
                                        break;

                                    case 4:
                                        setScreen(5);
                                        break;

                                    case 5:
                                        setScreen(6);
                                        break;

                                    case 6:
                                        // This pattern recurs: invincible is set, dialogChoice is
                                        // chosen, and that itemCounts slot becomes 2. dialogChoice
                                        // must be assigned before it indexes itemCounts. Later
                                        // keys then reach processPendingEvents.
                                        invincible = true;
                                        dialogChoice = 0;
                                        this.itemCounts[dialogChoice] = 2;
                                        break;

                                    case 7:
                                        setScreen(8);
                                        break;

                                    case 8:
                                        setScreen(9);
                                        break;

                                    case 9:
                                        setScreen(10);
                                        break;

                                    case 10:
                                        invincible = true;
                                        dialogChoice = 1;
                                        this.itemCounts[dialogChoice] = 2;
                                        break;

                                    case 11:
                                        setScreen(181);
                                        break;

                                    case 12:
                                        setScreen(13);
                                        break;

                                    case 13:
                                        setScreen(14);
                                        break;

                                    case 14:
                                        invincible = true;
                                        dialogChoice = 3;
                                        this.itemCounts[dialogChoice] = 2;
                                        break;

                                    case 15:
                                        setScreen(16);
                                        break;

                                    case 16:
                                        setScreen(17);
                                        break;

                                    case 17:
                                        setScreen(18);
                                        break;

                                    case 20:
                                        setScreen(21);
                                        break;

                                    case 21:
                                        dialogOpen = true;
                                        break;

                                    case 22:
                                        actionFlags[2] = 1;
                                        break;

                                    case 23:
                                        setScreen(24);
                                        break;

                                    case 24:
                                        actionFlags[2] = 3;
                                        break;

                                    case 25:
                                        setScreen(26);
                                        break;

                                    case 26:
                                        actionFlags[2] = 4;
                                        break;

                                    case 27:
                                        setScreen(28);
                                        break;

                                    case 28:
                                        setScreen(29);
                                        break;

                                    case 29:
                                        setScreen(30);
                                        break;

                                    case 30:
                                        invincible = true;
                                        dialogChoice = 4;
                                        this.itemCounts[dialogChoice] = 2;
                                        actionFlags[2] = 5;
                                        break;

                                    case 31:
                                        setScreen(32);
                                        break;

                                    case 32:
                                        setScreen(33);
                                        break;

                                    case 33:
                                        setScreen(34);
                                        break;

                                    case 34:
                                        actionFlags[5] = 1;
                                        Camera.addActor(4);
                                        break;

                                    case 35:
                                        setScreen(36);
                                        break;

                                    case 36:
                                        // Ends chapter one. buffer[1] and buffer[0] are promoted
                                        // from 1 to 2 only if they still hold 1, so repeating the
                                        // card does not move them back. The position, snapshots
                                        // and slot 6 are reset, the game is saved, and play
                                        // resumes in state 13 at level 1.
                                        if (this.buffer[1] == 1) {
                                            this.buffer[1] = 2;
                                        }
                                        boxX = -1;
                                        boxY = -1;
                                        this.clearSnapshots();
                                        actionFlags[6] = -1;
                                        this.cursor = 1;
                                        this.levelId = 1;
                                        if (this.buffer[0] == 1) {
                                            this.buffer[0] = 2;
                                        }
                                        this.saveGame();
                                        this.screenState = 13;
                                        break;

                                    // Chained cards: 37 leads to 38 and so on up to 43, which ends
                                    // the chain with the invincible pattern.
                                    case 37:
                                    case 38:
                                    case 39:
                                    case 40:
                                    case 41:
                                    case 42:
                                        setScreen(cardIndex + 1);
                                        break;

                                    case 43:
                                        invincible = true;
                                        dialogChoice = 5;
                                        this.itemCounts[dialogChoice] = 2;
                                        break;

                                    case 44:
                                        setScreen(45);
                                        break;

                                    case 45:
                                        setScreen(46);
                                        break;

                                    case 47:
                                        setScreen(48);
                                        break;

                                    case 48:
                                        setScreen(49);
                                        break;

                                    case 50:
                                    case 51:
                                    case 52:
                                    case 53:
                                    case 54:
                                        setScreen(cardIndex + 1);
                                        break;

                                    // Same chapter change as card 36, one step later: buffer[2]
                                    // goes 1 to 2 and buffer[0] goes 2 to 3. Each is promoted only
                                    // from its expected value, and the save happens after both
                                    // updates.
                                    case 55:
                                        if (this.buffer[2] == 1) {
                                            this.buffer[2] = 2;
                                        }
                                        boxX = -1;
                                        boxY = -1;
                                        this.clearSnapshots();
                                        this.cursor = 1;
                                        this.levelId = 1;
                                        if (this.buffer[0] == 2) {
                                            this.buffer[0] = 3;
                                        }
                                        actionFlags[6] = -1;
                                        this.saveGame();
                                        this.screenState = 13;
                                        break;

                                    case 56:
                                    case 57:
                                        setScreen(cardIndex + 1);
                                        break;

                                    case 58:
                                        invincible = true;
                                        dialogChoice = 6;
                                        this.itemCounts[dialogChoice] = 2;
                                        break;

                                    case 59:
                                        setScreen(cardIndex + 1);
                                        break;

                                    case 60:
                                        dialogOpen = true;
                                        break;

                                    case 61:
                                    case 62:
                                    case 63:
                                    case 64:
                                    case 65:
                                    case 66:
                                    case 67:
                                    case 68:
                                        setScreen(cardIndex + 1);
                                        break;

                                    case 69:
                                        invincible = true;
                                        dialogChoice = 7;
                                        this.itemCounts[dialogChoice] = 2;
                                        break;

                                    case 70:
                                    case 71:
                                    case 72:
                                    case 73:
                                    case 74:
                                    case 75:
                                        setScreen(cardIndex + 1);
                                        break;

                                    case 77:
                                        actionFlags[9] = 10;
                                        break;

                                    case 79:
                                        setScreen(cardIndex + 1);
                                        break;

                                    case 80:
                                        dialogOpen = true;
                                        break;

                                    case 82:
                                    case 83:
                                    case 86:
                                    case 186:
                                    case 189:
                                    case 196:
                                        // These cards only close the dialog by setting cardIndex
                                        // to -1.
                                        cardIndex = -1;
                                        break;

                                    case 84:
                                        setScreen(cardIndex + 1);
                                        break;

                                    case 85:
                                        // Buys the next tier if money covers it: tier 2 costs
                                        // 1000, tier 3 1500, tier 4 3000. With tier 3 and money
                                        // 1600, money drops to 100, the tier becomes 4, charges2
                                        // drops by 10 and the card closes. With only 1200, card 86
                                        // is shown. Any other tier leaves the card open.
                                        switch (bonusLevel) {
                                        case 2:
                                            if (money >= 1000) {
                                                bonusLevel++;
                                                charges2 -= 10;
                                                money -= 1000;
                                                cardIndex = -1;
                                                break;
                                            }
                                            setScreen(cardIndex + 1);
                                            break;

                                        case 3:
                                            if (money >= 1500) {
                                                bonusLevel++;
                                                charges2 -= 10;
                                                money -= 1500;
                                                cardIndex = -1;
                                                break;
                                            }
                                            setScreen(cardIndex + 1);
                                            break;

                                        case 4:
                                            if (money >= 3000) {
                                                bonusLevel++;
                                                charges2 -= 10;
                                                money -= 3000;
                                                cardIndex = -1;
                                                break;
                                            }
                                            setScreen(cardIndex + 1);
                                            break;

                                        default:
                                            break;
                                        }
                                        break;

                                    case 87:
                                    case 88:
                                    case 89:
                                    case 90:
                                    case 91:
                                    case 92:
                                    case 93:
                                        setScreen(cardIndex + 1);
                                        break;

                                    case 94:
                                        invincible = true;
                                        dialogChoice = 8;
                                        this.itemCounts[dialogChoice] = 2;
                                        break;

                                    case 96:
                                    case 97:
                                    case 98:
                                    case 100:
                                    case 101:
                                    case 103:
                                    case 104:
                                    case 105:
                                    case 106:
                                    case 107:
                                    case 108:
                                    case 109:
                                    case 110:
                                    case 111:
                                    case 113:
                                    case 114:
                                    case 115:
                                    case 116:
                                    case 117:
                                    case 118:
                                    case 119:
                                    case 120:
                                    case 122:
                                    case 123:
                                    case 125:
                                    case 126:
                                    case 127:
                                    case 130:
                                    case 131:
                                    case 132:
                                    case 133:
                                    case 134:
                                    case 135:
                                    case 136:
                                    case 138:
                                    case 139:
                                    case 140:
                                    case 144:
                                    case 145:
                                    case 146:
                                    case 158:
                                    case 159:
                                    case 165:
                                    case 166:
                                    case 167:
                                    case 168:
                                    case 169:
                                    case 170:
                                    case 171:
                                    case 177:
                                    case 182:
                                    case 192:
                                    case 193:
                                        setScreen(cardIndex + 1);
                                        break;

                                    case 99:
                                        // Cards 99 and 102 set slot 10 to 2 and 4.
                                        actionFlags[10] = 2;
                                        break;

                                    case 102:
                                        actionFlags[10] = 4;
                                        break;

                                    case 112:
                                        // Moves into the second run: buffer[10] is promoted from
                                        // 1, buffer[9] is set to 2, and play resumes at level 10
                                        // after the save, following the same reset order as the
                                        // earlier chapter cards.
                                        if (this.buffer[10] == 1) {
                                            this.buffer[10] = 2;
                                        }
                                        boxX = -1;
                                        boxY = -1;
                                        this.clearSnapshots();
                                        this.cursor = 1;
                                        this.levelId = 10;
                                        this.buffer[9] = 2;
                                        actionFlags[6] = -1;
                                        this.saveGame();
                                        this.screenState = 13;
                                        break;

                                    case 121:
                                        invincible = true;
                                        dialogChoice = 9;
                                        this.itemCounts[dialogChoice] = 2;
                                        break;

                                    case 128:
                                        actionFlags[12] = 1;
                                        break;

                                    case 137:
                                        // Same as card 112 for the next step: buffer[11] is
                                        // promoted from 1 and buffer[9] becomes 3.
                                        if (this.buffer[11] == 1) {
                                            this.buffer[11] = 2;
                                        }
                                        boxX = -1;
                                        boxY = -1;
                                        this.clearSnapshots();
                                        this.cursor = 1;
                                        this.levelId = 10;
                                        this.buffer[9] = 3;
                                        actionFlags[6] = -1;
                                        this.saveGame();
                                        this.screenState = 13;
                                        break;

                                    case 141:
                                        // Sets buffer[9] to 4 without saving here, then applies
                                        // the invincible pattern with choice 10.
                                        this.buffer[9] = 4;
                                        invincible = true;
                                        dialogChoice = 10;
                                        this.itemCounts[dialogChoice] = 2;
                                        break;

                                    case 147:
                                        invincible = true;
                                        dialogChoice = 11;
                                        this.itemCounts[dialogChoice] = 2;
                                        break;

                                    case 148:
                                    case 150:
                                    case 151:
                                    case 153:
                                    case 154:
                                    case 156:
                                        // These cards set bossSpawned, which silences state-14
                                        // keys from then on.
                                        bossSpawned = true;
                                        break;

                                    case 149:
                                        // Branches on the buffer[12] stage. Stage 1 needs
                                        // itemCount 3 to open card 152, and stage 2 needs
                                        // itemCount 2 to open card 155. Otherwise, or at stage 3,
                                        // hasNewMessage is set.
                                        if (this.buffer[12] == 1) {
                                            if (itemCount == 3) {
                                                setScreen(152);
                                                break;
                                            }
                                            hasNewMessage = 1;
                                            break;
                                        }
                                        if (this.buffer[12] == 2) {
                                            if (itemCount == 2) {
                                                setScreen(155);
                                                break;
                                            }
                                            hasNewMessage = 1;
                                            break;
                                        }
                                        if (this.buffer[12] == 3) {
                                            hasNewMessage = 1;
                                        }
                                        break;

                                    case 152:
                                        // Advances buffer[12] from stage 1 to 2 (card 155 goes
                                        // from 2 to 3), resets itemCount to 1, saves, and switches
                                        // to state 27.
                                        this.screenState = 27;
                                        itemCount = 1;
                                        this.buffer[12] = 2;
                                        this.saveGame();
                                        break;

                                    case 155:
                                        this.screenState = 27;
                                        itemCount = 1;
                                        this.buffer[12] = 3;
                                        this.saveGame();
                                        break;

                                    case 157:
                                        actionFlags[13] = 0;
                                        break;

                                    case 160:
                                        // Starts the buffer[12] sequence at stage 1, clears slot
                                        // 13, saves and switches to state 12.
                                        this.buffer[12] = 1;
                                        actionFlags[13] = -1;
                                        this.saveGame();
                                        this.screenState = 12;
                                        break;

                                    case 161:
                                        // Cards 161 and 173 hand later keys to handleInput through
                                        // menuOpen.
                                        menuOpen = true;
                                        TextDraw.setComplete(false);
                                        break;

                                    case 162:
                                        // Marks buffer[0] as 4, saves and restarts at level 1.
                                        // Card 163 saves and restarts at level 10 without touching
                                        // buffer.
                                        this.buffer[0] = 4;
                                        this.levelId = 1;
                                        this.screenState = 13;
                                        this.saveGame();
                                        break;

                                    case 163:
                                        this.levelId = 10;
                                        this.screenState = 13;
                                        this.saveGame();
                                        break;

                                    case 173:
                                        menuOpen = true;
                                        TextDraw.setComplete(false);
                                        break;

                                    case 174:
                                        // Cards 174 to 176 set pendingAction, so the next 32768
                                        // press calls applyActions with actionIndex 12, 13 or 14.
                                        pendingAction = true;
                                        this.actionIndex = 12;
                                        this.itemCounts[dialogChoice] = 2;
                                        break;

                                    case 175:
                                        pendingAction = true;
                                        this.actionIndex = 13;
                                        this.itemCounts[dialogChoice] = 2;
                                        break;

                                    case 176:
                                        pendingAction = true;
                                        this.actionIndex = 14;
                                        this.itemCounts[dialogChoice] = 2;
                                        break;

                                    case 178:
                                        setScreen(20);
                                        break;

                                    case 181:
                                        invincible = true;
                                        dialogChoice = 2;
                                        this.itemCounts[dialogChoice] = 2;
                                        break;

                                    case 185:
                                        setScreen(190);
                                        break;

                                    case 187:
                                        setScreen(12);
                                        break;

                                    case 188:
                                        this.screenState = 24;
                                        break;

                                    case 190:
                                        // Enables one state-23 option beyond 0 and moves slot 15
                                        // to 7, which later makes movement keys open card 186.
                                        coins = 1;
                                        actionFlags[15] = 7;
                                        break;

                                    case 191:
                                        // Acts on the last entry of Camera.actors: life is set to
                                        // 2000 and stageFlags 3 to 5 are cleared.
                                        Camera.actors[Camera.actors.length - 1].life = 2000;
                                        stageFlags[3] = 0;
                                        stageFlags[4] = 0;
                                        stageFlags[5] = 0;
                                        break;

                                    case 194:
                                        // Moves slot 15 to 10, then sets the last actor's state
                                        // and disables it.
                                        actionFlags[15] = 10;
                                        Camera.actors[Camera.actors.length - 1].setState(1, 1);
                                        Camera.actors[Camera.actors.length - 1].setEnabled(false);
                                        break;

                                    default:
                                        break;
                                    }
                                }
                                break;
                            }
                            // cardStates is indexed by cardIndex here, so cardIndex must be a
                            // valid row whenever confirm arrives on an incomplete card.
                            if (this.cardStates[cardIndex][0] != -1) {
                                TextDraw.complete();
                            }
                            break;
                        }

                        case 65536:
                            // Cards 84 to 86 on their last page are simply dismissed. Cards 197 to
                            // 199 are dismissed and also open the menu. Any other card, or an
                            // earlier page, ignores key 65536.
                            if (cardIndex != 84 && cardIndex != 85 && cardIndex != 86 || TextDraw.hasNextPage()) {
                                if (cardIndex != 197 && cardIndex != 198 && cardIndex != 199) {
                                    break;
                                }
                                menuOpen = true;
                                awaitingChoice = false;
                                cardIndex = -1;
                                TextDraw.setComplete(false);
                                break;
                            }
                            awaitingChoice = false;
                            cardIndex = -1;
                            TextDraw.setComplete(false);
                            break;

                        default:
                            break;
                        }
                    }
                    // Runs after the gameplay or dialog handling, so with forwardConfirm set a
                    // confirm key is handled twice, here second.
                    if (forwardConfirm) {
                        switch (keyCode) {
                        case 32:
                        case 16416:
                        case 32768:
                            handleInput(keyCode);
                            break;

                        default:
                            break;
                        }
                    }
                    break;
                }
                // Reached when invincible or dialogOpen is set.
                switch (keyCode) {
                case 32768:
                    processPendingEvents();
                    break;

                default:
                    break;
                }
                return;
            }
            // Reached when pendingAction or dirty is set.
            switch (keyCode) {
            case 32768:
                applyActions();
                break;

            default:
                break;
            }
            return;

        // Shown when a save exists and a new game is chosen. Confirm only works once the text is
        // complete, and it discards the save; key 65536 returns to state 4.
        case 20:
            switch (keyCode) {
            case 32:
            case 16416:
            case 32768:
                if (TextDraw.isComplete()) {
                    TextDraw.complete();
                    try {
                        // A failure to delete, including a store that does not exist, is ignored,
                        // and the new game starts anyway.
                        RecordStore.deleteRecordStore(this.mapName);
                    } catch (RecordStoreException ex) {
                    }
                    this.levelId = 1;
                    resetGame();
                    screenState = 13;
                    TextDraw.setComplete(false);
                    break screen;
                }
                break;

            case 65536:
                screenState = 4;
                break;

            default:
                break;
            }
            return;

        // Two-level list. cursorIndex -1 is the top list, and 65536 steps back from a sub-list to
        // the top or from the top to the main menu.
        case 21:
            switch (keyCode) {
            case 4:
            case 1028:
                if (cursorIndex == -1) {
                    // The top list wraps over two items; the list for cursorIndex 1 stops at 0
                    // instead of wrapping.
                    menuCursor = menuCursor - 1 < 0 ? (byte) 1 : (byte) (menuCursor - 1);
                    break screen;
                }
                if (cursorIndex == 1) {
                    menuCursor = menuCursor - 1 < 0 ? (byte) 0 : (byte) (menuCursor - 1);
                    break screen;
                }
                break;

            case 32:
            case 16416:
            case 32768:
                if (cursorIndex == -1) {
                    switch (menuCursor) {
                    case 0:
                        // Confirm on the top list opens an ExtraScreen of kind 1 or 2 and hands
                        // its displayable to the display. The cursor returns to 0 afterwards.
                        activeDialog = new ExtraScreen((byte) 1);
                        GameMidlet.display.setCurrent(activeDialog.displayable);
                        // For kind 1, if the screen reports state 2 once shown, its displayable
                        // reference is dropped.
                        if (activeDialog.state == 2) {
                            activeDialog.displayable = null;
                        }
                        break;

                    case 1:
                        activeDialog = new ExtraScreen((byte) 2);
                        GameMidlet.display.setCurrent(activeDialog.displayable);
                        break;

                    default:
                        break;
                    }
                    menuCursor = 0;
                }
                break;

            case 256:
            case 2304:
                if (cursorIndex == -1) {
                    menuCursor = menuCursor + 1 > 1 ? (byte) 0 : (byte) (menuCursor + 1);
                    break screen;
                }
                if (cursorIndex == 1) {
                    // Clamped, not wrapped: from 10, down stays at 10.
                    menuCursor = menuCursor + 1 > 10 ? (byte) 10 : (byte) (menuCursor + 1);
                    break screen;
                }
                break;

            case 65536:
                switch (cursorIndex) {
                case -1:
                    if (menuImages != null) {
                        menuImages = null;
                    }
                    screenState = 4;
                    // resetDownload is called whenever this screen or one of its sub-lists is left
                    // with 65536.
                    resetDownload();
                    break;

                case 0:
                case 1:
                    cursorIndex = -1;
                    resetDownload();
                    break;

                default:
                    break;
                }
                menuCursor = 0;
                break screen;

            default:
                break;
            }
            return;

        // Game menu opened from gameplay. Confirm maps the cursor to states 23, 24, 25, 26 and 31.
        case 22:
            switch (keyCode) {
            case 4:
            case 1028:
                menuCursor = menuCursor - 1 < 0 ? (byte) 0 : (byte) (menuCursor - 1);
                break;

            case 32:
            case 16416:
            case 32768:
                switch (menuCursor) {
                case 0:
                    screenState = 23;
                    break;

                case 1:
                    screenState = 24;
                    break;

                case 2:
                    screenState = 25;
                    break;

                case 3:
                    screenState = 26;
                    break;

                case 4:
                    screenState = 31;
                    break;

                default:
                    break;
                }
                menuCursor = 0;
                if (iconImages != null) {
                    iconImages = null;
                }
                break;

            case 256:
            case 2304:
                // Clamped at 3 by this key, and left is clamped at 0; neither wraps.
                menuCursor = menuCursor + 1 > 3 ? (byte) 3 : (byte) (menuCursor + 1);
                break;

            // Returns to gameplay and drops the three image references this menu uses.
            case 65536:
                screenState = 14;
                menuCursor = 0;
                if (iconImages != null) {
                    iconImages = null;
                }
                if (menuImages != null) {
                    menuImages = null;
                }
                if (arrowImage != null) {
                    arrowImage = null;
                }
                break;

            default:
                break;
            }
            // Runs after every key in this state, because every inner case ends with a plain
            // break.
            TextDraw.setComplete(false);
            return;

        // Key 512 is the only key that moves the cursor. Confirm and back both return to state 22.
        case 23:
            switch (keyCode) {
            case 512:
                // Cycles 0..coins: with coins 1 it goes 0, 1, 0, and with coins 0 it stays 0.
                menuCursor = menuCursor + 1 > coins ? (byte) 0 : (byte) (menuCursor + 1);
                selectedIndex = menuCursor;
                break;

            case 32768:
            case 65536:
                screenState = 22;
                menuCursor = 0;
                if (iconImages != null) {
                    iconImages = null;
                    break screen;
                }
                break;

            default:
                break;
            }
            return;

        // 3-by-3 purchase grid: menuCursor is the row and animTick the column. Row keys wrap 0..2
        // and reset the column.
        case 24:
            switch (keyCode) {
            case 4:
            case 1028:
                if (!inLearnDialog) {
                    menuCursor = menuCursor - 1 < 0 ? (byte) 2 : (byte) (menuCursor - 1);
                    animTick = 0;
                    break;
                }
                return;

            case 16:
            case 4112:
                if (!inLearnDialog) {
                    // Wraps 0..2, so left from column 0 gives 2.
                    animTick = animTick - 1 < 0 ? 2 : (int) (byte) (animTick - 1);
                    break;
                }
                return;

            case 32:
            case 16416:
            case 32768:
                // Grid entry menuCursor * 3 + animTick: row 2, column 1 is entry 7. Only an entry
                // whose stageFlags value is -1 reacts to confirm.
                if (stageFlags[menuCursor * 3 + animTick] == -1) {
                    // Confirm toggles the dialog. The first press opens it and decides canAfford;
                    // the second closes it and buys if canAfford was set.
                    if (inLearnDialog) {
                        inLearnDialog = false;
                    } else {
                        inLearnDialog = true;
                    }
                    // The purchase uses the canAfford value from the press that opened the dialog.
                    // The entry is marked 0, so it no longer reacts to confirm.
                    if (canAfford) {
                        stageFlags[menuCursor * 3 + animTick] = 0;
                        canAfford = false;
                        // setBox receives the negated column 1 and column 0 of the entry's
                        // dialogLayouts row.
                        setBox(-dialogLayouts[menuCursor * 3 + animTick][1], 0, -dialogLayouts[menuCursor * 3 + animTick][0], 0);
                        // Buying entry 1 while slot 15 is 3 moves slot 15 on to 4.
                        if (menuCursor * 3 + animTick == 1 && actionFlags[15] == 3) {
                            actionFlags[15] = 4;
                        }
                    }
                    // Only checked while the dialog is open. With kills 5, money 300 and a row of
                    // {3, 200}, canAfford becomes true; with money 150 it stays false and the next
                    // confirm just closes the dialog.
                    if (inLearnDialog && kills >= dialogLayouts[menuCursor * 3 + animTick][0] && money >= dialogLayouts[menuCursor * 3 + animTick][1]) {
                        canAfford = true;
                    }
                    break;
                }
                return;

            case 64:
            case 8256:
                if (!inLearnDialog) {
                    animTick = animTick + 1 > 2 ? 0 : (int) (byte) (animTick + 1);
                    break;
                }
                return;

            case 256:
            case 2304:
                if (!inLearnDialog) {
                    menuCursor = menuCursor + 1 > 2 ? (byte) 0 : (byte) (menuCursor + 1);
                    animTick = 0;
                    break;
                }
                return;

            case 65536:
                // Back closes the dialog first, cancelling any pending purchase, and only leaves
                // to state 22 when no dialog is open.
                if (!inLearnDialog) {
                    screenState = 22;
                    menuCursor = 0;
                    animTick = 0;
                    if (iconImages != null) {
                        iconImages = null;
                    }
                } else {
                    inLearnDialog = false;
                    canAfford = false;
                }
                TextDraw.setComplete(false);
                break screen;

            // Unhandled keys return before the trailing setComplete(false), as do blocked moves
            // while the dialog is open.
            default:
                return;
            }
            TextDraw.setComplete(false);
            return;

        case 25:
            switch (keyCode) {
            case 4:
            case 1028:
                // Toggles between two entries only when both items are set; with either at -1 the
                // cursor does not move.
                if (items[0] != -1 && items[1] != -1) {
                    menuCursor = menuCursor - 1 < 0 ? (byte) 1 : (byte) (menuCursor - 1);
                }
                break;

            case 256:
            case 2304:
                if (items[0] != -1 && items[1] != -1) {
                    menuCursor = menuCursor + 1 > 1 ? (byte) 0 : (byte) (menuCursor + 1);
                }
                break;

            case 32768:
            case 65536:
                screenState = 22;
                menuCursor = 0;
                if (iconImages != null) {
                    iconImages = null;
                }
                break;

            default:
                break;
            }
            // Runs after every key in this state, including leaving it.
            TextDraw.setComplete(false);
            animTick = 0;
            score = 0;
            return;

        // Confirm first completes the text; once complete on the last page it clears the completed
        // flag, and on an earlier page it does nothing.
        case 26:
            switch (keyCode) {
            case 32:
            case 16416:
            case 32768:
                if (TextDraw.isComplete()) {
                    if (!TextDraw.hasNextPage()) {
                        TextDraw.setComplete(false);
                        break screen;
                    }
                    break;
                }
                TextDraw.complete();
                break;

            case 65536:
                screenState = 22;
                menuCursor = 0;
                if (iconImages != null) {
                    iconImages = null;
                }
                TextDraw.setComplete(false);
                break screen;

            default:
                break;
            }
            return;

        // Level map with hand-built neighbour tables. Keys 4/1028, 16/4112, 64/8256 and 256/2304
        // each move to a listed neighbour, and positions not listed stay put.
        case 27:
            if (inSubMenu) {
                switch (keyCode) {
                case 4:
                case 1028:
                    if (this.levelId >= 10) {
                        // In the second run the switch key is menuCursor + 9, so cursor 0 (level
                        // 10) matches case 9 and moves to 4.
                        switch (menuCursor + 9) {
                        case 9:
                            menuCursor = 4;
                            break;

                        case 15:
                            menuCursor = 5;
                            break;

                        case 16:
                            menuCursor = 0;
                            break;

                        case 17:
                            menuCursor = 3;
                            break;

                        default:
                            break;
                        }
                        break;
                    }
                    // First-run table: from 2 the key goes to 6, from 4 to 1, and from 0 it stays
                    // at 0.
                    switch (menuCursor) {
                    case 2:
                        menuCursor = 6;
                        break;

                    case 4:
                        menuCursor = 1;
                        break;

                    case 6:
                        menuCursor = 5;
                        break;

                    case 7:
                        menuCursor = 0;
                        break;

                    case 8:
                        menuCursor = 3;
                        break;

                    default:
                        break;
                    }
                    break;

                case 16:
                case 4112:
                    if (this.levelId >= 10) {
                        switch (menuCursor + 9) {
                        case 10:
                            menuCursor = 4;
                            break;

                        case 14:
                            menuCursor = 0;
                            break;

                        case 15:
                            menuCursor = 2;
                            break;

                        case 16:
                            menuCursor = 8;
                            break;

                        default:
                            break;
                        }
                        break;
                    }
                    switch (menuCursor) {
                    case 0:
                        menuCursor = 5;
                        break;

                    case 4:
                        menuCursor = 0;
                        break;

                    case 8:
                        menuCursor = 7;
                        break;

                    default:
                        break;
                    }
                    break;

                case 32:
                case 16416:
                    if (this.levelId >= 10) {
                        // The chosen level must be unlocked in buffer. In the second run, cursor 3
                        // needs buffer[12] above 0 and gives levelId 13; in the first, cursor 3
                        // needs buffer[3] and gives level 4. The choice is saved straight away.
                        if (buffer[menuCursor + 9] > 0) {
                            screenState = 13;
                            this.levelId = (byte) (menuCursor + 1 + 9);
                            menuCursor = 0;
                            inSubMenu = false;
                            if (mapImages != null) {
                                mapImages = null;
                            }
                            if (menuImages != null) {
                                menuImages = null;
                            }
                            saveGame();
                        }
                        break;
                    }
                    if (buffer[menuCursor] > 0) {
                        screenState = 13;
                        this.levelId = (byte) (menuCursor + 1);
                        menuCursor = 0;
                        inSubMenu = false;
                        if (mapImages != null) {
                            mapImages = null;
                        }
                        if (menuImages != null) {
                            menuImages = null;
                        }
                        saveGame();
                    }
                    break;

                case 64:
                case 8256:
                    if (this.levelId >= 10) {
                        switch (menuCursor + 9) {
                        case 9:
                            menuCursor = 5;
                            break;

                        case 11:
                            menuCursor = 6;
                            break;

                        case 13:
                            menuCursor = 1;
                            break;

                        case 17:
                            menuCursor = 7;
                            break;

                        default:
                            break;
                        }
                        break;
                    }
                    switch (menuCursor) {
                    case 0:
                        menuCursor = 4;
                        break;

                    case 5:
                        menuCursor = 0;
                        break;

                    case 7:
                        menuCursor = 8;
                        break;

                    default:
                        break;
                    }
                    break;

                case 256:
                case 2304:
                    if (this.levelId >= 10) {
                        switch (menuCursor + 9) {
                        case 9:
                            menuCursor = 7;
                            break;

                        case 12:
                            menuCursor = 8;
                            break;

                        case 13:
                            menuCursor = 0;
                            break;

                        case 14:
                            menuCursor = 6;
                            break;

                        default:
                            break;
                        }
                        break;
                    }
                    switch (menuCursor) {
                    case 0:
                        menuCursor = 7;
                        break;

                    case 1:
                        menuCursor = 4;
                        break;

                    case 3:
                        menuCursor = 8;
                        break;

                    case 5:
                        menuCursor = 6;
                        break;

                    case 6:
                        menuCursor = 2;
                        break;

                    default:
                        break;
                    }
                    break;

                default:
                    break;
                }
                // Every key handled while inSubMenu is set flips the TextDraw completed flag.
                if (TextDraw.isComplete()) {
                    TextDraw.setComplete(false);
                    return;
                }
                TextDraw.complete();
                return;
            }
            // Without inSubMenu this state ignores all keys.
            break;

        // Key 524288 both opens this screen from gameplay and closes it; 65536 closes it too. Both
        // clear inSubMenu.
        case 29:
            switch (keyCode) {
            case 65536:
            case 524288:
                inSubMenu = false;
                if (mapImages != null) {
                    mapImages = null;
                }
                if (menuImages != null) {
                    menuImages = null;
                }
                screenState = 14;
                break;

            default:
                break;
            }
            return;

        // Key 262144 both opens and closes this screen. Closing drops four image references and
        // requests collection.
        case 30:
            switch (keyCode) {
            case 65536:
            case 262144:
                screenState = 14;
                if (mapImages != null) {
                    mapImages = null;
                }
                if (menuImages != null) {
                    menuImages = null;
                }
                if (arrowImage != null) {
                    arrowImage = null;
                }
                if (iconImages != null) {
                    iconImages = null;
                }
                System.gc();
                break;

            default:
                break;
            }
            return;

        // Cursor wraps 0..3; 65536 returns to state 22.
        case 31:
            switch (keyCode) {
            case 4:
            case 1028:
                menuCursor = menuCursor - 1 < 0 ? (byte) 3 : (byte) (menuCursor - 1);
                break;

            case 256:
            case 2304:
                menuCursor = menuCursor + 1 > 3 ? (byte) 0 : (byte) (menuCursor + 1);
                break;

            case 65536:
                screenState = 22;
                menuCursor = 0;
                if (iconImages != null) {
                    iconImages = null;
                }
                break;

            default:
                break;
            }
            TextDraw.setComplete(false);
            return;

        // States 2, 8, 12, 13, 28 and any others without a case ignore all keys.
        default:
            break;
        }
    }
}
