/*
 * The world: the loader, the rooms and their exits, the player and the fight, pickups, defeat and
 * the screens opened from play, driven as the MenuPanel thread and the keys drive them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * Each test gets its panel from Emulator, which runs it frame by frame and key by key. The tests
 * read and set the game's state directly on GameCanvas and Camera, many of them static fields, so
 * a value one step sets carries into the next.
 */
public class WorldTest {
   /**
    * From play, the star key opens state 30 and the pound key opens state 29; the same key closes
    * each one again.
    */
   private static final int STAR = Canvas.KEY_STAR, POUND = Canvas.KEY_POUND;

   /** The pixels of colour in a rectangle; colour -1 counts the light ones (text). */
   private static int count(int[] screen, int colour, int left, int top, int right, int bottom) {
      int n = 0;
      // Scans the half-open rectangle [left, right) by [top, bottom) of a screen 240 pixels wide,
      // where pixel (x, y) is at index y * 240 + x; the top byte is masked off before an exact
      // colour match. With colour -1 a pixel counts when its red and green bytes both have their
      // two top bits set, so 0xd0e0ff counts while 0xff0000 and 0x80ff80 do not.
      for (int y = top; y < bottom; y++)
         for (int x = left; x < right; x++)
            if (colour == -1 ? (screen[y * 240 + x] & 0xc0c000) == 0xc0c000 : (screen[y * 240 + x] & 0xffffff) == colour) n++;
      return n;
   }

   private static Field field(String name) throws Exception {
      // Looks the name up among GameCanvas's own declared fields, private ones included, and lifts
      // the access check so the tests can read and write them.
      Field f = GameCanvas.class.getDeclaredField(name);
      f.setAccessible(true);
      return f;
   }

   private static int get(String name) throws Exception {
      // Reads with a null target, so this works only for static fields; an instance field would
      // throw NullPointerException.
      return field(name).getInt(null);
   }

   private static void put(String name, int value) throws Exception {
      // Writes a static field the same way without running a frame, so callers advance frames
      // themselves when the game must react.
      field(name).setInt(null, value);
   }

   /** The enemies of the room stand aside (beaten), so the camera lets go. */
   private static void clear(MenuPanel panel) {
      // Index 0 is the player throughout these tests, so it is skipped; one frame runs so the game
      // sees the disabled actors before the next step.
      for (int i = 1; i < Camera.actors.length; i++) Camera.actors[i].setEnabled(false);
      Emulator.frames(panel, 1);
   }

   /** Ticks until the player can act (no blow or hurt under way). */
   private static void ready(MenuPanel panel) {
      // Gives up quietly after 30 frames; a player still busy then shows up as a failure in the
      // assertion that follows, not here.
      for (int i = 0; i < 30 && Camera.actors[0].actionState != 0; i++) Emulator.frames(panel, 1);
   }

   private static Actor foeInFront(int i) {
      // Positions are fixed point with 8 fraction bits, so 30 << 8 puts the foe 30 pixels to the
      // player's right on the same line; the tests count on the unflipped player facing it.
      Actor me = Camera.actors[0], foe = Camera.actors[i];
      foe.setEnabled(true);
      foe.setVisible(true);
      foe.x = me.x + (30 << 8);
      foe.y = me.y;
      me.setFlipped(false);
      return foe;
   }

   @Test
   public void newGameLoadsLevelOneRoomOneAndTheHudShowsTheValues() throws Exception {
      MenuPanel panel = Emulator.toMainMenu(false);
      GameCanvas game = panel.canvas;
      // Fire on the main menu starts a new game, which passes first through the loading state 13.
      Emulator.press(panel, Emulator.FIRE);
      assertEquals(13, game.screenState);
      int bar = 0;
      // While loading, the red pixels of row 310 are the bar; their count may never fall from one
      // frame to the next, and the loop runs until the state moves on.
      while (game.screenState == 13) {
         int red = count(Emulator.pixels(panel), 0xff0000, 0, 310, 240, 311);
         assertTrue("the bar grows", red >= bar);
         bar = red;
         Emulator.frames(panel, 0);
      }
      // 200 of the row's 240 pixels.
      assertTrue("the bar reaches the end of its track", bar >= 200);
      assertEquals(14, game.screenState);
      assertEquals(1, game.levelId);
      // cursor holds the room number, which the exit test checks the same way.
      assertEquals(1, game.cursor);
      Emulator.frames(panel, 2);
      int[] hud = Emulator.pixels(panel);
      // Health is drawn in the strip x 44 to 112, y 7 to 16, in this colour.
      assertTrue("health", count(hud, 15532289, 44, 7, 112, 16) > 100);
      assertTrue("money and reputation", count(hud, -1, 150, 0, 240, 32) > 20);
      // Health 100 is half of the 200 a full bar holds (the pickup test reaches 160 from 100 with
      // 30% of 200), so the bar should end near x 78, leaving columns 84 to 112 empty. The pixels
      // are read again at once, with no frame run.
      GameCanvas.currentValue = 100;
      GameCanvas.rage = 0;
      GameCanvas.addProgress2(60);
      hud = Emulator.pixels(panel);
      assertEquals("half the health", 0, count(hud, 15532289, 84, 7, 112, 16));
      // With rage set to 0 and after addProgress2(60), the strip below it, y 17 to 26, must show
      // more than 20 pixels in the rage colour.
      assertTrue("the rage bar", count(hud, 5687278, 44, 17, 112, 26) > 20);
   }

   @Test
   public void thePlayerWalksRunsFightsAndUsesALearnedSkill() throws Exception {
      MenuPanel panel = Emulator.play(3, 1);
      Actor me = Camera.actors[0];
      // Enemies are disabled first so the camera follows the player freely during the walk.
      clear(panel);
      int x = me.x >> 8;
      Emulator.hold(panel, Emulator.RIGHT, 10);
      int walked = (me.x >> 8) - x;
      // Ten frames of walking must move the player 20 to 40 pixels, two to four a frame.
      assertTrue("walked " + walked, walked >= 20 && walked <= 40);
      x = me.x >> 8;
      // A tap followed by a hold on the same direction starts a run, which must beat the walk by
      // half again: with 30 pixels walked, the run must pass 45.
      Emulator.press(panel, Emulator.RIGHT);
      Emulator.hold(panel, Emulator.RIGHT, 10);
      assertTrue("ran", (me.x >> 8) - x > walked * 3 / 2);
      int y = me.y >> 8;
      // Up moves the player toward a smaller y.
      Emulator.hold(panel, Emulator.UP, 5);
      assertTrue("up", (me.y >> 8) < y);

      Actor foe = foeInFront(7);
      // Foe 7 now stands 60 pixels ahead, twice the 30 used for standing blows, and the test
      // expects the flying kick to reach it.
      foe.x += 30 << 8;
      int life = foe.life;
      // The tap plus a press with no release start the run and keep RIGHT held, so FIRE lands
      // while running; RIGHT is let go only after the kick's six frames.
      Emulator.press(panel, Emulator.RIGHT);
      panel.keyPressed(Emulator.RIGHT);
      Emulator.press(panel, Emulator.FIRE);
      assertEquals("5 while running: a flying kick", 3, me.actionState);
      Emulator.frames(panel, 6);
      panel.keyReleased(Emulator.RIGHT);
      assertTrue(foe.life < life);
      foe.setEnabled(false);

      // Both are private static ints, read through reflection before the combo.
      int fame = get("reputation"), skill = get("barValue");
      ready(panel);
      foe = foeInFront(5);
      life = foe.life;
      // The second FIRE comes one frame after the first, inside the combo. After eight frames the
      // foe must have lost at least 160 and be beaten, shown by flags[2] being false, as for
      // beaten actors in the exit test.
      Emulator.press(panel, Emulator.FIRE);
      Emulator.frames(panel, 1);
      Emulator.press(panel, Emulator.FIRE);
      Emulator.frames(panel, 8);
      assertTrue("the combo's second blow", foe.life <= life - 160);
      assertFalse("beaten", foe.flags[2]);
      assertTrue("reputation", get("reputation") > fame);
      assertTrue("proficiency", get("barValue") >= skill + 2);

      Emulator.frames(panel, 10);
      foe = foeInFront(6);
      life = foe.life;
      GameCanvas.rage = 0;
      // Waiting before each key press means each check tests rage or learning, not a player who is
      // still busy.
      ready(panel);
      Emulator.press(panel, Canvas.KEY_NUM1);
      Emulator.frames(panel, 6);
      assertEquals("no rage: no skill", life, foe.life);
      GameCanvas.rage = 2;
      ready(panel);
      Emulator.press(panel, Canvas.KEY_NUM3);
      Emulator.frames(panel, 6);
      // NUM3's skill is not learned yet, so rage stays at 2 and the foe is untouched. NUM1 then
      // spends one point and must take at least 500 life.
      assertEquals("not learned: no skill", 2, GameCanvas.rage);
      assertEquals(life, foe.life);
      ready(panel);
      Emulator.press(panel, Canvas.KEY_NUM1);
      Emulator.frames(panel, 6);
      assertEquals("寸拳 costs one rage point", 1, GameCanvas.rage);
      assertTrue("and hits hard", foe.life <= life - 500);

      // With one weapon unlocked, NUM9 toggles weapon between 1 and 0.
      GameCanvas.weaponsUnlocked = 1;
      ready(panel);
      Emulator.press(panel, Canvas.KEY_NUM9);
      assertEquals("the nunchaku", 1, GameCanvas.weapon);
      Emulator.press(panel, Canvas.KEY_NUM9);
      assertEquals("the fist", 0, GameCanvas.weapon);

      // Room 4 of level 3 holds the foe the test treats as a boss, at index 7.
      Emulator.enter(panel, 3, 4);
      clear(panel);
      Actor boss = foeInFront(7);
      life = boss.life;
      Emulator.press(panel, Emulator.FIRE);
      Emulator.frames(panel, 4);
      // A plain blow leaves the boss's life unchanged. The NUM1 skill must take 500 life and leave
      // the guard open, so a plain blow a few frames later hurts it.
      assertEquals("the boss guards", life, boss.life);
      GameCanvas.rage = 2;
      ready(panel);
      Emulator.press(panel, Canvas.KEY_NUM1);
      Emulator.frames(panel, 4);
      assertTrue("寸拳 breaks the guard", boss.life <= life - 500);
      life = boss.life;
      ready(panel);
      Emulator.press(panel, Emulator.FIRE);
      Emulator.frames(panel, 4);
      assertTrue("and it stays open a while", boss.life < life);
   }

   @Test
   public void aPickupIsTakenByWalkingOverItWithItsEffectAndText() throws Exception {
      MenuPanel panel = Emulator.play(3, 1);
      GameCanvas game = panel.canvas;
      clear(panel);
      Actor me = Camera.actors[0];
      // Health is set to 100 so the medicine's gain is exact: 100 + 30% of 200 = 160.
      GameCanvas.currentValue = 100;
      // Each pickup is placed 30 pixels ahead of the player on the player's line, with the first
      // argument picking the kind; twelve frames of walking right carry the player over it.
      game.addEffect(0, (me.x >> 8) + 30, me.y >> 8, 24, 19, 1);
      int[] before = Emulator.pixels(panel);
      Emulator.hold(panel, Emulator.RIGHT, 12);
      assertEquals("medicine: 30% of 200", 160, GameCanvas.currentValue);
      // The player's screen column is the world x less the camera's scroll. The pickup's text must
      // add more than ten white pixels in an 80-pixel-wide box around that column.
      int head = (me.x >> 8) - Camera.scrollX;
      assertTrue("its text", count(Emulator.pixels(panel), 0xffffff, head - 40, 100, head + 40, 220)
            > count(before, 0xffffff, head - 40, 100, head + 40, 220) + 10);
      GameCanvas.rage = 0;
      // Kind 2 gives one rage point, kind 7 adds 20 money, and kind 3 leaves awaitingChoice set.
      game.addEffect(2, (me.x >> 8) + 30, me.y >> 8, 24, 19, 1);
      Emulator.hold(panel, Emulator.RIGHT, 12);
      assertEquals("rage", 1, GameCanvas.rage);
      int money = get("money");
      game.addEffect(7, (me.x >> 8) + 30, me.y >> 8, 24, 19, 1);
      Emulator.hold(panel, Emulator.RIGHT, 12);
      assertEquals("money", money + 20, get("money"));
      game.addEffect(3, (me.x >> 8) + 30, me.y >> 8, 24, 19, 1);
      Emulator.hold(panel, Emulator.RIGHT, 12);
      assertTrue("a fragment: its card", GameCanvas.awaitingChoice);
   }

   @Test
   public void aBeatenPlayerContinuesFromTheSaveOrGoesBackToTheMenu() throws Exception {
      MenuPanel panel = Emulator.play(3, 1);
      GameCanvas game = panel.canvas;
      // saveGame is private and is called through reflection with money at 500. Money and health
      // are then lowered so the reload can be told apart from the current values.
      put("money", 500);
      Method save = GameCanvas.class.getDeclaredMethod("saveGame");
      save.setAccessible(true);
      save.invoke(game);
      put("money", 7);
      GameCanvas.currentValue = 5;
      // With health at 5 and a foe in front, up to 100 frames pass until bossActive turns true,
      // which here comes with health at 0.
      foeInFront(5);
      for (int i = 0; i < 100 && !GameCanvas.bossActive; i++) Emulator.frames(panel, 1);
      assertTrue(GameCanvas.bossActive);
      assertEquals(0, GameCanvas.currentValue);
      // Twenty frames later play is still in state 14; the left soft key then reloads.
      Emulator.frames(panel, 20);
      assertEquals(14, game.screenState);
      Emulator.press(panel, Emulator.SOFT_LEFT);
      assertEquals(13, game.screenState);
      // The game saved on level 3 reloads at level 1, with the saved 500 money and full health of
      // 200.
      assertEquals("the saved level 3 restarts at level 1", 1, game.levelId);
      assertEquals("the save", 500, get("money"));
      assertEquals(200, GameCanvas.currentValue);
      Emulator.enter(panel, 3, 1);
      assertEquals(14, game.screenState);
      // The second defeat is forced by setting health to 0. Two frames are enough for bossActive,
      // and the right soft key then goes to the main menu, state 4, clearing it.
      GameCanvas.currentValue = 0;
      Emulator.frames(panel, 2);
      assertTrue(GameCanvas.bossActive);
      Emulator.press(panel, Emulator.SOFT_RIGHT);
      assertEquals(4, game.screenState);
      assertFalse(GameCanvas.bossActive);
   }

   /** Every exit: level, room, where the player stands (-1: the right end), the screen and room it leads to (14: none). */
   private static final int[][] EXITS = { { 1, 1, -1, 240, 27, 1 },
         { 2, 1, 580, 220, 13, 2 }, { 2, 2, -1, 240, 13, 3 }, { 2, 2, 350, 290, 13, 1 }, { 2, 3, -1, 240, 27, 1 },
         { 2, 3, 5, 240, 13, 2 },
         { 3, 1, -1, 240, 13, 2 }, { 3, 2, -1, 240, 13, 3 }, { 3, 2, 5, 240, 13, 1 }, { 3, 2, 630, 290, 13, 4 },
         { 3, 3, 5, 240, 13, 2 }, { 3, 4, -1, 240, 27, 1 }, { 3, 4, 50, 170, 13, 2 },
         { 4, 1, 180, 290, 27, 1 },
         { 5, 1, -1, 240, 13, 2 }, { 5, 2, 250, 190, 13, 3 }, { 5, 2, 5, 240, 13, 1 }, { 5, 3, 380, 180, 27, 1 },
         { 5, 3, 80, 290, 13, 2 },
         { 6, 1, 5, 240, 13, 2 }, { 6, 2, -1, 240, 13, 1 }, { 6, 2, 50, 290, 13, 3 }, { 6, 3, 50, 290, 27, 1 },
         { 6, 3, 540, 180, 13, 2 },
         { 7, 1, 5, 240, 13, 2 }, { 7, 2, -1, 240, 13, 1 }, { 7, 2, 5, 240, 13, 3 }, { 7, 3, -1, 240, 13, 2 },
         { 7, 3, 50, 290, 13, 4 }, { 7, 4, 250, 180, 27, 1 }, { 7, 4, 50, 180, 13, 3 },
         { 8, 1, 540, 290, 13, 2 }, { 8, 2, -1, 240, 13, 4 }, { 8, 2, 100, 180, 13, 1 }, { 8, 2, 190, 290, 13, 3 },
         { 8, 3, 300, 180, 13, 2 }, { 8, 3, 650, 180, 13, 4 }, { 8, 4, -1, 240, 27, 1 }, { 8, 4, 5, 240, 13, 2 },
         { 8, 4, 190, 290, 13, 3 },
         { 9, 1, -1, 240, 13, 2 }, { 9, 2, 5, 240, 13, 1 }, { 9, 2, -1, 240, 13, 3 }, { 9, 3, 5, 240, 13, 2 },
         { 9, 3, 650, 180, 13, 4 }, { 9, 3, -1, 240, 13, 5 }, { 9, 4, 540, 290, 13, 3 }, { 9, 5, 5, 240, 13, 3 },
         { 9, 5, 200, 180, 27, 1 },
         { 10, 1, 420, 270, 27, 1 },
         { 11, 1, -1, 240, 13, 2 }, { 11, 2, 5, 240, 13, 1 }, { 11, 2, 520, 295, 13, 3 }, { 11, 3, 100, 200, 13, 2 },
         { 11, 3, -1, 240, 13, 4 }, { 11, 4, 5, 240, 13, 3 }, { 11, 4, -1, 240, 27, 1 },
         { 12, 1, -1, 240, 13, 2 }, { 12, 2, 5, 240, 13, 1 }, { 12, 2, -1, 240, 27, 1 },
         { 14, 1, 250, 290, 13, 2 }, { 14, 2, 680, 180, 13, 1 }, { 14, 2, 5, 240, 13, 3 }, { 14, 3, -1, 240, 13, 2 },
         { 14, 3, 250, 290, 13, 4 }, { 14, 4, 840, 180, 13, 3 }, { 14, 4, 5, 240, 27, 1 },
         { 15, 1, 630, 290, 13, 2 }, { 15, 2, 650, 180, 13, 1 }, { 15, 2, 70, 290, 13, 3 }, { 15, 3, 650, 180, 13, 2 },
         { 15, 3, 5, 240, 13, 4 }, { 15, 4, -1, 240, 13, 3 }, { 15, 4, 60, 290, 27, 1 },
         { 16, 1, -1, 240, 13, 2 }, { 16, 2, 5, 240, 13, 1 }, { 16, 2, 630, 290, 13, 3 }, { 16, 3, 650, 180, 13, 2 },
         { 16, 3, 5, 240, 13, 4 }, { 16, 4, -1, 240, 13, 3 }, { 16, 4, 5, 240, 13, 5 }, { 16, 5, -1, 240, 13, 4 },
         { 16, 5, 70, 180, 27, 1 },
         { 17, 1, 5, 240, 13, 2 }, { 17, 2, -1, 240, 13, 1 }, { 17, 2, 60, 290, 13, 4 }, { 17, 2, 260, 290, 13, 3 },
         { 17, 3, 150, 180, 13, 2 }, { 17, 4, 220, 180, 13, 2 }, { 17, 4, 5, 240, 13, 5 }, { 17, 5, -1, 240, 13, 4 },
         { 17, 5, 5, 240, 27, 1 },
         { 18, 1, 250, 290, 13, 2 }, { 18, 1, 220, 180, 13, 4 }, { 18, 2, 100, 180, 13, 1 }, { 18, 2, 400, 180, 13, 3 },
         { 18, 3, -1, 240, 13, 5 }, { 18, 3, 60, 290, 13, 2 }, { 18, 3, 120, 180, 13, 4 }, { 18, 4, 60, 290, 13, 1 },
         { 18, 4, 880, 290, 13, 3 }, { 18, 5, 5, 240, 13, 3 }, { 18, 5, 160, 180, 13, 6 }, { 18, 6, 650, 290, 13, 5 },
         { 18, 6, 5, 240, 27, 1 },
         { 21, 1, -1, 240, 13, 2 }, { 21, 2, 520, 295, 13, 3 }, { 21, 3, -1, 240, 13, 4 }, { 21, 4, -1, 240, 14, 4 } };

   @Test
   public void everyExitLeadsWhereTheTriggersSayAndARoomKeepsItsBeatenEnemies() throws Exception {
      MenuPanel panel = Emulator.play(1, 1);
      GameCanvas game = panel.canvas;
      // clearSnapshots is private. It is called before each exit so no room keeps beaten enemies
      // stored from an earlier visit.
      Method forget = GameCanvas.class.getDeclaredMethod("clearSnapshots");
      forget.setAccessible(true);
      for (int i = 0; i < 12; i++) game.buffer[i] = 2;
      for (int e = 0; e < EXITS.length; e++) {
         int[] exit = EXITS[e];
         String at = "level " + exit[0] + " room " + exit[1] + " at " + exit[2] + "," + exit[3];
         forget.invoke(game);
         // Each exit starts fresh in its room, with enemies disabled so they neither block the
         // player nor hold the camera.
         Emulator.enter(panel, exit[0], exit[1]);
         assertEquals(at, 14, game.screenState);
         clear(panel);
         Actor me = Camera.actors[0];
         // -1 stands for the right end: columns times tile size, less 10. A level 40 columns of 16
         // pixels would put the player at x 630.
         me.x = (exit[2] < 0 ? engine.Level.columns * engine.Level.tileSize - 10 : exit[2]) << 8;
         me.y = exit[3] << 8;
         // Allows up to 150 frames for the trigger. The last row expects state 14 with cursor 4,
         // so play must still be running after all 150 frames.
         for (int i = 0; i < 150 && game.screenState == 14; i++) Emulator.frames(panel, 1);
         assertEquals(at, exit[4], game.screenState);
         assertEquals(at, exit[5], game.cursor);
      }

      // Level 2: in room 2 actor 5 is beaten; out to room 1 and back, it is still beaten.
      forget.invoke(game);
      Emulator.enter(panel, 2, 2);
      Actor beaten = Camera.actors[5];
      beaten.setEnabled(false);
      beaten.setVisible(false);
      // In EXITS, x 350, y 290 is level 2 room 2's exit to room 1; two frames are enough to switch
      // the cursor.
      Camera.actors[0].x = 350 << 8;
      Camera.actors[0].y = 290 << 8;
      Emulator.frames(panel, 2);
      assertEquals(1, game.cursor);
      for (int i = 0; i < 20 && game.screenState == 13; i++) Emulator.frames(panel, 1);
      // The player comes back at x 582, beside room 1's exit at 580, 220 into room 2, so setting y
      // to 220 takes that exit back.
      assertEquals("the saved position", 582, Camera.actors[0].x >> 8);
      Camera.actors[0].y = 220 << 8;
      for (int i = 0; i < 150 && game.screenState == 14; i++) Emulator.frames(panel, 1);
      assertEquals(2, game.cursor);
      for (int i = 0; i < 20 && game.screenState == 13; i++) Emulator.frames(panel, 1);
      // No snapshot was cleared between the visits, so room 2 returns with actor 5 beaten and
      // actor 6 standing.
      assertFalse("still beaten", Camera.actors[5].flags[2]);
      assertTrue("the others still stand", Camera.actors[6].flags[2]);
   }

   @Test
   public void statusAndMapOnEveryLevelTheGameMenuAndLearningASkill() throws Exception {
      MenuPanel panel = Emulator.play(1, 1);
      GameCanvas game = panel.canvas;
      Method forget = GameCanvas.class.getDeclaredMethod("clearSnapshots");
      forget.setAccessible(true);
      // Every level from 1 to 21 is entered, including those not in EXITS, and each screen gets
      // three frames drawn before it closes.
      for (int level = 1; level <= 21; level++) {
         forget.invoke(game);
         Emulator.enter(panel, level, 1);
         assertEquals("level " + level, 14, game.screenState);
         Emulator.press(panel, STAR);
         assertEquals(30, game.screenState);
         Emulator.frames(panel, 3);
         Emulator.press(panel, STAR);
         assertEquals(14, game.screenState);
         Emulator.press(panel, POUND);
         assertEquals(29, game.screenState);
         Emulator.frames(panel, 3);
         Emulator.press(panel, POUND);
         assertEquals(14, game.screenState);
      }

      forget.invoke(game);
      Emulator.enter(panel, 3, 1);
      ready(panel);
      // The right soft key opens the game menu, state 22, whose entries 0 to 3 open states 23 to
      // 26. Each visit presses DOWN entry times from the top, so the loop relies on the menu
      // cursor coming back to the first entry after every return.
      Emulator.press(panel, Emulator.SOFT_RIGHT);
      assertEquals(22, game.screenState);
      for (int entry = 0; entry < 4; entry++) {
         for (int i = 0; i < entry; i++) Emulator.press(panel, Emulator.DOWN);
         Emulator.press(panel, Emulator.FIRE);
         assertEquals(23 + entry, game.screenState);
         Emulator.frames(panel, 3);
         Emulator.press(panel, Emulator.SOFT_RIGHT);
         assertEquals(22, game.screenState);
      }
      // Entry 1 opens state 24. One RIGHT and two FIREs with 1000 money and one point set
      // stageFlags[1] to 0, costing 800 money and the point.
      put("money", 1000);
      GameCanvas.skillPoints = 1;
      Emulator.press(panel, Emulator.DOWN);
      Emulator.press(panel, Emulator.FIRE);
      assertEquals(24, game.screenState);
      Emulator.press(panel, Emulator.RIGHT);
      Emulator.press(panel, Emulator.FIRE);
      Emulator.press(panel, Emulator.FIRE);
      assertEquals("日字冲拳 learned", 0, GameCanvas.stageFlags[1]);
      assertEquals(200, get("money"));
      assertEquals(0, GameCanvas.skillPoints);
      // Two RIGHTs further on, with one point and 1600 money, two FIREs leave stageFlags[5] at -1
      // and the point unspent.
      put("money", 1600);
      GameCanvas.skillPoints = 1;
      Emulator.press(panel, Emulator.DOWN);
      Emulator.press(panel, Emulator.RIGHT, 2);
      Emulator.press(panel, Emulator.FIRE, 2);
      assertEquals("威震八方 takes 2 points", -1, GameCanvas.stageFlags[5]);
      assertEquals(1, GameCanvas.skillPoints);
      // Two right soft keys close state 24 and then the game menu, back to play.
      Emulator.press(panel, Emulator.SOFT_RIGHT);
      Emulator.press(panel, Emulator.SOFT_RIGHT);
      assertEquals(14, game.screenState);

      clear(panel);
      // After the learning above, NUM3 spends one of two rage points and must take at least 300
      // life over twenty frames, where the earlier test saw it refused.
      Actor foe = foeInFront(5);
      int life = foe.life = 1000;
      GameCanvas.rage = 2;
      ready(panel);
      Emulator.press(panel, Canvas.KEY_NUM3);
      Emulator.frames(panel, 20);
      assertEquals(1, GameCanvas.rage);
      assertTrue("six blows of 50", foe.life <= life - 300);
   }

   @Test
   public void theLeftSoftKeyOpensTheMenuOfPlay() throws Exception {
      MenuPanel panel = Emulator.play(3, 1);
      GameCanvas game = panel.canvas;
      // The left soft key opens state 10, where FIRE with no move goes back to play.
      Emulator.press(panel, Emulator.SOFT_LEFT);
      assertEquals(10, game.screenState);
      Emulator.press(panel, Emulator.FIRE);
      assertEquals("continue", 14, game.screenState);
      Emulator.press(panel, Emulator.SOFT_LEFT);
      // Each row gives the number of RIGHT presses, the state FIRE must open, and the key that
      // returns to the menu.
      int[][] visits = { { 2, 5, Emulator.SOFT_LEFT }, { 3, 6, Emulator.SOFT_RIGHT } };
      for (int v = 0; v < visits.length; v++) {
         for (int i = 0; i < visits[v][0]; i++) Emulator.press(panel, Emulator.RIGHT);
         Emulator.press(panel, Emulator.FIRE);
         assertEquals(visits[v][1], game.screenState);
         Emulator.frames(panel, 3);
         Emulator.press(panel, visits[v][2]);
         assertEquals("back to the menu of play", 10, game.screenState);
      }
      // One more RIGHT and FIRE leave for the main menu, state 4.
      Emulator.press(panel, Emulator.RIGHT);
      Emulator.press(panel, Emulator.FIRE);
      assertEquals("the main menu", 4, game.screenState);

      // In a fresh game, one LEFT from where the menu opens followed by FIRE ends in state 8 with
      // BehindSplash.destroyed set.
      panel = Emulator.play(3, 1);
      game = panel.canvas;
      Emulator.press(panel, Emulator.SOFT_LEFT);
      Emulator.press(panel, Emulator.LEFT);
      Emulator.press(panel, Emulator.FIRE);
      assertEquals("exit", 8, game.screenState);
      assertTrue(BehindSplash.destroyed);
   }
}
