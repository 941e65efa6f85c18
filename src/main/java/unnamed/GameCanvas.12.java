/*
 * Holds the state of one play session and handles pickups, per-level cell-flag snapshots and
 * saving to the device record store. Pickups live in a fixed table of 20 slots: addEffect fills a
 * free slot, drawEffects paints active slots relative to the camera, and applyEffects consumes a
 * slot the actor overlaps and changes the shared static stats. saveSnapshot and restoreSnapshot
 * copy the flags of Camera.cells into and out of one of six arrays, chosen by cursor. resetGame
 * sets the starting values, and saveGame and loadGame write and read the same fields in one fixed
 * order to record 1 of the store named by mapName.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends Canvas
  implements Runnable
{
  private Player activeDialog;
  private int heightIndex;
  private int lives;
  /**
   * Zeroed by resetGame and written and read byte for byte by saveGame and loadGame, so its length
   * must be the same when a save is written and when it is loaded.
   */
  public byte[] buffer;
  private int cameraY;
  private int selectedIndex2;
  private int scrollSpeed;
  private int animTick2;
  public static boolean dirty;
  public static int frameCount;
  public static int kills;
  public static boolean pendingAction;
  // Pickup slots: column 0 holds the kind, the other columns are the indexes
  // cameraY (active flag), scrollSpeed (x), animTick2 (y), selectedIndex2 (width),
  // heightIndex (height) and lives (value)
  private int[][] effects;
  /**
   * Raised by health pickups and capped at alertTimer; resetGame starts it at 200.
   */
  public static int currentValue;
  private Image backgroundImage;
  private byte lastChoice;
  private static int armor;
  /**
   * Name of the record store that holds the save; it is opened with create set, so a missing store
   * is made on first use.
   */
  private String mapName;


  /**
   * Allocates the 20-slot table on first use and marks every slot empty by writing -1 into the
   * kind and all property columns; addEffect only reuses slots whose active column is -1.
   */
  private void clearEffects()
  {
    if (effects == null)
      effects = new int[20][7];
    if (effects != null)
    {
      for (int i = 0; i < effects.length; i++)
      {
        effects[i][0] = -1;
        effects[i][cameraY] = -1;
        effects[i][scrollSpeed] = -1;
        effects[i][animTick2] = -1;
        effects[i][selectedIndex2] = -1;
        effects[i][heightIndex] = -1;
        effects[i][lives] = -1;
      }
    }
  }

  /**
   * Takes the first slot whose active column is -1; if all 20 slots are in use, the pickup is
   * dropped. The width and height arguments are not stored: every slot gets a fixed box 24 wide
   * and 19 high.
   */
  public final void addEffect(int type, int x, int y, int width, int height, int value)
  {
    if (effects == null)
      effects = new int[20][7];
    if (effects != null)
    {
      for (int i = 0; i < effects.length; i++)
      {
        if (effects[i][cameraY] != -1) {
          continue;
        }
        {
          effects[i][cameraY] = 1;
          effects[i][0] = type;
          effects[i][scrollSpeed] = x;
          effects[i][animTick2] = y;
          effects[i][selectedIndex2] = 24;
          effects[i][heightIndex] = 19;
          // Kind 7 always carries 20, whatever value is passed, and applyEffects later adds that
          // amount to money.
          if (type == 7) {
            value = 20;
          }
          effects[i][lives] = value;
          break;
        }
      }
    }
  }

  /**
   * Draws each active slot from one strip in backgroundImage, taking source x as width times kind,
   * so with width 24 a kind 3 pickup is cut from x 72. The stored y is the bottom edge: the box is
   * drawn height pixels above it, shifted by the camera offset. effects must already be allocated
   * before this runs.
   */
  private void drawEffects(Graphics graphics)
  {
    for (int i = 0; i < effects.length; i++)
      if (effects[i][cameraY] == 1)
        SpriteRenderer.instance.drawRegion(graphics, backgroundImage, effects[i][scrollSpeed] - Camera.offsetX, effects[i][animTick2] - effects[i][heightIndex] - Camera.offsetY, effects[i][selectedIndex2], effects[i][heightIndex], effects[i][selectedIndex2] * effects[i][0], 0);
  }

  /**
   * Tests the actor's box against each active slot and consumes only the first overlap per call,
   * so two pickups under the actor are taken on successive calls.
   */
  public final void applyEffects(Actor actor)
  {
    // Actor positions are fixed-point values with 8 fractional bits
    for (int i = 0; i < effects.length; i++)
      if ((effects[i][cameraY] == 1) && (SpriteRenderer.instance.intersects(actor.posX >> 8, actor.bounds[0], actor.bounds[2], actor.posY >> 8, actor.bounds[1] / 7, actor.bounds[3], effects[i][scrollSpeed], effects[i][selectedIndex2], effects[i][animTick2], effects[i][heightIndex])))
      {
        // The slot is freed before its kind is handled, so a kind with no case, such as 1, is
        // still removed with no effect.
        effects[i][cameraY] = -1;
        switch (effects[i][0])
        {
        case 0:
          // Heals 30 percent of alertTimer using integer division: with alertTimer 200 this adds
          // 200 / 10 * 3 = 60, and the cap then keeps currentValue at 200 or below.
          currentValue += alertTimer / 10 * 3;
          if (currentValue >= alertTimer)
            currentValue = alertTimer;
          actor.floatingText.show(actor.posX >> 8, (actor.posY >> 8) + actor.bounds[1], 0, false, "生命+"+alertTimer / 10 * 3);
          break;
        case 2:
          // Adds the slot value to rage, capped at bonusLevel; with both at their reset value of
          // 2, rage stays at 2.
          rage += effects[i][lives];
          if (rage >= bonusLevel)
            rage = bonusLevel;
          actor.floatingText.show(actor.posX >> 8, (actor.posY >> 8) + actor.bounds[1], 0, false, "怒气瓶+"+effects[i][lives]);
          break;
        case 3:
          charges2 += effects[i][lives];
          // The screen shown depends on the new total: below 10 gives screen 83, otherwise 84.
          if (charges2 < 10)
          {
            setScreen(83);
          } else
          {
            setScreen(84);
          }
          break;
        case 4:
          charges += effects[i][lives];
          setScreen(82);
          break;
        case 5:
          damageBoost = 0;
          actor.floatingText.show(actor.posX >> 8, (actor.posY >> 8) + actor.bounds[1], 0, false, "普通伤害加倍");
          break;
        case 6:
          damageBoost = 0;
          actor.floatingText.show(actor.posX >> 8, (actor.posY >> 8) + actor.bounds[1], 0, false, "防御+10");
          break;
        case 7:
          money += effects[i][lives];
          actor.floatingText.show(actor.posX >> 8, (actor.posY >> 8) + actor.bounds[1], 0, false, "美金+"+effects[i][lives]);
          break;
        }
        // Clears the value column as well; the other columns keep old data until addEffect
        // overwrites them.
        effects[i][lives] = -1;
        break;
      }
  }

  public static byte[] actionFlags;
  private boolean[][] snapshot1;
  public byte cursor;
  private static byte[] items;
  private byte[] itemCounts;
  private static byte bonusState;
  public static int speedLevel;
  // First entry of Camera.cells that the snapshots cover
  public static byte snapshotStart;
  public static boolean hasSave;
  private static int charges;
  private boolean[][] clearedMap;
  private boolean[][] blockedMap;
  private boolean[][] enemyMap;
  private boolean[][] itemFlags;
  public static int coins;
  public static byte enemyCount;
  private boolean[][] eventMap;
  public static byte[] stageFlags;
  private static int alertTimer;
  private static int barValue;
  public static boolean gameOver;
  public static boolean loaded2;
  private static int charges2;
  public static byte bulletCount;
  private static int accumulated;
  private static int bonusLevel;

  public static boolean paused2;
  public static boolean paused;
  /**
   * Capped at bonusLevel whenever a rage pickup is taken; resetGame starts both at 2.
   */
  public static int rage;
  public static boolean bossActive;
  public static boolean initialized;
  public static byte dialogChoice;
  public static byte choiceType;
  private static int energyTimer;
  /**
   * Set to 0 by pickup kinds 5 and 6.
   */
  private static int damageBoost;
  public byte levelId;
  private static int money;

  private void clearSnapshots()
  {
    snapshot1 = null;
    clearedMap = null;
    blockedMap = null;
    enemyMap = null;
    itemFlags = null;
    eventMap = null;
  }

  // Keeps one copy of the cell flags per cursor value
  private void saveSnapshot()
  {
    // Refreshes cell 0 before copying. Each snapshot array is sized to Camera.cells.length when it
    // is first allocated and reused after that, and entries below snapshotStart are never written.
    // A cursor outside 1 to 6 copies nothing.
    Camera.cells[0].refresh(0, 0);
    int i = Camera.cells.length;
    switch (cursor)
    {
    case 1:
      if (snapshot1 == null)
        snapshot1 = new boolean[i][4];
      if (snapshot1 == null)
        break;
      for (int j = 0; j < snapshot1.length; j++)
        for (int k = 0; k < 4; k++)
          if (j >= snapshotStart)
            snapshot1[j][k] = Camera.cells[j].flags[k];

      return;
    case 2:
      if (clearedMap == null)
        clearedMap = new boolean[i][4];
      if (clearedMap == null)
        break;
      for (int j = 0; j < clearedMap.length; j++)
        for (int k = 0; k < 4; k++)
          if (j >= snapshotStart)
            clearedMap[j][k] = Camera.cells[j].flags[k];

      return;
    case 3:
      if (blockedMap == null)
        blockedMap = new boolean[i][4];
      if (blockedMap == null)
        break;
      for (int j = 0; j < blockedMap.length; j++)
        for (int k = 0; k < 4; k++)
          if (j >= snapshotStart)
            blockedMap[j][k] = Camera.cells[j].flags[k];

      return;
    case 4:
      if (enemyMap == null)
        enemyMap = new boolean[i][4];
      if (enemyMap == null)
        break;
      for (int j = 0; j < enemyMap.length; j++)
        for (int k = 0; k < 4; k++)
          if (j >= snapshotStart)
            enemyMap[j][k] = Camera.cells[j].flags[k];

      return;
    case 5:
      if (itemFlags == null)
        itemFlags = new boolean[i][4];
      if (itemFlags == null)
        break;
      for (int j = 0; j < itemFlags.length; j++)
        for (int k = 0; k < 4; k++)
          if (j >= snapshotStart)
            itemFlags[j][k] = Camera.cells[j].flags[k];

      return;
    case 6:
      if (eventMap == null)
        eventMap = new boolean[i][4];
      if (eventMap == null)
        break;
      for (int j = 0; j < eventMap.length; j++)
        for (int k = 0; k < 4; k++)
          if (j >= snapshotStart)
            eventMap[j][k] = Camera.cells[j].flags[k];

      break;
    }
  }

  /**
   * Writes the array for the current cursor back into Camera.cells from snapshotStart onward and
   * sets each such cell's state to 0. If saveSnapshot never ran for this cursor, or clearSnapshots
   * has freed the array, it is null and nothing changes.
   */
  private void restoreSnapshot()
  {
    switch (cursor)
    {
    case 1:
      if (snapshot1 == null)
        break;
      for (int i = 0; i < snapshot1.length; i++)
        for (int j = 0; j < 4; j++)
          if (i >= snapshotStart)
          {
            Camera.cells[i].flags[j] = snapshot1[i][j];
            Camera.cells[i].state = 0;
          }

      return;
    case 2:
      if (clearedMap == null)
        break;
      for (int i = 0; i < clearedMap.length; i++)
        for (int j = 0; j < 4; j++)
          if (i >= snapshotStart)
          {
            Camera.cells[i].flags[j] = clearedMap[i][j];
            Camera.cells[i].state = 0;
          }

      return;
    case 3:
      if (blockedMap == null)
        break;
      for (int i = 0; i < blockedMap.length; i++)
        for (int j = 0; j < 4; j++)
          if (i >= snapshotStart)
          {
            Camera.cells[i].flags[j] = blockedMap[i][j];
            Camera.cells[i].state = 0;
          }

      return;
    case 4:
      if (enemyMap == null)
        break;
      for (int i = 0; i < enemyMap.length; i++)
        for (int j = 0; j < 4; j++)
          if (i >= snapshotStart)
          {
            Camera.cells[i].flags[j] = enemyMap[i][j];
            Camera.cells[i].state = 0;
          }

      return;
    case 5:
      if (itemFlags == null)
        break;
      for (int i = 0; i < itemFlags.length; i++)
        for (int j = 0; j < 4; j++)
          if (i >= snapshotStart)
          {
            Camera.cells[i].flags[j] = itemFlags[i][j];
            Camera.cells[i].state = 0;
          }

      return;
    case 6:
      if (eventMap == null)
        break;
      for (int i = 0; i < eventMap.length; i++)
        for (int j = 0; j < 4; j++)
          if (i >= snapshotStart)
          {
            Camera.cells[i].flags[j] = eventMap[i][j];
            Camera.cells[i].state = 0;
          }

      break;
    }
  }

  /**
   * Sets the starting stats: 200 for currentValue and alertTimer, 2 for rage and bonusLevel,
   * cursor 1 and zero for the counters. The shared arrays must already be allocated; most are
   * filled with -1 as empty, buffer is zeroed, and stageFlags gets 0 in its first entry and -1 in
   * the rest.
   */
  private void resetGame()
  {
    bulletCount = 0;
    enemyCount = 0;
    cursor = 1;
    speedLevel = 0;
    currentValue = 200;
    alertTimer = 200;
    armor = 0;
    rage = 2;
    bonusLevel = 2;
    barValue = 0;
    bonusState = 0;
    accumulated = 0;
    choiceType = 0;
    kills = 0;
    money = 0;
    charges = 0;
    charges2 = 0;
    dialogChoice = -1;

    for (int i = 0; i < buffer.length; i++)
      buffer[i] = 0;

    for (int i = 0; i < actionFlags.length; i++)
      actionFlags[i] = -1;

    for (int i = 0; i < items.length; i++)
      items[i] = -1;

    for (int i = 0; i < itemCounts.length; i++)
      itemCounts[i] = -1;

    for (int i = 0; i < stageFlags.length; i++)
      if (i == 0)
        stageFlags[i] = 0;
      else
        stageFlags[i] = -1;
  }

  /**
   * Serializes the fields in a fixed order that loadGame reads back field for field. Adding,
   * removing or resizing a field in one method without the other shifts every later value, and
   * existing saves then load wrong values. Array lengths are not stored, so loadGame reads as many
   * bytes as the current arrays hold.
   */
  private void saveGame()
  {
    byte[] data = null;
    try
    {
      ByteArrayOutputStream byteStream;
      DataOutputStream out;
      (out = new DataOutputStream(byteStream = new ByteArrayOutputStream())).writeByte(levelId);
      out.writeByte(cursor);
      out.writeByte(lastChoice);
      out.writeInt(speedLevel);
      out.writeInt(currentValue);
      out.writeInt(alertTimer);
      out.writeInt(armor);
      out.writeInt(rage);
      out.writeInt(bonusLevel);
      out.writeInt(barValue);
      out.writeByte(bonusState);
      out.writeInt(accumulated);
      out.writeByte(choiceType);
      out.writeInt(kills);
      out.writeInt(money);
      out.writeInt(charges);
      out.writeInt(charges2);
      out.writeByte(dialogChoice);

      for (int i = 0; i < buffer.length; i++)
        out.writeByte(buffer[i]);

      for (int i = 0; i < actionFlags.length; i++)
        out.writeByte(actionFlags[i]);

      for (int i = 0; i < items.length; i++)
        out.writeByte(items[i]);

      for (int i = 0; i < itemCounts.length; i++)
        out.writeByte(itemCounts[i]);

      for (int i = 0; i < stageFlags.length; i++)
        out.writeByte(stageFlags[i]);

      out.writeBoolean(hasSave);
      out.writeInt(energyTimer);
      // If any write throws, data stays null, the store call below then throws too and is caught,
      // so nothing is saved.
      data = byteStream.toByteArray();
      byteStream.close();
      out.close();
    }
    catch (Exception e)
    {
    }
    try
    {
      RecordStore store;
      // The save always lives in record 1: it is overwritten when the store already has records
      // and added otherwise.
      if ((store = RecordStore.openRecordStore(mapName, true)).getNumRecords() > 0)
      {
        store.setRecord(1, data, 0, data.length);
      }
      else
      {
        store.addRecord(data, 0, data.length);
      }
      store.closeRecordStore();
      return;
    }
    catch (Exception e)
    {
      return;
    }
  }

  /**
   * Returns true only when record 1 existed and was read to the end. An empty store gives false
   * with no field changed. If reading throws partway, the fields read so far keep their new values
   * and false is returned.
   */
  private boolean loadGame()
  {
    Object result = null;
    try
    {
      RecordStore store;
      if ((store = RecordStore.openRecordStore(mapName, true)).getNumRecords() > 0)
      {
        byte[] record = store.getRecord(1);
        ByteArrayInputStream byteStream = new ByteArrayInputStream(record);
        DataInputStream in = new DataInputStream(byteStream);
        levelId = in.readByte();
        cursor = in.readByte();
        lastChoice = in.readByte();
        speedLevel = in.readInt();
        currentValue = in.readInt();
        alertTimer = in.readInt();
        armor = in.readInt();
        rage = in.readInt();
        bonusLevel = in.readInt();
        barValue = in.readInt();
        bonusState = in.readByte();
        accumulated = in.readInt();
        choiceType = in.readByte();
        kills = in.readInt();
        money = in.readInt();
        charges = in.readInt();
        charges2 = in.readInt();
        dialogChoice = in.readByte();

        for (int i = 0; i < buffer.length; i++)
          buffer[i] = in.readByte();

        for (int i = 0; i < actionFlags.length; i++)
          actionFlags[i] = in.readByte();

        for (int i = 0; i < items.length; i++)
          items[i] = in.readByte();

        for (int i = 0; i < itemCounts.length; i++)
          itemCounts[i] = in.readByte();

        for (int i = 0; i < stageFlags.length; i++)
          stageFlags[i] = in.readByte();

        hasSave = in.readBoolean();
        energyTimer = in.readInt();
        byteStream.close();
        in.close();
        store.closeRecordStore();
        return true;
      }
      store.closeRecordStore();
    }
    catch (Exception e)
    {
    }
    return false;
  }
}
