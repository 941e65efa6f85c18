/*
 * The story: the cards the world opens at their moment, the tasks ended by their conditions and
 * rewarded by the canvas, the chapters and their saves, the side tasks, the end, a protection task
 * lost and a game continued, played as the MenuPanel thread and the keys play them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StoryTest {
   /**
    * Reads a static int field of GameCanvas by name through reflection; getInt(null) works only on
    * static fields, and the tests use it for private counters such as money, reputation and
    * medicine.
    */
   private static int get(String name) throws Exception {
      Field f = GameCanvas.class.getDeclaredField(name);
      f.setAccessible(true);
      return f.getInt(null);
   }

   /** A new game from the main menu, with no scene left up by an earlier test (the new game puts
    *  away the card). */
   private static MenuPanel start() throws Exception {
      // These flags are static and outlive each test in the JVM, so every flag that confirm and
      // notice read is cleared before the new game starts.
      GameCanvas.menuOpen = GameCanvas.bossSpawned = GameCanvas.talkable = false;
      GameCanvas.taskTaken = GameCanvas.dialogOpen = GameCanvas.pendingAction = GameCanvas.dirty = false;
      GameCanvas.hasNewMessage = 0;
      GameCanvas.itemCount = 1;
      MenuPanel panel = Emulator.toMainMenu(false);
      // Fire on the first item starts the game; up to 20 frames are allowed to reach play, state
      // 14, and one more frame lets play run once before the caller looks.
      Emulator.press(panel, Emulator.FIRE);
      for (int i = 0; i < 20 && panel.canvas.screenState != 14; i++) Emulator.frames(panel, 1);
      Emulator.frames(panel, 1);
      return panel;
   }

   /**
    * True while any of the four notice flags is set; confirm compares it before and after a press
    * to see a notice come or go.
    */
   private static boolean notice() {
      return GameCanvas.taskTaken || GameCanvas.dialogOpen || GameCanvas.pendingAction || GameCanvas.dirty;
   }

   /** Loads room cursor of level as an exit does, its entry card left up. */
   private static void load(MenuPanel panel, int level, int cursor) {
      GameCanvas game = panel.canvas;
      // Setting state 13 hands the loader this level and room, the same way an exit does; the
      // casts match the byte fields.
      game.levelId = (byte) level;
      game.cursor = (byte) cursor;
      game.screenState = 13;
      for (int i = 0; i < 20 && game.screenState != 14; i++) Emulator.frames(panel, 1);
      Emulator.frames(panel, 1);
   }

   /** Confirms (left soft key) what is up until it gives way. */
   private static void confirm(MenuPanel panel) {
      // Takes a snapshot of the card index, awaitingChoice and notice, then presses the left soft
      // key up to 300 times until any of them differs; the loop allows for a card that needs
      // several presses, and 300 presses with no change fail the test, naming the card.
      int card = GameCanvas.cardIndex;
      boolean up = GameCanvas.awaitingChoice, shown = notice();
      for (int i = 0; i < 300; i++) {
         Emulator.press(panel, Emulator.SOFT_LEFT);
         if (GameCanvas.awaitingChoice != up || GameCanvas.cardIndex != card || notice() != shown) {
            // One more frame, so whatever follows the card has run before the caller checks it.
            Emulator.frames(panel, 1);
            return;
         }
      }
      fail("stuck on card " + card);
   }

   /** Cards first to last come up one after another, each confirmed. */
   private static void through(MenuPanel panel, int first, int last) {
      // The range is inclusive, and each card must be the one up when its turn comes, so a skipped
      // or reordered card fails in card.
      for (int card = first; card <= last; card++) card(panel, card);
   }

   private static void card(MenuPanel panel, int card) {
      assertTrue("card " + card + " up (" + GameCanvas.cardIndex + ")", GameCanvas.awaitingChoice && GameCanvas.cardIndex == card);
      confirm(panel);
   }

   /** The notice of a new task k comes up and is confirmed. */
   private static void given(MenuPanel panel, int k) {
      // A new task k shows as taskTaken with dialogChoice k; once it is confirmed, taskTaken must
      // clear.
      assertTrue("the notice of task " + k, GameCanvas.taskTaken && GameCanvas.dialogChoice == k);
      confirm(panel);
      assertFalse(GameCanvas.taskTaken);
   }

   /** Task k ends: its notice comes up and, confirmed, pays its reward. */
   private static void done(MenuPanel panel, int k) {
      // The end of a task can be noticed a few frames after the deciding blow, so up to 5 frames
      // are allowed for dialogOpen; after the confirm, itemCounts[k] at 0 marks the task as over.
      for (int i = 0; i < 5 && !GameCanvas.dialogOpen; i++) Emulator.frames(panel, 1);
      assertTrue("task " + k + " done", GameCanvas.dialogOpen && GameCanvas.dialogChoice == k);
      confirm(panel);
      assertEquals(0, panel.canvas.itemCounts[k]);
   }

   /** Ticks until the player can act. */
   private static void ready(MenuPanel panel) {
      for (int i = 0; i < 30 && Camera.actors[0].actionState != 0; i++) Emulator.frames(panel, 1);
   }

   /** The foe is beaten: set before the player with its last life, 寸拳 (which breaks a guard). */
   private static void beat(MenuPanel panel, Actor foe) {
      Actor me = Camera.actors[0];
      ready(panel);
      // Positions are in 1/256 pixel, so 30 << 8 (7680) puts the foe 30 pixels to the player's
      // right on the same row; with life 1, a single hit must end it.
      foe.x = me.x + (30 << 8);
      foe.y = me.y;
      foe.life = 1;
      me.setFlipped(false);
      // Rage 2 covers the NUM1 move, which took rage from 2 to 0 in two uses in the tutorial; with
      // weapon 0 that key is pressed, and with any other weapon Fire is.
      GameCanvas.rage = 2;
      Emulator.press(panel, GameCanvas.weapon == 0 ? Canvas.KEY_NUM1 : Emulator.FIRE);
      Emulator.frames(panel, 8);
      assertTrue("beaten", foe.life <= 0);
   }

   /** The player walks to x, y (pixels) at once. */
   private static void to(MenuPanel panel, int x, int y) {
      Camera.actors[0].x = x << 8;
      Camera.actors[0].y = y << 8;
      Emulator.frames(panel, 2);
   }

   @Test
   public void theTutorialTeachesGivesItsRewardsAndOpensTheWayToTheDate() throws Exception {
      MenuPanel panel = start();
      GameCanvas game = panel.canvas;
      through(panel, 0, 6);
      given(panel, 0);
      assertFalse("the scene's lock lets go", GameCanvas.autoFire);
      Actor dummy = Camera.actors[1];
      assertTrue("the wooden dummy", dummy.flags[3]);
      // Money and reputation are read before task 0, so its reward and the later totals are
      // checked as differences.
      int money = get("money"), fame = get("reputation");
      // Four plain blows on the dummy; each round first checks that the task has not ended early,
      // so it must end with the fourth blow.
      for (int blow = 0; blow < 4; blow++) {
         assertFalse(GameCanvas.dialogOpen);
         ready(panel);
         Emulator.press(panel, Emulator.FIRE);
         Emulator.frames(panel, 8);
      }
      done(panel, 0);
      assertEquals(money + 20, get("money"));
      assertEquals(fame + 10, get("reputation"));
      through(panel, 7, 10);
      given(panel, 1);
      Actor board = Camera.actors[2];
      // The rage spent facing away from the board: blows on it earn it back.
      Emulator.press(panel, Emulator.LEFT);
      for (int i = 0; i < 2; i++) {
         ready(panel);
         Emulator.press(panel, Canvas.KEY_NUM1);
         Emulator.frames(panel, 8);
      }
      assertEquals(0, GameCanvas.rage);
      Emulator.press(panel, Emulator.RIGHT);
      // Plain blows, each from 30 pixels left of the board and at most 40 of them, until one earns
      // rage back; the board must still stand, with no task notice up.
      for (int i = 0; i < 40 && GameCanvas.rage == 0; i++) {
         to(panel, (board.x >> 8) - 30, board.y >> 8);
         ready(panel);
         Emulator.press(panel, Emulator.FIRE);
         Emulator.frames(panel, 8);
      }
      assertTrue("a blow does not break the board", board.flags[2] && !GameCanvas.dialogOpen);
      assertEquals(1, GameCanvas.rage);
      // With rage 1, the NUM1 move breaks the board and ends task 1; money is now up 820, which is
      // 800 more since task 0 paid its 20.
      ready(panel);
      Emulator.press(panel, Canvas.KEY_NUM1);
      Emulator.frames(panel, 8);
      done(panel, 1);
      assertEquals(money + 820, get("money"));
      card(panel, 11);
      card(panel, 181);
      given(panel, 2);

      Actor senior = Camera.actors[Camera.actors.length - 1];
      to(panel, (senior.x >> 8) - 30, senior.y >> 8);
      through(panel, 182, 183);
      beat(panel, senior);
      Emulator.frames(panel, 1);
      card(panel, 184);
      card(panel, 188);
      // Card 188 opens the skills screen; Up, Down, Right and two Fires learn 日字冲拳, which sets
      // actionFlags[15] to 4, and two right soft keys return to play.
      assertEquals("the skills", 24, game.screenState);
      Emulator.press(panel, Emulator.UP);
      Emulator.press(panel, Emulator.DOWN);
      Emulator.press(panel, Emulator.RIGHT);
      Emulator.press(panel, Emulator.FIRE);
      Emulator.press(panel, Emulator.FIRE);
      assertEquals("日字冲拳 learnt", 4, GameCanvas.actionFlags[15]);
      Emulator.press(panel, Emulator.SOFT_RIGHT);
      Emulator.press(panel, Emulator.SOFT_RIGHT);
      assertEquals(14, game.screenState);
      Emulator.frames(panel, 1);
      beat(panel, senior);
      Emulator.frames(panel, 1);
      card(panel, 185);
      card(panel, 190);
      ready(panel);
      Emulator.press(panel, Canvas.KEY_NUM9);
      card(panel, 191);
      beat(panel, senior);
      Emulator.frames(panel, 1);
      through(panel, 192, 194);
      done(panel, 2);
      card(panel, 187);
      through(panel, 12, 14);
      given(panel, 3);
      card(panel, 195);
      // Net money: 820 from tasks 0 and 1, less 800 for 日字冲拳, leaves 20, so the other 40 of the
      // +60 was earned after the board.
      assertEquals("less the 800 of 日字冲拳", money + 60, get("money"));
      assertEquals("and 5 a round won", fame + 85, get("reputation"));
      Actor master = Camera.actors[5];
      to(panel, (master.x >> 8) - 30, master.y >> 8);
      assertTrue("the master can be talked to", GameCanvas.talkable);
      Emulator.frames(panel, 40);
      int[] screen = Emulator.pixels(panel);
      // Counts pixels of exactly 0x40a0a0 in a 20 by 40 box just above the master's screen
      // position, his world pixels less the scroll; more than 200 of those 800 pixels must match.
      int drawn = 0, mx = (master.x >> 8) - Camera.scrollX, my = (master.y >> 8) - Camera.scrollY;
      for (int y = my - 40; y < my; y++)
         for (int x = mx - 10; x < mx + 10; x++) if ((screen[y * 240 + x] & 0xffffff) == 0x40a0a0) drawn++;
      assertTrue("and drawn under his speech cloud", drawn > 200);
      Emulator.press(panel, Emulator.FIRE);
      card(panel, 196);

      // Standing 10 pixels short of columns times tileSize leaves for the map, state 27, where
      // buffer[4] must turn to 1 within 60 frames.
      to(panel, engine.Level.columns * engine.Level.tileSize - 10, 240);
      assertEquals("the map", 27, game.screenState);
      for (int i = 0; i < 60 && game.buffer[4] == 0; i++) Emulator.frames(panel, 1);
      assertEquals("the first street opens", 1, game.buffer[4]);
   }
   /** The map after a level's exit opens the next place (buffer[place] from 0 to 1); one is chosen. */
   private static void opens(MenuPanel panel, int place) {
      // Allows up to 150 frames of play for the exit to bring up the map and up to 60 frames for
      // the place to open; one more frame passes before Fire chooses it.
      for (int i = 0; i < 150 && panel.canvas.screenState == 14; i++) Emulator.frames(panel, 1);
      assertEquals("the map", 27, panel.canvas.screenState);
      for (int i = 0; i < 60 && panel.canvas.buffer[place] == 0; i++) Emulator.frames(panel, 1);
      assertEquals("place " + place + " opens", 1, panel.canvas.buffer[place]);
      Emulator.frames(panel, 1);
      Emulator.press(panel, Emulator.FIRE);
      assertEquals("a place chosen", 13, panel.canvas.screenState);
      for (int i = 0; i < 20 && panel.canvas.screenState != 14; i++) Emulator.frames(panel, 1);
      // Any card the arrival put up is dropped, so the caller's next load starts with none up.
      GameCanvas.awaitingChoice = false;
   }

   /** No save. */
   private static void forget() throws Exception {
      // MIDP's deleteRecordStore throws when the store does not exist, so forget also asserts that
      // a save is there; tests call it before a chapter's last cards, so that saved can prove
      // those cards wrote a new one.
      javax.microedition.rms.RecordStore.deleteRecordStore("xiaoLong");
   }

   /** A chapter's last card saved the game and the loader brings the next chapter's first card. */
   private static void saved(MenuPanel panel, int level, int card) throws Exception {
      GameCanvas game = panel.canvas;
      // Opening with createIfNecessary false throws when there is no store, so this line fails
      // unless a save was written since the last forget.
      javax.microedition.rms.RecordStore.openRecordStore("xiaoLong", false).closeRecordStore();
      assertEquals(13, game.screenState);
      assertEquals(level, game.levelId);
      for (int i = 0; i < 20 && game.screenState != 14; i++) Emulator.frames(panel, 1);
      Emulator.frames(panel, 1);
      card(panel, card);
   }

   @Test
   public void eachChapterOpensItsCardsEndsItsTaskAndSavesItsEnd() throws Exception {
      MenuPanel panel = start();
      GameCanvas game = panel.canvas;
      // The tutorial is over (its three tasks done), the date is given: the map tip.
      GameCanvas.awaitingChoice = false;
      // Setting itemCounts[k] to 2 with dialogChoice k is how these tests put task k in hand, here
      // task 3; done later checks that the count falls to 0.
      game.itemCounts[0] = game.itemCounts[1] = game.itemCounts[2] = 0;
      game.itemCounts[3] = 2;
      GameCanvas.dialogChoice = 3;
      Emulator.frames(panel, 1);
      card(panel, 195);
      to(panel, engine.Level.columns * engine.Level.tileSize - 10, 240);
      opens(panel, 4);

      // The first street: the thug who called the hero over waits until he is hit.
      load(panel, 5, 1);
      through(panel, 15, 18);
      Actor thug = Camera.actors[5];
      Emulator.frames(panel, 30);
      assertEquals("he waits", 200, GameCanvas.currentValue);
      beat(panel, thug);
      Emulator.frames(panel, 1);
      card(panel, 19);
      assertTrue("the fight", Camera.actors[6].flags[0] && !Camera.calm);
      load(panel, 5, 3);
      // Every actor but the player is disabled, so the walk to 380, 180 reaches the exit with no
      // fight under way.
      for (int i = 1; i < Camera.actors.length; i++) Camera.actors[i].setEnabled(false);
      to(panel, 380, 180);
      opens(panel, 1);

      // The dance hall: the date, then Blair.
      load(panel, 2, 1);
      through(panel, 177, 178);
      through(panel, 20, 21);
      done(panel, 3);
      assertEquals("the nunchaku", 1, GameCanvas.weaponsUnlocked);
      load(panel, 2, 3);
      through(panel, 22, 30);
      given(panel, 4);
      assertTrue("his men come in", Camera.actors[5].flags[3] && Camera.actors[7].flags[3]);
      beat(panel, Camera.actors[8]);
      done(panel, 4);
      through(panel, 31, 34);
      // Each chapter ends the same way: the save is deleted, the closing cards are confirmed, and
      // saved checks the new save, state 13, the level and the next chapter's first card.
      forget();
      through(panel, 35, 36);
      saved(panel, 1, 37);
      // buffer[0] moves to 2, the value the continue test reads as the boxing hall's chapter.
      assertEquals(2, game.buffer[0]);

      // The boxing hall.
      through(panel, 38, 43);
      given(panel, 5);
      load(panel, 3, 1);
      through(panel, 44, 46);
      load(panel, 3, 4);
      through(panel, 47, 49);
      beat(panel, Camera.actors[7]);
      done(panel, 5);
      forget();
      through(panel, 50, 55);
      saved(panel, 1, 56);
      through(panel, 57, 58);
      given(panel, 6);

      // Lin's shop and its protection.
      load(panel, 4, 1);
      through(panel, 59, 60);
      done(panel, 6);
      through(panel, 61, 69);
      given(panel, 7);
      Emulator.frames(panel, 1);
      through(panel, 70, 76);
      card(panel, 81);
      for (int i = 5; i <= 10; i++) beat(panel, Camera.actors[i]);
      Emulator.frames(panel, 1);
      card(panel, 77);
      card(panel, 78);
      beat(panel, Camera.actors[11]);
      Emulator.frames(panel, 1);
      through(panel, 79, 80);
      forget();
      done(panel, 7);
      assertEquals("the flight to America", 28, game.screenState);
      for (int i = 0; i < 2000 && game.screenState == 28; i++) Emulator.frames(panel, 1);
      saved(panel, 10, 87);

      // The villa.
      through(panel, 88, 94);
      given(panel, 8);
      to(panel, 420, 270);
      opens(panel, 13);
      load(panel, 11, 1);
      card(panel, 95);
      load(panel, 11, 4);
      through(panel, 96, 102);
      assertTrue("秦小曼", Camera.ward != null && Camera.ward.flags[3]);
      for (int i = 5; i <= 7; i++) beat(panel, Camera.actors[i]);
      done(panel, 8);
      forget();
      through(panel, 103, 112);
      saved(panel, 10, 113);

      // The taekwondo hall.
      through(panel, 114, 121);
      given(panel, 9);
      load(panel, 12, 1);
      through(panel, 122, 124);
      load(panel, 12, 2);
      through(panel, 125, 128);
      Actor park = Camera.actors[7];
      assertFalse("朴正义 watches", park.flags[0]);
      beat(panel, Camera.actors[5]);
      beat(panel, Camera.actors[6]);
      Emulator.frames(panel, 1);
      card(panel, 129);
      beat(panel, park);
      done(panel, 9);
      forget();
      through(panel, 130, 137);
      saved(panel, 10, 138);

      // Reputation 4000, then the invitation.
      through(panel, 139, 141);
      given(panel, 10);
      card(panel, 142);
      // addProgress(4000) reaches the reputation task's goal at once, which ends task 10.
      game.addProgress(4000);
      done(panel, 10);
      card(panel, 143);
      through(panel, 144, 147);
      given(panel, 11);
      to(panel, 420, 270);
      opens(panel, 16);

      // The tournament: three days of bouts, the final, the closing story.
      game.buffer[12] = 1;
      int[][] days = { { 148, 150, 151, 152 }, { 153, 154, 155 }, { 156, 157 } };
      for (int day = 0; day < 3; day++) {
         load(panel, 13, 1);
         for (int bout = 0; bout < days[day].length - 1; bout++) {
            card(panel, days[day][bout]);
            Emulator.frames(panel, 1);
            assertFalse("the keys work again", GameCanvas.bossSpawned);
            beat(panel, Camera.actors[6 + bout]);
            Emulator.frames(panel, 1);
            card(panel, 149);
            for (int i = 0; i < 200 && !GameCanvas.awaitingChoice; i++) Emulator.frames(panel, 1);
         }
         // The first two days close by saving and opening the map, with buffer[12] moved on to 2
         // and then 3; the third day's single bout, 156, is followed by card 157 and the end of
         // task 11.
         if (day < 2) {
            forget();
            card(panel, days[day][days[day].length - 1]);
            javax.microedition.rms.RecordStore.openRecordStore("xiaoLong", false).closeRecordStore();
            assertEquals(27, game.screenState);
            assertEquals(day + 2, game.buffer[12]);
         }
      }
      card(panel, 157);
      done(panel, 11);
      through(panel, 158, 160);
      assertEquals("the closing story", 12, game.screenState);
   }
   @Test
   public void theBossesDropWaitsUnderTheNoticeForTheChaptersEnd() throws Exception {
      MenuPanel panel = start();
      GameCanvas game = panel.canvas;
      GameCanvas.awaitingChoice = false;
      // With task 5 in hand, room 4 of the boxing hall is loaded directly instead of playing the
      // chapters before it.
      game.buffer[0] = 2;
      game.buffer[2] = 1;
      game.itemCounts[5] = 2;
      GameCanvas.dialogChoice = 5;
      GameCanvas.actionFlags[7] = 1;
      load(panel, 3, 4);
      // David falls to 寸拳 while the player walks on into the medicine he leaves.
      Actor me = Camera.actors[0], david = Camera.actors[7];
      ready(panel);
      david.x = me.x + (30 << 8);
      david.y = me.y;
      david.life = 1;
      me.setFlipped(false);
      GameCanvas.rage = 2;
      int medicine = get("medicine");
      Emulator.press(panel, Canvas.KEY_NUM1);
      panel.keyPressed(Emulator.RIGHT);
      Emulator.frames(panel, 30);
      // The medicine counter is unchanged after 30 frames, and the chapter still ends and saves as
      // usual.
      assertEquals("left lying", medicine, get("medicine"));
      forget();
      done(panel, 5);
      through(panel, 50, 55);
      saved(panel, 1, 56);
   }

   @Test
   public void aSideTaskFromKimuraIsPlayedOnItsLevelRewardedAndLeadsBackToLevelTen() throws Exception {
      MenuPanel panel = start();
      GameCanvas game = panel.canvas;
      // Task 10 (reputation 4000) runs.
      GameCanvas.awaitingChoice = false;
      // buffer[9] at 4, with task 10 in hand, puts the game on level 10 during the reputation
      // task.
      game.buffer[9] = 4;
      game.itemCounts[10] = 2;
      GameCanvas.dialogChoice = 10;
      load(panel, 10, 1);
      Actor kimura = Camera.actors[6];
      to(panel, (kimura.x >> 8) - 30, kimura.y >> 8);
      // Cards 165 to 172 come up once the player stands by Kimura, actor 6, and after them he can
      // be talked to.
      through(panel, 165, 172);
      Emulator.frames(panel, 1);
      assertTrue("his menu is offered", GameCanvas.talkable);
      Emulator.press(panel, Emulator.FIRE);
      card(panel, 173);
      assertTrue(GameCanvas.menuOpen);
      // Fire on the first entry of his menu leads through cards 197 and 174 to a pending action,
      // whose confirm moves play to level 19.
      Emulator.press(panel, Emulator.FIRE);
      card(panel, 197);
      card(panel, 174);
      assertTrue(GameCanvas.pendingAction);
      confirm(panel);
      assertEquals("功夫表演", 19, game.levelId);
      for (int i = 0; i < 20 && game.screenState != 14; i++) Emulator.frames(panel, 1);
      int money = get("money"), fame = get("reputation");
      // Two waves of three: actors 5 to 7, then actors 8 to 10; dirty must stay false until the
      // second wave is beaten.
      for (int i = 5; i < 8; i++) beat(panel, Camera.actors[i]);
      Emulator.frames(panel, 1);
      assertTrue("the second wave", Camera.actors[8].flags[2] && !GameCanvas.dirty);
      for (int i = 8; i < 11; i++) beat(panel, Camera.actors[i]);
      Emulator.frames(panel, 1);
      assertTrue("done", GameCanvas.dirty);
      // The confirm pays 100 money and 50 reputation, clears itemCounts[12] and loads level 10
      // again.
      confirm(panel);
      assertEquals(money + 100, get("money"));
      assertEquals(fame + 50, get("reputation"));
      assertEquals(13, game.screenState);
      assertEquals("back at the school", 10, game.levelId);
      assertEquals(0, game.itemCounts[12]);
      for (int i = 0; i < 20 && game.screenState != 14; i++) Emulator.frames(panel, 1);
      GameCanvas.awaitingChoice = false;
      assertEquals("the side task is off the list", 0, tasks(panel));

      // Offered once the reputation task is over too (dialogChoice -1): the card gives the task.
      load(panel, 10, 1);
      // With dialogChoice at -1, the menu's second entry, one Down away, leads through cards 198
      // and 175 to task 13 and level 20.
      GameCanvas.dialogChoice = -1;
      to(panel, (kimura.x >> 8) - 30, kimura.y >> 8);
      Emulator.press(panel, Emulator.FIRE);
      card(panel, 173);
      Emulator.press(panel, Emulator.DOWN);
      Emulator.press(panel, Emulator.FIRE);
      card(panel, 198);
      card(panel, 175);
      assertEquals(2, game.itemCounts[13]);
      confirm(panel);
      assertEquals("战术指导", 20, game.levelId);
      for (int i = 0; i < 20 && game.screenState != 14; i++) Emulator.frames(panel, 1);

      // Linda flies home with the hero and, on level 1, back to America.
      load(panel, 10, 1);
      Actor linda = Camera.actors[5];
      // Linda is actor 5 on level 10 and actor 6 on level 1; talking to her and confirming card
      // 161 and then 162 or 163 flies between the two levels.
      to(panel, (linda.x >> 8) - 30, linda.y >> 8);
      Emulator.press(panel, Emulator.FIRE);
      card(panel, 161);
      Emulator.press(panel, Emulator.FIRE);
      card(panel, 162);
      assertEquals(1, game.levelId);
      for (int i = 0; i < 20 && game.screenState != 14; i++) Emulator.frames(panel, 1);
      linda = Camera.actors[6];
      to(panel, (linda.x >> 8) - 30, linda.y >> 8);
      assertTrue("Linda on level 1", linda.flags[3] && GameCanvas.talkable);
      Emulator.press(panel, Emulator.FIRE);
      card(panel, 161);
      Emulator.press(panel, Emulator.FIRE);
      card(panel, 163);
      assertEquals(10, game.levelId);

      // Continued on level 10, the side task taken is left on its level and off the list.
      BehindSplash midlet = Emulator.midlet();
      // initGame replaces the menu panel, and only the new panel is driven from here on.
      midlet.initGame();
      panel = midlet.menuPanel;
      for (int i = 0; i < 400 && panel.canvas.screenState != 3; i++) Emulator.frames(panel, 1);
      Emulator.press(panel, Emulator.SOFT_RIGHT);
      Emulator.press(panel, Emulator.FIRE);
      for (int i = 0; i < 20 && panel.canvas.screenState != 14; i++) Emulator.frames(panel, 1);
      GameCanvas.awaitingChoice = false;
      assertEquals(0, tasks(panel));
   }

   /** The tasks screen opened from play through the game menu: the light pixels of its task text. */
   private static int tasks(MenuPanel panel) {
      Emulator.frames(panel, 1);
      // The right soft key opens the game menu, whose third entry, two Downs away, is the tasks
      // screen, state 25; two right soft keys close it again.
      Emulator.press(panel, Emulator.SOFT_RIGHT);
      Emulator.press(panel, Emulator.DOWN, 2);
      Emulator.press(panel, Emulator.FIRE);
      assertEquals("the tasks", 25, panel.canvas.screenState);
      Emulator.frames(panel, 2);
      int n = text(Emulator.pixels(panel), 20, 48, 210, 240);
      Emulator.press(panel, Emulator.SOFT_RIGHT, 2);
      return n;
   }

   /** The bout is lost; 继续游戏 on the failure screen, and the way back to the arena. */
   private static void lose(MenuPanel panel, GameCanvas game) {
      // currentValue 0 is what the failure test sets against its 200, "not a lost fight", so
      // setting it here loses the bout; 20 frames later bossActive must be set.
      GameCanvas.currentValue = 0;
      Emulator.frames(panel, 20);
      assertTrue(GameCanvas.bossActive);
      Emulator.press(panel, Emulator.SOFT_LEFT);
      for (int i = 0; i < 20 && game.screenState != 14; i++) Emulator.frames(panel, 1);
      load(panel, 13, 1);
   }

   @Test
   public void theFinalEndsInTheClosingStoryAndTheMainMenu() throws Exception {
      MenuPanel panel = start();
      GameCanvas game = panel.canvas;
      GameCanvas.awaitingChoice = false;
      // Day 1, saved on the way in: the second bout lost, the day starts again at its first.
      game.buffer[9] = 4;
      game.buffer[12] = 1;
      game.itemCounts[11] = 2;
      GameCanvas.dialogChoice = 11;
      game.levelId = 13;
      Method save = GameCanvas.class.getDeclaredMethod("saveGame");
      save.setAccessible(true);
      save.invoke(game);
      load(panel, 13, 1);
      card(panel, 148);
      // The first bout lost, 继续游戏: its card opens again.
      lose(panel, game);
      card(panel, 148);
      beat(panel, Camera.actors[6]);
      Emulator.frames(panel, 1);
      card(panel, 149);
      // Medicine where the scene stands the hero waits for the scene's card.
      game.addEffect(4, 191 - 12, 245, 24, 19, 1);
      for (int i = 0; i < 200 && !GameCanvas.awaitingChoice; i++) Emulator.frames(panel, 1);
      card(panel, 150);
      Emulator.frames(panel, 1);
      // After cards 150 and 82 the second bout is lost, and the day starts over: card 148, the
      // first bout again, and then card 150 once more.
      card(panel, 82);
      lose(panel, game);
      card(panel, 148);
      beat(panel, Camera.actors[6]);
      Emulator.frames(panel, 1);
      card(panel, 149);
      for (int i = 0; i < 200 && !GameCanvas.awaitingChoice; i++) Emulator.frames(panel, 1);
      assertEquals("Blair first again, then the second bout", 150, GameCanvas.cardIndex);

      panel = start();
      game = panel.canvas;
      GameCanvas.awaitingChoice = false;
      // Day 3 has a single bout, 156, against actor 6; card 157 then ends task 11, which pays 1000
      // reputation.
      game.buffer[12] = 3;
      game.itemCounts[11] = 2;
      GameCanvas.dialogChoice = 11;
      load(panel, 13, 1);
      card(panel, 156);
      Emulator.frames(panel, 1);
      beat(panel, Camera.actors[6]);
      Emulator.frames(panel, 1);
      card(panel, 149);
      for (int i = 0; i < 200 && !GameCanvas.awaitingChoice; i++) Emulator.frames(panel, 1);
      int fame = get("reputation");
      card(panel, 157);
      done(panel, 11);
      assertEquals("声望+1000", fame + 1000, get("reputation"));
      through(panel, 158, 160);
      assertEquals("the closing story", 12, game.screenState);
      // The scroll runs on the clock: two seconds in, its first lines are up.
      Field start = engine.TextDraw.class.getDeclaredField("storyStart");
      start.setAccessible(true);
      // Moving storyStart back 2000 ms is the same as two seconds having passed; 400 ms of real
      // sleep between the two frames must then show movement.
      start.setLong(null, start.getLong(null) - 2000);
      int[] before = Emulator.pixels(panel);
      Thread.sleep(400);
      int[] after = Emulator.pixels(panel);
      assertFalse("it scrolls", java.util.Arrays.equals(before, after));
      // A minute later it is over.
      start.setLong(null, start.getLong(null) - 60000);
      Emulator.frames(panel, 1);
      assertEquals("the main menu", 4, game.screenState);
   }

   @Test
   public void aProtectionTaskLostEndsInTheFailureScreen() throws Exception {
      // More than 3 thugs get into Lin's shop.
      MenuPanel panel = start();
      GameCanvas game = panel.canvas;
      GameCanvas.awaitingChoice = false;
      // buffer[3] at 1, task 7 in hand and actionFlags[9] at 3 put the game at Lin's shop ahead of
      // its cards 70 to 76.
      game.buffer[3] = 1;
      game.itemCounts[7] = 2;
      GameCanvas.dialogChoice = 7;
      GameCanvas.actionFlags[9] = 3;
      load(panel, 4, 1);
      through(panel, 70, 76);
      card(panel, 81);
      to(panel, 470, 220);
      // (100 + 20 * i) << 8 puts thugs 5 to 10 at 200 to 300 pixels, 20 apart, while the player
      // waits at 470; no one fights them, and within 300 frames bossActive comes with enemyCount
      // 4, the first count above 3.
      for (int i = 5; i <= 10; i++) Camera.actors[i].x = (100 + 20 * i) << 8;
      for (int i = 0; i < 300 && !GameCanvas.bossActive; i++) Emulator.frames(panel, 1);
      assertTrue(GameCanvas.bossActive);
      assertEquals(4, GameCanvas.enemyCount);
      // currentValue stays at 200, which tells this failure apart from a lost fight.
      assertEquals("not a lost fight", 200, GameCanvas.currentValue);
      Emulator.frames(panel, 20);
      Emulator.press(panel, Emulator.SOFT_LEFT);
      assertEquals("again from the save", 13, game.screenState);
      assertFalse(GameCanvas.bossActive);

      // 秦小曼 falls in the villa.
      panel = start();
      game = panel.canvas;
      GameCanvas.awaitingChoice = false;
      game.buffer[10] = 1;
      game.itemCounts[8] = 2;
      GameCanvas.dialogChoice = 8;
      load(panel, 11, 4);
      through(panel, 96, 102);
      Actor her = Camera.ward, ishii = Camera.actors[7];
      to(panel, 60, 300);
      // The ward is put at 600, 240 with ishii 60 pixels to her right, while the player is far off
      // at 60, 300 and actors 5 and 6 are disabled, so no one else is near her life of 20.
      her.x = 600 << 8;
      her.y = 240 << 8;
      ishii.x = 660 << 8;
      ishii.y = 240 << 8;
      her.life = 20;
      Camera.actors[5].setEnabled(false);
      Camera.actors[6].setEnabled(false);
      for (int i = 0; i < 300 && !GameCanvas.bossActive; i++) Emulator.frames(panel, 1);
      assertTrue(GameCanvas.bossActive);
      assertTrue(her.life <= 0);
      assertEquals("not a lost fight", 200, GameCanvas.currentValue);
      Emulator.frames(panel, 20);
      Emulator.press(panel, Emulator.SOFT_RIGHT);
      assertEquals("the main menu", 4, game.screenState);
   }

   @Test
   public void continueAfterAChapterSaveResumesItAndTheTasksScreenShowsTheTask() throws Exception {
      MenuPanel panel = start();
      GameCanvas game = panel.canvas;
      // The end of the dance hall: Blair beaten, 秦小曼 has come (card 34).
      GameCanvas.awaitingChoice = false;
      // Sets the flags the end of the dance hall leaves, with tasks 3 and 4 over and
      // weaponsUnlocked at 2; cards 35 and 36 then save.
      game.buffer[0] = game.buffer[1] = 1;
      GameCanvas.actionFlags[5] = 1;
      game.itemCounts[3] = game.itemCounts[4] = 0;
      GameCanvas.weaponsUnlocked = 2;
      load(panel, 2, 3);
      through(panel, 35, 36);
      assertEquals("saved, the boxing hall's chapter", 2, game.buffer[0]);
      // The next chapter loads, up to its card 37, before the game is started again.
      for (int i = 0; i < 20 && game.screenState != 14; i++) Emulator.frames(panel, 1);

      // The game started again, the main menu's continue.
      GameCanvas.actionFlags[5] = -1;
      GameCanvas.dialogChoice = 9;
      GameCanvas.weaponsUnlocked = 0;
      BehindSplash midlet = Emulator.midlet();
      midlet.initGame();
      panel = midlet.menuPanel;
      game = panel.canvas;
      for (int i = 0; i < 400 && game.screenState != 3; i++) Emulator.frames(panel, 1);
      Emulator.press(panel, Emulator.SOFT_RIGHT);
      Emulator.press(panel, Emulator.DOWN);
      Emulator.press(panel, Emulator.FIRE);
      assertEquals(13, game.screenState);
      for (int i = 0; i < 20 && game.screenState != 14; i++) Emulator.frames(panel, 1);
      Emulator.frames(panel, 1);
      assertEquals(2, game.buffer[0]);
      assertEquals(1, GameCanvas.actionFlags[5]);
      assertEquals("the nunchaku and the staff", 2, GameCanvas.weaponsUnlocked);
      through(panel, 37, 43);
      given(panel, 5);
      Emulator.press(panel, Emulator.SOFT_RIGHT);
      Emulator.press(panel, Emulator.DOWN);
      Emulator.press(panel, Emulator.DOWN);
      Emulator.press(panel, Emulator.FIRE);
      assertEquals("the tasks", 25, game.screenState);
      Emulator.frames(panel, 60);
      int[] all = Emulator.pixels(panel);
      // The task text must fill more than 500 light pixels in its box, and the reward more than 50
      // in the strip from (83, 267) to (219, 280).
      assertTrue("the task", text(all, 20, 48, 210, 240) > 500);
      assertTrue("its reward", text(all, 83, 267, 219, 280) > 50);
   }

   /** The light (text) pixels in a rectangle. */
   private static int text(int[] screen, int left, int top, int right, int bottom) {
      int n = 0;
      // The mask 0xc0c000 keeps the top two bits of red and green, and a pixel counts when all
      // four are set, which means red and green are at least 192; blue is ignored, so 0xffffff
      // counts, while 0x80ff00 masks to 0x80c000 and does not.
      for (int y = top; y < bottom; y++)
         for (int x = left; x < right; x++)
            if ((screen[y * 240 + x] & 0xc0c000) == 0xc0c000) n++;
      return n;
   }
}
