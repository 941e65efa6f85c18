/*
 * Holds the game's screen, menu, level and player state as fields on a Canvas, many of them public
 * static so other classes read and change one shared copy. The static initializer runs once, when
 * the class is first initialized. It assigns a fixed set of integer and long constants, allocates
 * the string and data tables, and fills the data table from a bundled resource. No instance has to
 * exist for any of this to happen.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import unnamed.store.ResourceStore;

/**
 * As a Canvas the class can be drawn by the display, and as a Runnable an instance can be handed
 * to a thread; the part shown here only declares state.
 */
public final class GameCanvas extends Canvas implements Runnable {
   private String[] menuItems;
   private String[] menuHints;
   private Image[] flyImages;
   private int[][] mapPositions;
   private String[] levelNames;
   private String[] levelHints;
   private boolean inSubMenu;
   private Image[] mapImages;
   private int[][] buttonRects;
   private String[] skillDescriptions;
   private String[] dialogTitles;
   private int[][] dialogLayouts;
   /**
    * Public and static, so its nine entries, all starting at zero, are shared by every instance
    * and can be written from other classes.
    */
   public static byte[] stageFlags = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0};
   private boolean inLearnDialog;
   private boolean canAfford;
   private int score;
   private int[][] fontRegions;
   private String[] menuDescriptions;
   private byte[][] frameRects;
   private int[][] buttonRects2;
   private int[][] itemRects;
   private String dialogText;
   private byte cursorIndex;
   private String chatText;
   private String[][] dialogLines;
   private int blinkCounter;
   /**
    * Static, so the count is kept across instances rather than reset with each new canvas.
    */
   private static int frameCounter = 0;
   public static boolean paused = false;
   private String[] endDialogs;
   private int actionIndex;
   public static boolean pendingAction = false;
   public static boolean dirty = false;
   private String[] cardNames;
   private int[][] cardStates;
   /**
    * All 18 entries start at -1 rather than the default 0, so code comparing an entry against zero
    * sees every entry as unset at first.
    */
   public static byte[] actionFlags = new byte[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
   /**
    * Two entries, both starting at -1; private, so only this class changes them.
    */
   private static byte[] items = new byte[]{-1, -1};
   private String[] descriptionsA;
   private String[] descriptionsB;
   private String[] aboutTexts;
   private byte[] itemCounts;
   private String[] highScoreNames;
   private String helpText;
   private int[][] effects;
   private Image backgroundImage;
   private int cameraX;
   private int cameraY;
   private int scrollSpeed;
   private int animTick2;
   private int selectedIndex2;
   private int heightIndex;
   private int lives;
   private String mapName;
   private MenuPanel menuPanel;
   private ScoreBoard playerActor;
   private DialogBox dialogBox;
   public ResourceStore musicPlayer;
   private AudioPlayer audioPlayer;
   private InputHandler activeDialog;
   public byte screenState;
   private byte gameMode;
   private boolean hasSave2;
   /**
    * Starts at 4 rather than the default 0.
    */
   public static byte mode = 4;
   public static Graphics screenGraphics;
   public byte levelId;
   public byte cursor;
   public byte[] buffer;
   private byte[] itemCounts2;
   private byte lastChoice;
   private int fadeStep;
   private static Image backgroundImage2 = null;
   private static boolean loaded = false;
   private static byte loadStage = 0;
   private static boolean musicOn = false;
   private byte menuCursor;
   private int animTick;
   private static Image[] menuImages = null;
   private static Image cursorImage = null;
   private static Image[] iconImages = null;
   private static Image fontImage = null;
   private static Image arrowImage = null;
   /**
    * Neither is given a value here, so both read 0 until some other code assigns them.
    */
   public static int viewWidth;
   public static int viewHeight;
   public static boolean initialized;
   public static boolean vibrationOn = false;
   public static int stageTimer = 0;
   public static boolean showHelp = false;
   public static boolean gameOver = false;
   public static boolean levelComplete = false;
   public static byte difficulty = 0;
   public static int offsetX = 0;
   public static int offsetY = 0;
   public static byte playerRow = 0;
   public static byte playerColumn = 0;
   private static int boxX = -1;
   private static int boxY = -1;
   private static int boxW = -1;
   private static int boxH = -1;
   public static int targetX = 0;
   public static int targetY = 0;
   /**
    * These static starting values (5, 200, 200, 0, 120, 2, 2, 80) are set once at class load and
    * are not reset by creating a new canvas.
    */
   public static byte maxLives = 5;
   public static int health = 200;
   private static int alertTimer = 200;
   private static int armor = 0;
   private static int fireDelay = 120;
   public static int speed = 2;
   private static int bonusLevel = 2;
   private static int ammo = 80;
   private static int comboCount = 0;
   private static int barValue = 0;
   /**
    * Ten entries rising by 50: index 0 gives 550, index 4 gives 750 and index 9 gives 1000, so
    * valid indexes run from 0 to 9.
    */
   private static int[] levelCaps = new int[]{550, 600, 650, 700, 750, 800, 850, 900, 950, 1000};
   private static byte bonusState = 0;
   private static int accumulated = 0;
   public static byte choiceType = 0;
   public static int money = 0;
   private static int charges = 0;
   private static int charges2 = 1;
   private static int damageBoost = 0;
   private static int energyTimer = 0;
   public static boolean keyLeft = false;
   public static boolean keyRight = false;
   /**
    * Starts at -1, a value no array index can take.
    */
   public static byte selectedSlot = -1;
   public static boolean busy = false;
   private static byte itemCount = 1;
   public static byte direction = 0;
   public static boolean fireHeld = false;
   public static boolean jumpHeld = false;
   private static int holdTicks = 0;
   public static boolean bossActive = false;
   public static boolean victory = false;
   private long startTime;
   private long lastTime;
   public boolean snapshot1;
   public byte fireMode;
   private boolean[][] clearedMap;
   private boolean[][] blockedMap;
   private boolean[][] enemyMap;
   private boolean[][] itemFlags;
   private boolean[][] eventMap;
   private boolean[][] cardIndex;
   public static boolean resetPending = false;
   private static int cardIndex2 = -1;
   private static int actionCount = 0;
   public static Image imageBullet = null;
   public static Image[] digitImages = null;
   public static Image imageHero = null;
   public static Image imageEnemy = null;
   public static Image imageItem = null;
   public static Image imageWall = null;
   public static Image imageDoor = null;
   public static Image imageTrap = null;
   public static Image imageCoin = null;
   public static Image imageKey = null;
   public static Image imageArrow = null;
   public static Image fragmentImageA = null;
   public static Image imageButton = null;
   public static Image fragmentImageD = null;
   public static Image imageScore = null;
   public static Image imageExplosion = null;
   public static Image imageShield = null;
   public static Image imageBoss = null;
   public static Image imageMap = null;
   public static Image fragmentImageB = null;
   public static Image imageGround = null;
   public static Image fragmentImageC = null;
   public static Image imageCloud = null;
   public static Image imagePlatform = null;
   public static Image imageLadder = null;
   public static Image imageSpring = null;
   public static Image imageSpike = null;
   /**
    * Allocated with 20 null slots in the static initializer, not at declaration.
    */
   private static String[] decodedStrings;
   /**
    * Sized to 3213 bytes in the static initializer and filled there from the resource.
    */
   private static byte[] data;
   private int pendingCount = 0;
   private int frameInterval;
   private long durationLimit;
   private static long elapsed;
   private static MIDlet midlet;
   private Image cachedImage;
   private byte magic = 2;
   /**
    * Final, so the same 256-byte array, one slot for each possible byte value, is kept for the
    * life of the instance while its contents may change.
    */
   private final byte[] rc4State = new byte[256];
   private int lineCount;
   private int lineWidth;
   private int columnCount;
   private int digestA;
   private int digestC;
   private int digestD;
   private int digestE;
   private long byteCount;
   private int bufferedCount;
   private byte[] block;
   private int[] packedOffsets;
   /**
    * These statics get their values in the static initializer rather than here; keyPart10,
    * keyPart14 and keyPart18 all receive the same value.
    */
   private static int decodeIndex;
   private static int expectedCheck0;
   private static long keyPart1;
   private static int keyPart2;
   private static long keyPart3;
   private static int keyPart4;
   private static long keyPart5;
   private static int keyPart6;
   private static long keyPart7;
   private static int keyPart8;
   private static long expectedCheck9;
   private static int keyPart10;
   private static long keyPart11;
   private static int keyPart12;
   private static long keyPart13;
   private static int keyPart14;
   private static long keyPart15;
   private static int keyPart16;
   private static long keyPart17;
   private static int keyPart18;
   private static long expectedCheck19;

   static {
      // Runs once, before any static member is first used and before the first instance is built,
      // so the tables and constants are ready from then on.
      decodedStrings = new String[20];
      data = new byte[3213];
      decodeIndex = 0;
      expectedCheck0 = -1480140048;
      keyPart1 = 1319798952L;
      keyPart2 = 466737406;
      keyPart3 = 1204128796L;
      keyPart4 = -118880052;
      keyPart5 = -39796443L;
      keyPart6 = -282501177;
      keyPart7 = -779149751L;
      keyPart8 = 2094005527;
      expectedCheck9 = -2125584492L;
      keyPart10 = 1788025160;
      keyPart11 = 3172254L;
      keyPart12 = 3173054;
      keyPart13 = -1484669029L;
      keyPart14 = 1788025160;
      keyPart15 = -745015639L;
      keyPart16 = 1402502940;
      keyPart17 = -1814324598L;
      keyPart18 = 1788025160;
      expectedCheck19 = -380046988L;

      // Declared outside the try so the stream variable exists before the lookup is attempted.
      InputStream stream = null;

      byte[] unusedBuffer = new byte[3213];

      // load the packed resource table; failures are ignored
      try {
         // With the leading slash the path is absolute from the root of the application's
         // resources, so which class performs the lookup does not change the file that is found.
         Class stringClass = "".getClass();
         // If no resource has this name the call returns null, and the read below then throws a
         // NullPointerException that the catch absorbs.
         stream = stringClass.getResourceAsStream("/_bb");
         // A single read call is made, so data holds whatever that call returns, at most its 3213
         // bytes. Any byte the call leaves unread keeps its initial zero.
         stream.read(data);
         stream.close();
      } catch (Exception ignored) {
      }
   }
}
