/*
 * A person of a room: the player under control, the people met, the enemies. Positions are fixed
 * point with 8 fractional bits at the feet; bounds is {left, top, right, bottom} around the feet.
 * Types: 0 a person on the player's side, 1 thug, 2 gangster, 3 fighter, 4 boss (guards, and only
 * the fist skill 寸拳 breaks the guard), 8, 19 and 20 people to talk to (the master, Linda,
 * Kimura). flags: 0 fights the player, 1 guards, 2 takes part (moves, can be hit), 3 is drawn.
 * A person with flags[0] is a target of the lessons (the wooden dummy, the board): each blow that
 * gets through takes one from its life, and it never strikes back. The enemies wait while
 * Camera.calm holds, go for Camera.ward when she is nearer than the player, and the thugs of the
 * shop's wave make for Camera.door while the player is not in their way.
 * The player walks (2/4/6/8), runs on a double press, attacks with 5 (again after a hit for a
 * combo, while running a flying kick), uses the weapon's skills with 1, 3 and 7 and changes weapon
 * with 9. The damage of each move is GameCanvas.getDamage of its category (the weapon, 1 to 3)
 * and itemId (the move).
 */
package unnamed;

import engine.FontHolder;
import engine.Level;
import engine.SpriteRenderer;
import engine.TextDraw;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Actor {
   /** Every actor the level data built, in data order. */
   public static Actor[] all = new Actor[0];
   public int x;
   public int y;
   public int[] bounds = { -12, -56, 12, 4 };
   public int[] offset = { 0, -56 };
   public boolean[] flags = new boolean[4];
   public int state;
   public int type;
   public int life;
   public int actionState;
   public int category;
   public int itemId;
   /** Of the player's record (playerActor): the hits chained so far in the combo. */
   public int level;
   public FloatingText floatingText = new FloatingText();
   private GameCanvas canvas;

   // By type 0..4: life, the harm of a blow, the reputation for beating one, the colour.
   private static final int[] LIFE = { 200, 160, 240, 320, 1200 };
   private static final int[] HARM = { 0, 6, 8, 10, 14 };
   private static final int[] FAME = { 0, 2, 3, 5, 30 };
   private static final int[] COLOUR = { 0x3060ff, 0xc04040, 0x902020, 0xa05000, 0x800080 };
   /** The itemIds of the combo's five blows, of the flying kick, and of each skill (weapon * 3 + slot). */
   private static final int[] COMBO = { 0, 1, 2, 3, 5 };
   private static final int KICK = 4;
   private static final int[][] SKILLS = { { 7 }, { 8, 9, 10, 11, 12, 13 }, { 15, 24, 25 },
         { 8, 9 }, { 10, 11, 12, 13, 14, 15, 16 }, { 17, 18, 19, 7 },
         { 9 }, { 10, 11, 14, 7, 8 }, { 9, 10, 11, 14, 9 } };
   /** Rage points of the skills on keys 1, 3 and 7. */
   private static final int[] COST = { 1, 1, 2 };
   private static final int[] SKIN = { 0, 17, 18 };
   /** What a beaten enemy leaves (a pickup kind of addEffect, -1 none). */
   private static final int[] DROPS = { -1, -1, 7, 7, 0, 2, 3, 4 };
   /** The floor people walk on, feet y from TOP to BOTTOM. */
   private static final int TOP = 160, BOTTOM = 300;
   private static Image sheet;
   /** The player's record (playerActor), whose level the damage reads. */
   private static Actor record;

   private int skin;
   private boolean left;
   private int held;
   private boolean running;
   private int lastTap = -100;
   private int lastDir;
   private int age;
   private int timer;
   private int combo;
   private boolean queued;
   private boolean connected;
   private int skill;
   private int hurt;
   private int knock;
   private int cooldown;
   private int guardTick;
   private int open;
   private int fade;

   public Actor(GameCanvas canvas) {
      this.canvas = canvas;
   }

   public static void clearAll() {
      all = new Actor[0];
   }

   /** The player's sheet: one 24 x 60 frame per weapon. */
   public void loadFrames() {
      if (sheet == null) sheet = SpriteRenderer.loadImage("/hero.png");
   }

   /** This becomes the player's record. */
   public void initialize() {
      record = this;
   }

   public void resetState() {
      level = 0;
      stop();
   }

   public void setSkin(int skin, int frames) {
      this.skin = skin == 17 ? 1 : skin == 18 ? 2 : 0;
   }

   /** The placeholder sheet has one pose: an animation only ends the move under way. */
   public void setAnimation(int animation, int frame) {
      actionState = 0;
      timer = frame;
   }

   public void setFlipped(boolean flipped) {
      left = flipped;
   }

   public void setState(int state, int step) {
      this.state = state;
      actionState = 0;
      timer = step;
   }

   public void setEnabled(boolean enabled) {
      flags[2] = enabled;
   }

   public void setVisible(boolean visible) {
      flags[3] = visible;
   }

   public void stop() {
      reset();
      actionState = 0;
      timer = 0;
      hurt = 0;
      combo = 0;
      queued = false;
   }

   /** A key is let go: the walk ends. */
   public void reset() {
      held = 0;
      running = false;
   }

   public void update() {
      age++;
      if (floatingText.timer > 0) floatingText.timer--;
      if (fade > 0) fade--;
      if (!flags[2]) return;
      if (hurt > 0) {
         if (--hurt == 0) actionState = 0;
         move(knock, 0);
      } else if (this == Camera.actors[GameCanvas.activeIndex]) {
         play();
      } else if (flags[0] && life > 0 && type > 0 && !Camera.calm) {
         fight(Camera.actors[GameCanvas.activeIndex]);
      }
      if (this == Camera.actors[GameCanvas.activeIndex]) {
         int w = Level.columns * Level.tileSize;
         x = Math.max(Camera.minX << 8, Math.min(Math.min(w, Camera.maxX + 240) << 8, x));
      }
   }

   /** Back to animation a, frame b, standing. */
   public void refresh(int a, int b) {
      setAnimation(a, b);
      reset();
   }

   public void controlFirst(int key) {
      control(key);
   }

   public void controlSecond(int key) {
      control(key);
   }

   public void controlThird(int key) {
      control(key);
   }

   public void controlFourth(int key) {
      control(key);
   }

   /** Sets up an actor of the data: kind (type, 0x100 waits out of sight) at pixel x, y. */
   void place(int kind, int px, int py) {
      type = kind & 0xff;
      x = px << 8;
      y = py << 8;
      life = LIFE[type < 5 ? type : 0];
      flags[0] = type >= 1 && type <= 4;
      flags[1] = type == 4;
      flags[2] = (kind & 0x100) == 0;
      flags[3] = flags[2];
      left = false;
   }

   void draw(Graphics g, int sx, int sy) {
      if (!flags[3] && (fade == 0 || fade % 4 < 2)) return;
      int px = (x >> 8) - sx, py = (y >> 8) - sy;
      int l = px + bounds[0], t = py + bounds[1], w = bounds[2] - bounds[0], h = bounds[3] - bounds[1];
      if (type == 0 && this == Camera.actors[GameCanvas.activeIndex] && sheet != null) {
         SpriteRenderer.drawFrame(g, sheet, l, t, w, h, skin * 24, 0);
      } else {
         g.setColor(type < 5 ? COLOUR[type] : 0x40a0a0);
         g.fillRect(l, t, w, h);
      }
      if (flags[1] && guarding()) {
         g.setColor(0xffffff);
         g.drawRect(l - 2, t - 2, w + 3, h + 3);
      }
      if (actionState >= 1 && actionState <= 3) {
         g.setColor(0xffffff);
         g.fillRect(left ? l - 14 : l + w, t + 18, 14, 6);
      }
      if (flags[0] && flags[2]) {
         g.setColor(0xff0000);
         g.fillRect(l, t - 5, w * Math.max(0, life) / Math.max(life, LIFE[type]), 3);
      }
   }

   // A key of the player under control.
   private void control(int key) {
      int k = key & 1023;
      if (GameCanvas.currentValue <= 0 || hurt > 0) return;
      if (k == 4 || k == 256 || k == 16 || k == 64) {
         held |= k;
         if (k == 16 || k == 64) {
            left = k == 16;
            running = k == lastDir && age - lastTap <= 8;
            lastDir = k;
            lastTap = age;
         }
      } else if (k == 32) {
         attack();
      } else if (k == 2 || k == 8 || k == 128) {
         useSkill(k == 2 ? 0 : k == 8 ? 1 : 2);
      } else if (k == 512 && actionState == 0) {
         GameCanvas.weapon = (GameCanvas.weapon + 1) % (Math.min(2, Math.max(0, GameCanvas.weaponsUnlocked)) + 1);
         setSkin(SKIN[GameCanvas.weapon], 1);
      }
   }

   private void attack() {
      if (actionState == 0) {
         actionState = running && (held & 80) != 0 ? 3 : 1;
         running = false;
         timer = 0;
         combo = 0;
         queued = false;
         connected = false;
      } else if (actionState == 1) {
         queued = true;
      }
   }

   private void useSkill(int slot) {
      int s = GameCanvas.weapon * 3 + slot;
      if (actionState != 0 || s >= SKILLS.length || GameCanvas.stageFlags[s] != 0 || GameCanvas.rage < COST[slot]) return;
      GameCanvas.rage -= COST[slot];
      skill = s;
      actionState = 2;
      timer = 0;
   }

   // The player's tick: walking, the blows of an attack, a skill or a flying kick.
   private void play() {
      timer++;
      switch (actionState) {
      case 0:
         int speed = running ? 6 : 3;
         move((held & 16) != 0 ? -speed : (held & 64) != 0 ? speed : 0, (held & 4) != 0 ? -2 : (held & 256) != 0 ? 2 : 0);
         break;
      case 1:
         move(left ? -1 : 1, 0);
         if (timer == 3) connected = strike(COMBO[combo], 40, false);
         if (timer >= 6) {
            if (queued && connected && combo < COMBO.length - 1) {
               combo++;
               timer = 0;
               queued = false;
            } else {
               actionState = 0;
               combo = 0;
            }
         }
         break;
      case 2:
         int[] hits = SKILLS[skill];
         if (timer % 3 == 2 && timer / 3 < hits.length)
            strike(hits[timer / 3], skill == 6 ? 200 : 64, skill % 3 == 2);
         if (timer >= hits.length * 3 + 2) actionState = 0;
         break;
      case 3:
         move(left ? -6 : 6, 0);
         if (timer == 4) strike(KICK, 40, false);
         if (timer >= 8) actionState = 0;
         break;
      default:
         actionState = 0;
      }
   }

   // One blow of the player with move id: every enemy within reach in front (or on both sides).
   private boolean strike(int id, int reach, boolean around) {
      category = GameCanvas.weapon + 1;
      itemId = id;
      if (record != null) record.level = combo;
      boolean hit = false;
      for (int i = 0; i < Camera.actors.length; i++) {
         Actor a = Camera.actors[i];
         if (a == this || !a.flags[0] || !a.flags[2] || a.life <= 0) continue;
         int dx = (a.x - x) >> 8, dy = (a.y - y) >> 8;
         if (dy < -16 || dy > 16 || (around ? Math.abs(dx) : left ? -dx : dx) > reach || (!around && (left ? -dx : dx) < -8)) continue;
         a.takeHit(this);
         hit = true;
      }
      return hit;
   }

   private void takeHit(Actor by) {
      if (flags[1] && guarding()) {
         if (by.category != 1 || by.itemId != 7) {
            floatingText.show(x >> 8, (y >> 8) + bounds[1], 0xffffff, false, "格挡");
            // The lesson's board still builds rage, so that 寸拳 can always be earned for it.
            if (type == 0) GameCanvas.addProgress2(6);
            return;
         }
         open = 60;
      }
      int damage = type == 0 ? 1 : GameCanvas.getDamage(record != null ? record : by);
      life -= damage;
      floatingText.show(x >> 8, (y >> 8) + bounds[1], 0xff0000, false, String.valueOf(-damage));
      canvas.advanceTimer();
      GameCanvas.addProgress2(6);
      hurt = 8;
      knock = type == 0 ? 0 : by.x < x ? 1 : -1;
      actionState = 0;
      state = 1;
      if (life <= 0) {
         flags[0] = false;
         flags[2] = false;
         flags[3] = false;
         fade = 16;
         if (type == 0) return;
         canvas.addProgress(FAME[type]);
         GameCanvas.growEnergyMax();
         int drop = type == 4 ? 4 : DROPS[FontHolder.randomInt(DROPS.length)];
         if (drop >= 0) canvas.addEffect(drop, (x >> 8) - 12, y >> 8, 24, 19, 1);
      }
   }

   // An enemy's tick: waits until the player comes near, then closes in and strikes.
   private void fight(Actor p) {
      guardTick++;
      if (open > 0) open--;
      if (p == null || p.life <= 0 || GameCanvas.currentValue <= 0) return;
      Actor w = Camera.ward;
      if (w != null && w.life > 0 && Math.abs(w.x - x) < Math.abs(p.x - x)) p = w;
      int dx = (p.x - x) >> 8, dy = (p.y - y) >> 8;
      if (Camera.door > 0 && type < 4 && Math.abs(dx) > 64) {
         left = true;
         move(-2, 0);
         if ((x >> 8) <= Camera.door) {
            flags[0] = flags[2] = flags[3] = false;
            GameCanvas.enemyCount++;
         }
         return;
      }
      if (state == 0) {
         if (Math.abs(dx) < 160) state = 1;
         return;
      }
      if (actionState == 1) {
         if (++timer == 8 && Math.abs(dx) <= 44 && Math.abs(dy) <= 14) {
            if (p == w) p.life -= HARM[type];
            else GameCanvas.currentValue -= HARM[type];
            p.floatingText.show(p.x >> 8, (p.y >> 8) + p.bounds[1], 0xff0000, false, String.valueOf(-HARM[type]));
            if (p == w) return;
            GameCanvas.addProgress2(3);
            if (p.actionState != 2) {
               p.actionState = 4;
               p.hurt = 6;
               p.knock = dx > 0 ? 1 : -1;
               p.reset();
            }
         }
         if (timer >= 12) {
            actionState = 0;
            cooldown = 20 + FontHolder.randomInt(20);
         }
         return;
      }
      if (cooldown > 0) cooldown--;
      left = dx < 0;
      int tx = dx > 0 ? dx - 32 : dx + 32;
      move(Math.max(-2, Math.min(2, tx)), Math.max(-1, Math.min(1, dy)));
      if (Math.abs(tx) <= 4 && Math.abs(dy) <= 4 && cooldown == 0) {
         actionState = 1;
         timer = 0;
      }
   }

   private boolean guarding() {
      return open == 0 && guardTick / 40 % 2 == 0;
   }

   // Moves by dx, dy pixels within the room and its floor.
   private void move(int dx, int dy) {
      int w = Level.columns * Level.tileSize;
      x = Math.max(0, Math.min(w << 8, x + (dx << 8)));
      y = Math.max(TOP << 8, Math.min(BOTTOM << 8, y + (dy << 8)));
   }

   /** The text that rises over an actor. */
   public static class FloatingText {
      private String text;
      private int x;
      private int y;
      private int colour;
      private boolean big;
      private int timer;

      public void show(int x, int y, int colour, boolean big, String text) {
         this.x = x;
         this.y = y;
         this.colour = colour;
         this.big = big;
         this.text = text;
         timer = 16;
      }

      void draw(Graphics g, int sx, int sy) {
         if (timer <= 0 || text == null) return;
         int ty = y - sy - (16 - timer) * 2;
         if (big) TextDraw.drawOutlinedText(g, text, x - sx, ty, colour, 0xffffff, Graphics.BOTTOM | Graphics.HCENTER);
         else TextDraw.drawString(g, text, x - sx, ty, colour, 0xffffff, Graphics.BOTTOM | Graphics.HCENTER);
      }
   }
}
