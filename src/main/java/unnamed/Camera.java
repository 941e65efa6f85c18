/*
 * The view over the room: its scroll position and limits, and the actors of the room. A data file
 * (engine.Level.data) is big-endian unsigned shorts: columns, rows, tile size, actor count, then
 * per actor its kind, x and y (feet, in pixels). The low byte of a kind is the actor's type (see
 * Actor); 0x100 marks one that waits out of sight until the story brings it in. Actor 0 is the
 * player, 1 to 4 people who may join later, the enemies come from 5 on (the snapshots keep the
 * flags from 5 on, so a room left and entered again keeps its beaten enemies). setRange holds the
 * camera in a stretch of the room until the enemies there are beaten; the player stays in view.
 * The room also plays its part of the story (direct, each frame): it opens the story cards whose
 * moment has come (those of a room's entry as the room is built, while the loader runs), ends the
 * task under way by its condition (dialogOpen for a story task, dirty for a side task, which the
 * canvas then rewards), brings in and holds back the people of the story and offers the menus of
 * the people met. A card opens only while nothing else is up, and is tried again on each frame.
 */
package unnamed;

import engine.Level;
import engine.SpriteRenderer;
import javax.microedition.lcdui.Graphics;

public class Camera {
   public static int scrollX;
   public static int scrollY;
   public static int minX;
   public static int maxX;
   public static int minY;
   public static int maxY;
   public static Actor[] actors = new Actor[0];
   /** The actors as the snapshots keep their flags. */
   public static Actor[] cells = actors;
   /** The enemies wait: a card, a notice or a menu is up, or the story holds them back. */
   public static boolean calm;
   /** The person the player protects, whose fall loses the task; null when there is none. */
   public static Actor ward;
   /** The x of the door of Lin's shop while the thugs of the wave make for it; 0 when they do not. */
   public static int door;
   private static GameCanvas game;
   private static Actor followed;
   private static boolean following;
   private static boolean locked;
   private static int targetX;
   private static int targetY;
   private static final int STEP = 8;
   // The person whose menu the player stands at (selectSlot), -1 none.
   private static int talk = -1;

   public Camera(GameCanvas canvas) {
      game = canvas;
   }

   public static void setRange(int min, int max) {
      minX = min;
      maxX = Math.max(min, max - 240);
      locked = true;
   }

   /** Builds the room's actors from the data that Level.loadData read. */
   public static void prepare() {
      byte[] d = Level.data;
      int count = 0;
      if (d != null && d.length >= 8) {
         Level.columns = GameCanvas.readUnsignedShort(d, 0);
         Level.rows = GameCanvas.readUnsignedShort(d, 2);
         Level.tileSize = GameCanvas.readUnsignedShort(d, 4);
         count = Math.min(GameCanvas.readUnsignedShort(d, 6), (d.length - 8) / 6);
      } else {
         Level.columns = 15;
         Level.rows = 20;
         Level.tileSize = 16;
      }
      Actor[] list = new Actor[Math.max(1, count)];
      list[0] = new Actor(game);
      list[0].place(0, 60, 240);
      for (int i = 0; i < count; i++) {
         if (i > 0) list[i] = new Actor(game);
         int o = 8 + i * 6;
         list[i].place(GameCanvas.readUnsignedShort(d, o), GameCanvas.readUnsignedShort(d, o + 2),
               GameCanvas.readUnsignedShort(d, o + 4));
      }
      Actor.all = list;
      ward = null;
      door = 0;
      talk = -1;
      GameCanvas.talkable = false;
      enter(game.levelId, game.cursor);
   }

   /** The whole room is open to the camera. */
   public static void init() {
      minX = 0;
      maxX = Math.max(0, width() - 240);
      minY = 0;
      maxY = Math.max(0, Level.rows * Level.tileSize - 320);
      locked = false;
      followed = null;
   }

   /** Every actor starts the room standing. */
   public static void begin() {
      for (int i = 0; i < actors.length; i++) actors[i].stop();
   }

   public static void setFollowing(boolean follow) {
      following = follow;
   }

   /** Follows actor from now on, the view at once on it. */
   public static void follow(boolean follow, Actor actor) {
      following = follow;
      followed = actor;
      aim();
      scrollX = targetX;
      scrollY = targetY;
   }

   /** The same as isScrolling (the guide arrows wait for the view to come to rest). */
   public static boolean isMoving() {
      return isScrolling();
   }

   /** Whether the view is still on its way to the actor it follows. */
   public static boolean isScrolling() {
      return following && followed != null && (scrollX != targetX || scrollY != targetY);
   }

   /** Draws the actors, the nearer (lower) over the farther, then their rising texts, on the whole
    *  screen again (the speech cloud before them leaves its clip). */
   public static void drawOverlay() {
      Graphics g = GameCanvas.screenGraphics;
      SpriteRenderer.resetClip(g);
      int n = actors.length;
      int[] order = new int[n];
      for (int i = 0; i < n; i++) {
         int j = i;
         while (j > 0 && actors[order[j - 1]].y > actors[i].y) {
            order[j] = order[j - 1];
            j--;
         }
         order[j] = i;
      }
      for (int i = 0; i < n; i++) actors[order[i]].draw(g, scrollX, scrollY);
      for (int i = 0; i < n; i++) actors[i].floatingText.draw(g, scrollX, scrollY);
   }

   /** The story sends in n of the enemies that wait out of sight. */
   public static void load(int n) {
      for (int i = 0; i < actors.length && n > 0; i++) {
         Actor a = actors[i];
         if (a.flags[0] && !a.flags[2] && !a.flags[3] && a.life > 0) {
            a.setState(2, 0);
            a.setEnabled(true);
            a.setVisible(true);
            n--;
         }
      }
   }

   /** Actor n joins the room. */
   public static void addActor(int n) {
      if (n >= 0 && n < actors.length) {
         actors[n].setEnabled(true);
         actors[n].setVisible(true);
      }
   }

   public void load(Actor[] list, int count) {
      Actor[] room = new Actor[Math.min(count, list.length)];
      System.arraycopy(list, 0, room, 0, room.length);
      actors = room;
      cells = room;
   }

   /** One tick of the room: the range, the actors, the pickups, the view and the player's end. */
   public void update() {
      if (actors.length == 0) return;
      if (locked && !enemyIn(minX, maxX + 240)) {
         locked = false;
         minX = 0;
         maxX = Math.max(0, width() - 240);
      }
      direct();
      // While a card or a notice is up the player stands and leaves the pickups lying: one
      // collected then would open its card over the notice, and the card that the notice opens
      // next would be dropped. So would the card that a tournament bout's scene opens.
      boolean up = up();
      Actor player = actors[GameCanvas.activeIndex];
      if (up) player.reset();
      for (int i = 0; i < actors.length; i++) actors[i].update();
      if (!up && GameCanvas.hasNewMessage == 0) game.applyEffects(player);
      aim();
      if (following) {
         scrollX += Math.max(-STEP, Math.min(STEP, targetX - scrollX));
         scrollY += Math.max(-STEP, Math.min(STEP, targetY - scrollY));
      }
      if (GameCanvas.currentValue <= 0) {
         GameCanvas.currentValue = 0;
         player.stop();
         GameCanvas.bossActive = true;
      }
   }

   // The cards of a room's entry: the tutorial (0), Blair (22), the boxers and David (44, 47), the
   // villa and Ishii (95, 96), 朴正义 (125) and the one protected on level 21 (179).
   private static void enter(int level, int room) {
      byte[] f = GameCanvas.actionFlags;
      int task = GameCanvas.dialogChoice;
      boolean on = task >= 0 && game.itemCounts[task] == 2;
      if (level == 1 && game.buffer[0] < 2 && game.itemCounts[0] == -1 && task == -1) {
         open(0);
      } else if (level == 2 && room == 3 && f[2] == 0 && game.buffer[1] == 1) {
         open(22);
      } else if (level == 3 && on && task == 5 && room == 1 && f[7] == -1) {
         open(44);
         f[7] = 0;
      } else if (level == 3 && on && task == 5 && room == 4 && f[7] < 1) {
         open(47);
         f[7] = 1;
      } else if (level == 11 && on && task == 8 && room == 1 && f[10] == -1) {
         open(95);
         f[10] = 1;
      } else if (level == 11 && on && task == 8 && room == 4 && f[10] < 2) {
         open(96);
      } else if (level == 12 && on && task == 9 && room == 2 && f[12] == -1) {
         open(125);
      } else if (level == 21 && room == 1 && game.actionIndex == 14 && f[14] == -1) {
         open(179);
         f[14] = 0;
      }
   }

   // The story of the room, each frame before the actors move. actionFlags[0] (the map tip, 195),
   // [7] (the boxing hall's cards) and [8] (Kimura met, 165) are the world's own; [14] counts the
   // steps of level 21; the others take the values the canvas leaves free between its own.
   private static void direct() {
      byte[] f = GameCanvas.actionFlags, b = game.buffer;
      int level = game.levelId, room = game.cursor, task = GameCanvas.dialogChoice, card = GameCanvas.cardIndex;
      boolean on = task >= 0 && game.itemCounts[task] == 2 && !GameCanvas.taskTaken;
      boolean idle = !up() && !GameCanvas.menuOpen && !GameCanvas.bossSpawned && GameCanvas.hasNewMessage == 0;
      Actor p = actors[GameCanvas.activeIndex], last = actors[actors.length - 1], boss = last;
      boolean standing = false, waiting = false, hold = false;
      for (int i = 1; i < actors.length; i++) {
         Actor a = actors[i];
         if (a.type == 4) boss = a;
         standing |= a.flags[0] && a.flags[2] && a.life > 0;
         waiting |= a.flags[0] && !a.flags[2] && !a.flags[3] && a.life > 0;
      }
      ward = null;
      door = 0;
      // The lessons' scene (autoFire, after the notices of tasks 0 and 1) is only the target
      // set up below: its lock lets go on the next frame, as does one left in a save.
      GameCanvas.autoFire = false;
      switch (actors.length < 3 ? 0 : level) {
      case 1:
         if (on && task <= 1) {
            // The lesson's target before the player, the dummy (actor 1) or the board (actor 2);
            // the dummy takes 4 blows, the board only 寸拳.
            Actor t = actors[task + 1];
            if (t.life > 0 && !t.flags[2]) {
               t.x = p.x + (32 << 8);
               t.y = p.y;
               t.life = task == 0 ? 4 : 1;
               t.flags[0] = t.flags[2] = t.flags[3] = true;
               t.flags[1] = task == 1;
            }
            if (t.life <= 0 && idle) GameCanvas.dialogOpen = true;
         } else if (on && task == 2) {
            // The senior (the last actor) waits to be greeted (182), then three rounds in
            // actionFlags[15]: fists (1), after 日字冲拳 is learnt (4, 5), with the nunchaku (8).
            // Each ends when his life is gone; he stays on his feet for the cards between.
            int s = f[15];
            if (s == 0 && idle && near(p, last)) {
               open(182);
               f[15] = 1;
            } else if ((s == 1 || s == 5 || s == 8) && last.life <= 0 && idle) {
               last.flags[2] = last.flags[3] = true;
               open(s == 1 ? 184 : s == 5 ? 185 : 192);
               f[15]++;
            } else if (s == 2 && card == 184 && idle) {
               open(188);
               f[15] = 3;
               GameCanvas.skillPoints++;
            } else if (s == 4) {
               last.life = 320;
               f[15] = 5;
            } else if (s == 7 && GameCanvas.weapon == 1 && idle) {
               open(191);
               f[15] = 8;
            } else if (s == 10 && card == 194 && idle) {
               GameCanvas.dialogOpen = true;
            }
            last.flags[0] = s == 1 || s == 5 || s == 8;
         } else if (on && task == 3 && b[0] == 1 && f[0] == -1 && idle) {
            open(195);
            f[0] = 0;
         }
         break;
      case 2:
         // The dance hall: Blair walks up (23), 秦小曼 leads the hero away (25), the insult (27);
         // his men come in with task 4 and he fights with them (actionFlags[2] 6); then 秦小曼
         // (actor 4, brought in by 34) urges the hero away (35).
         if (room != 3) break;
         boss.flags[0] = f[2] >= 6;
         if (f[2] == 1 && idle) {
            open(23);
            f[2] = 2;
         } else if ((f[2] == 3 || f[2] == 4) && idle) {
            open(f[2] == 3 ? 25 : 27);
         } else if (f[2] == 6 && on && task == 4 && boss.life <= 0 && idle) {
            GameCanvas.dialogOpen = true;
         } else if (f[5] == 1 && task == -1 && b[1] == 1 && idle) {
            open(35);
         }
         break;
      case 3:
         if (room == 4 && on && task == 5 && boss.life <= 0 && idle) GameCanvas.dialogOpen = true;
         break;
      case 4:
         // Lin's shop: Lin (actor 1) waits for the hero (59) and goes in. The thugs come (70 to
         // 76), the rule (81), then they make for his door, and more than 3 inside lose the task;
         // when none is left, 王力朝 (77, 78), and Lin comes out once he is beaten (79).
         Actor lin = actors[1];
         lin.flags[2] = lin.flags[3] = task == 6 || task == 7 && (f[9] < 3 || boss.life <= 0);
         if (task == 6 && on && idle && near(p, lin)) open(59);
         if (task != 7 || !on) break;
         if (f[9] == 3 && idle) {
            load(6);
            open(70);
            f[9] = 4;
         } else if ((f[9] == 4 && card == 76 || f[9] == 5 && card == 81) && idle) {
            if (f[9] == 4) open(81);
            f[9]++;
         } else if (f[9] == 6 && !standing && idle) {
            open(77);
         } else if (f[9] == 10 && idle) {
            load(1);
            open(78);
            f[9] = 11;
         } else if (f[9] == 11 && boss.life <= 0 && idle) {
            open(79);
         }
         if (f[9] == 6) door = 24;
         if (GameCanvas.enemyCount > 3) GameCanvas.bossActive = true;
         break;
      case 5:
         // The first street: the thug who called the hero over (15 to 18) waits to be hit (19).
         if (room != 1 || f[1] != -1) break;
         hold = true;
         for (int i = 5; i < actors.length; i++) {
            if (actors[i].state != 0 && idle) {
               open(19);
               f[1] = 0;
            }
         }
         break;
      case 10:
         if (GameCanvas.choiceType == 1 && task == -1 && game.itemCounts[11] == -1 && b[9] == 4 && idle) open(144);
         break;
      case 11:
         // The villa's hall: 秦小曼 (actor 1) beside the hero; the gang waits until the rule
         // (102) and must not beat her; then 103 and the chapter's end.
         if (room != 4 || !(on && task == 8 || f[10] == 6 && b[10] == 1)) break;
         guard(p, actors[1]);
         hold = f[10] < 4;
         if (f[10] == 2 && idle) {
            open(100);
            f[10] = 3;
         } else if (f[10] == 4 && !standing && idle) {
            GameCanvas.dialogOpen = true;
         } else if (f[10] == 6 && task == -1 && idle) {
            open(103);
         }
         break;
      case 12:
         // The taekwondo hall: 朴正义 (the boss) watches his students until 129, then fights.
         if (room != 2) break;
         boss.flags[0] = f[12] >= 2;
         if (f[12] == 1 && !standing && idle) {
            open(129);
            f[12] = 2;
         } else if (on && task == 9 && f[12] == 2 && boss.life <= 0 && idle) {
            GameCanvas.dialogOpen = true;
         }
         break;
      case 13:
         // The tournament: the bout's opponent (actor 5 + itemCount) comes in when its card has
         // closed, and its defeat is announced (149). On the third day actor 7 is Linda: after
         // the final (157) the task ends with its 声望+1000, then she comes to the hero (158).
         Actor o = actors[Math.min(5 + GameCanvas.itemCount, actors.length - 1)];
         if (b[12] == 3) actors[Math.min(7, actors.length - 1)].flags[0] = false;
         if (b[12] < 1 || b[12] > 3) break;
         if (GameCanvas.bossSpawned && !GameCanvas.awaitingChoice) {
            o.flags[0] = o.flags[2] = o.flags[3] = true;
            o.state = 2;
            GameCanvas.bossSpawned = false;
         } else if (o.life <= 0 && idle) {
            open(149);
         } else if (f[13] == 0 && card == 157 && on && task == 11 && idle) {
            GameCanvas.dialogOpen = true;
            game.addProgress(1000);
         } else if (f[13] == 0 && task == -1 && idle) {
            open(158);
         }
         break;
      case 19:
      case 20:
      case 21:
         // Kimura's side tasks, actionIndex 12 to 14 for levels 19 to 21: every enemy beaten,
         // those waiting out of sight brought in first. On level 21 the one protected (actor 1)
         // goes with the hero and must live, and the leader waits in the last room.
         if (game.actionIndex != level - 7 || GameCanvas.pendingAction) break;
         if (level == 21) {
            guard(p, actors[1]);
            if (f[14] == 0 && card == 179 && idle) {
               open(180);
               f[14] = 1;
            }
            if (room < 4) break;
         }
         if (!standing && idle && waiting) {
            load(3);
         } else if (!standing && idle) {
            GameCanvas.dirty = true;
            f[14] = -1;
         }
         break;
      default:
         break;
      }
      calm = !idle || hold;
      // The people met (the master, Linda, Kimura): reaching one offers their menu (selectSlot),
      // walking away takes it back. Kimura's first meeting, during task 10, tells of the side
      // tasks (165); Linda, who flew home with the hero (162), waits on level 1.
      for (int i = 1; i < actors.length; i++) {
         Actor a = actors[i];
         if (a.type == 19 && level == 1 && b[0] == 4) a.flags[2] = a.flags[3] = true;
         if (a.type != 8 && a.type != 19 && a.type != 20 || !a.flags[3]) continue;
         boolean by = near(p, a);
         if (!by && i == talk) {
            GameCanvas.talkable = false;
            talk = -1;
         }
         if (!by || !idle || GameCanvas.talkable) continue;
         if (a.type == 20 && f[8] == -1 && task == 10) {
            open(165);
            f[8] = 0;
         } else if (a.type == 8 ? game.itemCounts[2] == 0 : a.type == 19 ? b[9] >= 2 || level == 1 : f[8] == 0) {
            if (GameCanvas.imageCloud == null) GameCanvas.imageCloud = SpriteRenderer.loadImage("/cloud.png");
            GameCanvas.selectSlot(i);
            talk = i;
         }
      }
   }

   // A card, or the notice of a task given, ended or of a side task, is up.
   private static boolean up() {
      return GameCanvas.awaitingChoice || GameCanvas.taskTaken || GameCanvas.dialogOpen || GameCanvas.pendingAction
            || GameCanvas.dirty;
   }

   // A story card opens; a person's menu offered before it is taken back.
   private static void open(int card) {
      GameCanvas.talkable = false;
      GameCanvas.setScreen(card);
   }

   private static boolean near(Actor a, Actor b) {
      return Math.abs(a.x - b.x) < 48 << 8 && Math.abs(a.y - b.y) < 24 << 8;
   }

   // The one protected stands by the player as the room starts; her fall loses the task.
   private static void guard(Actor p, Actor a) {
      if (!a.flags[3]) {
         a.x = p.x + (40 << 8);
         a.y = p.y;
         a.flags[2] = a.flags[3] = true;
      }
      ward = a;
      if (a.life <= 0) GameCanvas.bossActive = true;
   }

   private static int width() {
      return Level.columns * Level.tileSize;
   }

   // Where the view should be: the followed actor in the middle, within the limits.
   private static void aim() {
      targetX = scrollX;
      targetY = scrollY;
      if (followed != null) {
         targetX = Math.max(minX, Math.min(maxX, (followed.x >> 8) - 120));
         targetY = Math.max(minY, Math.min(maxY, (followed.y >> 8) - 220));
      }
   }

   private static boolean enemyIn(int from, int to) {
      for (int i = 0; i < actors.length; i++) {
         Actor a = actors[i];
         if (a.flags[0] && a.flags[2] && a.life > 0 && (a.x >> 8) >= from && (a.x >> 8) <= to) return true;
      }
      return false;
   }
}
