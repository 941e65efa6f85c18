/*
 * Holds the game's screen, menu, level and player state as fields on a Canvas, many of them public
 * static so other classes read and change one shared copy. The static initializer runs once, when
 * the class is first initialized. It assigns a fixed set of integer and long constants, allocates
 * the string and data tables, and fills the data table from a bundled resource. No instance has to
 * exist for any of this to happen.
 */

package unnamed;

import engine.FontHolder;
import engine.Level;
import engine.MusicPlayer;
import engine.SpriteRenderer;
import engine.TextDraw;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * As a Canvas the class can be drawn by the display, and as a Runnable an instance can be handed
 * to a thread; the part shown here only declares state.
 */
public final class GameCanvas extends Canvas implements Runnable {
   /**
    * Eighteen short text lines of at most eight characters each, so every line fits a narrow
    * fixed-width column; the last few lines are shorter.
    */
   /**
    * Story lines passed to TextDraw.drawStory on screen 12.
    */
   private String[] endingStory = { "李小龙获得全美格", 
    "斗大赛冠军后，又", "投身影视行业，将", 
    "功夫融入电影，成", "为功夫电影的开创", 
    "者。李小龙是将中", "国功夫传播到全世", 
    "界第一人，打入好", "莱坞的首位华人，", 
    "他革命性地推动了", "世界武术和功夫电", 
    "影的发展。毫无疑", "问，李小龙是一个", 
    "天生的巨星，一个", "不朽的传奇……", 
    "（完）", "谢谢您对本游戏的", "支持。" };
   /**
    * Eleven lines in the same format as endingStory, each at most eight characters.
    */
   private String[] introStory = new String[]{
"李小龙的父母为了", "使李小龙有更好的", "发展，决定送李小", "龙赴美留学。李小", "龙在美国留学期间", "不忘弘扬中国武术", "创办了自己的武馆", "——振藩国术馆，", "并结识了美丽的妻", "子琳达及得意门生", "木村武之。"
  };
   private Image[] flyImages = null;
   /**
    * Eighteen coordinate pairs, the same count as levelNames, levelHints and buffer. An index that
    * is valid here is therefore valid in each of those arrays.
    */
   private int[][] mapPositions = {
{ 66, 58 }, { 121, 12 }, { 9, 156 }, { 170, 81 }, { 121, 68 }, 
{ 9, 38 }, { 9, 98 }, { 75, 148 }, { 170, 148 }, { 75, 81 }, 
{ 126, 15 }, { 115, 154 }, { 8, 43 }, { 65, 15 }, { 160, 71 }, 
{ 170, 135 }, { 64, 154 }, { 9, 154 } };
   /**
    * Index-aligned with levelHints: levelHints[i] is the text before the full-width colon here,
    * followed by a full stop. Several entries end in a tab character inside the string, and the
    * matching hints carry the same tab; removing it changes the stored text.
    */
   private String[] levelNames = { "叶问武馆：叶问传授弟子武艺的场馆。", 
    "恰恰歌舞厅：外国人创建的舞厅，舞厅人员歧视华人。", 
    "拳击馆：大卫科菲尔练习的拳击馆。", 
    "林老板店铺：一家普通的饭馆。\t", "第一街区：通往恰恰歌舞厅的必经之路。", 
    "第二街区：通往拳击馆的必经之路。", "第三街区：通往拳击馆的必经之路。\t", 
    "第四街区：通往林老板店铺的必经之路。", "第五街区：通往林老板店铺的必经之路。\t", 
    "振藩国术馆：李小龙创办的武馆。", "私人别墅：香港明星临时住所。", 
    "跆拳道馆：朴正义开设的跆拳道馆。\t", 
    "全美格斗大赛赛场：举办全美格斗大赛的场所。", "1区：通往私人别墅的必经之路。", 
    "2区：通往跆拳道馆的必经之路。", "3区：通往跆拳道馆的必经之路。", 
    "4区：通往全美格斗大赛赛场的必经之路。\t", "5区：通往全美格斗大赛赛场的必经之路。" };
   private String[] levelHints = { "叶问武馆。", "恰恰歌舞厅。", "拳击馆。", 
    "林老板店铺。", "第一街区。", "第二街区。", "第三街区。\t", "第四街区。", 
    "第五街区。\t", "振藩国术馆。", "私人别墅。", "跆拳道馆。\t", 
    "全美格斗大赛赛场。", "1区。", "2区。", "3区。", "4区。", "5区。" };
   /**
    * Becomes true once the unlock prompt or notice has finished; after that the stage-name box is
    * drawn and no new prompt starts.
    */
   /**
    * Set when state 29 is opened from gameplay. State 27 only reacts to keys while it is true. It
    * is cleared when a level is picked there or when state 29 is closed.
    */
   private boolean inSubMenu = false;
   /**
    * Dropped whenever states 27, 29 or 30 are left, so it only holds images while those screens
    * are in use.
    */
   private Image[] mapImages = null;
   /**
    * Rows of four ints whose positions tile one area. For example, {111,48,2,9} is followed by
    * {113,48,3,9}, which starts at 111+2. Likewise {0,46,110,11} begins at 46, where {0,0,116,46}
    * ends.
    */
   /**
    * drawHud uses rows 0, 2-5, 9 and 10 whole, and uses row 1 only as a base for 11x11 icons
    * offset by 0, 22, 66, 88 and 99.
    */
   private int[][] buttonRects = { { 0, 0, 116, 46 }, 
    { 0, 46, 110, 11 }, { 111, 48, 2, 9 }, 
    { 113, 48, 3, 9 }, { 111, 59, 2, 9 }, 
    { 113, 59, 3, 9 }, { 0, 56, 66, 12 }, 
    { 67, 59, 12, 10 }, { 78, 59, 13, 10 }, 
    { 92, 59, 9, 9 }, { 101, 59, 9, 9 } };
   /**
    * Nine skill texts in three groups of three, one group per weapon. Each group uses keys 1, 3 and
    * 7 and spends 1, 1 and 2 points. Index order matches skillPrompts and skillCosts.
    */
   private String[] skillDescriptions = { "寸拳：只出一拳，攻击面前敌人，伤害巨大。\n空手时按1键使用。\n消耗1怒气点。", 
    "日字冲拳：连续攻击敌人，不给敌人喘息的机会。\n空手时按3键使用。\n消耗1怒气点。", 
    "李三脚：李小龙领悟的绝技，猛击敌人后踢出强有力的三脚。\n空手时按7键使用。\n消耗2怒气点。", 
    "流星赶月：连续两下猛砸敌人头部。\n手持双节棍时按1键使用。\n消耗1怒气点。", 
    "猛虎下山：舞动双节棍，以猛虎下山之势攻击敌人。\n手持双节棍时按3键使用。\n消耗1怒气点。", 
    "威震八方：双节棍术之精华，威力惊人。\n手持双节棍时按7键使用。\n消耗2怒气点。", 
    "开山：攻击范围内一条直线上所有敌人。\n手持长棍时按1键使用。\n消耗1怒气点。", 
    "狂龙乱舞：挥动长棍，犹如狂龙乱舞。\n手持长棍时按3键使用。\n消耗1怒气点。", 
    "万龙朝圣：舞棍时周身上下棍影闪动，对范围内敌人造成巨大伤害。\n手持长棍时按7键使用。\n消耗2怒气点。" };
   /**
    * Index 0 is empty; indices 1 to 8 are learn prompts for skills 1 to 8 of skillDescriptions, and
    * each prompt writes out its point and money cost.
    */
   private String[] skillPrompts = { "", "日字冲拳：空手绝技，未学会。\n学习消耗技能点数1，\n消耗金钱800。", 
    "李三脚：空手必杀技，未学会。\n学习消耗技能点数2，\n消耗金钱1500。", 
    "流星赶月：双节棍绝技，未学会。\n学习消耗技能点数1，\n消耗金钱1000。", 
    "猛虎下山：双节棍绝技，未学会。\n学习消耗技能点数1，\n消耗金钱1000。", 
    "威震八方：双节棍必杀技，未学会。\n学习消耗技能点数2，\n消耗金钱1600。", 
    "开山：长棍绝技，未学会。\n学习消耗技能点数1，\n消耗金钱1200。", 
    "狂龙乱舞：长棍绝技，未学会。\n学习消耗技能点数1，\n消耗金钱1200。", 
    "万龙朝圣：长棍必杀技，未学会。\n学习消耗技能点数2，\n消耗金钱1700。" };
   /**
    * Pairs of numbers that repeat the costs written in skillPrompts. Row 2 is {2, 1500}, matching
    * the 2 skill points and 1500 money in the text of skillPrompts[2]. The text and the numbers are
    * separate copies, so a price change must be made in both. Row 0, {1, 100}, pairs with the empty
    * title.
    */
   /**
    * One row per entry of the 3-by-3 grid in state 24. Column 0 is compared with skillPoints and column
    * 1 with money before an entry can be bought, and both come off them through addResources on
    * purchase.
    */
   private int[][] skillCosts = { { 1, 100 }, { 1, 800 }, 
    { 2, 1500 }, { 1, 1000 }, { 1, 1000 }, 
    { 2, 1600 }, { 1, 1200 }, { 1, 1200 }, 
    { 2, 1700 } };
   /**
    * Public and static, so its nine entries, all starting at zero, are shared by every instance
    * and can be written from other classes.
    */
   //from, 0: x, 1: y, 2: w, 3: h
   /**
    * drawHud reads three entries per weapon (weapon*3 to weapon*3+2), and a zero entry draws
    * that slot's icon.
    */
   /**
    * Per-skill flags indexed row * 3 + column, matching the three-column grid in drawSkillMenu; a
    * flag of 0 gets the overlay icon and the skillDescriptions text instead of skillPrompts.
    */
   /**
    * Indexed by menuCursor * 3 + animTick in state 24. A value of -1 is the only one that lets
    * the confirm key act, and a purchase sets it to 0. Card 191 also zeroes entries 3 to 5.
    */
   public static byte[] stageFlags = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0};
   /**
    * True while the state-24 confirm dialog is open. While it is set, the cursor keys return
    * early without moving the grid cursor.
    */
   private boolean inLearnDialog = false;
   /**
    * Computed when the state-24 dialog opens and consumed on the next confirm. This two-press
    * sequence is what applies a purchase.
    */
   private boolean canAfford = false;
   /**
    * Used in this code only as the phase of the unlock animation: 0 shows the prompt dialog and 1
    * flashes the highlight.
    */
   /**
    * Reset to 0 after every key handled in state 25.
    */
   private int score = 0;
   /**
    * Six rows stacked at a step of 13, each starting where the previous one ends: {0,13,...}
    * follows {0,0,53,13}. Together they cover 53-by-13 cells from 0 down to 78.
    */
   /**
    * Rows of {srcX, srcY, width, height} into fontImage; rows 2 and 3 are drawn centred at x 120
    * as title graphics on screens 25 and 26.
    */
   /**
    * Only row 0 is read here, as four ints: source x, source y, width and height of the title
    * region inside fontImage.
    */
   private int[][] fontRegions = {
{ 0, 0, 53, 13 }, { 0, 13, 53, 13 }, { 0, 26, 53, 13 }, 
{ 0, 39, 53, 13 }, { 0, 52, 53, 13 }, { 0, 65, 53, 13 } };
   private String[] menuDescriptions = { 
    "人物信息：查看人物各项属性及角色所在位置。", 
    "技能信息：查看、学习技能。", "任务目标：查看当前任务信息。", "游戏攻略：游戏中的一些小技巧说明。", 
    "查看游戏商店的东西" };
   /**
    * Byte rows, so every value must stay within -128 to 127. The rows start at 0, 17, 34 and 57;
    * the third row ends at 34+22=56, leaving a one-unit gap before 57.
    */
   /**
    * Frame table read as frameRects[row][entry]. drawScene uses rows 0 to 3 and, from each row,
    * entries 2 and 3 as the fifth and sixth drawFrame arguments and entry 1 as the last. It must
    * hold at least four rows of at least four entries each before drawScene runs with arrowImage
    * set, or indexing it throws. Entries are bytes, so each value lies in -128..127.
    */
   private byte[][] frameRects = { { 0, 0, 44, 17 }, { 0, 17, 44, 17 }, 
    { 0, 34, 44, 22 }, { 0, 57, 44, 20 } };
   /**
    * The same 53-by-13 grid as fontRegions, extended down to 104 but skipping the rows at 26 and
    * 39.
    */
   /**
    * Rows of {srcX, srcY, width, height} into menuImages[2]; only the row whose index equals
    * menuCursor is drawn on the main menu.
    */
   private int[][] buttonRects2 = { { 0, 0, 53, 13 }, { 0, 13, 53, 13 }, 
    { 0, 52, 53, 13 }, { 0, 65, 53, 13 }, { 0, 78, 53, 13 }, 
    { 0, 91, 53, 13 }, { 0, 104, 53, 13 } };
   /**
    * Five cells from that grid: the rows at 26, 39, 52 and 65, plus the row at 104.
    */
   /**
    * Each row is one menu item: entries 2 and 3 give the drawn width and height, and entries 0
    * and 1 are passed as the last two drawFrame arguments.
    */
   private int[][] itemRects = { { 0, 26, 53, 13 }, 
    { 0, 39, 53, 13 }, { 0, 52, 53, 13 }, 
    { 0, 65, 53, 13 }, { 0, 104, 53, 13 } };
   /**
    * Confirmation prompt warning that starting a new game clears the earlier records.
    */
   private String dialogText = 
    "开始新的游戏将会清空以前的游戏记录。是否开始新的游戏？";
   /**
    * Starts at -1, which is below any array index, so it cannot be used to index a table until it
    * has been set to a value of 0 or more.
    */
   /**
    * Selects the ranking board's state: -1 menu, 1 results, 2 connecting, 0 failure; other values
    * draw only the frame and title.
    */
   /**
    * Request outcome shown to the UI: -1 after a reset, 0 when the request reports result 2, 1
    * when it succeeded with a code ending in "0", 2 while it is still running.
    */
   /**
    * Selects the list level in state 21: -1 is the two-item top list, and 1 is a list whose
    * cursor is clamped to 0..10. A value of 0 gets no cursor movement here, only the back key.
    */
   private byte cursorIndex = -1;
   private String chatText = "";
   private String[][] dialogLines = null;
   /**
    * Frame counter for the speech cloud icon; blinkCounter % 6 picks which half of imageCloud
    * shows.
    */
   private int blinkCounter = 0;
   /**
    * Static, so the count is kept across instances rather than reset with each new canvas.
    */
   /**
    * Index into Camera.actors of the actor that gets the speech cloud and whose type chooses the
    * in-game menu text.
    */
   /**
    * Index into Camera.actors that handleInput uses to pick a branch; selectSlot sets it.
    */
   private static int frameCounter = 0;
   /**
    * Static, so one flag is seen by every GameCanvas instance.
    */
   /**
    * When true, confirm keys during gameplay are also passed to handleInput after the normal
    * gameplay or dialog handling has run.
    */
   /**
    * One-shot request set by selectSlot; the next handleInput for actor types 19, 20 or 8
    * consumes it to switch cards instead of handling the key.
    */
   public static boolean talkable = false;
   /**
    * Seven reply choices: three conversational lines, then three activities labelled low, medium
    * and high difficulty, and a final decline. The three activity names also close cardNames.
    */
   /**
    * Menu strings: indices 0–2 serve the type-19 menu and 3–6 the type-20 menu.
    */
   private String[] endDialogs = { "我想回香港看看。", 
    "没什么,就是来看看你。", "咱们回美国吧。", 
    "功夫表演（难度低）", "战术指导（难度中）", 
    "保护要人（难度高）", "还不想参加活动" };
   /**
    * Set to 12, 13 or 14 by cards 174 to 176, together with pendingAction.
    */
   int actionIndex = -1;
   /**
    * While this or dirty is true, gameplay keys in state 14 do nothing except key 32768, which
    * calls applyActions.
    */
   public static boolean pendingAction = false;
   /**
    * Checked together with pendingAction; either one switches state-14 input over to
    * applyActions.
    */
   public static boolean dirty = false;
   /**
    * Script lines. Most take the form speaker, full-width colon, speech; others are narration or
    * notices with no speaker. Some speaker names are padded with spaces so the name field keeps a
    * common width. Entries are reached by position, so inserting a line shifts every later index.
    */
   private String[] cardNames = { 
    "叶  问：小龙，你学习咏春拳已经有一段时间了，今天为师要考验一下你的功夫。", 
    "李小龙：我已经准备好了。师父你考吧。", "叶  问：还记得我教你的步法吗？", 
    "李小龙：当然记得。4键向左移动，6键向右移动，2键向上移动8键向下移动。", 
    "叶  问：不错。如何攻击敌人呢？", 
    "李小龙：按5键进行攻击，连续按5键可造成连击。", 
    "叶  问：嗯，小龙你真是进步神速啊。下面你就先练习下木人桩吧。去攻击4次木人桩", 
    "叶  问：不错。小龙咱们咏春拳的绝技你还记得吗？", 
    "李小龙：记得，按1键便可使用绝技寸拳。", 
    "叶  问：好，现在你就使用寸拳将木板击碎。", 
    "李小龙：是，师父。", 
    "叶  问：小龙，你的悟性真高，接下来你与大师兄切磋，对打可以增加你的实战经验。 ", 
    "叶  问：好啦，今天就到这吧。", 
    "李小龙：师父，那我先走了。我约了小曼去恰恰歌舞厅跳舞。", "叶  问：嗯，去吧。", 
    "流  氓：喂，小子，你过来！", "李小龙：你在叫我？", 
    "流  氓：废话，有钱没有，拿几个来用用。", "李小龙：有，你过来，我给你。", 
    "流  氓：你敢打我！兄弟们上！", "李小龙：我们进去跳舞吧。", "秦小曼：好吧。", 
    
    "布莱尔：这里不接待华人，你们出去！", "布莱尔：你想打架吗？", 
    "秦小曼：小龙，我们走吧。别惹事。", "李小龙：好吧，我们走。", 
    "布莱尔：哈哈，滚吧！东亚病夫！", "李小龙：（怒！）你说什么！", "布莱尔：东~亚~病~夫！", 
    "李小龙：你敢跟我这东亚病夫比试比试吗？", "布莱尔：你还不配！来人给我把他赶出去！", 
    "李小龙：我告诉你，中国人不是东亚病夫！", 
    "布莱尔：你打败我算什么？如果你能打败拳王打败大卫.科菲尔我就成认中国人不是东亚病夫。", 
    "李小龙：我一定能打败大卫.科菲尔！", 
    "布莱尔：他就在拳击馆有本事你去向他挑战。", 
    "秦小曼：小龙快走吧，他们了报警。警察来就麻烦了。", "李小龙：嗯。", 
    "李小龙将秦小曼送回家后，暗下决心要去挑战拳王大卫.科菲尔。", 
    "叶  问：小龙，你来啦。", 
    
    "李小龙：师父我要去挑战拳王大卫.科菲尔。所以……", 
    "叶  问：所以你想听听我有什么好的建议？", "李小龙：嗯。", 
    "叶  问：小龙，你就放心去吧。以你现在的功夫只要稳扎稳打一定能打败大卫的。", 
    "李小龙：嗯，我知道了。我这就去挑战大卫.科菲尔。", "拳击手：这里不是你来的地方！", 
    "李小龙：我来挑战大卫.科菲尔。", 
    "拳击手：哈哈，就凭你！不用我们拳王出手，我一拳就能把你打扁！", "大  卫：是你想挑战我吗？", 
    "李小龙：是。我要打败你！", "大  卫：狂妄的小子，今天我就让你爬着出去！", 
    "李小龙：我赢了！", "大  卫：我输得心服口服。你叫什么名字？", "李小龙：李小龙。", 
    "大  卫：李小龙先生，你是个了不起的中国人。我们能成为朋友吗？", 
    "李小龙：当然可以。不过我现在要走了，再见。", "大  卫：认识你很高兴。再见。", 
    "李小龙：师父我赢了。", "叶  问：嗯，不错。小龙回来得正好，刚才林老板来找过你。你去他店铺看看有什么事。", 
    "李小龙：是，我这就去。", "李小龙：林老板，你找我？", 
    "林老板：小龙你可来了，我正着急呢。", "李小龙：发生什么事了？", 
    "林老板：哎，刚才王力朝的手下来通知我，他们一会来收保护费。", 
    "李小龙：林老板，你这也是小本买卖哪有多余钱交保护费。", 
    "林老板：可不是吗。小龙，我求你个事，你可千万别驳我的面子。", "李小龙：林老板，有事你说。", 
    "林老板：我想请你当我店铺的保护人。小龙，看在咱们街坊邻居这么多年，你一定要答应我啊！", 
    "李小龙：好吧！我早就看那帮流氓不顺眼了，看我怎么教训他们！", 
    "林老板：那一切都靠小龙你了，他们马上就来，我先进去，你可千万别放他们进我的店铺啊。", 
    "李小龙：林老板你放心吧。", "流  氓：臭小子，别当道！", "李小龙：你们是来收保护费的吧！", 
    "流  氓：对啊，识趣的滚开！", "李小龙：有我在，就不许你们强收保护费！", 
    "流  氓：我们的老大可是王力朝，你想找死吗？", "李小龙：找死又怎么样！", "流  氓：找打！", 
    
    "流  氓：你等着，我这就去叫人！", 
    
    "王力朝：一帮废物，一个毛小子都收拾不了，还要我亲自出手！", "林老板：小龙，这次可多谢你了。", 
    "李小龙：没什么。", 
    "阻止流氓进入林老板店铺，如果计入的流氓大于3个，保护林老板的任务失败", 
    "获得1个伤药，按0键使用伤药可恢复大量生命值。", 
    "获得1怒气碎片。您已收集", 
    "获得1怒气碎片。您已收集", 
    "开启新的怒气点需消耗金钱", 
    "您的金钱不足。", 
    "木  村：小龙师父，刚才有人送来一封信给你。", 
    "李小龙：哦？我看看。", 
    "木  村：什么事？小龙师父。", 
    "李小龙：有个香港明星来美，结果遭到当地黑帮勒索。她的经纪人邀请我保护他们安全。", 
    "木  村：你准备去吗？", 
    "李小龙：当然，咱们的武馆刚刚起步需要资金。他们给的待遇很丰厚。", 
    "木  村：对付黑帮很危险，我和你一起去吧。", 
    "李小龙：不用了，武馆这边也需要人。你还是留下，我不会有事。", 
    "李小龙：不好，我来晚。看来黑帮已经动手了。我必须马上行动。", 
    
    "石井御莲：你再不拿钱来，可别怪我不客气！", "秦小曼：我们现在真没有那么多钱。", 
    "石井御莲：哼！那就等死吧！", "李小龙：住手！", "秦小曼：小龙怎么会是你？", 
    "李小龙：没时间解释，我先收拾他们！", "消灭黑帮分子，并保证秦小曼安全。", 
    "李小龙：小曼你没事吧。", 
    "秦小曼：没事。我的助手已经报警了。警察应该马上就来。", 
    "李小龙：那就好。", 
    "秦小曼：小龙，你怎么知道我来美国？", 
    "李小龙：我并不知道，是你的经纪人找到我，要我来保护香港明星。没想到要保护的人就是你。", 
    "秦小曼：原来是这样。你再美国过得怎么样？", 
    "李小龙：很好，我开了自己的武馆，并且准备和琳达结婚。", 
    "秦小曼：结婚？", 
    "李小龙：嗯。你这里应该没有危险了。我也该回去了。", 
    "秦小曼：……好吧，我明天也回香港。酬劳我会派人送过去。", 
    "琳  达：小龙，美国要举行全美格斗大赛，你准备参加吗？", "李小龙：当然参加，跟一流的格斗家切磋，对我的武术理念一定有帮助。", 
    
    "琳  达：好吧，我去给你报名。不过，这次比赛要拿冠军可是不容易。", "李小龙：哦？", 
    "琳  达：空手道高手劳力士和跆拳道大师朴正义都参加此次比赛。其中劳力士最有实力取得冠军。", 
    "李小龙：是有些麻烦。不过不要紧。", "琳  达：你有什么打算？", 
    "李小龙：我去找朴正义，我们相互切磋，取长补短。", "琳  达：嗯，你一定行！", 
    "跆拳道学员：你有什么事？", "李小龙：我来找朴大师切磋。", 
    "跆拳道学员：原来是踢馆的。先过了我们这关再说！", "朴正义：你就是来踢馆的？", 
    "李小龙：我叫李小龙，我是来找你切磋的。咱们两个比试一下，相互学习对谁都不会有坏处。", 
    "朴正义：是这样。不过我是不会轻易和你过手的。我要先看看你的水平。", "李小龙：好。", 
    "朴正义：很强大，你适合做我的对手！来吧！", "李小龙：朴大师承让了。", 
    "朴正义：你这是什么拳法？", "李小龙：截拳道。", "朴正义：截拳道？", 
    "李小龙：恩，我自创的。它不是一种拳法，而是一种理念。", "朴正义：跟小龙师父交手受益匪浅。", 
    "李小龙：我也一样。希望我们经常有机会一起切磋。", "朴正义：一定会的。", 
    
    "琳  达：你回来了，小龙。", "李小龙：嗯，全美格斗大赛的事怎么样了？", 
    "琳  达：我已经给你报名了。不过举办方说只有声望达到4000的格斗家才有资格收到全美格斗大赛的邀请函。", 
    "李小龙：嗯，我知道了，我会尽快把声望提升至4000的。", 
    "消灭敌人及完成修炼任务均可提升声望值。", 
    "声望已达4000，全美格斗大赛举办方已派人将邀请函送往振藩国术馆。请回振藩国术馆查收。", 
    
    "信  使：您就是李小龙先生吗？", 
    "李小龙：我是，你是？", "信  使：我是代表全美格斗大赛的主办方来给您送邀请函的。希望您届时参加格斗大赛。", 
    "李小龙：好的，我一定参加。", 
    "主持人：本场比赛，参赛双方为李小龙、布莱尔！比赛开始！", 
    "主持人：本场比赛获胜方为李小龙！", 
    "主持人：本场比赛，参赛双方为李小龙、大卫?科菲尔！比赛开始！", 
    
    "主持人：本场比赛，参赛双方为李小龙、王力朝！比赛开始！", 
    "主持人：今天比赛到此结束！", 
    "主持人：本场比赛，参赛双方为李小龙、石井御莲！比赛开始！", 
    
    "主持人：本场比赛，参赛双方为李小龙、朴正义！比赛开始！", 
    
    "主持人：今天比赛到此结束。敬请期待明天李小龙与劳力士的决赛！", 
    
    "主持人：今日进行决赛，参赛双方为李小龙、劳力士！比赛开始！", 
    "李小龙：我胜了！！！", 
    "琳  达：小龙，我爱你。", "李小龙：我是中国人！", 
    "琳  达：我爱中国人！", "琳达：小龙，什么事？", 
    
    "琳达：好啊，我跟你一起回去。（飞回香港）", "琳达：恩，我也想妈妈了。（飞回美国）", 
    
    "熟练度升级，获得1技能点。右软键进入技能信息界面可学习更多技能。", 
    
    "木村：小龙师父，最近有人想请你参加一些商业活动。", 
    "李小龙：哦？什么活动？", 
    
    "木村：大概分为三类：1、功夫表演。难度较低，只要打败所有对手就算完成表演。完成后将得到少量熟练度、声望及金钱奖励。", 
    
    "木村：2、战术指导。难度一般，不仅要打败其他武馆的弟子，还要打败武馆的馆主。完成后将得到一些熟练度、声望及金钱奖励。", 
    
    "木村：3、保护要人。难度较高，不仅要保证被保护者的生命安全，还要打败敌人及其头目。完成后将得到较多熟练度、声望及金钱奖励。", 
    
    "李小龙：嗯，我知道了。", 
    "木村：小龙师父如果想参加这些活动，我可以帮你联系。", 
    "李小龙：好的。麻烦你了木村。", 
    
    "木村：小龙师父，想参加什么活动？", 
    
    "木村：小龙师父，只要打败所有对手就算完成表演。", 
    
    "木村：小龙师父，战术知道需要打败所有武馆弟子及武馆馆主。", 
    
    "木村：小龙师父，此次活动不仅要打败敌人及其首领，还要保证被保护人的安全啊！", 
    
    "李小龙：小曼，不好意思我来晚了。", 
    
    "秦小曼：不晚，是我来早了。", 
    "秦小曼：李小龙，快来保护我！。", "秦小曼：不晚，是我来早了。", 
    "李小龙：是，师父。", "李小龙：师兄请！", "大师兄：师弟请！", 
    "大师兄：师弟，你只有点击右软键进入技能信息界面选择并学习空手技能：日子冲拳，才能继续与我切磋！", 
    
    
    "叶问：小龙，你的拳脚功夫我已经看过了，下面是用双节棍与大师兄切磋。", 
    "大师兄：师弟，你只有按9键装备双节棍后才能继续与我切磋。", 
    
    "叶问：哈哈，小龙你果然是个练武的奇才。相信你一定能领悟更高深的武学。", 
    "恭喜！获得1个技能点。现在您有两个技能点，请点击右软键进入技能信息界面选择并学习空手技能：日子冲拳。", 
    
    "大师兄：师弟，你只有点击右软键进入技能信息界面选择并学习空手技能：日子冲拳，才能继续与我切磋！", 
    "获得双节棍。请按9键切换武器，装备双节棍后与大师兄切磋。", 
    
    "您已经装备双节棍，可以按1、3、7键分别使用双节棍技能。", 
    
    "大师兄：师弟的功夫果然又有长进，真是了不起。", "李小龙：师兄承让。", 
    
    "大师兄：师傅那我先告退了。", 
    
    " 提示：*号键可查看小地图，#号键可查看大地图。", 
    
    " 叶问：小龙啊，学武之人要有恒心。", "功夫表演", "战术指导", "保护要人" };
   /**
    * One-element rows holding values from -1 to 13. Because each row has exactly one slot, the
    * value of row i is always cardStates[i][0].
    */
   /**
    * Per-card rows; a non-negative first entry shows the card as a bottom strip, otherwise a
    * centred panel.
    */
   /**
    * Row per card index. When a card's text is not yet complete, column 0 decides whether the
    * confirm key may complete it (any value other than -1).
    */
   private int[][] cardStates = { { 0 }, { 1 }, { 0 }, { 1 }, { 0 }, 
    { 1 }, { 0 }, { 0 }, { 1 }, { 0 }, { 1 }, { 0 }, { 0 }, { 1 }, { 0 }, 
    { 2 }, { 1 }, { 2 }, { 1 }, { 2 }, { 1 }, { 3 }, { 4 }, { 4 }, { 3 }, 
    { 1 }, { 4 }, { 1 }, { 4 }, { 1 }, { 4 }, { 1 }, { 4 }, { 1 }, { 4 }, 
    { 3 }, { 1 }, { -1 }, { 0 }, { 1 }, { 0 }, { 1 }, { 0 }, { 1 }, { 2 }, 
    { 1 }, { 2 }, { 5 }, { 1 }, { 5 }, { 1 }, { 5 }, { 1 }, { 5 }, { 1 }, 
    { 5 }, { 1 }, { 0 }, { 1 }, { 1 }, { 6 }, { 1 }, { 6 }, { 1 }, { 6 }, 
    { 1 }, { 6 }, { 1 }, { 6 }, { 1 }, { 2 }, { 1 }, { 2 }, { 1 }, { 2 }, 
    { 1 }, { 2 }, { 2 }, { 7 }, { 6 }, { 1 }, { -1 }, { -1 }, { -1 }, 
    { -1 }, { -1 }, { -1 }, { 8 }, { 1 }, { 8 }, { 1 }, { 8 }, { 1 }, 
    { 8 }, { 1 }, { 1 }, { 9 }, { 3 }, { 9 }, { 1 }, { 3 }, { 1 }, { -1 }, 
    { 1 }, { 3 }, { 1 }, { 3 }, { 1 }, { 3 }, { 1 }, { 3 }, { 1 }, { 3 }, 
    { 10 }, { 1 }, { 10 }, { 1 }, { 10 }, { 1 }, { 10 }, { 1 }, { 10 }, 
    { 2 }, { 1 }, { 2 }, { 13 }, { 1 }, { 13 }, { 1 }, { 13 }, { 1 }, 
    { 13 }, { 1 }, { 13 }, { 1 }, { 13 }, { 1 }, { 13 }, { 11 }, { 1 }, 
    { 11 }, { 1 }, { -1 }, { -1 }, { 12 }, { 1 }, { 12 }, { 1 }, { 11 }, 
    { 11 }, { 11 }, { 11 }, { 11 }, { 11 }, { 11 }, { 11 }, { 11 }, { 1 }, 
    { 10 }, { 1 }, { 10 }, { 10 }, { 10 }, { 10 }, { -1 }, { 8 }, { 1 }, 
    { 8 }, { 8 }, { 8 }, { 1 }, { 8 }, { 1 }, { 8 }, { 8 }, { 8 }, { 8 }, 
    { 1 }, { 2 }, { 3 }, { 8 }, { 1 }, { 1 }, { 7 }, { 7 }, { 0 }, { 7 }, 
    { 0 }, { -1 }, { 7 }, { -1 }, { -1 }, { 7 }, { 1 }, { 7 }, { -1 }, { 0 }, 
    { -1 }, { -1 }, { -1 }
  };
   /**
    * All 18 entries start at -1 rather than the default 0, so code comparing an entry against zero
    * sees every entry as unset at first.
    */
   /**
    * Shared flag slots written by cards. Slot 15 is read on movement keys: 3 and 7 open cards 189
    * and 186, and card purchases or card 190 move it on to 4, 7 or 10.
    */
   /**
    * This method only writes these flags, never reads them. Slot 3 gets -1 on every call while
    * level 2 is on screen 2 and no exit fires. Slot 6 gets -1 on most transitions from level 3
    * onward.
    */
   public static byte[] actionFlags = new byte[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
   /**
    * Two entries, both starting at -1; private, so only this class changes them.
    */
   /**
    * In state 25, the cursor toggles only when both items[0] and items[1] are not -1.
    */
   private static byte[] items = new byte[]{-1, -1};
   /**
    * Fifteen new-task notices. descriptionsB, taskRewards and taskDetails also hold fifteen
    * entries each, in the same task order.
    */
   private String[] descriptionsA = { 
    "获得新任务：教学1。点击右软键选择任务目标，可查看任务说明。", 
    "获得新任务：教学2。点击右软键选择任务目标，可查看任务说明。", 
    "获得新任务：教学3。点击右软键选择任务目标，可查看任务说明。", 
    "获得新任务：约会。点击右软键选择任务目标，可查看任务说明。", 
    "获得新任务：挑战布莱尔。点击右软键选择任务目标，可查看任务说明。", 
    "获得新任务：挑战大卫。点击右软键选择任务目标，可查看任务说明。", 
    "获得新任务：林老板的邀请。点击右软键选择任务目标，可查看任务说明。", 
    "获得新任务：保护林老板。点击右软键选择任务目标，可查看任务说明。", 
    "获得新任务：保护香港明星。点击右软键选择任务目标，可查看任务说明。", 
    "获得新任务：挑战朴正义。点击右软键选择任务目标，可查看任务说明。", 
    "获得新任务：提升声望达到4000。点击右软键选择任务目标，可查看任务说明。", 
    "获得新任务：格斗大赛。点击右软键选择任务目标，可查看任务说明。", 
    "获得新任务：功夫表演。点击右软键选择任务目标，可查看任务说明。", 
    "获得新任务：战术指导。点击右软键选择任务目标，可查看任务说明。", 
    "获得新任务：保护要人。点击右软键选择任务目标，可查看任务说明。" };
   /**
    * Completion notices whose reward part repeats taskRewards at the same index. For example, entry
    * 1 reads reputation +20 and money +800 in both arrays, so any edit must be mirrored.
    */
   private String[] descriptionsB = { " 完成任务：教学1。获得奖励：声望+10，金钱+20。 ", 
    " 完成任务。教学2。获得奖励：声望+20，金钱+800。 ", 
    " 完成任务。教学3。获得奖励：声望+40，金钱+40。 ", 
    " 完成任务。约会。获得奖励：声望+20，金钱+40，双节棍+1。 ", 
    " 完成任务。挑战布莱尔。获得奖励：声望+80，金钱+400、长棍+1。 ", 
    " 完成任务。挑战大卫。获得奖励：声望+100，金钱+500。 ", 
    " 完成任务。林老板的邀请。获得奖励：声望+50，金钱+100。 ", 
    " 完成任务。保护林老板。获得奖励：声望+150，金钱+600。 ", 
    " 完成任务。保护香港明星。获得奖励：声望+150，金钱+800", 
    " 完成任务。挑战朴正义。获得奖励：声望+ 200，金钱+ 800。", 
    " 完成任务。提升声望。获得奖励：金钱+800。", 
    " 完成任务。格斗大赛。获得奖励：声望+1000。", 
    "完成任务：功夫表演。获得奖励：声望50、美金100、熟练度50。 ", 
    "完成任务：战术指导。获得奖励：声望100、美金300、熟练度100。", 
    "完成任务：保护要人。获得奖励：声望150、美金500、熟练度150。" };
   /**
    * Entries 12 to 14 use a different money word and add a proficiency reward, matching the last
    * three tasks in descriptionsB.
    */
   private String[] taskRewards = { "声望+10，金钱+20。", "声望+20，金钱+800。", 
    "声望+40，金钱+40。", "声望+20，金钱+40，双节棍+1。", 
    "声望+80，金钱+400、长棍+1。", "声望+100，金钱+500。", 
    "声望+50，金钱+100。", "声望+150，金钱+600。", "声望+150，金钱+800。", 
    "声望+200，金钱+800。", "金钱+800。", "声望+1000。", 
    "声望+50、美金+100、熟练度+50，", 
    "声望+100、美金+300、熟练度+100。", 
    "声望+150、美金+500、熟练度+150。" };
   /**
    * Sixteen bytes that all start at -1, unlike itemCount2, whose entries all start at 0.
    */
   /**
    * Indexed by dialogChoice. Every card that sets taskTaken or pendingAction writes 2 into the
    * slot of its task, dialogChoice or actionIndex.
    */
   /**
    * Only level 1's exit reads these counts. When buffer[0] is 1, that exit opens only if slots
    * 0, 1 and 2 are zero and slot 3 is exactly 2.
    */
   byte[] itemCounts = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
   /**
    * Task detail pages. Each holds the name, three line breaks, then the description, goal and
    * completion condition on separate lines through embedded \n.
    */
   private String[] taskDetails = { "任务名称：教学1。\n\n\n任务描述：学习上下左右移动及普通攻击。\n任务目标:击打木人桩。\n完成任务条件:攻击木人桩4次。", 
    "任务名称：教学2。\n\n\n任务描述：使用技能寸拳击碎木板。\n任务目标:使用寸拳击碎木板。\n完成任务条件:使用寸拳击碎木板。", 
    "任务名称：教学3。\n\n\n任务描述：与大师兄切磋。\n任务目标:打败大师兄。\n完成任务条件:打败大师兄。", 
    "任务名称：约会。\n\n\n任务描述：李小龙约了秦小曼去恰恰歌舞厅跳舞 。\n任务目标:去恰恰歌舞厅找秦小曼。\n完成任务条件:找到秦小曼。", 
    "任务名称：挑战布莱尔。\n\n\n任务描述：找到布莱尔并将其打败 。\n任务目标:打败布莱尔。\n完成任务条件:打败布莱尔。", 
    "任务名称：挑战大卫。\n\n\n任务描述：李小龙决定去拳击冠挑战大卫 。\n任务目标:打败大卫.科菲尔。\n完成任务条件:打败大卫.科菲尔。", 
    "任务名称：林老板的邀请。\n\n\n任务描述：去林老板店铺找到林老板 。\n任务目标:找到林老板。\n完成任务条件:找到林老板。", 
    "任务名称：保护林老板。\n\n\n任务描述：林老板请求李小龙保护他 。\n任务目标:阻止流氓混混进入林老板店铺。\n完成任务条件:进入林老板店铺的敌人少于3个，并打败王力朝。", 
    "任务名称：保护香港明星。\n\n\n任务描述：李小龙应邀到私人别墅保护香港明星的安全 。\n任务目标:打败石井御莲。\n完成任务条件:打败石井御莲并且保证秦小曼存活。", 
    "任务名称：挑战朴正义。\n\n\n任务描述：到跆拳道馆找朴正义切磋 。\n任务目标:打败朴正义。\n完成任务条件:打败朴正义。", 
    "任务名称：提升声望。\n\n\n任务描述：琳达告诉李小龙只有声望达到4000才能获得格斗大赛邀请函 。\n任务目标:将声望提升到4000。\n完成任务条件:声望达到4000。", 
    "任务名称：格斗大赛。\n\n\n任务描述：李小龙受到格斗大赛邀请，参加格斗大赛 。\n任务目标:获得冠军。\n完成任务条件:打败所有选手。", 
    "任务名称：功夫表演。\n\n\n任务描述：商业表演，打败敌人后将得到相应报酬 。\n任务目标:打败所有敌人。\n完成任务条件:打败所有敌人。", 
    "任务名称：战术指导。\n\n\n任务描述：到其他武馆进行战术指导 。\n任务目标:打败所有敌人。\n完成任务条件:打败所有敌人。", 
    "任务名称：保护要人。\n\n\n任务描述：保证被保护人的生命安全 。\n任务目标:打败所有敌人。\n完成任务条件:打败所有敌人并且被保护人存活。" };
   /**
    * One help page whose tips are separated by blank lines made from doubled \n.
    */
   private String helpText = "*号键可查看角色信息及小地图。\n\n#号键可以查看大地图。\n\n技能相互组合可造成技能连击，\n\n如使用日字冲拳后马上使用寸拳。\n\n每打败100敌人生命值上限增加10点。\n\n声望达到6000生命值上限提升至400。\n\n每收集10块怒气碎片便可开启1个怒气点。\n\n找木村接受支线任务可获得大量声望、金钱。\n\nboss防御过程中使用寸拳可破防。";
   // Pickup slots: column 0 holds the kind, the other columns are the indexes
   // cameraY (active flag), scrollSpeed (x), animTick2 (y), selectedIndex2 (width),
   // heightIndex (height) and lives (value)
   private int[][] effects = null;
   private Image backgroundImage = null;
   private int cameraX = 0;
   private int cameraY = 1;
   private int scrollSpeed = 2;
   private int animTick2 = 3;
   private int selectedIndex2 = 4;
   private int heightIndex = 5;
   private int lives = 6;
   /**
    * Name of the record store that the confirm key in state 20 deletes before a fresh start.
    */
   /**
    * Name of the record store that holds the save; it is opened with create set, so a missing store
    * is made on first use.
    */
   private String storeName = "xiaoLong";
   private MenuPanel menuPanel = null;
   /**
    * Player actor whose frames are loaded and state reset in loader stage 1.
    */
   private Actor playerActor = null;
   private Camera camera = null;
   public MusicPlayer musicPlayer = null;
   private RankingRequest rankingRequest = null;
   /**
    * Holds the ExtraScreen most recently opened from state 21.
    */
   private ExtraScreen activeDialog = null;
   /** 当前界面状态 */
   // 当前状态
   /** Current screen; selects how key presses are handled. */
   /**
    * Set here to 13 for moving between screens of a level and to 27 for leaving the level. This
    * method never clears it, so the value stays set after the call returns.
    */
   public byte screenState = 0;
   /**
    * Field initializers run in textual order, so screenGraphics has no part here: this copies
    * screenState, which is already 0. It is a copy, so later changes to screenState do not reach
    * gameMode.
    */
   /**
    * Copied back into screenState when state 9 is dismissed, returning to the screen it records.
    */
   private byte gameMode = screenState;
   /**
    * Chooses where the sound and text screens return to: state 10 when true, state 4 otherwise.
    */
   private boolean hasSave2 = false;
   /**
    * Starts at 4 rather than the default 0.
    */
   /**
    * Entry variant for levels 8 and 18 that changes camera range and start position; level 18
    * resets it to -1 after use.
    */
   /**
    * Levels 8 and 18 set this static byte to 1, 2 or 4 on certain transitions. Level 8 screen 3
    * also sets it to -1 on every call in which neither of that screen's exits fires.
    */
   public static byte mode = 4;
   /**
    * Static, so it is shared by every instance. It must be assigned before resetClip is called, or
    * the setClip call fails with a NullPointerException.
    */
   /**
    * Target for the TextDraw label calls in drawGameMenu, which pass this field rather than the
    * method's own Graphics argument.
    */
   public static Graphics screenGraphics = null;
   /**
    * Current level number; it picks map and data files in the loader and per-level camera setup.
    */
   // 当前关卡编号
   /**
    * Selects which mini-map layout drawGameMenu draws; values with no matching case draw no
    * mini-map at all.
    */
   /**
    * Chooses the switch case in drawScene. Only 1 to 12, 14 to 18 and 21 have cases, and 21
    * shares the block of 11. Any other value, including 0, 13 and negatives, leaves the switch
    * without drawing anything.
    */
   /**
    * Progress is split into two runs: below 10, and 10 or above. Resets normalise it to 1 or 10
    * to match, and state 27 uses the same threshold to pick its level set.
    */
   /**
    * Selects which case of updateTriggers runs. Ids 11 and 21 share one table. Ids 13, 19, 20 and
    * any id not listed have no exits here.
    */
   public byte levelId = 1;
   /**
    * Sub-area within the level; many data file names end in "_" + cursor, e.g. levelId 2 with
    * cursor 2 gives "/map2/level_2_2.DAT".
    */
   /**
    * Selects which room tile of the current layout is overdrawn in the highlight colours; a value
    * the layout has no case for leaves every tile unhighlighted.
    */
   /**
    * Chooses which arrow set a level shows. Levels 1, 4 and 10 ignore it. Elsewhere the handled
    * values start at 1 and run up to the number of branches in that level's case: two for level
    * 12, five for levels 9, 16 and 17, six for level 18. Zero, negative or larger values draw
    * nothing.
    */
   /**
    * Set back to 1 by every reset, restart and chapter change below.
    */
   /**
    * Screen number within the current level, starting at 1. Every screen change sets it to the
    * screen entered, and every level exit resets it to 1. If it does not match the screen
    * actually shown, the wrong exit rectangles are tested.
    */
   public byte cursor = 1;
   /**
    * Eighteen zero bytes, the same count as the location tables.
    */
   /**
    * Per-level progress bytes: index 0 serves level 1, 9 level 10, 10 level 11 and 12 level 13.
    */
   /**
    * Per-stage flags indexed like mapPositions rows. A value of 0 draws the marker image on that
    * stage, appends a fixed suffix to its name, and starts the unlock animation when lastChoice
    * points at it; that animation sets the flag to 1. Index 12 is also read for the values 2 and
    * 3.
    */
   /**
    * Progress bytes saved by saveGame. Entries 0, 1, 2, 9, 10, 11 and 12 are advanced by cards,
    * and in state 27 an entry above 0 lets the matching level be chosen.
    */
   /**
    * Per-level progress bytes. This method reads entry levelId - 1: buffer[0] for level 1 up to
    * buffer[11] for level 12, and level 21 reads buffer[10] through the shared case. A value of 2
    * opens locked exits. Levels 1 and 10 also branch on the values 1 and 3.
    */
   /**
    * Zeroed by resetGame and written and read byte for byte by saveGame and loadGame, so its length
    * must be the same when a save is written and when it is loaded.
    */
   public byte[] buffer = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
    0, 0, 0, 0, 0, 0, 0, 0 };
   /**
    * Nine zero bytes, one for each row of skillDescriptions by count.
    */
   private byte[] itemCount2 = { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
   /**
    * Result code written only when a level is left. It is a fixed number per level (for example 1
    * for level 5 and 12 for level 18). For levels 1 and 10 it is chosen from buffer and
    * dialogChoice, and it stays unchanged when none of their pairs match.
    */
   private byte lastChoice = -1;
   private int fadeStep = 0;
   /**
    * Logo image: loaded on the first call of screen 1 and dropped once drawLogo reports it is
    * done.
    */
   /**
    * Released when state 3 is left.
    */
   private static Image backgroundImage2 = null;
   /**
    * True while a level load is in progress; the first loader call sees false, resets world state
    * once, then sets it.
    */
   private static boolean loaded = false;
   /**
    * Loader step 0–7; each call of screen 13 runs exactly one step and advances it.
    */
   private static byte loadStage = 0;
   /**
    * Follows the state-5 cursor on every move (0 means true). It also decides the cursor's start
    * position when state 5 is entered.
    */
   private static boolean musicOn = false;
   /**
    * Holds the selected row in the skill grid and lists, and in the ranking results holds the
    * scroll step, 40 pixels per unit.
    */
   /**
    * Shared cursor for every menu screen. Its range differs per state (0..6, 0..4, 0..1, 0..weaponsUnlocked
    * and so on), so nearly every transition resets it to 0. Entering state 5 is the exception,
    * because that screen starts on the music setting.
    */
   private byte menuCursor = 0;
   /**
    * Frame counter shared by drawIntro and the map-select prompts; each one resets it to 0 when
    * its timed step ends.
    */
   /**
    * Used by drawSkillMenu as the selected column (0 to 2) of the skill grid.
    */
   /**
    * Column (0..2) of the state-24 grid. It is reset when the row changes, when that screen is
    * left, and after every key in state 25.
    */
   private int animTick = 0;
   /**
    * Menu images: [0] background, [1] a sheet with two 12×17 side sprites, [2] button graphics.
    */
   private static Image[] menuImages = null;
   private static Image cursorImage = null;
   /**
    * Holds three images loaded from /menu/ on first use: index 0 is the centred backdrop, 1 is
    * the icon repeated rage times and 2 is a strip of 18-pixel frames.
    */
   private static Image[] iconImages = null;
   /**
    * Loaded lazily near the end of drawGameMenu; stays null until the first call that gets past
    * the iconImages check.
    */
   private static Image fontImage = null;
   /**
    * Static, so every GameCanvas instance sees the same image. A null value alone is enough to
    * suppress every arrow, because drawScene tests it before anything else.
    */
   private static Image arrowImage = null;
   /**
    * Neither is given a value here, so both read 0 until some other code assigns them.
    */
   /**
    * Actor index moved and reset by the cutscene code.
    */
   /**
    * Index into Camera.actors of the actor that receives gameplay keys. Only 0 to 3 are routed to
    * a control method.
    */
   /**
    * Index into Camera.actors of the actor whose position drives every exit test.
    */
   public static int activeIndex;
   /**
    * Index into Camera.actors of the actor that is skinned and followed after loading; zeroed
    * when a load starts.
    */
   public static int frameCount;
   public static boolean promptActive;
   public static boolean vibrationOn = false;
   public static int stageTimer = 0;
   public static boolean showHelp = false;
   public static boolean bossActive = false;
   public static boolean levelComplete = false;
   public static byte bulletCount = 0;
   public static int offsetX = 0;
   public static int offsetY = 0;
   public static byte enemyCount = 0;
   public static byte playerColumn = 0;
   /**
    * Saved player position (boxX, boxY) and camera offset (boxW, boxH); -1 in boxX or boxY means
    * nothing is saved.
    */
   /**
    * Set to -1, together with boxY, on every chapter change done by cards 36, 55, 112 and 137.
    */
   /**
    * boxX to boxH are written together by setBox; dialog choice 7 sets boxX and boxY
    * to -1.
    */
   /**
    * Every level exit sets boxX and boxY to -1. The only other place this method writes them is
    * level 2 screen 3, which stores 856 and 246 in them before passing them to setBox.
    */
   private static int boxX = -1;
   private static int boxY = -1;
   private static int boxW = -1;
   private static int boxH = -1;
   /**
    * Upper bound of the state-23 cycle. Card 190 sets it to 1.
    */
   public static int weaponsUnlocked = 0;
   /**
    * Column index into the 18-pixel-wide strip in iconImages[2]; frame n is read from source x
    * n*18.
    */
   /**
    * Mirrors menuCursor after each step in state 23.
    */
   public static int weapon = 0;
   /**
    * These static starting values (5, 200, 200, 0, 120, 2, 2, 80) are set once at class load and
    * are not reset by creating a new canvas.
    */
   // First entry of Camera.cells that the snapshots cover
   public static byte snapshotStart = 5;
   /**
    * Numerator of the hp bar width; maxHp is its denominator, so maxHp must be non-zero or the
    * division throws ArithmeticException.
    */
   /**
    * Raised by key 1 and capped at maxHp. Restarting from the bossActive screen sets it to
    * 200.
    */
   /**
    * Raised by health pickups and capped at maxHp; resetGame starts it at 200.
    */
   public static int currentValue = 200;
   /**
    * Upper bound for currentValue in clampEnergy; growEnergyMax raises it in steps of 10.
    */
   /**
    * Acts as both the cap on currentValue and the base of key 1's increase, which is half of it.
    */
   private static int maxHp = 200;
   /**
    * Accumulator that rolls over into rage once it reaches maxMp.
    */
   private static int currentMp = 0;
   private static int maxMp = 120;
   /**
    * Number of copies of iconImages[1] drawn in a row, 13 pixels apart; zero or a negative
    * value draws none.
    */
   /**
    * Capped at maxRage whenever a rage pickup is taken; resetGame starts both at 2.
    */
   public static int rage = 2;
   /**
    * Selects the amount shown in card 85: 2 gives 1000, 3 gives 1500, 4 gives 3000, anything else
    * 0.
    */
   /**
    * Tier for the card-85 purchase; only tiers 2, 3 and 4 can be bought, at 1000, 1500 and 3000.
    */
   private static int maxRage = 2;
   private static int ammo = 80;
   private static int comboCount = 0;
   /**
    * Combo bar value compared against levelCaps[bonusState]; reset to 0 each time a cap is
    * passed.
    */
   private static int barValue = 0;
   /**
    * Ten entries rising by 50: index 0 gives 550, index 4 gives 750 and index 9 gives 1000, so
    * valid indexes run from 0 to 9.
    */
   /**
    * Indexed by bonusState; each value is the full-bar amount for barValue.
    */
   private static int[] levelCaps = new int[]{550, 600, 650, 700, 750, 800, 850, 900, 950, 1000};
   private static byte bonusState = 0;
   /**
    * Once this reaches 4000 and dialogChoice is 10, the prompt opens once (choiceType becomes 1).
    */
   private static int reputation = 0;
   public static byte choiceType = 0;
   /**
    * Compared with skillCosts column 0 before a state-24 purchase.
    */
   public static int skillPoints = 0;
   /**
    * Spent by card-85 tier upgrades and compared with skillCosts column 1 in state 24.
    */
   private static int money = 0;
   /**
    * Number of key-1 uses left; each use that is allowed costs one.
    */
   private static int medicine = 1;
   /**
    * Count shown in cards 83 and 84.
    */
   /**
    * Reduced by 10 on every successful card-85 tier upgrade.
    */
   private static int rageFragments = 0;
   /**
    * Set to 0 by pickup kinds 5 and 6.
    */
   private static int rageTimer = 0;
   /**
    * Set by many cards alongside dialogChoice. While it or dialogOpen is true, only key 32768
    * acts in gameplay, and it calls processPendingEvents.
    */
   public static boolean taskTaken = false;
   public static boolean dialogOpen = false;
   /**
    * Starts at -1, a value no array index can take.
    */
   /**
    * Dialog index; -1 is tested by the loader as "no dialog active" before opening story screens.
    */
   /**
    * Index written into itemCounts; each card sets it before indexing, so the slot always matches
    * the card.
    */
   /**
    * Read only by the level 1 and level 10 exits to pick lastChoice. For example, level 10 with
    * buffer[9] equal to 2 and dialogChoice equal to 9 records 14.
    */
   public static byte dialogChoice = -1;
   /**
    * While true, state 14 ignores keys, unless bossActive is set.
    */
   public static boolean autoFire = false;
   /**
    * Cutscene step 1 or 2, advanced to 2 and 3 when each letterbox-out finishes.
    */
   /**
    * Card 149 compares it with 3 or 2 depending on buffer[12]. Cards 152 and 155 set it back to
    * 1, and so does resetGame: a restarted or loaded game begins a tournament day at its first
    * bout.
    */
   static byte itemCount = 1;
   /**
    * Cutscene phase: 0 none, 1 letterbox in, 2 letterbox out; camera.update and
    * Camera.drawOverlay run only in 0 or 2.
    */
   /**
    * Set to 1 when card 149 finds the itemCount condition for the current buffer[12] stage not
    * met.
    */
   public static byte hasNewMessage = 0;
   /**
    * While true, gameplay keys go straight to handleInput. Cards 161 and 173 set it, as does the
    * back key on cards 197 to 199.
    */
   public static boolean menuOpen = false;
   /**
    * Set by cards 148, 150, 151, 153, 154 and 156. After that, state 14 ignores keys unless
    * bossActive is set.
    */
   public static boolean bossSpawned = false;
   /**
    * Counts growEnergyMax calls; reset each time maxHp is raised.
    */
   private static int energyTimer = 0;
   public static boolean musicPlaying = false;
   /**
    * Selects the card-dialog branch of state 14 instead of normal gameplay.
    */
   public static boolean awaitingChoice = false;
   private long startTime = 0L;
   private long lastTime = 0L;
   /**
    * Result of the most recent `handleKey` call; other keys leave it unchanged.
    */
   public boolean keyAccepted = false;
   /**
    * Selects which key pair `handleKey` accepts, from 0 to 3.
    */
   public byte fireMode = -1;
   private boolean[][] snapshot1 = null;
   private boolean[][] clearedMap = null;
   private boolean[][] blockedMap = null;
   private boolean[][] enemyMap = null;
   private boolean[][] itemFlags = null;
   private boolean[][] eventMap = null;
   public static boolean resetPending = false;
   /**
    * Card currently shown in the dialog branch; -1 after a card is dismissed. Sequential cards
    * are chained by calling setScreen(cardIndex + 1).
    */
   /**
    * Current card; -1 is written directly by the menu exit entries, bypassing setScreen's lock.
    */
   static int cardIndex = -1;
   /**
    * Reset to 0 whenever setScreen accepts a new card.
    */
   private static int actionCount = 0;
   public static Image imageBullet = null;
   /**
    * Only index 4 is used here, both as the digit source for drawNumber and as the image for the
    * final fixed region drawn at the bottom of the menu.
    */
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
   /**
    * Two 17-pixel-wide frames side by side, shown through a 17×16 clip above the actor that can be talked to.
    */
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
   /**
    * Holds the encrypted blob until `initResources` replaces it with the plaintext, then releases
    * it.
    */
   private static byte[] data;
   /**
    * Counts entries of `decodedStrings` already passed through `decodeString` by `paint`, capped
    * at 20.
    */
   private int pendingCount = 0;
   private int frameInterval;
   private long durationLimit;
   /**
    * Splash time in milliseconds, counted in whole frames; static, so the integrity checks can
    * subtract it after the splash ends.
    */
   private static long elapsed;
   private static MIDlet midlet;
   private Image cachedImage;
   /**
    * The first byte of the blob must equal this value, or `decryptData` rejects it.
    */
   private byte magic = 2;
   /**
    * Final, so the same 256-byte array, one slot for each possible byte value, is kept for the
    * life of the instance while its contents may change.
    */
   private final byte[] rc4State = new byte[256];
   /**
    * `lineCount` and `lineWidth` are the RC4 i and j indices; they persist between `rc4Process`
    * calls so the keystream continues.
    */
   private int lineCount;
   private int lineWidth;
   private int columnCount;
   /**
    * `digestA`, `columnCount`, `digestC`, `digestD` and `digestE` are the five SHA-1 chaining
    * words.
    */
   private int digestA;
   private int digestC;
   private int digestD;
   private int digestE;
   /**
    * Counts hashed bits, adding 512 per compressed block.
    */
   private long byteCount;
   private int bufferedCount;
   private byte[] block;
   private int[] packedOffsets;
   /**
    * These statics get their values in the static initializer rather than here; keyPart10,
    * keyPart14 and keyPart18 all receive the same value.
    */
   /**
    * Stays 0 during the splash and becomes 1 once `run` finishes; several public methods return
    * neutral values until then.
    */
   private static int decodeIndex;
   private static int expectedCheck0 = -1480140048;
   private static long keyPart1;
   private static int keyPart2;
   private static long keyPart3;
   private static int keyPart4;
   private static long keyPart5;
   private static int keyPart6;
   private static long keyPart7;
   private static int keyPart8;
   private static long expectedCheck9 = -2125584492L;
   private static int keyPart10;
   private static long keyPart11;
   private static int keyPart12;
   private static long keyPart13;
   private static int keyPart14;
   private static long keyPart15;
   private static int keyPart16;
   private static long keyPart17;
   private static int keyPart18;
   private static long expectedCheck19 = -380046988L;
   public static final byte STATE_BOOT = 13;
   // 地图选择
   public static final byte STATE_MAP_SELECT = 27;
   public static final byte STATE_MAP = 29;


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

   /*
    * Holds the screen state of a MIDP game canvas. Most of it is fixed lookup tables: Chinese story,
    * location, skill and task texts, rectangles on image strips, and screen positions. The rest are
    * cursor, timer and mode fields. The constructor links the canvas to its MenuPanel, builds a
    * player Actor and a Camera that both receive this canvas, and starts the menu music through
    * MusicPlayer. Many tables are index-aligned with a partner, so a new entry in one
    * usually needs a matching entry in the others. Drawing code shares the static screenGraphics, and
    * resetClip restores its full 240 by 320 clip.
    */

  
  public GameCanvas(MenuPanel panel)
  {
    // built but never used
    String[] storyLines = { "一代武学宗师", "李小龙", 
      "他在短暂的生", "命中", "创造出太阳般", 
      "耀眼的光芒", "他战胜了泰国", "拳王", 
      "他击败了美拳", "击冠军", "他让日本空手", 
      "道臣服在脚下", "他用中华武学", 
      "震惊了世界", "他的一生  ", "就是一个传奇", 
      "他的一生  ", "就是一个传奇" };
    // Assigned before the collaborators below are built, so a collaborator that reads menuPanel
    // back through this canvas finds it set.
    this.menuPanel = panel;
    // Passes this canvas out from inside its own constructor. The tables are filled by then, but
    // camera and musicPlayer are still null at this point.
    this.playerActor = new Actor(this);
    this.camera = new Camera(this);
    // musicPlayer is public, so other classes can reach the same player that starts the menu track
    // here.
    this.musicPlayer = new MusicPlayer();
    this.musicPlayer.play("/music/menu", true, 1);
  }

  
  /**
   * Plays the same track with the same arguments as the constructor, for restarting the menu music
   * after another track.
   */
  private void playMenuMusic() {
    this.musicPlayer.play("/music/menu", true, 1);
  }

  
  /**
   * Sets the clip to a fixed 240 by 320 area starting at 0,0, regardless of the canvas's reported
   * width and height.
   */
  public static final void resetClip()
  {
    screenGraphics.setClip(0, 0, 240, 320);
  }

   /*
    * Draws one frame of the game, choosing what to show from the byte screenState. The screens are
    * the logo, the music prompt, the main menu, settings, help and about pages, a staged level
    * loader, the running game with its dialogs, cutscene letterboxing and pop-ups, and several menus
    * handed to helper methods. Most state lives in fields, many of them static and shared with other
    * code, so drawing also moves the game forward: branches change screenState, loadStage,
    * hasNewMessage, itemCount or animTick as they draw. The loader screen runs its stages in order,
    * one per call, and only then may the running screen use the actors, camera and map.
    */


	/**
	 * Stores g in screenGraphics first so helpers that draw through the static field use the same
	 * surface, then clears to black so screens that draw nothing (11, 17) show a blank frame.
	 */
	public final void paint2(Graphics g) {
        screenGraphics = g;
        ImageUtil.SpriteRenderer.fillScreen(g, 0x000000);
        switch (screenState) {
        case 0:
        { //引导
        	// Logo screen: white background with the logo centred on the 240×320 screen.
        	ImageUtil.SpriteRenderer.fillScreen(g, 0xffffff);
        	g.drawImage(backgroundImage2, 
        	             120, 
        	             160,  
        	             Graphics.VCENTER | Graphics.HCENTER);
        	break;
        }
        case 1:
        { //引导——Loading
        	// The first call only loads the image; drawing starts on the next call, so this screen
        	// takes at least two calls.
        	if (backgroundImage2 == null) {
        		backgroundImage2 = ImageUtil.SpriteRenderer.loadImage("/king86.png");
        	} else {
				// drawLogo returns true when finished; the screen then moves to the music prompt
				// and the logo reference is dropped so it can be collected.
				if (ImageUtil.SpriteRenderer.drawLogo(g, backgroundImage2)) {
					screenState = 3;
					if (backgroundImage2 != null)
						backgroundImage2 = null;
				}
			}
        	break;
        }
        case 3:
        { //音乐提示
        	// Both prompt lines sit above the centre, 40 and 20 pixels above 160 minus one line
        	// height, so they stack without overlap.
        	ImageUtil.TextDraw.drawString(g, "关闭音乐游戏更加流畅", -1, 
            		 160 - ImageUtil.FontHolder.lineHeight() - 40, 
            		 0xffe45f,
            		 0, 
            		 20);   
        	ImageUtil.TextDraw.drawString(g, "是否开启音乐？", -1, 
       		 160 - ImageUtil.FontHolder.lineHeight() - 20, 
       		 0xffe45f,
       		 0, 
       		 20); 
        	// Left and right soft-key labels; the answer is read by the key handling, not here.
        	ImageUtil.TextDraw.drawSoftKeys(g, "是", "否", 
        						 2,238, 
        						 318, 
        						 36,
        						 40);
        	break;
        }
        case 4:
        { //主界面
        	try
 	        {
 	            // Keeps the player in step with musicOn on every call: a player state other than
 	            // 400 triggers start when music is on, and state 400 triggers stop when it is off.
 	            // Repeated calls therefore leave the player alone once it matches.
 	            if(musicOn)
 	            {
 	                if(musicPlayer.player != null && musicPlayer.player.getState() != 400)
 	                	musicPlayer.start();
 	            }
 	            else 
 	            {
 	                if(musicPlayer.player != null && musicPlayer.player.getState() == 400)
 	                	musicPlayer.stop();
 	            }
 	        }
 	        catch(Exception exception)
 	        {
 	            // Any music exception is only logged, so the menu still draws.
 	            System.out.println((new StringBuffer()).append("菜单音乐出错").append(exception).toString());
 	        }
            // Images are loaded on the first call and drawn from the second, so the first menu
            // frame is the black fill.
            if (menuImages == null) {
    			menuImages = new Image[3];
    			for (int i = 0; i < menuImages.length; i++) {
    				menuImages[i] = ImageUtil.SpriteRenderer.loadImage("/menu/menu" + i + ".png");
    			}
    		} else {
    			g.drawImage(menuImages[0], 0, 0, 0);
    			final int spiritX1 = 74;
    			final int spiritX2 = 154;
    			final int spiritY = 280;
    			final int spiritWidth = 12;
    			final int spiritHeight = 17;
    	        
			    // The post-increment gives animTick the sequence 1, 2, 0, 1, 2, 0…: at 2 the test
			    // 2 > 1 passes and it resets, so the side sprites sway by up to 2 pixels.
			    if (animTick++ > 1)
    	            animTick = 0;
    	    	// The left sprite moves left and the right one right by the same tick; they take
    	    	// source columns 0 and 12 of the sprite sheet.
    	    	ImageUtil.SpriteRenderer.drawFrame(g, menuImages[1], spiritX1 - animTick, spiritY, spiritWidth, spiritHeight, 0, 0);
    	    	ImageUtil.SpriteRenderer.drawFrame(g, menuImages[1], spiritX2 + animTick, spiritY, spiritWidth, spiritHeight, spiritWidth, 0);
    			for (int i = 0; i < buttonRects2.length; i++) {
    				if(menuCursor == i)
    				ImageUtil.SpriteRenderer.drawFrame(g, menuImages[2], 
    						 120-buttonRects2[i][2]/2, 
    						 283, 
    						 buttonRects2[i][2], 
    						 buttonRects2[i][3], 
    						 buttonRects2[i][0], 
    						 buttonRects2[i][1]);
    			}
    		}
        	break;
        }
        case 5:
        { //游戏设置
        	drawFrame(g,0, 0);
        	ImageUtil.TextDraw.drawString(screenGraphics, "游戏设置", -1, 
					 13, 
					 0xedffa4,
					 0x611700, 
					 20);
        	// Both options are drawn in the normal colour first; the switch then redraws the
        	// selected one in yellow on top.
        	ImageUtil.TextDraw.drawString(g, "音乐：开启", -1, 
							     140, 
							     -1, 
							     0xff0000,
							     36);
        	ImageUtil.TextDraw.drawString(g, "音乐：关闭", -1, 
						     180, 
						     -1, 
						     0xff0000,
						     36);
        	switch(menuCursor)
        	{
        	case 0:
        	{
            	ImageUtil.TextDraw.drawString(g, "音乐：开启", -1, 
				     140, 
				     -1, 
				     0xffff00,
				     36);
        		break;
        	}
        	// Any cursor other than 0 highlights "off", so the cursor only needs to tell 0 from
        	// non-zero here.
        	default:
        	{
            	ImageUtil.TextDraw.drawString(g, "音乐：关闭", -1, 
				     180, 
				     -1, 
				     0xffff00,
				     36);
        		break;
        	}
        	}
        	break;
        }
        case 6:
        { //游戏帮助
        	drawFrame(g,0, 0);
        	String[] strArray = 
        		new String[] {
        				"游戏概述：", "李小龙是众所周知",
        				"的武术宗师、功夫",
        				"影帝。游戏以李小",
        				"龙为主角，为大家",
        				"演绎一代功夫巨星",
        				"的的传奇人生。  ", "。", 
        				"操作说明：", 
        				"左软键:确定。","右软键:返回。",
        				"方向键左/数字键4:", "向左移动。", 
        				"方向键右/数字键6:", "向右移动。", 
        				"方向键上/数字键2:", "向上移动。", 
        				"方向键下/数字键8:", "向下移动。",
        				"双击方向键跑步，",
        				"跑步过程中按5键飞", "踹攻击",
        				"中间键及数字键5:","攻击，击中敌人后",
        				"连续按住或连击可", "出现连招。", 
        				"1、3、7号键:", "技能快捷键。", 
        				"9号键:", "切换武器。",
        				"#号键:", "查看大地图。", 
        				"*号键:", "查看人物信息。"
        				}; 
        	// Help text is drawn from x 120 and y 50, below the title drawn next.
        	ImageUtil.TextDraw.drawLines(screenGraphics, strArray,
        			120, 
        			50, 
        			null, null);
        	ImageUtil.TextDraw.drawString(screenGraphics, "游戏帮助", -1, 
									 13, 
									 0xedffa4,
									 0x611700, 
									 20);
        	break;
        }
        case 7:
        { //游戏关于
        	drawFrame(g,0, 0);
        	String[] strArray = new String[] {
        			"应用名称：",
        			"李小龙传奇",
        			"内容提供：",
        			"示例游戏工作室",
        			"(EXAMPLE)", 
        			"示例代理发行",
        			"客服联系人:张三",
        			"电话:4000000000",
        			"email: ",
        			"sms@support.example"
        			};
        	ImageUtil.TextDraw.drawLines(screenGraphics, strArray,
        			120, 
        			50, 
        			null, null);
        	ImageUtil.TextDraw.drawString(screenGraphics, "游戏关于", -1, 
					 13, 
					 0xedffa4,
					 0x611700, 
					 20);
        	break;
        }
        case 9:
        { //暂停界面
        	// screenGraphics is the same object as g here, so this colour applies to both strings
        	// below.
        	screenGraphics.setColor(0x00ffff);
        	g.drawString("暂停", 120, 
    					 160,   
    					 Graphics.TOP | Graphics.HCENTER);
        	g.drawString("返回",240, 
           			     320, 
           			     Graphics.BOTTOM | Graphics.RIGHT);
        	break;
        }
        case 10:
        {
        	drawMenu(g);
        	break;
        }
        case 11:
        {
        	break;
        }
        case 12:
        {
        	// drawStory returns true when the story ends; the game then sets levelId to 10,
        	// returns to the main menu and restarts the menu sprite tick.
        	if (ImageUtil.TextDraw.drawStory(g, 
					   endingStory, 
					   30,
					   true))
    		{
    			levelId = (byte) 10;
    			screenState = 4;
    			animTick = 0;
    		}
        	break;
        }
        case 13:
        { //Loading
			g.setColor(0xffffff);
			
			// Loader screen: a white track from x 10 to 210 with a red bar over it that grows with
			// loadStage.
			g.drawString("Loading···", 10, 290, 0);
			g.drawLine(10, 310, 210, 310);

			g.setColor(0xff0000);
			
			// The bar's end x is loadStage × 30, e.g. stage 4 gives 120; at stage 7 it reaches
			// 210, the end of the white track.
			g.drawLine(10, 310, loadStage * 210 / 7, 310);
			
			// One-time reset at the start of each load: flags, player indices, camera position,
			// map and actors are cleared. The arrow image is dropped and reloaded in stage 3, then
			// collection is requested before new resources are loaded.
			if(loaded == false)
			{
				
				actionFlags[6] = -1;
				activeIndex = 0;
				frameCount = 0;
				Camera.scrollX = 0;
				Camera.scrollY = 0;
				ImageUtil.Level.clear();
				Actor.clearAll();
				if(arrowImage != null)
					arrowImage = null;
				loaded = true;
				loadStage = 0;
				System.gc();
			}
			// Stage 0 loads the map images and the level data file chosen by levelId and cursor;
			// the path formats differ per level group.
			if(loadStage == 0)
			//关卡资源加载
			{
				switch(levelId)
				{
				case 1://第一关
				{
					ImageUtil.Level.loadMap(
							new StringBuffer().append("/level").append(levelId).append("_1_map").append(".png").toString(), 
							new StringBuffer().append("/level").append(levelId).append("_0_map").append(".png").toString());
					ImageUtil.Level.loadData(
						new StringBuffer().append("/level_").append(levelId).append(".DAT").toString());
					// buffer[0] values 2 and 3 open story screens 37 or 56, but only when no
					// dialog is active. Stage 4 later raises a 0 to 1, after this check.
					switch(buffer[0])
					{
					case 2:
					{
						if(dialogChoice == -1)
							setScreen(37);
						break;
					}
					case 3:
					{
						if(dialogChoice == -1)
							setScreen(56); 
						
						break;
					}
					}
					break;
				}
				case 2://第二关
				{
					ImageUtil.Level.loadMap(
							new StringBuffer().append("/map2/level").append(levelId).append("_1_map").append(".png").toString(), 
							new StringBuffer().append("/map2/level").append(levelId).append("_0_map").append(".png").toString());
					
					switch(cursor)
					{
					case 1:
					{
						// Sub-area 1 of level 2 opens screen 177 while actionFlags[2] is still -1;
						// sub-areas 2 and 3 clear actionFlags[3] or [4] before loading.
						if(actionFlags[2] == -1)
        				{
        					setScreen(177);
        				}
						ImageUtil.Level.loadData(
							new StringBuffer().append("/map2/level_").append(levelId).append("_").append(1).append(".DAT").toString());
						break;
					}
					case 2:
					{
						actionFlags[3] = 0;
						ImageUtil.Level.loadData(
							new StringBuffer().append("/map2/level_").append(levelId).append("_").append(2).append(".DAT").toString());
						break;
					}
					case 3:
					{
						actionFlags[4] = 0;
						ImageUtil.Level.loadData(
							new StringBuffer().append("/map2/level_").append(levelId).append("_").append(3).append(".DAT").toString());
						break;
					}
					}
					break;
				}
				// Levels 3 and 12 share the level-3 map, but the data name uses levelId, e.g.
				// level 12 cursor 2 loads "/map3/level_12_2.DAT".
				case 3:
				case 12:
				{
					ImageUtil.Level.loadMap(
							"/map3/level3_1_map.png", 
							"/map3/level3_0_map.png");
					ImageUtil.Level.loadData(
							new StringBuffer().append("/map3/level_").append(levelId).append("_").append(cursor).append(".DAT").toString());
					
					break;
				}
				
				case 4://第四关
				{
					
					// Level 4 builds names from levelId + 1 and so loads "/map5/level5_2_map.png"
					// with data "/map5/level_4_1.DAT", whatever the cursor.
					ImageUtil.Level.loadMap(new StringBuffer().append("/map5/level").append(levelId+1).append("_2_map").append(".png").toString(), 
							 new StringBuffer().append("/map5/level").append(levelId+1).append("_0_map").append(".png").toString());
					
	        		ImageUtil.Level.loadData(new StringBuffer().append("/map5/level_").append(levelId).append("_").append(1).append(".DAT").toString());
					break;
				}
				case 5://第五关
					// In sub-area 1 with actionFlags[1] still -1 this opens screen 15, then falls
					// through with no break to share the level 5–9 map loading below.
					if(cursor == 1)
						if(actionFlags[1] == -1)
							setScreen(15);
				case 6://第六关
				case 7://第七关
				case 8://第八关
				case 9://第九关
				{
					ImageUtil.Level.loadMap(
							new StringBuffer().append("/map5/level5_1_map").append(".png").toString(), 
							new StringBuffer().append("/map5/level5_0_map").append(".png").toString());
					ImageUtil.Level.loadData(
							new StringBuffer().append("/map5/level_").append(levelId).append("_").append(cursor).append(".DAT").toString());
        			break;
				}
				case 10://第十关
				{
					// levelId − 7 gives 3, so level 10 reuses "/map3/level3_1_map.png" and
					// "/map3/level3_0_map.png".
					ImageUtil.Level.loadMap(
									new StringBuffer().append("/map3/level").append(levelId-7).append("_1_map").append(".png").toString(), 
									new StringBuffer().append("/map3/level").append(levelId-7).append("_0_map").append(".png").toString());
	        		ImageUtil.Level.loadData(
	        				new StringBuffer().append("/map3/level_").append(levelId).append("_").append(cursor).append(".DAT").toString());
        			break;
				}
				// Levels 11 and 21 both load level-11 data by cursor, e.g. cursor 3 gives
				// "/map11/level_11_3.DAT".
				case 11:
				case 21:
				{
					ImageUtil.Level.loadMap(
							"/map11/level11_1_map.png", 
							"/map11/level11_0_map.png");
					ImageUtil.Level.loadData(
							new StringBuffer().append("/map11/level_").append("11_").append(cursor).append(".DAT").toString());
					break;
				}
				case 13:
				{
					ImageUtil.Level.loadMap(
							new StringBuffer().append("/map13/level").append(levelId).append("_1_map").append(".png").toString(), 
							new StringBuffer().append("/map13/level").append(levelId).append("_0_map").append(".png").toString());
					ImageUtil.Level.loadData(
							new StringBuffer().append("/map13/level_").append(levelId).
							append("_").append(cursor).append(".DAT").toString());
					
					break;
				}
				case 14:
				case 15:
				case 16:
				case 17:
	        	case 18:
	        	{
					ImageUtil.Level.loadMap(
							new StringBuffer().append("/map14/level14_1_map").append(".png").toString(), 
							new StringBuffer().append("/map14/level14_0_map").append(".png").toString());
					ImageUtil.Level.loadData(
							new StringBuffer().append("/map14/level_").append(levelId).append("_").append(cursor).append(".DAT").toString());
        			
        			break;
				}
	        	// Levels 19 and 20 use fixed files whatever the cursor: the same data as level 2
	        	// sub-area 1 and level 12 sub-area 2.
	        	case 19:
	        	{
	        		ImageUtil.Level.loadMap(
	        						"/map2/level2_1_map.png", 
	        						"/map2/level2_0_map.png");
	        		ImageUtil.Level.loadData("/map2/level_2_1.DAT");
	        		break;
	        	}
	        	case 20:
	        	{
	        		ImageUtil.Level.loadMap(
							"/map3/level3_1_map.png", 
							"/map3/level3_0_map.png");
	        		ImageUtil.Level.loadData("/map3/level_12_2.DAT");
	        		break;
	        	}
				}
        		
				// Camera.prepare runs after any level's files are loaded, and then the loader
				// moves to stage 1.
				Camera.prepare();
				loadStage++;
				
			}
			else if(loadStage == 1)
			
			{
				// Player frames are loaded before initialize and resetState.
				playerActor.loadFrames();
				playerActor.initialize();
				playerActor.resetState();
				loadStage++;
			}
			else if(loadStage == 2)
			{
				// The dialog box is given the full actor array, and the camera is started without
				// following; stage 4 turns following on once positions are final.
				camera.load(Actor.all, Actor.all.length);
				
				
				//作为关卡开始
	        	Camera.setFollowing(false);
	        	Camera.init();
	        	Camera.begin();
				loadStage++;
			}
			else if(loadStage == 3)
			{
				//重新加载箭头图片
				if(arrowImage == null)
					arrowImage = ImageUtil.SpriteRenderer.loadImage("/jiantou.png");
				
				loadStage++;
			}
			else if(loadStage == 4)
			{
				Actor actor = Camera.actors[frameCount];
			
     		   // The player skin comes from weapon: 0, 1 and 2 map to skins 0, 17 and 18;
     		   // other values leave the skin unchanged.
     		   switch(weapon) //人物加载
     		   {
     		   case 0:
     		   {
     			   actor.setSkin(0, 1);
     			   break;
     		   }
     		   case 1:
     		   {
     			   actor.setSkin(17, 1);
     			   break;
     		   }
     		   case 2:
     		   {
     			   actor.setSkin(18, 1);
     			   break;
     		   }
     		   }
     		   
				switch(levelId)
				{
				case 1: //第一关
				{
					// On level 1, zero values of itemCount2[0] and buffer[0] become 1, so a first
					// visit is marked as started.
					if(itemCount2[0] == 0)
	        			itemCount2[0] = 1;
					if(buffer[0] == 0)
	        			buffer[0] = 1;
					break;
				}
				case 2: //第二关
				{
					switch(cursor)
					{
					case 1:
						// Camera.setRange calls take two pixel values; where the second is columns
						// × tileSize it is the full map width in pixels, e.g. 60 columns of 16
						// pixels gives 960.
						if(buffer[1] != 1)
							Camera.setRange(0, 300);
						break;
					case 2:
						Camera.setRange(240, 480);
						break;
					case 3:
						Camera.setRange(0, 320);
						break;
					
					}
					
					break;
				}
				case 3:
				{
					switch(cursor)
					{
					case 1:
						Camera.setRange(0, 240);
						break;
					case 2:
					case 3:
					case 4:
						Camera.setRange(0, 320);
						break;
					}
					break;
				}
				case 5: //第五关
				{
					switch(cursor)
					{
					case 3:
						Camera.setRange(0, 240);
						break;
					}
					break;
				}
				case 6: //第六关
				{
					switch(cursor)
					{
					case 2:
						Camera.setRange(480, ImageUtil.Level.columns*ImageUtil.Level.tileSize);
						break;
					case 3:
						Camera.setRange(240, ImageUtil.Level.columns*ImageUtil.Level.tileSize);
						break;
					}
					break;
				}
				case 7: //第七关
				{
					switch(cursor)
					{
					case 2:
						Camera.setRange(240, ImageUtil.Level.columns*ImageUtil.Level.tileSize);
						break;
					case 3:
						Camera.setRange(480, ImageUtil.Level.columns*ImageUtil.Level.tileSize);
						break;
					}
					break;
				}
				case 8: //第八关
				{
					switch(cursor)
					{
					case 1:
						Camera.setRange(0, 320);
						break;
					case 3:
						// Mode 2 or 4 chooses the half of the map and the player start. Positions
						// are fixed-point with 8 fraction bits, so 325 << 8 stores pixel 325 as
						// 83200. Mode is not reset for level 8.
						if(mode == 2)
						{
							Camera.setRange(0, 480);
							actor.x = 325<<8;
							actor.y = 215<<8;
						}
						else if(mode == 4)
						{
							Camera.setRange(480, ImageUtil.Level.columns*ImageUtil.Level.tileSize);
							actor.x = 650<<8;
							actor.y = 215<<8;
							
						}
						break;
					case 4:
						Camera.setRange(0, 240);
						break;
					}
					break;
				}
				case 9:
				{
					switch(cursor)
					{
					case 3:
						Camera.setRange(0, 320);
						break;
					case 4:
						Camera.setRange(320, ImageUtil.Level.columns*ImageUtil.Level.tileSize);
						break;
					}
					break;
				}
				case 10://第十关
				{
					// buffer[9] drives level 10 story progress: 0 is set to 1 and opens screen 87.
					// Values 2 and 3 open screens 113 or 138 only when no dialog is active, and 3
					// also flips the player.
					if(buffer[9] == 0)
    				{
    					buffer[9] = 1;
    					setScreen(87);	
    				}
    				else if(buffer[9] == 2 && dialogChoice==-1)
        			{
        				setScreen(113);
        				
        			}
				  	else if(buffer[9] == 3 && dialogChoice == -1)
        			{
        				setScreen(138);
				  		actor.setFlipped(true);
        				
        			}
					break;
				}
				case 11:
					// Marks level 11 as visited, then falls through to share level 21's camera
					// ranges.
					if(buffer[10] == 0)
        			{
        				buffer[10] = 1;
        			}
				case 21:
				{
					switch(cursor)
					{
					case 2:
					case 3:
					case 4:
						Camera.setRange(0, 320);
						break;
					}
					break;
				}
				case 12://第12关
				{
					switch(cursor)
					{
					case 1:
						// Screen 122 opens only once, because actionFlags[11] is cleared right
						// after.
						if(actionFlags[11] == -1)
        				{
		        			setScreen(122);
		        			actionFlags[11] = 0;
        				}
						Camera.setRange(0, 320);
						break;
					}
					break;
				}
				case 13:
				{
					// Level 13 opens a story screen chosen by buffer[12]: 1, 2 and 3 give 148, 153
					// and 156.
					if(buffer[12] == 1)
					{
						setScreen(148);
					}
					else if(buffer[12] == 2)
					{
						setScreen(153);
					}
					else if(buffer[12] == 3)
					{
						setScreen(156);
					}
				
					break;
				}
				case 14:
				{
					switch(cursor)
					{
					case 2:
						Camera.setRange(480, ImageUtil.Level.columns*ImageUtil.Level.tileSize);
						break;
					case 4:
						Camera.setRange(720, ImageUtil.Level.columns*ImageUtil.Level.tileSize);
						break;
					}
					break;
				}
				case 15:
				{
					switch(cursor)
					{
					case 1:
						Camera.setRange(0, 400);
						break;
					case 2:
						Camera.setRange(480, ImageUtil.Level.columns*ImageUtil.Level.tileSize);
						break;
					case 3:
						Camera.setRange(400, ImageUtil.Level.columns*ImageUtil.Level.tileSize);
						break;
					case 4:
						Camera.setRange(640, ImageUtil.Level.columns*ImageUtil.Level.tileSize);
						break;
					}
					break;
				}
				case 16: //第十六关
				{
					switch(cursor)
					{
					case 1:
					case 2:
						Camera.setRange(0, 240);
						break;
					case 3:
						Camera.setRange(320, ImageUtil.Level.columns*ImageUtil.Level.tileSize);
						break;
					case 5:
						Camera.setRange(400, ImageUtil.Level.columns*ImageUtil.Level.tileSize);
						break;
					}
					break;
				}
				case 17: //第十七关
				{
					switch(cursor)
					{
					case 1:
					case 5:
						Camera.setRange(320, ImageUtil.Level.columns*ImageUtil.Level.tileSize);
						break;
					case 2:
						Camera.setRange(640, ImageUtil.Level.columns*ImageUtil.Level.tileSize);
						break;
					}
					break;
				}
				case 18: //第十八关
				{
					switch(cursor)
					{
					case 2:
						// Mode 1 or 2 picks the map part and start point, and mode then goes back
						// to -1 so a later load of this sub-area uses neither branch.
						if(mode == 1)
							Camera.setRange(0, 320);
						else if(mode == 2)
						{
							Camera.setRange(320, ImageUtil.Level.columns*ImageUtil.Level.tileSize);
							actor.x = 655<<8;
							actor.y = 223<<8;
						}
						mode = -1;
						break;
					case 4:
						if(mode == 1)
							Camera.setRange(0, 240);
						else if(mode == 2)
						{
							Camera.setRange(720, ImageUtil.Level.columns*ImageUtil.Level.tileSize);
							actor.x = 856<<8;
							actor.y = 222<<8;
						}
						mode = -1;
						break;
					case 3:
						Camera.setRange(0, 240);
						break;
					case 6:
						Camera.setRange(480, ImageUtil.Level.columns*ImageUtil.Level.tileSize);
						break;
					}
					break;
				}
				}
				
				// Levels 19–21 skip restoreSnapshot and keep the state just set up.
				if(levelId != 19 && levelId != 20 && levelId != 21)
				restoreSnapshot();
				
				// A saved position overrides the start point. Pixel coordinates are shifted into
				// 8-bit fixed point, the camera gets the saved offset, and its limits span the map
				// minus one 240×320 screen. All four fields go back to -1 so the restore happens
				// once.
				if(!(boxX==-1 || boxY == -1))
				{
					Camera.actors[0].x = boxX<<8;
					Camera.actors[0].y = boxY<<8;
					Camera.scrollX = boxW;
					Camera.scrollY = boxH;
					
					Camera.minX = 0;
					Camera.maxX = (ImageUtil.Level.columns*ImageUtil.Level.tileSize-240);
					Camera.minY = 0;
					Camera.maxY = (ImageUtil.Level.rows*ImageUtil.Level.tileSize-320);
				
					boxX = -1;
					boxY = -1;
					boxW = -1;
					boxH = -1;
				}
				
				// Camera following turns on only now, after every position change above, so the
				// camera centres on the final position.
				Camera.follow(true, Camera.actors[frameCount]);
				
				loadStage++;
			}
				//加载游戏工具
			else if(loadStage == 5)
			{
				
				// tools.png is loaded on the first level load only; the first-call reset does not
				// clear backgroundImage.
				if(backgroundImage == null)
					backgroundImage = ImageUtil.SpriteRenderer.loadImage("/tools.png");
				
				ImageUtil.Level.setup(levelId, cursor);
				
				clearEffects();
				
				loadStage++;
			}
			else if(loadStage == 6)
			{
				playMenuMusic();
				loadStage++;
			}
			else if(loadStage == 7)
			{
				// The last stage resets the loader so the next load starts with the one-time
				// reset, and hands over to the running screen 14.
				loadStage = 0;
				loaded = false;
				screenState = 14;
			}
        	break;
        }
        case 14:
        { //游戏运行
        	
        	// World updates pause during letterbox-in (hasNewMessage 1) and while bossActive is
        	// set.
        	if(hasNewMessage == 0 || hasNewMessage == 2)
				if(!bossActive)
					camera.update();
        	// On level 13, once bossSpawned is set, flags 2 and 3 of the last actor are set again
        	// on every call.
        	if(levelId == 13 && bossSpawned)
        	{
        		Camera.actors[Camera.actors.length-1].flags[2] = true;
        		Camera.actors[Camera.actors.length-1].flags[3] = true;
        	}
        	
        	 if(musicOn)
    		 {
    		     if(musicPlayer.player != null && musicPlayer.player.getState() != 400)
    		     	musicPlayer.start();
    		 }
    		 else
    		 {
    		     if(musicPlayer.player != null && musicPlayer.player.getState() == 400)
    		    	 musicPlayer.stop();
    		 }
        	// Draw order: background, level layer, scene, then an optional black fill when
        	// musicPlaying is set, which hides the scene but not the HUD or dialogs drawn later.
        	ImageUtil.Level.drawBackground(g, Camera.scrollX, Camera.scrollY);
        	ImageUtil.Level.drawLayer(g, levelId, cursor, Camera.scrollX, Camera.scrollY);
        	
        	drawScene(g);
        	
        	if(musicPlaying)
        		ImageUtil.SpriteRenderer.fillScreen(g, 0);
        	
			//对连击进行控制
        	if(barValue >= levelCaps[bonusState])
        	{
        		if(bonusState < levelCaps.length-1)
				{
				    bonusState++;
				    barValue = 0;
				    skillPoints++;
				    setScreen(164);
				}
        	}
				
        	drawEffects(g);
  	
            
        	if(talkable)
        	{
        		if(talkable)
            	{
            		int x, y;
            		// World-to-screen conversion: the actor's fixed-point position is shifted
            		// right 8 bits and the camera offset is subtracted. The −9 centres the
            		// 17-pixel icon, and offset[1] raises it by the actor's vertical offset.
            		x = (Camera.actors[frameCounter].x>>8)-Camera.scrollX-9;
            		y = ((Camera.actors[frameCounter].y>>8))-Camera.scrollY-18; 
            		
            		int c[] = Camera.actors[frameCounter].offset;
            		x = x+0;
            		y = y+c[1];
            		screenGraphics.setClip(x, y-2, 17, 16);
            		// The 17×16 clip shows one half of imageCloud: the left half for 3 calls, then
            		// the right half (drawn 17 pixels to the left) for 3 calls.
            		if(blinkCounter % 6 < 3)
            			screenGraphics.drawImage(imageCloud, x, y-2, 20 );
            		else
            			screenGraphics.drawImage(imageCloud, x-17, y-2, 20 );
            		blinkCounter++;
            	}
        	}
        	
			if(hasNewMessage == 0 || hasNewMessage == 2)
            	Camera.drawOverlay();
            
            drawHud(g);
					
            // Four dialog sources share one box position; those drawn later cover earlier ones.
            // They index descriptionsA or descriptionsB with dialogChoice or actionIndex.
            if(taskTaken)
            {
            	drawDialog(descriptionsA[dialogChoice], 
                 		240, 
                 		120, 
                 		100, 
                 		0);
            }

            
        	if(pendingAction) //对话处理
			{
				drawDialog(descriptionsA[actionIndex], 
                		240, 
                		120, 
                		100, 
                		0);
			}
        	
      		if(dialogOpen)
			{
      			drawDialog(descriptionsB[dialogChoice], 
						 240, 
						 120, 
						 100, 
						 0);
			}
       
        	if(dirty)
			{
				drawDialog(descriptionsB[actionIndex], 
						 240, 
						 120, 
						 100, 
						 0);
			}	
        	
        	if(choiceType == 0 && reputation >= 4000)
			{

				if(dialogChoice == 10)
				{
					dialogOpen = true;
					choiceType = 1;
				}
			}

			if(hasNewMessage == 1) //更新剧情
			{
				// Cutscene phase 1 advances the letterbox-in each call. When it reports done, the
				// player is stopped at pixel (191, 245) facing right, the finished actor is
				// parked, the next actor is activated with state 2 and flags 2 and 3, and the
				// phase moves to 2.
				ImageUtil.SpriteRenderer.letterboxIn(0,g);
				
				if(itemCount == 1)
				{
					if(ImageUtil.SpriteRenderer.letterboxIn(0,g))
					{
						
						Camera.actors[activeIndex].stop();
						Camera.actors[activeIndex].y = (245<<8);
		    		    Camera.actors[activeIndex].x = (191<<8);
		    		    
						Camera.actors[activeIndex].setFlipped(false);
						
	    		    	Camera.actors[6].state = 0;
	    		    	Camera.actors[6].flags[2] = false;
	    		    	Camera.actors[6].flags[3] = false;
						
						// The fragment image for the current buffer[12] value is dropped. For
						// value 3, actor 7 is also placed one screen to the right of the camera,
						// and the player gets animation 13.
						if(buffer[12] == 1)
	    				{
	    	    			if(fragmentImageA != null)
	    	    			{
	    	    				fragmentImageA = null;
	    	    			}
	    				}
	    				else if(buffer[12] == 2)
	    				{
	    					if(fragmentImageB != null)
	    					{
	    						fragmentImageB = null;
	    						
	    					}
	    				}
	    				else if(buffer[12] == 3)
	    				{
	    					if(fragmentImageC != null)
	    					{
	    						fragmentImageC = null;
	    					}
	    					Camera.actors[7].x = (Camera.scrollX+240)<<8;
	    					Camera.actors[activeIndex].setAnimation(0, 13);
	    				}
						
						Camera.actors[7].state = 2;
		                Camera.actors[7].flags[2] = true;
		                Camera.actors[7].flags[3] = true;
						hasNewMessage = 2;
					}
				}
				else if (itemCount == 2)
				{
					if(ImageUtil.SpriteRenderer.letterboxIn(0,g))
					{
						
						Camera.actors[activeIndex].stop();
						Camera.actors[activeIndex].y = (245<<8);
		    		    Camera.actors[activeIndex].x = (191<<8);
						Camera.actors[activeIndex].setFlipped(false);
						
	    		    	Camera.actors[7].state = 0;
	    		    	Camera.actors[7].flags[2] = false;
	    		    	Camera.actors[7].flags[3] = false;
	    		    	
	    		    	if(fragmentImageD != null)
						{
							fragmentImageD = null;
						}
						
						Camera.actors[8].state = 2;
		                Camera.actors[8].flags[2] = true;
		                Camera.actors[8].flags[3] = true;
		                
						hasNewMessage = 2;
					}
				
				}
			}
			else if(hasNewMessage == 2)
			{
				
				// Phase 2 waits for letterbox-out, then advances itemCount and opens the next
				// story screen. Step 1 picks screen 150, 154 or 157 from buffer[12], starting menu
				// music before 157; step 2 always opens 151. The phase then returns to 0.
				if(itemCount == 1)
				{
				
					if(ImageUtil.SpriteRenderer.letterboxOut(0,g))
					{
						
						itemCount = 2;
						
						if(buffer[12] == 1)
	    				{
	    					setScreen(150);
	    				}
						else if(buffer[12] == 2)
	    				{
							setScreen(154);
	    				}
						else if(buffer[12] == 3)
	    				{
							musicPlayer.play("/music/menu", true, 1);
							setScreen(157);
	    				}
						
						
						hasNewMessage = 0;
					}
					
				}
				else if (itemCount == 2)
				{
					if(ImageUtil.SpriteRenderer.letterboxOut(0,g))
					{
						
						itemCount = 3;
						setScreen(151);
						hasNewMessage = 0;
					}
					
				}
			}
			
			//通用剧情触发检查
			if(levelId == 1 || !Camera.isScrolling()) 
        	updateTriggers();
			
            if(awaitingChoice) //获得卡
            {
            	if(!awaitingChoice)
            		break;
            	
            	// A non-negative first card state shows a two-line strip at the bottom. Otherwise
            	// a centred panel is shown, with special text for cards 83–85 and 197–199.
            	if(cardStates[cardIndex][0] >=0)
            	{
            		ImageUtil.SpriteRenderer.drawFramedPanel(screenGraphics,0,260,
    	                     240,60,0,
    	                     0xb9b000,0x403820,
    	                     0xc1862a,
    	                     0);
	    			ImageUtil.TextDraw.drawParagraph(screenGraphics, 
	    					cardNames[cardIndex],
	    					8, 
	    					265,  
	    					224, 
	    					2*ImageUtil.FontHolder.lineHeight(), 
	    					false,
	    					0xffffff);		
            	}
    			else
    			{
	    			ImageUtil.SpriteRenderer.drawPanel(screenGraphics,0,100,
	 	                     240,120,0,
	 	                     0xc89830,0x8c8000,
	 	                     0);
    				
    				if(cardIndex == 84)
    				{
    					
		    			// Card 84 appends the rageFragments count to its text.
		    			ImageUtil.TextDraw.drawParagraph(screenGraphics, 
		    					new StringBuffer().append(cardNames[cardIndex]).append(rageFragments).
		    					append("个碎片，是否开启新的怒气点？").toString(),
		    					8, 
		    					110,  
		    					224, 
		    					100, 
		    					false,
		    					0xffffff);		
		    			
		    			
		    			// While the text is still typing, break leaves the screen switch, so the
		    			// yes/no keys appear only after the paragraph is fully shown; card 85 gets
		    			// the same result with a negated test.
		    			if(ImageUtil.TextDraw.isTyping())
	    				break;
		    			ImageUtil.TextDraw.drawSoftKeys(screenGraphics, 
								 "是", "否", 
								 10,230, 
								 210, 
								 36,
								 40);
    				}
    				else if(cardIndex == 85)
    				{
    					int value = 0;
    					switch(maxRage)
    					{
    					case 2:
    					{
    						value = 1000;
    						break;
    					}
    					case 3:
    					{
    						value = 1500;
    						break;
    					}
    					case 4:
    					{
    						value = 3000;
    						break;
    					}
    					}
		    			ImageUtil.TextDraw.drawParagraph(screenGraphics, 
		    					new StringBuffer().append(cardNames[cardIndex]).append(value).toString(),
		    					8, 
		    					110,  
		    					224, 
		    					100, 
		    					false,
		    					0xffffff);		
		    			
		    			if(!ImageUtil.TextDraw.isTyping())
		    			ImageUtil.TextDraw.drawSoftKeys(screenGraphics, 
								 "是", "否", 
								 10,230, 
								 210, 
								 36,
								 40);
    				}
    				else if(cardIndex == 83) //怒气值碎片
    				{
    					
		    			ImageUtil.TextDraw.drawParagraph(screenGraphics, 
		    					new StringBuffer().append(cardNames[cardIndex]).append(rageFragments).
		    					append("个碎片，收集10个碎片可增加1个怒气点。").toString(),
		    					8, 
		    					110,  
		    					224, 
		    					100, 
		    					false,
		    					0xffffff);		
    				}
    				else if(cardIndex == 197 ||
    						cardIndex == 198 ||
    						cardIndex == 199)
    				{
    					// Cards 197–199 show a one-line centred title with confirm and back keys
    					// instead of a paragraph.
    					ImageUtil.TextDraw.drawString(screenGraphics, 
						 		 cardNames[cardIndex], -1, 
						 		 110, 
				                 0xedffa4, 
				                 0x611700,
				                 20);
		    			ImageUtil.TextDraw.drawSoftKeys(screenGraphics, 
		    								 "确定", "返回", 
		    								 8,232, 
		    								 215, 
		    								 36,
		    								 40);
    				}
    				else
    				{
		    			ImageUtil.TextDraw.drawParagraph(screenGraphics, 
						 		 cardNames[cardIndex],
						 		 8, 
						 		 110,  
		                         224, 
		                         100, 
		                         false, 
		                         0xffffff);		
    					
    				}
    			}
            }
            else if(menuOpen)
            {
            	
            	ImageUtil.SpriteRenderer.drawPanel(screenGraphics,0,100,
      	                     240,120,0,
      	                     0xc89830,0x8c8000,
      	                     0);
            	// The in-game menu text depends on the type of actor frameCounter: type 8 draws
            	// only the panel. Type 19 uses endDialogs 2 and 1 on level 1 and 0 and 1 on level
            	// 10, and other levels show no text. Type 20 lists endDialogs 3–6.
            	switch(Camera.actors[frameCounter].type)
            	{
            	case 8:
            		break;
        		case 19:
        		{
        			if(levelId == 1)
        			{
        				ImageUtil.TextDraw.drawString(screenGraphics, 
        						 endDialogs[2], -1, 
        						 110, 
        						 0xffffff, 
        						 -1,
        						 20);
        				ImageUtil.TextDraw.drawString(screenGraphics, 
       						 endDialogs[1], -1, 
       						 130, 
       						 0xffffff, 
       						 -1,
       						 20);
        				// Both options are drawn white, then the one under menuCursor is redrawn
        				// red at the same y (110 or 130).
        				switch(menuCursor)
        				{
        				case 0:
        				{
        					ImageUtil.TextDraw.drawString(screenGraphics, 
              						 endDialogs[2], -1, 
              						 110, 
              						 0xff0000, 
              						 -1,
              						 20);
        					break;
        				}
        				case 1:
        				{
        					ImageUtil.TextDraw.drawString(screenGraphics, 
                					 endDialogs[1], -1, 
                					 130, 
                					 0xff0000, 
                					 -1,
                					 20);
        					break;
        				}
        				}
        			}
        			else if(levelId == 10)
        			{
        				ImageUtil.TextDraw.drawString(screenGraphics, 
        						 endDialogs[0], -1, 
        						 110, 
        						 0xffffff, 
        						 -1,
        						 20);
        				ImageUtil.TextDraw.drawString(screenGraphics, 
       						 endDialogs[1], -1, 
       						 130, 
       						 0xffffff, 
       						 -1,
       						 20);
        				switch(menuCursor)
        				{
        				case 0:
        				{
        					ImageUtil.TextDraw.drawString(screenGraphics, 
              						 endDialogs[0], -1, 
              						 110, 
              						 0xff0000, 
              						 -1,
              						 20);
        					break;
        				}
        				case 1:
        				{
        					ImageUtil.TextDraw.drawString(screenGraphics, 
                					 endDialogs[1], -1, 
                					 130, 
                					 0xff0000, 
                					 -1,
                					 20);
        					break;
 	
        				}
        				}
        				
        			}
        			break;
        		}
        		case 20:
        		{
    				ImageUtil.TextDraw.drawString(screenGraphics, 
       						 endDialogs[3], -1, 
       						 110, 
       						 0xffffff, 
       						 -1,
       						 20);
    				ImageUtil.TextDraw.drawString(screenGraphics, 
      						 endDialogs[4], -1, 
      						 130, 
      						 0xffffff, 
      						 -1,
      						 20);
    				ImageUtil.TextDraw.drawString(screenGraphics, 
      						 endDialogs[5], -1, 
      						 150, 
      						 0xffffff, 
      						 -1,
      						 20);
    				ImageUtil.TextDraw.drawString(screenGraphics, 
     						 endDialogs[6], -1, 
     						 170, 
     						 0xffffff, 
     						 -1,
     						 20);
    				// The highlight is computed, not switched: menuCursor 2 redraws endDialogs[5]
    				// at y 110 + 40 = 150, so menuCursor must stay within 0–3.
    				ImageUtil.TextDraw.drawString(screenGraphics, 
   						 endDialogs[menuCursor+3], -1, 
   						110+20*menuCursor, 
   						 0xff0000, 
   						 -1,
   						 20);
        			break;
        		}
        		}
            	
            }
            else 
            {
        		if(rageTimer == 0)
        		if(++rageTimer > 100)
        			rageTimer = -1;
        			
                if(bossActive)
                {
                	// The failure screen appears only once fadeIn reports done. The colours
                	// 6362880 and 15597476 are the decimal forms of 0x611700 and 0xedffa4, the
                	// same pair used for titles.
                	if(ImageUtil.TextDraw.fadeIn(g))
                	{
	                	//游戏失败
	                	ImageUtil.TextDraw.drawString(g, "游戏失败", -1, 
								 160, 
		                         6362880, 
		                         15597476, 
		                         0);
	                	//继续
	                	ImageUtil.TextDraw.drawString(g, "继续游戏", 
								 0, 
								 320, 
							     6362880, 
							     15597476, 
							     36);
						//退出
	                	ImageUtil.TextDraw.drawString(g, "退出游戏", 
						 		 240, 
								 320, 
							     6362880 ,
							     15597476, 
							     40);
                	}	
                }
            	break;
            }
            break;
        }
        case 17:
        {
        	break;
        }
        case 20:
        { //开通确认
        	screenGraphics.setColor(0xffffff);
        	// Confirmation screen: the full-screen text block and the yes/no soft keys; the answer
        	// is handled outside this method.
        	ImageUtil.TextDraw.drawTextBlock(g, dialogText, 0xffffff, 
    						 0, 0, 240, 320);
        	ImageUtil.TextDraw.drawSoftKeys(g, 
   						 "是", "否", 
						 2,238, 
						 315, 
						 36,
						 40);
        	break;
        }
        case 21:
        {
        	drawRanking(g);
        	break;
        }
        case 22:
        {
        	drawSkillList(g);
        	break;
        }
        case 23:
        {
        	drawGameMenu(g);
        	break;
        }
        case 24:
        {
        	drawSkillMenu(g);
        	break;
        }
        case 25:
        { //任务
        	

        	drawFrame(g,0, 1);
        	
        	ImageUtil.SpriteRenderer.drawPanel(g,
                    8, 38, 
                    240 - 16, 
                    37,
                    0xb9b000,
                    0x706038,
                    0x706038,
                    0x988450);
        	
        	ImageUtil.SpriteRenderer.drawPanel(g,
                    8, 78, 
                    240 - 16, 
                    250 - 5 - 37 - 26,
                    0xb9b000,
                    0x706038,
                    0x706038,
                    0x988450);
        	
        	ImageUtil.SpriteRenderer.drawFramedPanel(g, 
        							   8, 258, 
        							   240 - 16, 26, 
                					   0xb9b000, 
                					   0x000000,
                					   0xa77720,
				                       0x886020,
				                       0);
        	ImageUtil.TextDraw.drawString(screenGraphics, 
				 				 "任务奖励：", 
				                 13, 
				                 260, 
				                 0xffebcc,
				                 -1,
				                 20);
        	// If either of the first two items is -1, the thumb spans the whole 24-pixel track.
        	// Otherwise it is half height and moves 12 pixels per cursor step, so the track holds
        	// two entries.
        	if(items[0] == -1 || items[1] == -1)
        	{

        		ImageUtil.SpriteRenderer.drawScrollBar(g, 
        								 219, 
        				                 45, 
        				                 5,
        				                 24, 
        				                 0x730000,
        				                 0xd6a9a2,
        				                 0xb1827b);
        	}
        	else
        	{
        		ImageUtil.SpriteRenderer.drawScrollBar(g, 
						 219, 
						 45+menuCursor*12, 
		                 5,
		                 12, 
		                 0x730000,
		                 0xd6a9a2,
		                 0xb1827b);
        		
        	}
        	
        	ImageUtil.SpriteRenderer.resetClip(g);
        	
        	// The item value under the cursor picks the text: 0 uses dialogChoice, 1 uses
        	// actionIndex, and any other value shows neither the description nor the reward.
        	if(items[menuCursor] == 0)
        	{
            	ImageUtil.TextDraw.drawTextBlock(screenGraphics,
				 		 taskDetails[dialogChoice],
				 		 0xffebcc, 
				 		 20,
				 		 48,
	                     190, 
	                     200);
            	
            	ImageUtil.TextDraw.endTextBlock();
            	
        		// The reward text scrolls through a 136-pixel clip window starting at x 83, moving
        		// left by animTick.
        		g.setClip(83,267, 136, 13);
        		g.setColor(0xffffff);
        		g.drawString(taskRewards[dialogChoice], 
    	    			83 - animTick, 
    	    		 	 264,
    	    		 	 0);
        		
        		// 奖励文字左右往返滚动
        		if(score == 0)
        		{
        			// animTick runs from 0 up to (length − 1) × glyph width − 136 and back, with
        			// score as the direction flag (0 forward, 1 back). For example, 20 characters
        			// of 12 pixels give 19 × 12 − 136 = 92.
        			if(animTick < (taskRewards[dialogChoice].length()-1)*ImageUtil.FontHolder.GameFont.charWidth('哈')-136)
        				animTick++;
        			else
        			{
        				animTick = (taskRewards[dialogChoice].length()-1)*ImageUtil.FontHolder.GameFont.charWidth('哈')-136;
        				score = 1;
        			}
        		}
        		else
        		{
        			if(animTick > 0) 
        				animTick--;
        			else
        			{
        				animTick = 0;
        				score = 0;
        			}	
        		}
        	}
        	else if(items[menuCursor] == 1)
        	{

            	ImageUtil.TextDraw.drawTextBlock(screenGraphics,
				 		 taskDetails[actionIndex],
				 		 0xffebcc, 
				 		 20,
				 		 48,
	                     190, 
	                     180);
            	
            	ImageUtil.TextDraw.endTextBlock();
            	
        		g.setClip(83,267, 136, 13);
        		g.setColor(0xffffff);
        		g.drawString(taskRewards[actionIndex], 
    	    			83 - animTick, 
    	    		 	 264,
    	    		 	 0);
        		if(score == 0)
        		{
        			if(animTick < (taskRewards[actionIndex].length()-1)*ImageUtil.FontHolder.GameFont.charWidth('哈')-136)
        				animTick++;
        			else
        			{
        				animTick = (taskRewards[actionIndex].length()-1)*ImageUtil.FontHolder.GameFont.charWidth('哈')-136;
        				score = 1;
        			}
        		}
        		else
        		{
        			if(animTick > 0) 
        				animTick--;
        			else
        			{
        				animTick = 0;
        				score = 0;
        			}	
        		}
        	}
        	
        	// Title graphic for this screen: row 2 of fontRegions, centred at x 120.
        	ImageUtil.SpriteRenderer.drawFrame(g, 
  	                fontImage,
  		            120-fontRegions[2][2]/2, 
  		            13, 
  		            fontRegions[2][2],
  		            fontRegions[2][3],
  		            fontRegions[2][0], 
  		            fontRegions[2][1]);
        	break;
        }
        case 26:
        {
        	drawFrame(g,1, 0);
        	// Help text in a 200×200 block; endTextBlock follows each drawTextBlock call here and
        	// on the task screen.
        	ImageUtil.TextDraw.drawTextBlock(screenGraphics,
        			 helpText,
                     0xffebcc, 
		    		 20, 
		    		 48,
		             200, 
		             200);
        	
        	ImageUtil.TextDraw.endTextBlock();
        	ImageUtil.SpriteRenderer.drawFrame(g, 
        			  fontImage,
        			  120-fontRegions[3][2]/2, 
        			  13, 
        			  fontRegions[3][2],
        			  fontRegions[3][3],
        			  fontRegions[3][0], 
        			  fontRegions[3][1]);
        	break;
        }
        case 27:
        {
        	// Screens 27 and 29 share drawMapSelect, and screens 23 and 30 share drawGameMenu;
        	// only screen 28 uses the opening transition, drawIntro.
        	drawMapSelect(g);
        	break;
        }
        case 28:
        {
        	drawIntro(g);
        	break;
        }
        case 29:
        {
        	drawMapSelect(g);
        	break;
        }
        case 30:
        {
	    	drawGameMenu(g);
			break;
        }
        case 31:
        { //游戏商店
	    	drawShop(g);
        	break;
        }   
        }     
    }

   /*
    * Draws the intro, the stage map and the in-game HUD onto an lcdui Canvas, using static game
    * counters that are shared across these screens. Each draw method loads its images lazily and is
    * meant to be called once per frame, with animTick counting frames for timed effects. drawIntro
    * hands off to the next screen by setting levelId to 10, saving, and switching screenState to
    * STATE_BOOT. drawMapSelect reads levelId to choose between two stage sets (rows 0-8, or rows 9
    * and up), buffer for per-stage flags, and menuCursor, lastChoice, score and inSubMenu to drive a
    * small unlock animation. drawHud renders bars and counts from the static fields that addResources
    * updates.
    */


    /**
     * Images load on the first call, and drawing continues in the same frame.
     */
    private void drawIntro(Graphics graphics) {
        if (flyImages == null) {
            flyImages = new Image[2];
            for (int i = 0; i < flyImages.length; i++) {
                flyImages[i] = ImageUtil.SpriteRenderer.loadImage("/menu/fly" + i + ".png");
            }
        }

        if (flyImages != null) {
            // the text pages report true once they have all been shown
            if (ImageUtil.TextDraw.drawPages(graphics, introStory, 170, false)) {
                // With levelId at 10, drawMapSelect shows the stage rows from 9 up; the save runs
                // before screenState changes.
                levelId = 10;
                saveGame();
                screenState = STATE_BOOT;
                if (flyImages != null) {
                    // Releasing the images means a later call would load them again.
                    flyImages = null;
                }
                animTick = 0;
                return;
            }
            graphics.drawImage(flyImages[0], 0, 70, 0);
            // animTick caps at 89, so animTick / 8 stops at 11 images, placed at x 16 to 216 in
            // steps of 20, each one pixel higher than the last.
            if (animTick++ > 88) {
                animTick = 89;
            }
            for (int i = 0; i < animTick / 8; i++) {
                graphics.drawImage(flyImages[1], 16 + i * 20, 120 - i, 0);
            }
        }
    }


    private void drawMapSelect(Graphics graphics) {
        final int mapOffsetY = 38;

        drawFrame(graphics, 0, 1);

        // The call that loads the images returns without drawing the map, so the map first appears
        // on the next call. Slot 0 is the top image, 1 the bottom panel, 2 the cursor and 3 the
        // stage marker; when levelId is 10 or more, slot 0 comes from map4.png instead.
        if (mapImages == null) {
            mapImages = new Image[4];
            if (levelId < 10) {
                for (int i = 0; i < mapImages.length; i++) mapImages[i] = ImageUtil.SpriteRenderer.loadImage("/menu/map" + i + ".png");
            } else {
                for (int i = 1; i < mapImages.length; i++) mapImages[i] = ImageUtil.SpriteRenderer.loadImage("/menu/map" + i + ".png");
                mapImages[0] = ImageUtil.SpriteRenderer.loadImage("/menu/map" + 4 + ".png");
            }
            return;
        }

        mapImages[0].getWidth();

        graphics.drawImage(mapImages[0], 120, mapOffsetY, Graphics.TOP | Graphics.HCENTER);
        // 240 + 80 places the bottom anchor at y 320, the bottom edge of the 240x320 layout used
        // throughout.
        graphics.drawImage(mapImages[1], 120, 240 + 80, Graphics.BOTTOM | Graphics.HCENTER);

        ImageUtil.SpriteRenderer.drawBox(graphics, 10, 247, 221, 62, 10128896, 10128896, 0, 8937504, 0);
        ImageUtil.SpriteRenderer.drawBorder(graphics);

        for (int i = 0; i < this.mapPositions.length; i++) {

            // Markers appear only on the current set (rows below 9 when levelId < 10, rows 9 and
            // up otherwise); for example, row 4 gets its marker centred at (x+30, y+59).
            if (this.buffer[i] == 0 && (levelId >= 10 ? i >= 9 : i < 9))
                graphics.drawImage(mapImages[3], mapPositions[i][0] + 21 + 9, mapPositions[i][1] + 21 + mapOffsetY, Graphics.VCENTER | Graphics.HCENTER);
        }

        // The cursor marks row cur - 1, so levelId must be at least 1 here; levels 19, 20 and
        // 21 are played in the rooms of levels 2, 12 and 11, and any other levelId n uses row n-1.
        byte cur = 0;
        if (levelId == 19) cur = 2;
        else if (levelId == 20) cur = 12;
        else if (levelId == 21) cur = 11;
        else cur = levelId;

        if (screenState == STATE_MAP_SELECT) {

            // menuCursor counts within the current set, so when levelId is 10 or more it is
            // shifted by 9 to reach its mapPositions row; cursor 2 then draws at row 11.
            if (levelId >= 10) {
                graphics.drawImage(
                        mapImages[2],
                        mapPositions[menuCursor + 9][0] + 9,
                        mapPositions[menuCursor + 9][1] + mapOffsetY,
                        Graphics.TOP | Graphics.LEFT);
            } else {
                graphics.drawImage(
                        mapImages[2],
                        mapPositions[menuCursor][0] + 9,
                        mapPositions[menuCursor][1] + mapOffsetY,
                        Graphics.TOP | Graphics.LEFT);
            }
        } else if (screenState == STATE_MAP) {
            graphics.drawImage(
                    mapImages[2],
                    mapPositions[cur - 1][0] + 9,
                    mapPositions[cur - 1][1] + mapOffsetY,
                    Graphics.TOP | Graphics.LEFT);
        }

        if (inSubMenu) {

            if (screenState == STATE_MAP_SELECT) {
                if (levelId >= 10) {
                    // The name shown is the stage under the cursor, shifted by 9 in the same way
                    // as the cursor image.
                    if (buffer[menuCursor + 9] > 0) {
                        ImageUtil.TextDraw.drawTextBox(graphics, this.levelNames[menuCursor + 9],
                                0, 254, 210, 60, false, 0xffffff);
                        ImageUtil.TextDraw.finishText();
                    } else {
                        ImageUtil.TextDraw.drawTextBox(graphics, this.levelNames[menuCursor + 9] + "\u672A\u5F00\u542F \u3002",
                                0, 254, 210, 60, false, 0xffffff);
                        ImageUtil.TextDraw.finishText();
                    }
                } else {
                    if (buffer[menuCursor] > 0) {
                        ImageUtil.TextDraw.drawTextBox(graphics, this.levelNames[menuCursor],
                                0, 254, 210, 60, false, 0xffffff);
                        ImageUtil.TextDraw.finishText();
                    } else {
                        ImageUtil.TextDraw.drawTextBox(graphics, this.levelNames[menuCursor] + "\u672A\u5F00\u542F \u3002",
                                0, 254, 210, 60, false, 0xffffff);
                        ImageUtil.TextDraw.finishText();
                    }
                }
            } else if (screenState == STATE_MAP) {
                // In this state the name follows the row of the cursor, cur.
                ImageUtil.TextDraw.drawTextBox(graphics, this.levelNames[cur - 1],
                        0, 254, 210, 60, false, 0xffffff);
                ImageUtil.TextDraw.finishText();
            }
        }

        // The title is drawn to the static screenGraphics rather than to the graphics argument, so
        // screenGraphics must be set; the string differs between the two stage sets.
        if (levelId < 10)
            ImageUtil.TextDraw.drawOutlinedText(screenGraphics, "\u9999\u6E2F", -1, 13, 14875014, 5051394, Graphics.TOP | Graphics.LEFT);
        else
            ImageUtil.TextDraw.drawOutlinedText(screenGraphics, "\u7F8E\u56FD", -1, 13, 14875014, 5051394, Graphics.TOP | Graphics.LEFT);


        // While the flag at lastChoice is 0, the prompt dialog shows for 31 frames (score 0). The
        // highlight then flashes on ticks 2, 4, 6, 8 and 10, and on tick 11 the flag becomes 1 and
        // inSubMenu opens.
        if (screenState == STATE_MAP_SELECT) {
            if (buffer[lastChoice] == 0) {

                if (!inSubMenu) {

                    if (score == 0) {
                        ImageUtil.SpriteRenderer.drawDialog(graphics, 0, 120, 240, 80, 0x000000, 13146160, 9207808, 16772044);
                        ImageUtil.TextDraw.drawTextBox(graphics, "\u5F00\u542F" + levelHints[lastChoice],
                                0, 128, 240, 80, false, 7358216);
                        ImageUtil.TextDraw.finishText();
                        animTick++;
                        if (animTick > 30) {
                            animTick = 0;
                            score = 1;
                            ImageUtil.TextDraw.setTyping(false);
                        }
                    } else {
                        animTick++;
                        if (animTick > 10) {
                            score = 0;
                            animTick = 0;
                            inSubMenu = true;
                            buffer[lastChoice] = 1;
                        } else if (animTick % 2 == 0) {
                            ImageUtil.SpriteRenderer.drawHighlight(graphics, mapPositions[lastChoice][0] + 9, mapPositions[lastChoice][1] + mapOffsetY, 43, 43, 0xFF0000, 0x000000, 0xFFFF00);
                        }
                    }
                }
            } else {
                // For a stage already unlocked, buffer[12] equal to 2 or 3 shows a fixed notice
                // for 31 frames before inSubMenu opens; any other value opens it at once.
                if (buffer[12] == 2 || buffer[12] == 3) {
                    if (!inSubMenu) {
                        ImageUtil.SpriteRenderer.drawDialog(graphics, 0, 120, 240, 80, 0x000000, 13146160, 9207808, 16772044);
                        ImageUtil.TextDraw.drawTextBox(graphics, "\u518D\u6B21\u8FDB\u5165\u5168\u7F8E\u683C\u6597\u5927\u8D5B\u573A\u53EF\u7EE7\u7EED\u53C2\u52A0\u6BD4\u8D5B\u3002\u53C2\u52A0\u6BD4\u8D5B\u524D\u89D2\u8272\u53EF\u4EE5\u4EFB\u610F\u884C\u52A8\u3002",
                                0, 128, 240, 80, false, 7358216);
                        ImageUtil.TextDraw.finishText();
                        animTick++;
                        if (animTick > 30) {
                            animTick = 0;
                            inSubMenu = true;
                            ImageUtil.TextDraw.setTyping(false);
                        }
                    }
                } else inSubMenu = true;
            }
        }
    }


    /**
     * Adds the first three deltas, but weaponsValue replaces weaponsUnlocked rather than adding to it, and 0
     * leaves weaponsUnlocked unchanged; for example, (5, 0, 1, 0) raises money by 5 and skillPoints by 1.
     */
    private static void addResources(int moneyDelta, int reputationDelta, int skillPointsDelta, int weaponsValue) {
        money += moneyDelta;
        reputation += reputationDelta;
        skillPoints += skillPointsDelta;
        if (weaponsValue != 0) {
            weaponsUnlocked = weaponsValue;
        }
    }


    // 绘制UI
    private void drawHud(Graphics graphics) {
        // Slot 0 is the sheet cut by buttonRects, slot 1 the bottom panel, slots 2 and 3 icon
        // strips indexed by weapon, and slot 4 the digits passed to drawNumber.
        if (digitImages == null) {
            Image imgs[] = digitImages = new Image[5];
            imgs[0] = ImageUtil.SpriteRenderer.loadImage("/blood0.png");
            imgs[1] = ImageUtil.SpriteRenderer.loadImage("/blood1.png");
            imgs[2] = ImageUtil.SpriteRenderer.loadImage("/menu/jineng10.png");
            imgs[3] = ImageUtil.SpriteRenderer.loadImage("/menu/jineng5.png");
            imgs[4] = ImageUtil.SpriteRenderer.loadImage("/num0.png");
        }

        if (digitImages != null) {
            ImageUtil.SpriteRenderer.drawFrame(graphics, digitImages[0], 0, 0, buttonRects[0][2], buttonRects[0][3], buttonRects[0][0], buttonRects[0][1]);
            // Each slot below rage gets a row 9 pip, and each slot from maxRage up gets a row
            // 10 overlay, so both can land on the same slot; with rage 3 and maxRage 4, slots
            // 0-2 are filled and slot 4 is overlaid.
            for (int count = 0; count < 5; count++) {
                if (count < rage)
                    ImageUtil.SpriteRenderer.drawFrame(graphics, digitImages[0], 35 + count * 11, 29, buttonRects[9][2], buttonRects[9][3], buttonRects[9][0], buttonRects[9][1]);
                if (count >= maxRage)
                    ImageUtil.SpriteRenderer.drawFrame(graphics, digitImages[0], 35 + count * 11, 29, buttonRects[10][2], buttonRects[10][3], buttonRects[10][0], buttonRects[10][1]);
            }
            // The width is clampEnergy() scaled to 68 pixels against maxHp, which must be
            // non-zero, and the row 3 cap follows the right edge; a value of 34 with maxHp 68
            // gives width 34 and a cap at x 77.
            ImageUtil.SpriteRenderer.drawBox(graphics, 44, 7, clampEnergy() * 68 / maxHp, 9, 14926974, 2302980, 13107200, 15532289, 10);
            ImageUtil.SpriteRenderer.drawFrame(graphics, digitImages[0], 43, 7, buttonRects[2][2], buttonRects[2][3], buttonRects[2][0], buttonRects[2][1]);
            ImageUtil.SpriteRenderer.drawFrame(graphics, digitImages[0], 45 + clampEnergy() * 68 / maxHp - 2, 7, buttonRects[3][2], buttonRects[3][3], buttonRects[3][0], buttonRects[3][1]);
            // The second bar scales currentMp against maxMp over 55 pixels, and its row 5 cap sits
            // at 45 + width - 2.
            ImageUtil.SpriteRenderer.drawBox(graphics, 44, 17, currentMp * 55 / maxMp, 9, 14926974, 2302980, 1480901, 5687278, 10);
            ImageUtil.SpriteRenderer.drawFrame(graphics, digitImages[0], 43, 16, buttonRects[4][2], buttonRects[4][3], buttonRects[4][0], buttonRects[4][1]);
            ImageUtil.SpriteRenderer.drawFrame(graphics, digitImages[0], 45 + currentMp * 55 / maxMp - 2, 16, buttonRects[5][2], buttonRects[5][3], buttonRects[5][0], buttonRects[5][1]);
            // Anchor 36 is BOTTOM|LEFT, which pins the panel to the bottom-left corner at y 320.
            graphics.drawImage(digitImages[1], 0, 320, 36);
            ImageUtil.SpriteRenderer.setClip(graphics, 0, 0, 240, 320);
            ImageUtil.SpriteRenderer.drawFrame(graphics, digitImages[3], 58, 292, 18, 18, weapon * 18, 0);
            // count % 3 picks slot s at x 89 + 25s with source x weapon*63 + 21s; for weapon
            // 1, entries 3-5 fill slots at x 89, 114 and 139.
            for (int count = weapon * 3; count <= 2 + weapon * 3; count++)
                if (stageFlags[count] == 0)
                    ImageUtil.SpriteRenderer.drawFrame(graphics, digitImages[2], 89 + count % 3 * 25, 292, 21, 22, weapon * 63 + count % 3 * 21, 0);
            // Five fixed icons cut from row 1, at source x offsets 88, 0, 22, 66 and 99 from that
            // row's base.
            ImageUtil.SpriteRenderer.drawFrame(graphics, digitImages[0], 69, 303, 11, 11, buttonRects[1][0] + 88, buttonRects[1][1]);
            ImageUtil.SpriteRenderer.drawFrame(graphics, digitImages[0], 100, 303, 11, 11, buttonRects[1][0], buttonRects[1][1]);
            ImageUtil.SpriteRenderer.drawFrame(graphics, digitImages[0], 124, 303, 11, 11, buttonRects[1][0] + 22, buttonRects[1][1]);
            ImageUtil.SpriteRenderer.drawFrame(graphics, digitImages[0], 148, 303, 11, 11, buttonRects[1][0] + 66, buttonRects[1][1]);
            ImageUtil.SpriteRenderer.drawFrame(graphics, digitImages[0], 178, 303, 11, 11, buttonRects[1][0] + 99, buttonRects[1][1]);
            ImageUtil.SpriteRenderer.drawNumber(graphics, digitImages[4], medicine, 172, 293, 5, 5, 0);
            ImageUtil.FontHolder.GameFont.charWidth('\u54C8');
            ImageUtil.FontHolder.GameFont.charWidth('0');
            // Anchor 24 is TOP|RIGHT, so both lines end at the right edge, x 240.
            ImageUtil.TextDraw.drawShadowText(graphics, "\u91D1\u94B1\uFF1A" + money, 240, 16, 15597476, 8009764, 24);
            ImageUtil.TextDraw.drawShadowText(graphics, "\u58F0\u671B\uFF1A" + reputation, 240, 0, 15597476, 8009764, 24);

            // This counter appears only when levelId is 4 and buffer[3] is 1, showing enemyCount
            // out of 3.
            if (levelId == 4 && buffer[3] == 1)
                ImageUtil.TextDraw.drawShadowText(graphics, "\u8FDB\u5165\u654C\u4EBA\uFF1A" + enemyCount + "/3", 240, 35, 0xff0000, -1, 24);
        }
    }

   /*
    * Draws a status menu laid out for a 240-pixel-wide screen. It shows hp and mp bars with numbers,
    * a level value, a row of repeated icons, one frame of an icon strip, a three-entry colour legend
    * and a mini-map of rooms for the current map. drawGameMenu reads static state (currentValue/maxHp,
    * currentMp/maxMp, maxRage, rage, weapon, digitImages) that must be set before it runs, plus the
    * instance fields levelId and cursor. Images load lazily: the three menu images load on
    * the first call, and the title image loads later, on the first call that gets past that check.
    */


    // Draws the game menu; the first call only loads its images
    private void drawGameMenu(Graphics g) {
        // drawFrame runs on every call, including the first one, which draws nothing else.
        drawFrame(g, 0, 1);
        // Lazy load: the call that finds iconImages null only fills the array, so the menu body
        // first appears on the next call.
        if (iconImages == null) {
            iconImages = new Image[3];
            for (int i = 0; i < iconImages.length; i++) {
                // Builds the paths /menu/jineng3.png, jineng4.png and jineng5.png from i + 3 for i
                // = 0, 1, 2.
                iconImages[i] = SpriteRenderer.loadImage(new StringBuffer().append("/menu/jineng").append(i + 3).append(".png").toString());
            }
        } else {
            // x centres the backdrop's width in 240 pixels, e.g. a 200-pixel-wide image gives (240
            // - 200) >> 1 = 20; every later panel uses x as its left offset.
            int x = (240 - iconImages[0].getWidth()) >> 1;
            // Anchor 17 is Graphics.HCENTER | Graphics.TOP, so the backdrop is centred on x 120,
            // which places its left edge at the same x computed above.
            g.drawImage(iconImages[0], 120, 38, 17);
            // The branch changes only the last fillPanel argument (0 when hp is at or above max,
            // otherwise 1); the bar width is the same formula either way.
            if (GameCanvas.currentValue >= GameCanvas.maxHp) {
                // The bar width scales hp to 39 pixels with integer division, e.g. 30 of 60 gives
                // 30 * 39 / 60 = 1170 / 60 = 19.
                SpriteRenderer.fillPanel(g, 137 + x, 74, (GameCanvas.currentValue * 39) / GameCanvas.maxHp, 9, 0, 14298156, 13842734, 16194058, 0);
            } else {
                SpriteRenderer.fillPanel(g, 137 + x, 74, (GameCanvas.currentValue * 39) / GameCanvas.maxHp, 9, 0, 14298156, 13842734, 16194058, 1);
            }
            // The current value is drawn before the slash and the maximum after it, giving a
            // "current/max" readout to the right of the bar.
            SpriteRenderer.drawNumber(g, digitImages[4], GameCanvas.currentValue, 188, 77, 5, 5, 0);
            TextDraw.drawString(screenGraphics, "/", 205, 71, 16777215, -1, 20);
            // Starting the maximum at 206 plus the width of '/' in the default font puts it just
            // past the slash drawn at x 205.
            SpriteRenderer.drawNumber(g, digitImages[4], GameCanvas.maxHp, 206 + FontHolder.GameFont.charWidth('/'), 77, 5, 5, 0);
            // The mp bar repeats the hp layout 17 pixels lower with its own colour set, with the
            // same full-versus-not-full flag in the last argument.
            if (GameCanvas.currentMp >= GameCanvas.maxMp) {
                // Width is currentMp * 39 / maxMp, so maxMp must be non-zero here too.
                SpriteRenderer.fillPanel(g, 137 + x, 91, (GameCanvas.currentMp * 39) / GameCanvas.maxMp, 9, 0, 16296000, 16316433, 560886, 0);
            } else {
                SpriteRenderer.fillPanel(g, 137 + x, 91, (GameCanvas.currentMp * 39) / GameCanvas.maxMp, 9, 0, 16296000, 16316433, 560886, 1);
            }
            SpriteRenderer.drawNumber(g, digitImages[4], GameCanvas.currentMp, 188, 94, 5, 5, 0);
            TextDraw.drawString(screenGraphics, "/", 205, 88, 16777215, -1, 20);
            SpriteRenderer.drawNumber(g, digitImages[4], GameCanvas.maxMp, 206 + FontHolder.GameFont.charWidth('/'), 94, 5, 5, 0);
            SpriteRenderer.drawNumber(g, digitImages[4], maxRage, 163, 128, 5, 5, 0);
            // Icons start at x + 153 and step 13 pixels, e.g. rage 3 puts them at x + 153, x
            // + 166 and x + 179.
            for (int i2 = 0; i2 < GameCanvas.rage; i2++) {
                g.drawImage(iconImages[1], (x + 153) + (i2 * 13), 108, 20);
            }
            // Copies one 18 by 18 frame from the strip; weapon 2 reads source x 36, so
            // weapon must stay within the strip's frame count.
            SpriteRenderer.drawFrame(g, iconImages[2], 168 + x, 138, 18, 18, weapon * 18, 0);
            // Draws the 225 by 120 lower panel, then a 25-pixel header band over its top edge,
            // before the header label goes on top.
            SpriteRenderer.fillPanel(g, x, 161, 225, 120, 8937504, 8937504, 8937504, 10975008, 0);
            SpriteRenderer.fillPanel(g, x, 161, 225, 25, 8937504, 8937504, 8937504, 6305816, 0);
            // The header label passes x as -1, unlike the other labels, which use explicit
            // positions.
            TextDraw.drawString(screenGraphics, "游戏地图", -1, 166, 15597476, -1, 20);
            // Three 21 by 12 legend swatches stacked 14 pixels apart, each with a label 27 pixels
            // to its right; the mini-map below reuses exactly these three colour sets.
            SpriteRenderer.fillPanel(g, x + 4, 191, 21, 12, 0, 13146162, 8474648, 8474648, 0);
            TextDraw.drawString(screenGraphics, "普通", (x + 4) + 27, 191, 16777215, -1, 20);
            SpriteRenderer.fillPanel(g, x + 4, 205, 21, 12, 0, 14076233, 9994796, 9994796, 0);
            TextDraw.drawString(screenGraphics, "自身", (x + 4) + 27, 205, 16777215, -1, 20);
            SpriteRenderer.fillPanel(g, x + 4, 219, 21, 12, 0, 7647734, 3570890, 3570890, 0);
            TextDraw.drawString(screenGraphics, "任务", (x + 4) + 27, 219, 16777215, -1, 20);
            g.setColor(13211697);
            // Vertical divider from y 186 to 277, placed 23 pixels past the swatch column plus
            // three character widths, e.g. a 12-pixel character gives x + 63.
            g.drawLine((x + 4) + 23 + (FontHolder.GameFont.charWidth('哈') * 3), 186, (x + 4) + 23 + (FontHolder.GameFont.charWidth('哈') * 3), 277);
            // g2 is the same Graphics object as g under another name; all mini-map and title
            // drawing goes through it.
            Graphics g2 = g;
            // Mini-map of the current map; the room the player is in is highlighted
            switch (this.levelId) {
                case 1:
                case 4:
                case 10:
                case 13:
                case 19:
                case 20:
                    // These maps draw a single 23 by 23 panel in their own colours and ignore
                    // cursor.
                    SpriteRenderer.fillPanel(g2, 123, 219, 23, 23, 3088144, 6436880, 13145904, 10125868, 0);
                    break;
                case 2:
                case 6:
                    // Maps 2 and 6 share two connectors and two left-hand tiles; the tile at (120,
                    // 205) is then drawn per map.
                    SpriteRenderer.fillPanel(g2, 112, 214, 9, 6, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 99, 227, 6, 9, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 90, 205, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 90, 235, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    if (this.levelId == 2) {
                        // For map 2 the right tile uses the third swatch's colours and is never
                        // highlighted; only rooms 1 and 2 have a highlight.
                        SpriteRenderer.fillPanel(g2, 120, 205, 24, 24, 0, 7647734, 3570890, 3570890, 0);
                        switch (this.cursor) {
                            case 1:
                                SpriteRenderer.fillPanel(g2, 90, 235, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                                break;
                            case 2:
                                SpriteRenderer.fillPanel(g2, 90, 205, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                                break;
                        }
                    } else if (this.levelId == 6) {
                        // Map 6 draws the same right tile in the plain colours instead, and
                        // numbers its three rooms right, top-left, bottom-left.
                        SpriteRenderer.fillPanel(g2, 120, 205, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                        switch (this.cursor) {
                            case 1:
                                SpriteRenderer.fillPanel(g2, 120, 205, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                                break;
                            case 2:
                                SpriteRenderer.fillPanel(g2, 90, 205, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                                break;
                            case 3:
                                SpriteRenderer.fillPanel(g2, 90, 235, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                                break;
                        }
                    }
                    break;
                case 3:
                    // Three tiles in a top row joined by two horizontal connectors, plus a
                    // bottom-middle tile in the third swatch's colours hung from the middle tile
                    // by the connector at x 129.
                    SpriteRenderer.fillPanel(g2, 112, 214, 9, 6, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 142, 214, 9, 6, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 129, 227, 6, 9, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 90, 205, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 120, 205, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 150, 205, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 120, 235, 24, 24, 0, 7647734, 3570890, 3570890, 0);
                    switch (this.cursor) {
                        case 1:
                            SpriteRenderer.fillPanel(g2, 90, 205, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 2:
                            SpriteRenderer.fillPanel(g2, 120, 205, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 3:
                            SpriteRenderer.fillPanel(g2, 150, 205, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                    }
                    break;
                case 5:
                    // Map 5 has a lower row of two tiles and one tile above the right one; room 3
                    // is that upper tile at y 195.
                    SpriteRenderer.fillPanel(g2, 112, 234, 9, 6, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 129, 217, 6, 9, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 90, 225, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 120, 225, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 120, 195, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    switch (this.cursor) {
                        case 1:
                            SpriteRenderer.fillPanel(g2, 90, 225, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 2:
                            SpriteRenderer.fillPanel(g2, 120, 225, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 3:
                            SpriteRenderer.fillPanel(g2, 120, 195, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                    }
                    break;
                case 7:
                    // Map 7 numbers its top row from right to left (room 1 at x 150, room 3 at x
                    // 90), with room 4 below the left tile.
                    SpriteRenderer.fillPanel(g2, 112, 214, 9, 6, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 142, 214, 9, 6, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 99, 227, 6, 9, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 90, 205, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 120, 205, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 150, 205, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 90, 235, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    switch (this.cursor) {
                        case 1:
                            SpriteRenderer.fillPanel(g2, 150, 205, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 2:
                            SpriteRenderer.fillPanel(g2, 120, 205, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 3:
                            SpriteRenderer.fillPanel(g2, 90, 205, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 4:
                            SpriteRenderer.fillPanel(g2, 90, 235, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                    }
                    break;
                case 8:
                    // Map 8 stacks two tiles on the left, one to the right of the middle one, and
                    // a wider 34-pixel tile at the bottom joined by two vertical connectors at x
                    // 104 and 124.
                    SpriteRenderer.fillPanel(g2, 112, 229, 9, 6, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 99, 212, 6, 9, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 104, 242, 6, 9, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 124, 242, 6, 9, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 90, 220, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 120, 220, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 90, 190, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 100, 250, 34, 24, 0, 13146162, 8474648, 8474648, 0);
                    switch (this.cursor) {
                        case 1:
                            SpriteRenderer.fillPanel(g2, 90, 190, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 2:
                            SpriteRenderer.fillPanel(g2, 90, 220, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 3:
                            SpriteRenderer.fillPanel(g2, 100, 250, 34, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 4:
                            SpriteRenderer.fillPanel(g2, 120, 220, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                    }
                    break;
                case 9:
                    // Map 9 has a lower row of four tiles on a 30-pixel pitch and one upper tile
                    // over the third; room 4 is the upper one and room 5 the rightmost lower one.
                    SpriteRenderer.fillPanel(g2, 112, 234, 9, 6, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 142, 234, 9, 6, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 172, 234, 9, 6, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 159, 217, 6, 9, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 90, 225, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 120, 225, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 150, 225, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 180, 225, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 150, 195, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    switch (this.cursor) {
                        case 1:
                            SpriteRenderer.fillPanel(g2, 90, 225, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 2:
                            SpriteRenderer.fillPanel(g2, 120, 225, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 3:
                            SpriteRenderer.fillPanel(g2, 150, 225, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 4:
                            SpriteRenderer.fillPanel(g2, 150, 195, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 5:
                            SpriteRenderer.fillPanel(g2, 180, 225, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                    }
                    break;
                case 11:
                case 21:
                    // Maps 11 and 21 share a stepped layout whose bottom-right tile at (150, 235)
                    // uses the third swatch's colours and is never highlighted.
                    SpriteRenderer.fillPanel(g2, 112, 214, 9, 6, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 142, 244, 9, 6, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 129, 227, 6, 9, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 90, 205, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 120, 205, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 120, 235, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 150, 235, 24, 24, 0, 7647734, 3570890, 3570890, 0);
                    switch (this.cursor) {
                        case 1:
                            SpriteRenderer.fillPanel(g2, 90, 205, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 2:
                            SpriteRenderer.fillPanel(g2, 120, 205, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 3:
                            SpriteRenderer.fillPanel(g2, 120, 235, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                    }
                    break;
                case 12:
                    // Map 12 has two tiles; only room 1, the left one, can be highlighted.
                    SpriteRenderer.fillPanel(g2, 112, 214, 9, 6, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 90, 205, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 120, 205, 24, 24, 0, 7647734, 3570890, 3570890, 0);
                    switch (this.cursor) {
                        case 1:
                            SpriteRenderer.fillPanel(g2, 90, 205, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                    }
                    break;
                case 14:
                    // Map 14 numbers its rooms from the top tile at (120, 190) downward, ending
                    // with room 4 at the bottom left.
                    SpriteRenderer.fillPanel(g2, 112, 229, 9, 6, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 129, 212, 6, 9, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 99, 242, 6, 9, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 90, 220, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 120, 220, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 120, 190, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 90, 250, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    switch (this.cursor) {
                        case 1:
                            SpriteRenderer.fillPanel(g2, 120, 190, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 2:
                            SpriteRenderer.fillPanel(g2, 120, 220, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 3:
                            SpriteRenderer.fillPanel(g2, 90, 220, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 4:
                            SpriteRenderer.fillPanel(g2, 90, 250, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                    }
                    break;
                case 15:
                    // Map 15 is a column of three tiles at x 120 with a fourth to the left of the
                    // bottom one; rooms run from top to bottom, then left.
                    SpriteRenderer.fillPanel(g2, 112, 259, 9, 6, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 129, 212, 6, 9, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 129, 242, 6, 9, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 120, 250, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 120, 220, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 120, 190, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 90, 250, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    switch (this.cursor) {
                        case 1:
                            SpriteRenderer.fillPanel(g2, 120, 190, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 2:
                            SpriteRenderer.fillPanel(g2, 120, 220, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 3:
                            SpriteRenderer.fillPanel(g2, 120, 250, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 4:
                            SpriteRenderer.fillPanel(g2, 90, 250, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                    }
                    break;
                case 16:
                    // Map 16 has two upper tiles and three lower ones; rooms 3 to 5 run right to
                    // left along the lower row.
                    SpriteRenderer.fillPanel(g2, 142, 214, 9, 6, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 112, 244, 9, 6, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 142, 244, 9, 6, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 159, 227, 6, 9, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 120, 205, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 150, 205, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 90, 235, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 120, 235, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 150, 235, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    switch (this.cursor) {
                        case 1:
                            SpriteRenderer.fillPanel(g2, 120, 205, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 2:
                            SpriteRenderer.fillPanel(g2, 150, 205, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 3:
                            SpriteRenderer.fillPanel(g2, 150, 235, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 4:
                            SpriteRenderer.fillPanel(g2, 120, 235, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 5:
                            SpriteRenderer.fillPanel(g2, 90, 235, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                    }
                    break;
                case 17:
                    // Map 17 uses a wider 38-pixel upper-left tile; room 1 is the upper-right tile
                    // and rooms 3 to 5 run right to left below.
                    SpriteRenderer.fillPanel(g2, 112, 244, 9, 6, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 162, 214, 9, 6, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 152, 227, 6, 9, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 132, 227, 6, 9, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 125, 205, 38, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 170, 205, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 90, 235, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 120, 235, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 150, 235, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    switch (this.cursor) {
                        case 1:
                            SpriteRenderer.fillPanel(g2, 170, 205, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 2:
                            SpriteRenderer.fillPanel(g2, 125, 205, 38, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 3:
                            SpriteRenderer.fillPanel(g2, 150, 235, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 4:
                            SpriteRenderer.fillPanel(g2, 120, 235, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 5:
                            SpriteRenderer.fillPanel(g2, 90, 235, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                    }
                    break;
                case 18:
                    // Map 18 has six rooms, including two 38-pixel-wide tiles above and below a
                    // middle row of three, joined by six connectors.
                    SpriteRenderer.fillPanel(g2, 152, 229, 9, 6, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 132, 212, 6, 9, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 112, 212, 6, 9, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 132, 242, 6, 9, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 112, 242, 6, 9, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 164, 212, 6, 9, 0, 12879161, 12879161, 12879161, 0);
                    SpriteRenderer.fillPanel(g2, 105, 190, 38, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 105, 250, 38, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 150, 190, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 160, 220, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 100, 220, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    SpriteRenderer.fillPanel(g2, 130, 220, 24, 24, 0, 13146162, 8474648, 8474648, 0);
                    switch (this.cursor) {
                        case 1:
                            SpriteRenderer.fillPanel(g2, 100, 220, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 2:
                            SpriteRenderer.fillPanel(g2, 105, 250, 38, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 3:
                            SpriteRenderer.fillPanel(g2, 130, 220, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 4:
                            SpriteRenderer.fillPanel(g2, 105, 190, 38, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 5:
                            SpriteRenderer.fillPanel(g2, 160, 220, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                        case 6:
                            SpriteRenderer.fillPanel(g2, 150, 190, 24, 24, 0, 14076233, 9994796, 9994796, 0);
                            break;
                    }
                    break;
            }
            // Same lazy pattern as iconImages: the call that loads fontImage draws no title, and
            // later calls draw it.
            if (fontImage == null) {
                fontImage = SpriteRenderer.loadImage("/menu/font.png");
            } else {
                // Centres the region on x 120 by subtracting half its width, e.g. width 80 gives
                // 120 - 40 = 80, at y 13; reads fontRegions[0], so that row must be filled before
                // this runs.
                SpriteRenderer.drawFrame(g2, fontImage, (120 - (fontRegions[0][2] / 2)), 13, fontRegions[0][2], fontRegions[0][3], fontRegions[0][0], fontRegions[0][1]);
            }
            // Copies a fixed 77 by 11 region, from source offset (50, 0) of digitImages[4], to
            // (82, 301), so that image must be at least 127 pixels wide.
            SpriteRenderer.drawFrame(g2, digitImages[4], 82, 301, 77, 11, 50, 0);
        }
    }

   /*
    * Draws the menu screens of a 240 by 320 canvas: the skill grid with its learn dialog, the shop,
    * the skill list and the ranking board. Every screen first calls drawFrame, which paints the
    * shared border and panel. The menu, icon and font images are static and loaded lazily on first
    * use, so every screen instance shares them. A screen's first call often only loads images and
    * returns, so the full picture appears from the next repaint. addProgress adds to a static counter
    * that starts an alert timer once a threshold is reached.
    */

    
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
                SpriteRenderer.drawFrame(g, iconImages[3], centerX + 87 + i % 3 * 44, 49 + (i / 3 << 5), 21, 21, i * 21, 0);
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
                TextDraw.drawWrapped(screenGraphics, skillDescriptions[menuCursor * 3 + animTick], 15597476, 240 - FontHolder.GameFont.charWidth('哈') * 10 >> 1, 188, FontHolder.GameFont.charWidth('哈') * 10, 90);
                TextDraw.endWrapped();
            } else {
                TextDraw.drawWrapped(screenGraphics, skillPrompts[menuCursor * 3 + animTick], 15597476, 240 - FontHolder.GameFont.charWidth('哈') * 10 >> 1, 188, FontHolder.GameFont.charWidth('哈') * 10, 90);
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
        SpriteRenderer.drawNumber(g, digitImages[4], levelCaps[bonusState] / 10, centerX + 102 + 18 + FontHolder.GameFont.charWidth('/'), 147, 5, 5, 0);
        SpriteRenderer.drawNumber(g, digitImages[4], skillPoints, centerX + 208, 147, 5, 5, 0);
        
        if (inLearnDialog) {
            SpriteRenderer.drawPanel(screenGraphics, 0, 100, 240, 120, 0, 13146160, 9207808, 16772044);
            
            if (canAfford) {
                // x works out to (8 + w) >> 1 with w the width of one glyph, and the box width is
                // 234 - w, e.g. w 12 gives x 10 and width 222.
                TextDraw.drawWrapped(screenGraphics, "你现在有金钱：" + money + " 技能点：" + skillPoints + " 是否学习此技能？", 6362880, 240 - (238 - FontHolder.GameFont.stringWidth("进")) + 6 >> 1, 106, 240 - FontHolder.GameFont.stringWidth("进") - 6, 112);
                TextDraw.endWrapped();
                drawButton("确认", 10, 190);
            } else {
                TextDraw.drawWrapped(screenGraphics, "你的金钱或者技能点不足，不能学习此技能", 6362880, 240 - (238 - FontHolder.GameFont.stringWidth("进")) + 6 >> 1, 106, 240 - FontHolder.GameFont.stringWidth("进") - 6, 112);
                TextDraw.endWrapped();
            }
            // The confirm button is shown only when canAfford is set; the back button is always
            // shown.
            drawButton("返回", 180, 190);
        }
        
        // Each fontRegions row is source x, source y, width, height within fontImage; row 1 is
        // drawn centered at x 120 as the title.
        SpriteRenderer.drawFrame(g, fontImage, 120 - fontRegions[1][2] / 2, 13, fontRegions[1][2], fontRegions[1][3], fontRegions[1][0], fontRegions[1][1]);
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
        
        SpriteRenderer.drawFrame(g, fontImage, 120 - fontRegions[4][2] / 2, 13, fontRegions[4][2], fontRegions[4][3], fontRegions[4][0], fontRegions[4][1]);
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
            SpriteRenderer.drawFrame(g, fontImage, 120 - fontRegions[i][2] / 2, 55 + i * 40, fontRegions[i][2], fontRegions[i][3], fontRegions[i][0], fontRegions[i][1]);
        }
        
        SpriteRenderer.drawFrame(g, fontImage, 120 - fontRegions[5][2] / 2, 13, fontRegions[5][2], fontRegions[5][3], fontRegions[5][0], fontRegions[5][1]);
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
        reputation += amount;
        // The counter is never reset here, so once it reaches 6000 every later call sets the timer
        // back to 400; e.g. 5900 plus 150 gives 6050 and starts it.
        if (reputation >= 6000) {
            maxHp = 400;
        }
    }

   /*
    * Draws per-level guide arrow sprites over the game view on a MIDP Canvas, choosing which arrows
    * to show from two public byte fields: levelId picks the level's case and cursor picks a branch
    * inside it. Each arrow has a fixed world position that is turned into a screen position by
    * subtracting Camera.scrollX and Camera.scrollY. That position goes to
    * GameData.spriteRenderer.drawFrame together with arrowImage and entries from one row of
    * frameRects. Nothing is drawn while arrowImage is null, while Camera reports movement, or for a
    * levelId or cursor value with no branch. GameData.level is read only for the two arrows anchored
    * to the level's right end.
    */


    // Draws the guide arrows placed in the current level for the current area.
    private void drawScene(Graphics graphics) {
        // Both tests run before the switch, so a null image is never passed to drawFrame. No arrow
        // is drawn on any call made while Camera.isMoving() is true, and the arrows return on the
        // first call after it turns false.
        if (arrowImage != null && !Camera.isMoving()) {
            // levelId is a byte, widened to int for the switch. Inside each case the cursor tests
            // form a chain of ifs that each end in break, so at most one branch runs per call. The
            // last if in a case has no break of its own and relies on the case's closing break.
            switch (levelId) {
                case 1: {
                    // The x anchor is measured from the level's right end: width in pixels is
                    // tileWidth * columnCount, and 20 + 20 is taken off. With tileWidth 16 and
                    // columnCount 60 the world x is 960 - 40 = 920, and at scrollX 700 the frame
                    // lands at screen x 220. The y is a fixed world 202 minus scrollY.
                    GameData.spriteRenderer.drawFrame(graphics, arrowImage, Level.tileSize * Level.columns - 20 - Camera.scrollX - 20, 202 - Camera.scrollY, frameRects[2][2], frameRects[2][3], 0, frameRects[2][1]);
                    break;
                }
                case 2: {
                    if (cursor == 1) {
                        // Every call converts world to screen the same way: the world coordinate
                        // minus the camera scroll. Here (570, 201) with scroll (400, 0) gives
                        // screen (170, 201). A scroll larger than the world value gives a negative
                        // screen position, and the frame then sits partly or wholly left of or
                        // above the canvas.
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 570 - Camera.scrollX, 201 - Camera.scrollY, frameRects[0][2], frameRects[0][3], 0, frameRects[0][1]);
                        break;
                    }
                    if (cursor == 2) {
                        // Two frames, from rows 2 and 1, are drawn in this order. Where they
                        // overlap, the later call paints over the earlier one.
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 918 - Camera.scrollX, 242 - Camera.scrollY, frameRects[2][2], frameRects[2][3], 0, frameRects[2][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 348 - Camera.scrollX, 292 - Camera.scrollY, frameRects[1][2], frameRects[1][3], 0, frameRects[1][1]);
                        break;
                    }
                    if (cursor == 3) {
                        // Row 3 is the row drawn at the smallest world x values throughout this
                        // method, 0 to 40 across all levels. Row 2 appears at the largest ones,
                        // including the right-end anchors of levels 1 and 5.
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 15 - Camera.scrollX, 261 - Camera.scrollY, frameRects[3][2], frameRects[3][3], 0, frameRects[3][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 928 - Camera.scrollX, 262 - Camera.scrollY, frameRects[2][2], frameRects[2][3], 0, frameRects[2][1]);
                    }
                    break;
                }
                case 3: {
                    if (cursor == 1) {
                        // Level 3 has four cursor branches. Cursor 1 draws a single row 2 frame
                        // near world x 936.
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 936 - Camera.scrollX, 226 - Camera.scrollY, frameRects[2][2], frameRects[2][3], 0, frameRects[2][1]);
                        break;
                    }
                    if (cursor == 2) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 679 - Camera.scrollX, 227 - Camera.scrollY, frameRects[2][2], frameRects[2][3], 0, frameRects[2][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 640 - Camera.scrollX, 266 - Camera.scrollY, frameRects[1][2], frameRects[1][3], 0, frameRects[1][1]);
                        // Cursor 2 draws three frames, one each from rows 2, 1 and 3. It is the
                        // only level 3 branch that uses all three of those rows.
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 20 - Camera.scrollX, 227 - Camera.scrollY, frameRects[3][2], frameRects[3][3], 0, frameRects[3][1]);
                        break;
                    }
                    if (cursor == 3) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 20 - Camera.scrollX, 224 - Camera.scrollY, frameRects[3][2], frameRects[3][3], 0, frameRects[3][1]);
                        break;
                    }
                    if (cursor == 4) {
                        // Row 0 frames are placed at world y values between 158 and 198 in this
                        // method. Row 1 frames are placed lower, between 242 and 292. Here the row
                        // 0 frame sits at 174 and the row 2 frame at 227.
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 40 - Camera.scrollX, 174 - Camera.scrollY, frameRects[0][2], frameRects[0][3], 0, frameRects[0][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 698 - Camera.scrollX, 227 - Camera.scrollY, frameRects[2][2], frameRects[2][3], 0, frameRects[2][1]);
                    }
                    break;
                }
                case 4: {
                    // Like levels 1 and 10, level 4 draws one row 1 frame whatever cursor holds,
                    // so changing cursor has no visible effect here.
                    GameData.spriteRenderer.drawFrame(graphics, arrowImage, 165 - Camera.scrollX, 250 - Camera.scrollY, frameRects[1][2], frameRects[1][3], 0, frameRects[1][1]);
                    break;
                }
                case 5: {
                    if (cursor == 1) {
                        // The anchor is 30 + 20 = 50 pixels short of the right end. scrollX is
                        // subtracted between the two constants, which does not change the sum.
                        // Example: tileWidth 16 and columnCount 40 give 640, so the world x is
                        // 590, and scrollX 500 puts the frame at screen x 90.
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, Level.tileSize * Level.columns - Camera.scrollX - 30 - 20, 230 - Camera.scrollY, frameRects[2][2], frameRects[2][3], 0, frameRects[2][1]);
                        break;
                    }
                    if (cursor == 2) {
                        // 0 - Camera.scrollX pins the frame to the level's left end. Its screen x
                        // is the negated scroll: 0 at scrollX 0, and -100 once the camera has
                        // scrolled 100 pixels right.
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 0 - Camera.scrollX, 230 - Camera.scrollY, frameRects[3][2], frameRects[3][3], 0, frameRects[3][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 253 - Camera.scrollX, 170 - Camera.scrollY, frameRects[0][2], frameRects[0][3], 0, frameRects[0][1]);
                        break;
                    }
                    if (cursor == 3) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 363 - Camera.scrollX, 178 - Camera.scrollY, frameRects[0][2], frameRects[0][3], 0, frameRects[0][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 73 - Camera.scrollX, 264 - Camera.scrollY, frameRects[1][2], frameRects[1][3], 0, frameRects[1][1]);
                    }
                    break;
                }
                case 6: {
                    if (cursor == 1) {
                        // Level 6 cursor 1 uses the same left-end placement as level 5 cursor 2,
                        // at world y 237 instead of 230.
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 0 - Camera.scrollX, 237 - Camera.scrollY, frameRects[3][2], frameRects[3][3], 0, frameRects[3][1]);
                        break;
                    }
                    if (cursor == 2) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 680 - Camera.scrollX, 237 - Camera.scrollY, frameRects[2][2], frameRects[2][3], 0, frameRects[2][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 37 - Camera.scrollX, 267 - Camera.scrollY, frameRects[1][2], frameRects[1][3], 0, frameRects[1][1]);
                        break;
                    }
                    if (cursor == 3) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 522 - Camera.scrollX, 178 - Camera.scrollY, frameRects[0][2], frameRects[0][3], 0, frameRects[0][1]);
                        // The row 0 frame is drawn at world y 178, above the row 1 frame at 271,
                        // in keeping with where those rows are placed elsewhere.
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 48 - Camera.scrollX, 271 - Camera.scrollY, frameRects[1][2], frameRects[1][3], 0, frameRects[1][1]);
                    }
                    break;
                }
                case 7: {
                    if (cursor == 1) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 13 - Camera.scrollX, 253 - Camera.scrollY, frameRects[3][2], frameRects[3][3], 0, frameRects[3][1]);
                        break;
                    }
                    if (cursor == 2) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 609 - Camera.scrollX, 253 - Camera.scrollY, frameRects[2][2], frameRects[2][3], 0, frameRects[2][1]);
                        // Cursor 2 draws a row 2 frame at world x 609 and a row 3 frame at 14,
                        // both at world y 253. That puts the two frames about 595 pixels apart in
                        // world space.
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 14 - Camera.scrollX, 253 - Camera.scrollY, frameRects[3][2], frameRects[3][3], 0, frameRects[3][1]);
                        break;
                    }
                    if (cursor == 3) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 688 - Camera.scrollX, 252 - Camera.scrollY, frameRects[2][2], frameRects[2][3], 0, frameRects[2][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 62 - Camera.scrollX, 272 - Camera.scrollY, frameRects[1][2], frameRects[1][3], 0, frameRects[1][1]);
                        break;
                    }
                    if (cursor == 4) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 52 - Camera.scrollX, 174 - Camera.scrollY, frameRects[0][2], frameRects[0][3], 0, frameRects[0][1]);
                        // Both frames here come from row 0. They pass the same frameRects entries
                        // and differ only in position, at world (52, 174) and (253, 180).
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 253 - Camera.scrollX, 180 - Camera.scrollY, frameRects[0][2], frameRects[0][3], 0, frameRects[0][1]);
                    }
                    break;
                }
                case 8: {
                    if (cursor == 1) {
                        // Level 8 cursor 1 draws a single row 1 frame. Cursors 2 and 4 each draw
                        // three frames from three different rows, and cursor 3 draws two row 0
                        // frames.
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 548 - Camera.scrollX, 276 - Camera.scrollY, frameRects[1][2], frameRects[1][3], 0, frameRects[1][1]);
                        break;
                    }
                    if (cursor == 2) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 278 - Camera.scrollX, 253 - Camera.scrollY, frameRects[2][2], frameRects[2][3], 0, frameRects[2][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 195 - Camera.scrollX, 275 - Camera.scrollY, frameRects[1][2], frameRects[1][3], 0, frameRects[1][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 103 - Camera.scrollX, 176 - Camera.scrollY, frameRects[0][2], frameRects[0][3], 0, frameRects[0][1]);
                        break;
                    }
                    if (cursor == 3) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 308 - Camera.scrollX, 173 - Camera.scrollY, frameRects[0][2], frameRects[0][3], 0, frameRects[0][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 649 - Camera.scrollX, 173 - Camera.scrollY, frameRects[0][2], frameRects[0][3], 0, frameRects[0][1]);
                        break;
                    }
                    if (cursor == 4) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 194 - Camera.scrollX, 276 - Camera.scrollY, frameRects[1][2], frameRects[1][3], 0, frameRects[1][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 678 - Camera.scrollX, 252 - Camera.scrollY, frameRects[2][2], frameRects[2][3], 0, frameRects[2][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 20 - Camera.scrollX, 252 - Camera.scrollY, frameRects[3][2], frameRects[3][3], 0, frameRects[3][1]);
                    }
                    break;
                }
                case 9: {
                    if (cursor == 1) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 277 - Camera.scrollX, 252 - Camera.scrollY, frameRects[2][2], frameRects[2][3], 0, frameRects[2][1]);
                        break;
                    }
                    if (cursor == 2) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 340 - Camera.scrollX, 253 - Camera.scrollY, frameRects[2][2], frameRects[2][3], 0, frameRects[2][1]);
                        // The world point (20, 252) with row 3 is repeated in level 9 cursors 2, 3
                        // and 5. It also appears in level 8 cursor 4. Each copy is a separate
                        // call, so moving that arrow means editing every one.
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 20 - Camera.scrollX, 252 - Camera.scrollY, frameRects[3][2], frameRects[3][3], 0, frameRects[3][1]);
                        break;
                    }
                    if (cursor == 3) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 20 - Camera.scrollX, 252 - Camera.scrollY, frameRects[3][2], frameRects[3][3], 0, frameRects[3][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 671 - Camera.scrollX, 253 - Camera.scrollY, frameRects[2][2], frameRects[2][3], 0, frameRects[2][1]);
                        // Cursor 3 is the only level 9 branch with three frames, drawn from rows
                        // 3, 2 and 0 in that order.
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 647 - Camera.scrollX, 173 - Camera.scrollY, frameRects[0][2], frameRects[0][3], 0, frameRects[0][1]);
                        break;
                    }
                    if (cursor == 4) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 548 - Camera.scrollX, 278 - Camera.scrollY, frameRects[1][2], frameRects[1][3], 0, frameRects[1][1]);
                        // Cursor 4 draws a single row 1 frame at world (548, 278). That is nearly
                        // the spot used by level 8 cursor 1 at (548, 276).
                        break;
                    }
                    if (cursor == 5) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 169 - Camera.scrollX, 171 - Camera.scrollY, frameRects[0][2], frameRects[0][3], 0, frameRects[0][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 20 - Camera.scrollX, 252 - Camera.scrollY, frameRects[3][2], frameRects[3][3], 0, frameRects[3][1]);
                    }
                    break;
                }
                case 10: {
                    // Level 10 ignores cursor and always draws one row 1 frame at world (418,
                    // 252).
                    GameData.spriteRenderer.drawFrame(graphics, arrowImage, 418 - Camera.scrollX, 252 - Camera.scrollY, frameRects[1][2], frameRects[1][3], 0, frameRects[1][1]);
                    break;
                }
                // levelId 11 and 21 share this block, so they show identical arrows for each
                // cursor value. Giving 21 different arrows means moving its label into a case of
                // its own.
                case 11: case 21: {
                    if (cursor == 1) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 565 - Camera.scrollX, 239 - Camera.scrollY, frameRects[2][2], frameRects[2][3], 0, frameRects[2][1]);
                        break;
                    }
                    if (cursor == 2) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 523 - Camera.scrollX, 265 - Camera.scrollY, frameRects[1][2], frameRects[1][3], 0, frameRects[1][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 20 - Camera.scrollX, 240 - Camera.scrollY, frameRects[3][2], frameRects[3][3], 0, frameRects[3][1]);
                        break;
                    }
                    if (cursor == 3) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 909 - Camera.scrollX, 240 - Camera.scrollY, frameRects[2][2], frameRects[2][3], 0, frameRects[2][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 59 - Camera.scrollX, 198 - Camera.scrollY, frameRects[0][2], frameRects[0][3], 0, frameRects[0][1]);
                        break;
                    }
                    if (cursor == 4) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 902 - Camera.scrollX, 243 - Camera.scrollY, frameRects[2][2], frameRects[2][3], 0, frameRects[2][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 20 - Camera.scrollX, 243 - Camera.scrollY, frameRects[3][2], frameRects[3][3], 0, frameRects[3][1]);
                    }
                    break;
                }
                case 12: {
                    if (cursor == 1) {
                        // Level 12 handles only cursor 1 and 2. Cursor 3 or more falls through
                        // both tests and leaves the case without drawing.
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 880 - Camera.scrollX, 210 - Camera.scrollY, frameRects[2][2], frameRects[2][3], 0, frameRects[2][1]);
                        break;
                    }
                    if (cursor == 2) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 437 - Camera.scrollX, 210 - Camera.scrollY, frameRects[2][2], frameRects[2][3], 0, frameRects[2][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 20 - Camera.scrollX, 210 - Camera.scrollY, frameRects[3][2], frameRects[3][3], 0, frameRects[3][1]);
                    }
                    break;
                }
                // There is no case 13, so levelId 13 passes through the switch and no arrow is
                // drawn.
                case 14: {
                    if (cursor == 1) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 225 - Camera.scrollX, 242 - Camera.scrollY, frameRects[1][2], frameRects[1][3], 0, frameRects[1][1]);
                        break;
                    }
                    if (cursor == 2) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 651 - Camera.scrollX, 160 - Camera.scrollY, frameRects[0][2], frameRects[0][3], 0, frameRects[0][1]);
                        // Cursors 2 and 4 of level 14 both draw a row 0 frame above a row 3 frame
                        // at the left end, at world y 213 and 214 respectively.
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 20 - Camera.scrollX, 213 - Camera.scrollY, frameRects[3][2], frameRects[3][3], 0, frameRects[3][1]);
                        break;
                    }
                    if (cursor == 3) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 278 - Camera.scrollX, 211 - Camera.scrollY, frameRects[2][2], frameRects[2][3], 0, frameRects[2][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 247 - Camera.scrollX, 250 - Camera.scrollY, frameRects[1][2], frameRects[1][3], 0, frameRects[1][1]);
                        break;
                    }
                    if (cursor == 4) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 826 - Camera.scrollX, 158 - Camera.scrollY, frameRects[0][2], frameRects[0][3], 0, frameRects[0][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 20 - Camera.scrollX, 214 - Camera.scrollY, frameRects[3][2], frameRects[3][3], 0, frameRects[3][1]);
                    }
                    break;
                }
                case 15: {
                    if (cursor == 1) {
                        // Level 15 has four cursor branches. Cursor 1 draws a single row 1 frame,
                        // and the others draw two frames each.
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 623 - Camera.scrollX, 252 - Camera.scrollY, frameRects[1][2], frameRects[1][3], 0, frameRects[1][1]);
                        break;
                    }
                    if (cursor == 2) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 56 - Camera.scrollX, 250 - Camera.scrollY, frameRects[1][2], frameRects[1][3], 0, frameRects[1][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 642 - Camera.scrollX, 161 - Camera.scrollY, frameRects[0][2], frameRects[0][3], 0, frameRects[0][1]);
                        break;
                    }
                    if (cursor == 3) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 20 - Camera.scrollX, 210 - Camera.scrollY, frameRects[3][2], frameRects[3][3], 0, frameRects[3][1]);
                        // This pair, row 3 at world (20, 210) and row 0 at (640, 160), recurs
                        // exactly in level 16 cursor 3. The two copies are independent, so
                        // changing one does not change the other.
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 640 - Camera.scrollX, 160 - Camera.scrollY, frameRects[0][2], frameRects[0][3], 0, frameRects[0][1]);
                        break;
                    }
                    if (cursor == 4) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 916 - Camera.scrollX, 213 - Camera.scrollY, frameRects[2][2], frameRects[2][3], 0, frameRects[2][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 54 - Camera.scrollX, 250 - Camera.scrollY, frameRects[1][2], frameRects[1][3], 0, frameRects[1][1]);
                    }
                    break;
                }
                case 16: {
                    if (cursor == 1) {
                        // Level 16 cursor 1 draws a single row 2 frame at world (687, 192).
                        // Cursors 2 to 5 each draw two frames.
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 687 - Camera.scrollX, 192 - Camera.scrollY, frameRects[2][2], frameRects[2][3], 0, frameRects[2][1]);
                        break;
                    }
                    if (cursor == 2) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 20 - Camera.scrollX, 212 - Camera.scrollY, frameRects[3][2], frameRects[3][3], 0, frameRects[3][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 614 - Camera.scrollX, 250 - Camera.scrollY, frameRects[1][2], frameRects[1][3], 0, frameRects[1][1]);
                        break;
                    }
                    if (cursor == 3) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 20 - Camera.scrollX, 210 - Camera.scrollY, frameRects[3][2], frameRects[3][3], 0, frameRects[3][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 640 - Camera.scrollX, 160 - Camera.scrollY, frameRects[0][2], frameRects[0][3], 0, frameRects[0][1]);
                        break;
                    }
                    if (cursor == 4) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 270 - Camera.scrollX, 213 - Camera.scrollY, frameRects[2][2], frameRects[2][3], 0, frameRects[2][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 20 - Camera.scrollX, 210 - Camera.scrollY, frameRects[3][2], frameRects[3][3], 0, frameRects[3][1]);
                        break;
                    }
                    if (cursor == 5) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 670 - Camera.scrollX, 213 - Camera.scrollY, frameRects[2][2], frameRects[2][3], 0, frameRects[2][1]);
                        // Cursor 5 shares its row 2 frame at world (670, 213) with level 17 cursor
                        // 5, but pairs it with a row 0 frame instead of a row 3 one.
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 55 - Camera.scrollX, 160 - Camera.scrollY, frameRects[0][2], frameRects[0][3], 0, frameRects[0][1]);
                    }
                    break;
                }
                case 17: {
                    if (cursor == 1) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 20 - Camera.scrollX, 212 - Camera.scrollY, frameRects[3][2], frameRects[3][3], 0, frameRects[3][1]);
                        break;
                    }
                    if (cursor == 2) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 904 - Camera.scrollX, 213 - Camera.scrollY, frameRects[2][2], frameRects[2][3], 0, frameRects[2][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 52 - Camera.scrollX, 250 - Camera.scrollY, frameRects[1][2], frameRects[1][3], 0, frameRects[1][1]);
                        // Cursor 2 of level 17 draws three frames, two of them from row 1 at the
                        // same world y 250. Those two differ only in world x, 52 and 253.
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 253 - Camera.scrollX, 250 - Camera.scrollY, frameRects[1][2], frameRects[1][3], 0, frameRects[1][1]);
                        break;
                    }
                    if (cursor == 3) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 140 - Camera.scrollX, 160 - Camera.scrollY, frameRects[0][2], frameRects[0][3], 0, frameRects[0][1]);
                        break;
                    }
                    if (cursor == 4) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 204 - Camera.scrollX, 160 - Camera.scrollY, frameRects[0][2], frameRects[0][3], 0, frameRects[0][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 20 - Camera.scrollX, 210 - Camera.scrollY, frameRects[3][2], frameRects[3][3], 0, frameRects[3][1]);
                        break;
                    }
                    if (cursor == 5) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 670 - Camera.scrollX, 213 - Camera.scrollY, frameRects[2][2], frameRects[2][3], 0, frameRects[2][1]);
                        // Cursors 4 and 5 of level 17 both end with a row 3 frame at world (20,
                        // 210). That spot is also used by levels 15, 16 and 18.
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 20 - Camera.scrollX, 210 - Camera.scrollY, frameRects[3][2], frameRects[3][3], 0, frameRects[3][1]);
                    }
                    break;
                }
                case 18: {
                    if (cursor == 1) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 198 - Camera.scrollX, 160 - Camera.scrollY, frameRects[0][2], frameRects[0][3], 0, frameRects[0][1]);
                        // Level 18 has the most branches, six. Cursor 1 draws a row 0 frame
                        // directly above a row 1 frame, at world y 160 and 250.
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 234 - Camera.scrollX, 250 - Camera.scrollY, frameRects[1][2], frameRects[1][3], 0, frameRects[1][1]);
                        break;
                    }
                    if (cursor == 2) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 94 - Camera.scrollX, 160 - Camera.scrollY, frameRects[0][2], frameRects[0][3], 0, frameRects[0][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 660 - Camera.scrollX, 160 - Camera.scrollY, frameRects[0][2], frameRects[0][3], 0, frameRects[0][1]);
                        break;
                    }
                    if (cursor == 3) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 97 - Camera.scrollX, 160 - Camera.scrollY, frameRects[0][2], frameRects[0][3], 0, frameRects[0][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 39 - Camera.scrollX, 250 - Camera.scrollY, frameRects[1][2], frameRects[1][3], 0, frameRects[1][1]);
                        // Cursor 3 draws three frames from rows 0, 1 and 2. The row 2 frame at
                        // world x 905 lies near the far end of the span the other level 18 arrows
                        // use.
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 905 - Camera.scrollX, 213 - Camera.scrollY, frameRects[2][2], frameRects[2][3], 0, frameRects[2][1]);
                        break;
                    }
                    if (cursor == 4) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 45 - Camera.scrollX, 250 - Camera.scrollY, frameRects[1][2], frameRects[1][3], 0, frameRects[1][1]);
                        // Both frames use row 1 at world y 250, about 815 pixels apart in x, so at
                        // most screen widths only one is in view at a time.
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 860 - Camera.scrollX, 250 - Camera.scrollY, frameRects[1][2], frameRects[1][3], 0, frameRects[1][1]);
                        break;
                    }
                    if (cursor == 5) {
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 140 - Camera.scrollX, 160 - Camera.scrollY, frameRects[0][2], frameRects[0][3], 0, frameRects[0][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 20 - Camera.scrollX, 210 - Camera.scrollY, frameRects[3][2], frameRects[3][3], 0, frameRects[3][1]);
                        break;
                    }
                    if (cursor == 6) {
                        // Cursor 6 is the highest value any case handles. Larger values skip every
                        // test in level 18, and the closing break below then ends the switch
                        // without drawing.
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 628 - Camera.scrollX, 250 - Camera.scrollY, frameRects[1][2], frameRects[1][3], 0, frameRects[1][1]);
                        GameData.spriteRenderer.drawFrame(graphics, arrowImage, 20 - Camera.scrollX, 210 - Camera.scrollY, frameRects[3][2], frameRects[3][3], 0, frameRects[3][1]);
                    }
                    break;
                }
            }
        }
    }

   /*
    * Drives the canvas's screen sequencing, menu drawing, a background request and a set of shared
    * static counters. updateState advances screenState and fadeStep each tick, loading and dropping
    * one shared background image so only one screen image is held at a time. drawMenu loads its
    * images on the first call and draws from the next. updateDownload first polls a dialog, then a
    * RankingRequest running on its own thread, and turns their status into cursorIndex, chatText and
    * dialogLines; resetDownload clears them. The static counters are shared across the class and
    * change only through the static helpers here.
    */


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
        SpriteRenderer.drawFrame(g, menuImages[1], 74 - this.animTick, 280, 12, 17, 0, 0);
        SpriteRenderer.drawFrame(g, menuImages[1], 154 + this.animTick, 280, 12, 17, 12, 0);
        // Every item is visited but only the one at menuCursor is drawn, centred on x = 120 by
        // subtracting half its width.
        for (int idx2 = 0; idx2 < this.itemRects.length; idx2++) {
            if (this.menuCursor == idx2) {
                SpriteRenderer.drawFrame(g, menuImages[2], 120 - (this.itemRects[idx2][2] / 2), 283, this.itemRects[idx2][2], this.itemRects[idx2][3], this.itemRects[idx2][0], this.itemRects[idx2][1]);
            }
        }
    }


    /**
     * Caps currentValue at maxHp in place and returns it; values below the cap pass through
     * unchanged.
     */
    public static int clampEnergy() {
        if (currentValue >= maxHp) {
            currentValue = maxHp;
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
     * Looks up the damage of the move of the actor at activeIndex in Camera.actors: its category picks a
     * table and its itemId a row. Categories 2 and 3 add 20 and 30 to the ammo base, some rows
     * also add the given level, and unknown categories or items give 0.
     */
    public static int getDamage(Actor attacker) {
        switch (Camera.actors[activeIndex].category) {
            case 1:
                switch (Camera.actors[activeIndex].itemId) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        return ammo;
                    case 4:
                    case 5:
                        return ammo + attacker.level;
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
                switch (Camera.actors[activeIndex].itemId) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        return ammo + 20;
                    case 4:
                        return ammo + attacker.level + 20;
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
                switch (Camera.actors[activeIndex].itemId) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        return ammo + 30;
                    case 5:
                        return ammo + attacker.level + 30;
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
        // After 100 calls the cap rises by 10 and the count restarts; once maxHp is 400 or
        // more it stops growing and energyTimer just keeps counting.
        energyTimer++;
        if (energyTimer >= 100 && maxHp < 400) {
            maxHp += 10;
            energyTimer = 0;
        }
    }


    public static void addProgress2(int delta) {
        // Once rage has reached maxRage, the accumulator is held at 0 and delta is ignored.
        if (rage >= maxRage) {
            currentMp = 0;
            return;
        }
        // The rollover test runs before delta is added, so it fires on the call after currentMp
        // reaches maxMp. With maxMp 10 and delta 4, currentMp goes 4, 8, 12, and the next call
        // resets it to 0, raises rage, then adds 4.
        if (currentMp >= maxMp) {
            currentMp = 0;
            rage++;
        }
        if (rage < maxRage) {
            currentMp += delta;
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
        this.rankingRequest = null;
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
                this.rankingRequest = new RankingRequest(slot, first, second, (byte) 10, "YdSdOIEjDd", reputation);
                // The request runs on its own thread; its progress is read through
                // rankingRequest.state on later calls.
                new Thread(this.rankingRequest).start();
            }
            GameMidlet.display.setCurrent(this.menuPanel);
            this.activeDialog = null;
        }
        // state 2: request finished; state 1: still running
        if (this.rankingRequest != null && this.rankingRequest.state == 2) {
            if (this.rankingRequest.result == 1 && this.rankingRequest.getCode().endsWith("0")) {
                this.cursorIndex = (byte) 1;
                this.chatText = this.rankingRequest.getMessage();
                this.dialogLines = this.rankingRequest.getRows();
                this.rankingRequest = null;
            }
            // The null check is needed because the success branch above may already have cleared
            // rankingRequest. Any other finished outcome, a failure or a refusal, shows the failure.
            if (this.rankingRequest != null) {
                this.cursorIndex = (byte) 0;
                this.rankingRequest = null;
            }
        }
        if (this.rankingRequest != null && this.rankingRequest.state == 1) {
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

   /*
    * Turns each key press into the behaviour of the current screen. screenState picks a branch of one
    * large switch, and each branch either moves the shared menuCursor, moves screenState to another
    * screen, or changes game progress. Most of the state is static and shared with the rest of the
    * game: the card, flag and progress arrays, money, skillPoints and the actor array in Camera. A key here
    * can therefore start dialogs, saves, purchases and level changes that other code then acts on.
    * Leaving a screen usually drops its image-array references. Starting or abandoning a game calls
    * resetGame, loadGame, clearSnapshots and saveGame in fixed orders that decide which values
    * survive.
    */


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
                if (hasSave2) {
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
                if (hasSave2) {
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
                    if (arrowImage != null) {
                        arrowImage = null;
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
        // and autoFire locks, then pendingAction/dirty, then taskTaken/dialogOpen, then menuOpen,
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
                    if (arrowImage != null) {
                        arrowImage = null;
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
                    if (arrowImage != null) {
                        arrowImage = null;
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
                // When neither taskTaken nor dialogOpen is set, keys reach the menu, gameplay or
                // dialog handling. When either is set, only 32768 works, calling
                // processPendingEvents.
                if (!taskTaken && !dialogOpen) {
                    // An open menu takes every key itself, so nothing below runs.
                    if (menuOpen) {
                        handleInput(keyCode);
                        return;
                    }
                    // The other five conditions are already known to hold at this point, so only
                    // awaitingChoice picks between normal play and the card dialog.
                    if (!awaitingChoice && !taskTaken && !dialogOpen && !menuOpen && !pendingAction && !dirty) {
                        switch (keyCode) {
                        case 1:
                            if (medicine > 0) {
                                // Adds half of maxHp, clamped to it. With maxHp 200: 60
                                // becomes 160, while 150 would reach 250 and is set to 200. With
                                // no medicine left nothing changes.
                                if ((currentValue += maxHp * 5 / 10) >= maxHp) {
                                    currentValue = maxHp;
                                }
                                medicine--;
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
                                        // This pattern recurs: taskTaken is set, dialogChoice is
                                        // chosen, and that itemCounts slot becomes 2. dialogChoice
                                        // must be assigned before it indexes itemCounts. Later
                                        // keys then reach processPendingEvents.
                                        taskTaken = true;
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
                                        taskTaken = true;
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
                                        taskTaken = true;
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
                                        taskTaken = true;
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
                                    // the chain with the taskTaken pattern.
                                    case 37:
                                    case 38:
                                    case 39:
                                    case 40:
                                    case 41:
                                    case 42:
                                        setScreen(cardIndex + 1);
                                        break;

                                    case 43:
                                        taskTaken = true;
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
                                        taskTaken = true;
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
                                        taskTaken = true;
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
                                        // 1600, money drops to 100, the tier becomes 4, rageFragments
                                        // drops by 10 and the card closes. With only 1200, card 86
                                        // is shown. Any other tier leaves the card open.
                                        switch (maxRage) {
                                        case 2:
                                            if (money >= 1000) {
                                                maxRage++;
                                                rageFragments -= 10;
                                                money -= 1000;
                                                cardIndex = -1;
                                                break;
                                            }
                                            setScreen(cardIndex + 1);
                                            break;

                                        case 3:
                                            if (money >= 1500) {
                                                maxRage++;
                                                rageFragments -= 10;
                                                money -= 1500;
                                                cardIndex = -1;
                                                break;
                                            }
                                            setScreen(cardIndex + 1);
                                            break;

                                        case 4:
                                            if (money >= 3000) {
                                                maxRage++;
                                                rageFragments -= 10;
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
                                        taskTaken = true;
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
                                        taskTaken = true;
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
                                        // the taskTaken pattern with choice 10.
                                        this.buffer[9] = 4;
                                        taskTaken = true;
                                        dialogChoice = 10;
                                        this.itemCounts[dialogChoice] = 2;
                                        break;

                                    case 147:
                                        taskTaken = true;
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
                                        this.itemCounts[actionIndex] = 2;
                                        break;

                                    case 175:
                                        pendingAction = true;
                                        this.actionIndex = 13;
                                        this.itemCounts[actionIndex] = 2;
                                        break;

                                    case 176:
                                        pendingAction = true;
                                        this.actionIndex = 14;
                                        this.itemCounts[actionIndex] = 2;
                                        break;

                                    case 178:
                                        setScreen(20);
                                        break;

                                    case 181:
                                        taskTaken = true;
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
                                        weaponsUnlocked = 1;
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
                    // Runs after the gameplay or dialog handling, so with talkable set a
                    // confirm key is handled twice, here second.
                    if (talkable) {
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
                // Reached when taskTaken or dialogOpen is set.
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
                        RecordStore.deleteRecordStore(this.storeName);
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
                if (fontImage != null) {
                    fontImage = null;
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
                // Cycles 0..weaponsUnlocked: with weaponsUnlocked 1 it goes 0, 1, 0, and with weaponsUnlocked 0 it stays 0.
                menuCursor = menuCursor + 1 > weaponsUnlocked ? (byte) 0 : (byte) (menuCursor + 1);
                weapon = menuCursor;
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
                        // The cost comes off money (column 1) and skill points (column 0) of the
                        // entry's skillCosts row.
                        addResources(-skillCosts[menuCursor * 3 + animTick][1], 0, -skillCosts[menuCursor * 3 + animTick][0], 0);
                        // Buying entry 1 while slot 15 is 3 moves slot 15 on to 4.
                        if (menuCursor * 3 + animTick == 1 && actionFlags[15] == 3) {
                            actionFlags[15] = 4;
                        }
                    }
                    // Only checked while the dialog is open. With skillPoints 5, money 300 and a row of
                    // {3, 200}, canAfford becomes true; with money 150 it stays false and the next
                    // confirm just closes the dialog.
                    if (inLearnDialog && skillPoints >= skillCosts[menuCursor * 3 + animTick][0] && money >= skillCosts[menuCursor * 3 + animTick][1]) {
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
                if (fontImage != null) {
                    fontImage = null;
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

   /*
    * Runs a game canvas's screen, menu and dialog logic on shared static state. Key input reaches
    * handleInput, which branches on the type of the actor chosen by selectSlot and asks setScreen to
    * switch cards; the first request wins until locked is cleared. The four flags pendingAction,
    * dirty, taskTaken and dialogOpen mark a pending outcome: drawDialog shows a panel while any is
    * set, and applyActions or processPendingEvents apply that outcome once the text box has finished.
    * Those outcomes grant resources, change levelId, screenState and the items and flag arrays, and
    * call saveGame.
    */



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
        talkable = true;
    }


    /**
     * The panel starts 3 pixels above the text's y and is 50 by 23; the text is indented 8 pixels
     * from x.
     */
    private static void drawButton(String text, int x, int y) {
        SpriteRenderer.drawPanel(screenGraphics, x + 0, y - 3, 50, 23, 0, 13146160, 9207808);
        TextDraw.drawString(screenGraphics, text, x + 8, y, 6362880, -1, 0);
    }


    private void drawDialog(String text, int r, int g_val, int b, int a) {
        // Draws only while one of the four outcome flags is set, the same flags the two apply
        // methods consume.
        if (taskTaken || dialogOpen || pendingAction || dirty) {
            SpriteRenderer.drawPanel(screenGraphics, 0, 100, 240, 120, 0, 13146160, 9207808, 16772044);
            int textWidth = FontHolder.GameFont.stringWidth("进");
            // This reduces to textWidth + 8: a glyph 12 pixels wide gives 20, so the text starts
            // at x = 10 and wraps within 240 - 12 - 6 = 222 pixels.
            int maxWidth = 240 - (238 - textWidth) + 6;
            TextDraw.drawWrapped(screenGraphics, text, 6362880, maxWidth >> 1, 106, 240 - textWidth - 6, 112);
            // The button appears only once the text is complete, the same condition the apply
            // methods wait for.
            if (TextDraw.isComplete()) {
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
        if (!awaitingChoice) {
            actionCount = 0;
            cardIndex = screen;
            awaitingChoice = true;
            TextDraw.setActive(false);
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
                if (talkable) {
                    GameCanvas.setScreen(161);

                    talkable = false;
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
                if (talkable) {
                    GameCanvas.setScreen(173);

                    talkable = false;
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
                if (talkable) {
                    GameCanvas.setScreen(196);

                    talkable = false;
                    return;
                }
                return;

        }
    }


    private void applyActions() {
        // Nothing happens until the text box has finished its text and is idle; the box is then
        // deactivated before any outcome applies.
        if (TextDraw.isComplete() && !TextDraw.isBusy()) {
            TextDraw.setActive(false);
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
                    } else if (items[0] == 1) {
                        items[0] = -1;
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
        if (TextDraw.isComplete() && !TextDraw.isBusy()) {
            TextDraw.setActive(false);
            if (taskTaken) {
                // Turns the first -1 entry of items into 0; if there is none, items is unchanged.
                for (int i = 0; i < items.length; i++) {
                    if (items[i] == -1) {
                        items[i] = 0;
                        break;
                    }
                }
            }
            if (taskTaken) {
                taskTaken = false;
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
                        // Choice 2 zeroes weaponsUnlocked and weapon after its addResources call and sets
                        // stage flags 3 to 5 to -1.
                        addResources(40, 40, 1, 0);
                        setScreen(187);
                        weaponsUnlocked = 0;
                        weapon = 0;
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
                        boxX = -1;
                        boxY = -1;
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
                // The reverse of the taskTaken step: the first 0 entry of items becomes -1.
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
        GameCanvas.boxX = x;
        GameCanvas.boxY = y;
        GameCanvas.boxW = width;
        GameCanvas.boxH = height;
    }

   /*
    * Checks whether the active actor has entered an exit region of the current level. If it has, the
    * game moves to a screen-change state (13) or a level-exit state (27). The level is chosen by
    * levelId and the screen within it by cursor. Each screen has its own pixel rectangles, tested
    * against the actor's fixed-point position shifted down to pixels plus its bounds offsets. A
    * screen change calls saveSnapshot, often calls setBox with a coordinate pair and a Camera limit,
    * and sets cursor to the screen entered. A level exit resets cursor to 1, sets boxX and boxY to -1
    * and usually calls clearSnapshots. Some exits stay locked until a per-level byte in buffer equals
    * 2, and some record a result code in lastChoice.
    */


    // Actor positions are fixed point (8 fractional bits). Reaching an exit region either
    // switches to another screen of the level (state 13) or leaves the level (state 27).
    private void updateTriggers() {
      // The actor is fetched once per call. Every test shifts x and y right by 8 to get whole
      // pixels: an x of 237568 (0x3A000) becomes 928. Left-edge tests add bounds[0] and right-edge
      // tests add bounds[2].
      Actor actor = Camera.actors[activeIndex];
      switch (levelId) {
        case 1:
          // The right-edge limit is the level width in pixels minus 16. With 40 columns of 24
          // pixels the limit is 944, so an actor at pixel 928 with bounds[2] of 20 reaches 948 and
          // exits. The exit also needs buffer[0] to be 2, 3 or 4, or to be 1 with item counts of
          // exactly 0, 0, 0, 2.
          if (((buffer[0] == 1 && (itemCounts[0] == 0) && (itemCounts[1] == 0) && (itemCounts[2] == 0) && (itemCounts[3] == 2))
                  || (buffer[0] == 2) || (buffer[0] == 3) || (buffer[0] == 4))
                  && (actor.x >> 8) + actor.bounds[2] > ((Level.columns) * Level.tileSize) - 16) {
            screenState = 27;
            boxX = -1;
            boxY = -1;
            // Pairs of buffer[0] and dialogChoice: 1 with 3 gives 4, 2 with 5 gives 5, and 3 with
            // 6 gives 7. With buffer[0] equal to 4, or any other pair, lastChoice keeps its
            // earlier value.
            if ((buffer[0] == 1) && (dialogChoice == 3)) lastChoice = 4;
            else if (buffer[0] == 2) { if (dialogChoice == 5) lastChoice = 5; }
            else if ((buffer[0] == 3) && (dialogChoice == 6)) lastChoice = 7;
            // Levels 1 and 10 reset cursor here but, unlike the other level exits, leave without
            // calling clearSnapshots.
            cursor = 1;
          }
          break;
        case 2:
          if (cursor == 1) {
            // Level 2 screen 1 uses half of each bounds offset. The zone is a band whose left test
            // is above 544 and right test is below 623, above y 227. For example, x 580 with
            // bounds[0] 0 and bounds[2] 20 gives 580 and 590, which is inside.
            if (((actor.x >> 8) + actor.bounds[0] / 2) > 544 && ((actor.x >> 8) + actor.bounds[2] / 2) < 623 && (actor.y >> 8) < 227) {
              screenState = 13;
              // In most levels, moving to a higher cursor skips setBox, while returning to a lower
              // one first passes setBox fixed coordinates and a Camera limit.
              saveSnapshot();
              cursor++;
            }
          }
          else if (cursor == 2) {
            // Screen 2 is tested in order. The right edge goes on to screen 3. A floor zone (x 304
            // to 399, y over 280) returns to screen 1. Otherwise actionFlags[3] is set to -1 on
            // every call.
            if ((actor.x >> 8) + actor.bounds[2] > ((Level.columns) * Level.tileSize) - 16) {
              screenState = 13;
              saveSnapshot();
              cursor++;
            }
            else if ((actor.x >> 8) > 303 && (actor.x >> 8) < 400 && (actor.y >> 8) > 280) {
              screenState = 13;
              setBox (582, 251, Camera.maxX, Camera.maxY);
              saveSnapshot();
              cursor = 1;
            }
            else actionFlags[3] = -1;
          }
          else if (cursor == 3 && buffer[1] == 2) {
            if ((actor.x >> 8) + actor.bounds[2] > ((Level.columns) * Level.tileSize) - 16) {
              screenState = 27;
              boxX = -1;
              boxY = -1;
              cursor = 1;
              clearSnapshots();
            }
            // This is a separate if, not an else. The left edge returns to screen 2, and 856 and
            // 246 are stored in boxX and boxY before being passed to setBox.
            if ((actor.x >> 8) < 16) {
              screenState = 13;
              boxX = 856;
              boxY = 246;
              setBox (boxX, boxY, Camera.maxX, Camera.maxY);
              saveSnapshot();
              cursor = 2;
            }
          }
          break;
        case 3:
          if (cursor == 1) {
            // From level 3 on, nearly every transition also writes -1 into actionFlags[6].
            if ((actor.x >> 8) + actor.bounds[2] > ((Level.columns) * Level.tileSize) - 16) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor++;
            }
          }
          else if (cursor == 2) {
            if ((actor.x >> 8) + actor.bounds[2] > ((Level.columns) * Level.tileSize) - 16) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor++;
            }
            else if ((actor.x >> 8) + actor.bounds[0] < 16) {
              screenState = 13;
              setBox (860, 210, Camera.maxX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor--;
            }
            else if ((actor.x >> 8) > 593 && (actor.x >> 8) < 675 && (actor.y >> 8) > 268) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 4;
            }
          }
          else if (cursor == 3) {
            if ((actor.x >> 8) + actor.bounds[0] < 16) {
              screenState = 13;
              setBox (598, 200, Camera.maxX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor--;
            }
          }
          else if (cursor == 4 && buffer[2] == 2) {
            if ((actor.x >> 8) + actor.bounds[2] > ((Level.columns) * Level.tileSize) - 16) {
              screenState = 27;
              boxX = -1;
              boxY = -1;
              cursor = 1;
              actionFlags[6] = -1;
              clearSnapshots();
            }
            else if ((actor.x >> 8) < 84 && (actor.y >> 8) < 184) {
              screenState = 13;
              setBox (598, 200, Camera.maxX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 2;
            }
          }
          break;
        case 4:
          // Level 4 has a single exit, a floor zone with x 144 to 228 and y over 267, open only
          // when buffer[3] equals 2. No screen changes happen here.
          if (buffer[3] == 2 && (actor.x >> 8) > 143 && (actor.x >> 8) < 229 && (actor.y >> 8) > 267) {
            screenState = 27;
            boxX = -1;
            boxY = -1;
            cursor = 1;
            clearSnapshots();
          }
          break;
        case 5:
          if (cursor == 1) {
            if ((actor.x >> 8) + actor.bounds[2] > ((Level.columns) * Level.tileSize) - 16) {
              screenState = 13;
              saveSnapshot();
              cursor++;
            }
          }
          else if (cursor == 2) {
            // This test uses a fixed 13 tiles instead of the level width; a tileSize of 24 puts it
            // at 312 pixels. The left test that follows compares with 0 rather than 16.
            if (((actor.x >> 8) + actor.bounds[2] > 13 * Level.tileSize) && ((actor.y >> 8) < 203)) {
              screenState = 13;
              saveSnapshot();
              cursor++;
            }
            else if ((actor.x >> 8) + actor.bounds[0] < 0) {
              screenState = 13;
              setBox (267, 236, Camera.maxX, Camera.maxY);
              saveSnapshot();
              cursor = 1;
            }
          }
          else if (cursor == 3) {
            // Level 5 exits through a top zone between tile columns 21 and 26 and records
            // lastChoice 1. The floor return below is a separate if, so it is tested in the same
            // call.
            if (((actor.x >> 8) > 21 * Level.tileSize) && ((actor.x >> 8) < 26 * Level.tileSize) && ((actor.y >> 8) < 189)) {
              screenState = 27;
              boxX = -1;
              boxY = -1;
              lastChoice = 1;
              cursor = 1;
              clearSnapshots();
            }
            if (((actor.x >> 8) > 24) && ((actor.x >> 8) < 133) && ((actor.y >> 8) > 277)) {
              screenState = 13;
              setBox (260, 210, Camera.maxX, Camera.maxY);
              saveSnapshot();
              cursor = 2;
            }
          }
          break;
        case 6:
          if (cursor == 1) {
            // Level 6 advances from screen 1 by walking off the left edge. Its returns pass
            // Camera.minX to setBox, where most other levels pass Camera.maxX.
            if ((actor.x >> 8) + actor.bounds[0] < 16) {
              screenState = 13;
              saveSnapshot();
              cursor++;
            }
          }
          else if (cursor == 2) {
            if ((actor.x >> 8) + actor.bounds[2] > ((Level.columns) * Level.tileSize) - 16) {
              screenState = 13;
              setBox (62, 240, Camera.minX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor--;
            }
            else if ((actor.x >> 8) + actor.bounds[2] < 80 && (actor.y >> 8) + actor.bounds[3] > 282) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor++;
            }
          }
          else if (cursor == 3) {
            // On screen 3 the exit (floor zone x under 80) and the top-right return to screen 2
            // are separate ifs; the exit records lastChoice 6.
            if ((actor.x >> 8) < 80 && (actor.y >> 8) > 283) {
              screenState = 27;
              boxX = -1;
              boxY = -1;
              lastChoice = 6;
              cursor = 1;
              actionFlags[6] = -1;
              clearSnapshots();
            }
            if ((actor.x >> 8) > 490 && (actor.x >> 8) < 598 && (actor.y >> 8) < 200) {
              screenState = 13;
              setBox (62, 231, Camera.minX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 2;
            }
          }
          break;
        case 7:
          // Level 7 advances through screens 1 to 3 by walking off left edges, and each right edge
          // steps back one screen. Screen 4 is reached through a floor zone on screen 3.
          if (cursor == 1) {
            if ((actor.x >> 8) + actor.bounds[0] < 16) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor++;
            }
          }
          else if (cursor == 2) {
            if ((actor.x >> 8) + actor.bounds[2] > ((Level.columns) * Level.tileSize) - 16) {
              screenState = 13;
              setBox (62, 240, Camera.minX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor--;
            }
            else if ((actor.x >> 8) + actor.bounds[0] < 16) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor++;
            }
          }
          else if (cursor == 3) {
            if ((actor.x >> 8) + actor.bounds[2] > ((Level.columns) * Level.tileSize) - 16) {
              screenState = 13;
              setBox (62, 240, Camera.minX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor--;
            }
            else if ((actor.x >> 8) < 93 && (actor.y >> 8) > 280) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor++;
            }
          }
          else if (cursor == 4) {
            // The break leaves the switch after the exit, so the return test below is not run in
            // the same call. The exit records lastChoice 2.
            if ((actor.x >> 8) > 219 && (actor.x >> 8) < 287 && (actor.y >> 8) < 194) {
              screenState = 27;
              boxX = -1;
              boxY = -1;
              lastChoice = 2;
              cursor = 1;
              actionFlags[6] = -1;
              clearSnapshots();
              break;
            }
            if ((actor.x >> 8) < 93 && (actor.y >> 8) < 194) {
              screenState = 13;
              setBox (62, 200, Camera.minX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor--;
            }
          }
          break;
        case 8:
          if (cursor == 1) {
            // Level 8 paths: screen 1 to 2 by a floor zone. From screen 2, the right edge leads to
            // 4, a top zone back to 1, and a floor zone to 3, which also sets mode to 2.
            if ((actor.x >> 8) > 509 && (actor.x >> 8) < 573 && (actor.y >> 8) > 274) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor++;
            }
          }
          else if (cursor == 2) {
            if ((actor.x >> 8) + actor.bounds[2] > ((Level.columns) * Level.tileSize) - 16) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 4;
            }
            else if ((actor.x >> 8) > 56 && (actor.x >> 8) < 152 && (actor.y >> 8) < 200) {
              screenState = 13;
              setBox (530, 230, Camera.maxX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 1;
            }
            else if ((actor.x >> 8) > 152 && (actor.x >> 8) < 220 && (actor.y >> 8) > 277) {
              screenState = 13;
              mode = 2;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor++;
            }
          }
          else if (cursor == 3) {
            if ((actor.x >> 8) > 265 && (actor.x >> 8) < 360 && (actor.y >> 8) < 200) {
              screenState = 13;
              setBox (208, 215, Camera.maxX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor--;
            }
            else if ((actor.x >> 8) > 600 && ((actor.x >> 8)) < 693 && (actor.y >> 8) < 200) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor++;
            }
            else mode = -1;
          }
          else if (cursor == 4) {
            // The right edge of screen 4 leaves the level with lastChoice 8, and the break skips
            // the two tests below. Otherwise the left edge returns to 2, or a floor zone returns
            // to 3 and sets mode to 4.
            if ((actor.x >> 8) + actor.bounds[2] > ((Level.columns) * Level.tileSize) - 16) {
              screenState = 27;
              boxX = -1;
              boxY = -1;
              actionFlags[6] = -1;
              lastChoice = 8;
              clearSnapshots();
              cursor = 1;
              break;
            }
            if ((actor.x >> 8) + actor.bounds[0] < 16) {
              screenState = 13;
              setBox (208, 215, Camera.maxX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 2;
            }
            else if ((actor.x >> 8) > 152 && (actor.x >> 8) < 224 && (actor.y >> 8) > 277) {
              screenState = 13;
              mode = 4;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 3;
            }
          }
          break;
        case 9:
          // Level 9 moves between screens 1 to 3 by walking off right edges and returns to the
          // previous screen from the left edges of screens 2 and 3.
          if (cursor == 1) {
            if ((actor.x >> 8) + actor.bounds[2] > ((Level.columns) * Level.tileSize) - 16) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor++;
            }
          }
          else if (cursor == 2) {
            if ((actor.x >> 8) + actor.bounds[0] < 16) {
              screenState = 13;
              setBox (240, 230, Camera.maxX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor--;
            }
            else if ((actor.x >> 8) + actor.bounds[2] > ((Level.columns) * Level.tileSize) - 16) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor++;
            }
          }
          else if (cursor == 3) {
            if ((actor.x >> 8) + actor.bounds[0] < 16) {
              screenState = 13;
              setBox (300, 230, Camera.maxX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor--;
            }
            else if ((actor.x >> 8) > 605 && (actor.y >> 8) < 200) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor++;
            }
            else if ((actor.x >> 8) + actor.bounds[2] > ((Level.columns) * Level.tileSize) - 16) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 5;
            }
          }
          else if (cursor == 4) {
            // Screen 4's only way out is this floor zone back to screen 3. Returns from screens 4
            // and 5 both pass 613 and 222 to setBox.
            if ((actor.x >> 8) > 504 && (actor.x >> 8) < 588 && (actor.y >> 8) > 272) {
              screenState = 13;
              setBox (613, 222, Camera.maxX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 3;
            }
          }
          else if (cursor == 5) {
            if ((actor.x >> 8) + actor.bounds[0] < 16) {
              screenState = 13;
              setBox (613, 222, Camera.maxX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 3;
            }
            else if ((actor.x >> 8) > 120 && (actor.y >> 8) < 200) {
              screenState = 27;
              boxX = -1;
              boxY = -1;
              cursor = 1;
              actionFlags[6] = -1;
              lastChoice = 3;
              clearSnapshots();
            }
          }
          break;
        case 10:
          // Level 10 has one ungated exit: x over 399 and y plus bounds[3] over 266.
          if ((actor.x >> 8 > 399) && ((actor.y >> 8) + actor.bounds[3] > 266)) {
            screenState = 27;
            boxX = -1;
            boxY = -1;
            // Only these three pairs change lastChoice. For example, buffer[9] equal to 4 with
            // dialogChoice 11 records 16, while buffer[9] equal to 3 with dialogChoice 9 leaves
            // lastChoice as it was.
            if (buffer[9] == 1 && dialogChoice == 8) lastChoice = 13;
            else if (buffer[9] == 2 && dialogChoice == 9) lastChoice = 14;
            else if (buffer[9] == 4 && dialogChoice == 11) lastChoice = 16;
            cursor = 1;
          }
          break;
        case 11:
        case 21:
          // Levels 11 and 21 share these rectangles and the buffer[10] gate.
          if (cursor == 1) {
            if ((actor.x >> 8) + actor.bounds[2] > ((Level.columns) * Level.tileSize) - 16) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor++;
            }
          }
          else if (cursor == 2) {
            if ((actor.x >> 8) + actor.bounds[0] < 16) {
              screenState = 13;
              setBox (538, 243, Camera.maxX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor--;
            }
            else if ((actor.x >> 8) > 494 && (actor.y >> 8) > 292) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor++;
            }
          }
          else if (cursor == 3) {
            if ((actor.x >> 8) < 134 && (actor.y >> 8) < 212) {
              screenState = 13;
              // This setBox call passes the literal 368 as its third argument, where the other
              // calls pass Camera.maxX or Camera.minX.
              setBox(545, 245, 368, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor--;
            }
            else if ((actor.x >> 8) + actor.bounds[2] > ((Level.columns) * Level.tileSize) - 16) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor++;
            }
          }
          else if (cursor == 4) {
            // Screen 4 is locked until buffer[10] equals 2, and on level 21 (its task ends there);
            // the break leaves the switch with no transition.
            if (levelId == 21 || buffer[10] != 2) break;
            if ((actor.x >> 8) + actor.bounds[0] < 16) {
              screenState = 13;
              setBox (899, 244, Camera.maxX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 3;
            }
            else if ((actor.x >> 8) + actor.bounds[2] > ((Level.columns) * Level.tileSize) - 16) {
              screenState = 27;
              boxX = -1;
              boxY = -1;
              cursor = 1;
              actionFlags[6] = -1;
              clearSnapshots();
            }
          }
          break;
        case 12:
          if (cursor == 1) {
            if ((actor.x >> 8) + actor.bounds[2] > ((Level.columns) * Level.tileSize) - 16) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor++;
            }
          }
          else if (cursor == 2 && buffer[11] == 2) {
            if ((actor.x >> 8) + actor.bounds[0] < 16) {
              screenState = 13;
              setBox(864, 239, Camera.maxX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor--;
            }
            else if ((actor.x >> 8) + actor.bounds[2] > ((Level.columns) * Level.tileSize) - 16) {
              screenState = 27;
              boxX = -1;
              boxY = -1;
              cursor = 1;
              actionFlags[6] = -1;
              lastChoice = 9;
              clearSnapshots();
            }
          }
          break;
        // Level 13 has no exits here, so this method never changes its state.
        case 13: break;
        case 14:
          // Level 14 is entered and exited mostly through floor and top zones. Its final exit is
          // the left edge of screen 4, with lastChoice 10.
          if (cursor == 1) {
            if (((actor.x >> 8) > 223) && ((actor.x >> 8) < 286) && ((actor.y >> 8) > 262)) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor++;
            }
          }
          else if (cursor == 2) {
            if ((actor.x >> 8) > 638 && (actor.y >> 8) < 200) {
              screenState = 13;
              setBox(240, 239, Camera.maxX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor--;
            }
            else if ((actor.x >> 8) + actor.bounds[0] < 16) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor++;
            }
          }
          else if (cursor == 3) {
            if ((actor.x >> 8) + actor.bounds[2] > ((Level.columns) * Level.tileSize) - 16) {
              screenState = 13;
              // This setBox call passes Camera.minX and 0 as its last two arguments, instead of
              // Camera.maxY.
              setBox(62, 223, Camera.minX, 0);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor--;
            }
            else if (((actor.x >> 8) > 225) && ((actor.x >> 8) < 289) && ((actor.y >> 8) > 266)) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor++;
            }
          }
          else if (cursor == 4) {
            if ((actor.x >> 8) > 799 && (actor.x >> 8) < 877 && (actor.y >> 8) < 200) {
              screenState = 13;
              setBox (246, 222, Camera.maxX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 3;
            }
            else if ((actor.x >> 8) + actor.bounds[0] < 16) {
              screenState = 27;
              boxX = -1;
              boxY = -1;
              cursor = 1;
              actionFlags[6] = -1;
              lastChoice = 10;
              clearSnapshots();
            }
          }
          break;
        case 15:
          // Level 15 follows the same pattern. It leaves through a floor zone with x under 109 on
          // screen 4 and records lastChoice 15.
          if (cursor == 1) {
            if (((actor.x >> 8) > 594) && ((actor.x >> 8) < 671) && ((actor.y >> 8) > 262)) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor++;
            }
          }
          else if (cursor == 2) {
            if (((actor.x >> 8) > 608) && ((actor.y >> 8) < 200)) {
              screenState = 13;
              setBox(635, 210, Camera.maxX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor--;
            }
            else if (((actor.x >> 8) > 36) && ((actor.x >> 8) < 109) && ((actor.y >> 8) > 262)) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor++;
            }
          }
          else if (cursor == 3) {
            if (((actor.x >> 8) > 607) && ((actor.y >> 8) < 200)) {
              screenState = 13;
              setBox(70, 215, Camera.minX, 0);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor--;
            }
            else if ((actor.x >> 8) + actor.bounds[0] < 16) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor++;
            }
          }
          else if (cursor == 4) {
            if ((actor.x >> 8) + actor.bounds[2] > ((Level.columns) * Level.tileSize) - 16) {
              screenState = 13;
              setBox (75, 222, Camera.minX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 3;
            }
            else if (((actor.x >> 8) < 109) && ((actor.y >> 8) > 262)) {
              screenState = 27;
              boxX = -1;
              boxY = -1;
              cursor = 1;
              actionFlags[6] = -1;
              lastChoice = 15;
              clearSnapshots();
            }
          }
          break;
        case 16:
          // Level 16 has five screens, alternating edge and zone transitions. The exit is the top
          // zone with x 40 to 104 on screen 5, with lastChoice 11.
          if (cursor == 1) {
            if ((actor.x >> 8) + actor.bounds[2] > ((Level.columns) * Level.tileSize) - 16) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor++;
            }
          }
          else if (cursor == 2) {
            if ((actor.x >> 8) + actor.bounds[0] < 16) {
              screenState = 13;
              setBox (644, 216, Camera.minX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor--;
            }
            else if (((actor.x >> 8) > 595) && ((actor.x >> 8) < 673) && ((actor.y >> 8) > 266)) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 3;
            }
          }
          else if (cursor == 3) {
            if (((actor.x >> 8) > 609) && ((actor.y >> 8) < 200)) {
              screenState = 13;
              setBox (624, 220, Camera.minX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor--;
            }
            else if ((actor.x >> 8) + actor.bounds[0] < 16) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor++;
            }
          }
          else if (cursor == 4) {
            if ((actor.x >> 8) + actor.bounds[2] > ((Level.columns) * Level.tileSize) - 16) {
              screenState = 13;
              setBox(83, 221, Camera.minX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 3;
            }
            else if ((actor.x >> 8) + actor.bounds[0] < 16) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor++;
            }
          }
          else if (cursor == 5) {
            if ((actor.x >> 8) + actor.bounds[2] > ((Level.columns) * Level.tileSize) - 16) {
              screenState = 13;
              setBox(92, 220, Camera.minX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 4;
            }
            else if (((actor.x >> 8) > 39) && ((actor.x >> 8) < 105) && ((actor.y >> 8) < 200)) {
              screenState = 27;
              boxX = -1;
              boxY = -1;
              cursor = 1;
              actionFlags[6] = -1;
              lastChoice = 11;
              clearSnapshots();
            }
          }
          break;
        case 17:
          // Level 17 screen 2 checks floor zones in order: x under 108 goes to screen 4, then x
          // 215 to 319 goes to screen 3.
          if (cursor == 1) {
            if ((actor.x >> 8) + actor.bounds[0] < 16) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor++;
            }
          }
          else if (cursor == 2) {
            if ((actor.x >> 8) + actor.bounds[2] > ((Level.columns) * Level.tileSize) - 16) {
              screenState = 13;
              setBox (102, 213, Camera.minX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor--;
            }
            else if (((actor.x >> 8) < 108) && ((actor.y >> 8) > 266)) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 4;
            }
            else if (((actor.x >> 8) > 214) && ((actor.x >> 8) < 320) && ((actor.y >> 8) > 266)) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 3;
            }
          }
          else if (cursor == 3) {
            if (((actor.x >> 8) > 110) && ((actor.x >> 8) < 207) && ((actor.y >> 8) < 200)) {
              screenState = 13;
              setBox(266, 228, Camera.minX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor--;
            }
          }
          else if (cursor == 4) {
            if (((actor.x >> 8) > 174) && ((actor.x >> 8) < 270) && ((actor.y >> 8) < 200)) {
              screenState = 13;
              setBox(60, 233, Camera.minX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 2;
              // The break skips the left-edge test, so returning to screen 2 and advancing to
              // screen 5 cannot both happen in one call.
              break;
            }
            if ((actor.x >> 8) + actor.bounds[0] < 16) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 5;
            }
          }
          else if (cursor == 5) {
            if ((actor.x >> 8) + actor.bounds[2] > ((Level.columns) * Level.tileSize) - 16) {
              screenState = 13;
              setBox(92, 220, Camera.minX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 4;
            }
            else if ((actor.x >> 8) + actor.bounds[0] < 16) {
              screenState = 27;
              boxX = -1;
              boxY = -1;
              cursor = 1;
              actionFlags[6] = -1;
              lastChoice = 17;
              clearSnapshots();
            }
          }
          break;
        case 18:
          // On level 18 screen 1, the floor zone leads to screen 2 and the top zone to screen 4,
          // and both set mode to 1. The two zones cannot overlap because one needs y over 262 and
          // the other y under 200.
          if (cursor == 1) {
            if (((actor.x >> 8) > 210) && ((actor.x >> 8) < 292) && ((actor.y >> 8) > 262)) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 2;
              mode = 1;
            }
            else if (((actor.x >> 8) > 179) && ((actor.x >> 8) < 259) && ((actor.y >> 8) < 200)) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 4;
              mode = 1;
            }
          }
          else if (cursor == 2) {
            if (((actor.x >> 8) > 57) && ((actor.x >> 8) < 160) && ((actor.y >> 8) < 200)) {
              screenState = 13;
              setBox(251, 222, Camera.maxX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 1;
            }
            else if (((actor.x >> 8) > 24) && ((actor.y >> 8) < 200)) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor++;
            }
          }
          else if (cursor == 3) {
            if ((actor.x >> 8) + actor.bounds[2] > ((Level.columns) * Level.tileSize) - 16) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 5;
            }
            else if (((actor.x >> 8) < 111) && ((actor.y >> 8) > 266)) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 2;
              // Leaving screen 3 through either lower-numbered route sets mode to 2, replacing the
              // 1 written on screen 1.
              mode = 2;
            }
            else if (((actor.x >> 8) > 64) && ((actor.x >> 8) < 174) && ((actor.y >> 8) < 200)) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 4;
              mode = 2;
            }
          }
          else if (cursor == 4) {
            if (((actor.x >> 8) < 111) && ((actor.y >> 8) > 264)) {
              screenState = 13;
              setBox(251, 222, Camera.maxX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 1;
            }
            else if (((actor.x >> 8) > 837) && ((actor.y >> 8) > 264)) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 3;
            }
          }
          else if (cursor == 5) {
            if ((actor.x >> 8) + actor.bounds[0] < 16) {
              screenState = 13;
              setBox(876, 206, Camera.maxX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor = 3;
            }
            else if (((actor.x >> 8) > 114) && ((actor.x >> 8) < 206) && ((actor.y >> 8) < 200)) {
              screenState = 13;
              actionFlags[6] = -1;
              saveSnapshot();
              cursor =6;
            }
          }
          else if (cursor == 6) {
            // From screen 6, the floor zone past x 595 returns to screen 5, and the left edge
            // leaves the level with lastChoice 12.
            if (((actor.x >> 8) > 595) && ((actor.y >> 8) > 261)) {
              screenState = 13;
              setBox(163, 210, Camera.maxX, Camera.maxY);
              actionFlags[6] = -1;
              saveSnapshot();
              cursor =5;
            }
            else if ((actor.x >> 8) + actor.bounds[0] < 16) {
              screenState = 27;
              boxX = -1;
              boxY = -1;
              cursor = 1;
              actionFlags[6] = -1;
              lastChoice = 12;
              clearSnapshots();
            }
          }
          break;
        // Levels 19 and 20 have no exits here, so this method never changes their state.
        case 19: break;
        case 20: break;
        default: break;
      }
    }

   /*
    * Holds the state of one play session and handles pickups, per-level cell-flag snapshots and
    * saving to the device record store. Pickups live in a fixed table of 20 slots: addEffect fills a
    * free slot, drawEffects paints active slots relative to the camera, and applyEffects consumes a
    * slot the actor overlaps and changes the shared static stats. saveSnapshot and restoreSnapshot
    * copy the flags of Camera.cells into and out of one of six arrays, chosen by cursor. resetGame
    * sets the starting values, and saveGame and loadGame write and read the same fields in one fixed
    * order to record 1 of the store named by storeName.
    */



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
        SpriteRenderer.instance.drawFrame(graphics, backgroundImage, effects[i][scrollSpeed] - Camera.scrollX, effects[i][animTick2] - effects[i][heightIndex] - Camera.scrollY, effects[i][selectedIndex2], effects[i][heightIndex], effects[i][selectedIndex2] * effects[i][0], 0);
  }


  /**
   * Tests the actor's box against each active slot and consumes only the first overlap per call,
   * so two pickups under the actor are taken on successive calls.
   */
  public final void applyEffects(Actor actor)
  {
    // Actor positions are fixed-point values with 8 fractional bits
    for (int i = 0; i < effects.length; i++)
      if ((effects[i][cameraY] == 1) && (SpriteRenderer.instance.intersects(actor.x >> 8, actor.bounds[0], actor.bounds[2], actor.y >> 8, actor.bounds[1] / 7, actor.bounds[3], effects[i][scrollSpeed], effects[i][selectedIndex2], effects[i][animTick2], effects[i][heightIndex])))
      {
        // The slot is freed before its kind is handled, so a kind with no case, such as 1, is
        // still removed with no effect.
        effects[i][cameraY] = -1;
        switch (effects[i][0])
        {
        case 0:
          // Heals 30 percent of maxHp using integer division: with maxHp 200 this adds
          // 200 / 10 * 3 = 60, and the cap then keeps currentValue at 200 or below.
          currentValue += maxHp / 10 * 3;
          if (currentValue >= maxHp)
            currentValue = maxHp;
          actor.floatingText.show(actor.x >> 8, (actor.y >> 8) + actor.bounds[1], 0, false, "生命+"+maxHp / 10 * 3);
          break;
        case 2:
          // Adds the slot value to rage, capped at maxRage; with both at their reset value of
          // 2, rage stays at 2.
          rage += effects[i][lives];
          if (rage >= maxRage)
            rage = maxRage;
          actor.floatingText.show(actor.x >> 8, (actor.y >> 8) + actor.bounds[1], 0, false, "怒气瓶+"+effects[i][lives]);
          break;
        case 3:
          rageFragments += effects[i][lives];
          // The screen shown depends on the new total: below 10 gives screen 83, otherwise 84.
          if (rageFragments < 10)
          {
            setScreen(83);
          } else
          {
            setScreen(84);
          }
          break;
        case 4:
          medicine += effects[i][lives];
          setScreen(82);
          break;
        case 5:
          rageTimer = 0;
          actor.floatingText.show(actor.x >> 8, (actor.y >> 8) + actor.bounds[1], 0, false, "普通伤害加倍");
          break;
        case 6:
          rageTimer = 0;
          actor.floatingText.show(actor.x >> 8, (actor.y >> 8) + actor.bounds[1], 0, false, "防御+10");
          break;
        case 7:
          money += effects[i][lives];
          actor.floatingText.show(actor.x >> 8, (actor.y >> 8) + actor.bounds[1], 0, false, "美金+"+effects[i][lives]);
          break;
        }
        // Clears the value column as well; the other columns keep old data until addEffect
        // overwrites them.
        effects[i][lives] = -1;
        break;
      }
  }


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
   * Sets the starting stats: 200 for currentValue and maxHp, 2 for rage and maxRage,
   * cursor 1, the tournament's first bout, no weapons and zero for the counters. The shared
   * arrays must already be allocated; most are filled with -1 as empty, buffer is zeroed, and
   * stageFlags gets 0 in its first entry and -1 in the rest.
   */
  private void resetGame()
  {
    bulletCount = 0;
    enemyCount = 0;
    itemCount = 1;
    cursor = 1;
    weapon = 0;
    weaponsUnlocked = 0;
    currentValue = 200;
    maxHp = 200;
    currentMp = 0;
    rage = 2;
    maxRage = 2;
    barValue = 0;
    bonusState = 0;
    reputation = 0;
    choiceType = 0;
    skillPoints = 0;
    money = 0;
    medicine = 0;
    rageFragments = 0;
    dialogChoice = -1;
    // No card is up as a game begins: setScreen drops every card while one is up, and returns
    // for the card that cardIndex still holds.
    cardIndex = -1;
    awaitingChoice = false;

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
      out.writeInt(weapon);
      out.writeInt(currentValue);
      out.writeInt(maxHp);
      out.writeInt(currentMp);
      out.writeInt(rage);
      out.writeInt(maxRage);
      out.writeInt(barValue);
      out.writeByte(bonusState);
      out.writeInt(reputation);
      out.writeByte(choiceType);
      out.writeInt(skillPoints);
      out.writeInt(money);
      out.writeInt(medicine);
      out.writeInt(rageFragments);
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

      out.writeBoolean(autoFire);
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
    RecordStore store = null;
    try
    {
      // The save always lives in record 1: it is overwritten when the store already has records
      // and added otherwise.
      if ((store = RecordStore.openRecordStore(storeName, true)).getNumRecords() > 0)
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
      closeStore(store);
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
    RecordStore store = null;
    try
    {
      if ((store = RecordStore.openRecordStore(storeName, true)).getNumRecords() > 0)
      {
        byte[] record = store.getRecord(1);
        ByteArrayInputStream byteStream = new ByteArrayInputStream(record);
        DataInputStream in = new DataInputStream(byteStream);
        levelId = in.readByte();
        cursor = in.readByte();
        lastChoice = in.readByte();
        weapon = in.readInt();
        currentValue = in.readInt();
        maxHp = in.readInt();
        currentMp = in.readInt();
        rage = in.readInt();
        maxRage = in.readInt();
        barValue = in.readInt();
        bonusState = in.readByte();
        reputation = in.readInt();
        choiceType = in.readByte();
        skillPoints = in.readInt();
        money = in.readInt();
        medicine = in.readInt();
        rageFragments = in.readInt();
        dialogChoice = in.readByte();

        for (int i = 0; i < buffer.length; i++)
          buffer[i] = in.readByte();

        for (int i = 0; i < actionFlags.length; i++)
          actionFlags[i] = in.readByte();

        for (int i = 0; i < items.length; i++)
          items[i] = in.readByte();

        for (int i = 0; i < itemCounts.length; i++)
          itemCounts[i] = in.readByte();

        // A loaded game goes on from level 1 or 10, off any side task's level, and actionIndex is
        // not saved: a side task's entry is dropped. The weapons are those of tasks 3 and 4 done.
        if (items[0] == 1)
        {
          items[0] = items[1];
          items[1] = -1;
        }
        weaponsUnlocked = itemCounts[4] == 0 ? 2 : itemCounts[3] == 0 ? 1 : 0;

        for (int i = 0; i < stageFlags.length; i++)
          stageFlags[i] = in.readByte();

        autoFire = in.readBoolean();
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
      closeStore(store);
    }
    return false;
  }


  /** Closes a record store that a failed save or load left open. */
  private static void closeStore(RecordStore store)
  {
    try
    {
      if (store != null)
        store.closeRecordStore();
    }
    catch (Exception e)
    {
    }
  }

   /*
    * Runs a timed splash screen that unpacks a protected resource blob before the game starts. The
    * constructor derives a 16-byte key from two decoded strings and decrypts `data`: SHA-1 of a salt
    * plus the key seeds RC4, and a trailing SHA-1 digest verifies the result. It then fills
    * `decodedStrings` with 32-bit values from the plaintext and builds `cachedImage` from the bytes
    * after offset 80. `run` repaints at a fixed frame interval until `elapsed` reaches
    * `durationLimit`, then increments `decodeIndex` and calls the `GameMidlet` start methods. While
    * `decodeIndex` is 0, `now`, `openResource` and `getCurrentScreen` return neutral values and
    * `paint` decodes one `decodedStrings` entry per frame.
    */


    /**
     * Accepts a key only when it arrives within 300 ms of the previous call and matches
     * `fireMode`. Before the splash ends `now` returns 0, so the gap is 0 and the timing test
     * always passes. Each mode takes two codes, for example mode 0 takes 16 or 4112 (16 with bit
     * 4096 added).
     */
    public final void handleKey( int key )
    {
        startTime = lastTime;
        Object o = null;
        long l = 0L;
        Object o1 = null;
        lastTime = now();
        if ( lastTime - startTime > 300L )
        {
            keyAccepted = false;
            return;
        }
        switch ( key )
        {
        default:
            break;

        case 16: // '\020'
        case 4112:
            if ( fireMode != 0 )
            {
                keyAccepted = false;
                return;
            }
            keyAccepted = true;
            return;

        case 64: // '@'
        case 8256:
            if ( fireMode != 1 )
            {
                keyAccepted = false;
                return;
            }
            keyAccepted = true;
            return;

        case 4: // '\004'
        case 1028:
            if ( fireMode != 2 )
            {
                keyAccepted = false;
                return;
            }
            keyAccepted = true;
            return;

        case 256:
        case 2304:
            if ( fireMode != 3 )
            {
                keyAccepted = false;
                return;
            }
            keyAccepted = true;
            return;
        }
    }


    /**
     * RC4 key scheduling. The key repeats cyclically through `k % length`, so an empty key throws
     * `ArithmeticException`. Resetting i and j here makes `rc4Process` start a fresh keystream.
     */
    private void initRc4( byte abyte0[] )
    {
        for ( int i = 0; i < 256; i++ )
            rc4State[i] = (byte) i;

        int j = 0;
        for ( int k = 0; k < 256; k++ )
        {
            // `&` binds looser than `+`, so the whole sum, including the sign-extended state
            // bytes, is masked to 0..255.
            j = j + rc4State[k] + abyte0[k % abyte0.length] & 0xff;
            byte byte0 = rc4State[k];
            rc4State[k] = rc4State[j];
            rc4State[j] = byte0;
        }

        lineCount = 0;
        lineWidth = 0;
    }


    /**
     * Folds the bytes from last to first as `i = i*147 ^ b`, starting at 147, with bytes
     * sign-extended. For "A" (65): 147*147 = 21609, and 21609 ^ 65 = 21544. An empty string
     * returns 147. `getBytes` uses the platform default charset.
     */
    private static final int hashString( String s )
    {
        byte[] abyte0 = s.getBytes();
        int i = 147;
        try
        {
            for ( int j = abyte0.length; j > 0;  )
            {
                j--;
                i = i * 147 ^ abyte0[j];
            }

        }
        catch ( Exception _ex )
        {
        }
        return i;
    }


    /**
     * Returns 0 until the splash has finished.
     */
    public static long now()
    {
        if ( decodeIndex >= 1 )
            return System.currentTimeMillis();
        else
            return 0L;
    }


    /**
     * With no class given, a leading "/" is added so the lookup through String's class is
     * absolute. Returns null during the splash.
     */
    public static InputStream openResource( Class class1, String s )
    {
        if ( decodeIndex >= 1 )
        {
            return class1 != null ? class1.getResourceAsStream( s ) : !s
                    .startsWith( "/" ) ? "".getClass().getResourceAsStream( (new StringBuffer()).append( "/" ).append( s ).toString() ) : ""
                    .getClass().getResourceAsStream( s );
        }
        else
        {
            return null;
        }
    }


    /**
     * Each char becomes `(c - 1) ^ index`, because `-` binds tighter than `^`. For example, 'b'
     * (98) at index 2 gives 97 ^ 2 = 99, which is 'c'.
     */
    private String decodeString( String s )
    {
        char[] ac = new char[s.length()];
        s.getChars( 0, s.length(), ac, 0 );
        char c = '\0';
        for ( int i = 0; i < ac.length; i++ )
            ac[i] = (char) ( ac[i] - 1 ^ c++ );

        return new String( ac );
    }


    /**
     * XORs `k` bytes of input with the RC4 keystream into the output and saves i and j back, so
     * successive calls form one continuous stream.
     */
    private void rc4Process( byte abyte0[], int i, byte abyte1[], int j, int k )
    {
        int l = lineCount;
        int i1 = lineWidth;
        for ( int j1 = 0; j1 < k; j1++ )
        {
            l = l + 1 & 0xff;
            i1 = i1 + rc4State[l] & 0xff;
            byte byte0 = rc4State[l];
            rc4State[l] = rc4State[i1];
            rc4State[i1] = byte0;
            abyte1[j + j1] = (byte) ( abyte0[i + j1] ^ rc4State[rc4State[l] + rc4State[i1] & 0xff] );
        }

        lineCount = l;
        lineWidth = i1;
    }


    /**
     * Loads the SHA-1 initial values and allocates fresh block and schedule buffers.
     * `finishDigest` drops these buffers, so this must run before every new digest.
     */
    private final void resetDigest()
    {
        digestA = 1732584193;
        columnCount = -271733879;
        digestC = -1732584194;
        digestD = 271733878;
        digestE = 0;
        byteCount = 0L;
        bufferedCount = 0;
        digestE = -1009589776;
        block = new byte[64];
        packedOffsets = new int[80];
    }


    /**
     * Stores `j` big-endian at `i`..`i+3`.
     */
    private static void writeInt( byte abyte0[], int i, int j )
    {
        abyte0[i] = (byte) ( j >>> 24 );
        abyte0[i + 1] = (byte) ( j >>> 16 );
        abyte0[i + 2] = (byte) ( j >>> 8 );
        abyte0[i + 3] = (byte) j;
    }


    /**
     * SHA-1 compression of 64 bytes at offset `i`. It expands 16 big-endian words into 80 with a
     * one-bit left rotate, runs four 20-round stages, each with its own function and constant, and
     * adds the result into the chaining words.
     */
    private void processBlock( byte abyte0[], int i )
    {
        int ai[] = packedOffsets;
        int k;
        for ( k = 0; k < 16; k++ )
        {
            ai[k] = abyte0[i] << 24 | ( abyte0[i + 1] & 0xff ) << 16 | ( abyte0[i + 2] & 0xff ) << 8 | abyte0[i + 3] & 0xff;
            i += 4;
        }

        for ( int l = 16; l < 80; l++ )
        {
            k = ai[l - 3] ^ ai[l - 8] ^ ai[l - 14] ^ ai[l - 16];
            ai[l] = k << 1 | k >>> 31;
        }

        int i1 = digestA;
        int j1 = columnCount;
        int k1 = digestC;
        int l1 = digestD;
        int i2 = digestE;
        int j2;
        for ( j2 = 0; j2 < 20; j2++ )
        {
            int k2 = ( i1 << 5 | i1 >>> 27 ) + ( j1 & k1 | ~j1 & l1 ) + i2 +
                    ai[j2] + 0x5a827999;
            i2 = l1;
            l1 = k1;
            k1 = j1 << 30 | j1 >>> 2;
            j1 = i1;
            i1 = k2;
        }

        for ( ; j2 < 40; j2++ )
        {
            int l2 = ( i1 << 5 | i1 >>> 27 ) + ( j1 ^ k1 ^ l1 ) + i2 +
                    ai[j2] + 0x6ed9eba1;
            i2 = l1;
            l1 = k1;
            k1 = j1 << 30 | j1 >>> 2;
            j1 = i1;
            i1 = l2;
        }

        for ( ; j2 < 60; j2++ )
        {
            int i3 = ( i1 << 5 | i1 >>> 27 ) +
                    ( j1 & k1 | j1 & l1 | k1 & l1 ) + i2 + ai[j2] +
                    0x8f1bbcdc;
            i2 = l1;
            l1 = k1;
            k1 = j1 << 30 | j1 >>> 2;
            j1 = i1;
            i1 = i3;
        }

        for ( ; j2 < 80; j2++ )
        {
            int j3 = ( i1 << 5 | i1 >>> 27 ) + ( j1 ^ k1 ^ l1 ) + i2 +
                    ai[j2] + 0xca62c1d6;
            i2 = l1;
            l1 = k1;
            k1 = j1 << 30 | j1 >>> 2;
            j1 = i1;
            i1 = j3;
        }

        digestA += i1;
        columnCount += j1;
        digestC += k1;
        digestD += l1;
        digestE += i2;
        byteCount += 512L;
    }


    /**
     * Appends 0x80, pads with zeros to byte 56, and writes the bit length into bytes 56..63. When
     * more than 55 bytes are already buffered, an extra block is needed. For example, 7 buffered
     * bytes give a length field of 56 bits. Once the buffers are dropped, a repeated call only
     * rewrites the existing state.
     */
    private final void finishDigest( byte abyte0[], int i )
    {
        byte abyte1[] = block;
        if ( abyte1 != null )
        {
            int k = bufferedCount;
            long l = byteCount + ( k << 3 );
            abyte1[k++] = -128;
            if ( k > 56 )
            {
                for ( ; k < 64; k++ )
                    abyte1[k] = 0;

                processBlock( abyte1, 0 );
                k = 0;
            }
            for ( ; k < 56; k++ )
                abyte1[k] = 0;

            writeInt( abyte1, 56, (int) ( l >> 32 ) );
            writeInt( abyte1, 60, (int) l );
            processBlock( abyte1, 0 );
            block = null;
            packedOffsets = null;
        }
        writeInt( abyte0, i, digestA );
        writeInt( abyte0, i + 4, columnCount );
        writeInt( abyte0, i + 8, digestC );
        writeInt( abyte0, i + 12, digestD );
        writeInt( abyte0, i + 16, digestE );
    }


    private final byte[] digest()
    {
        byte abyte0[] = new byte[20];
        finishDigest( abyte0, 0 );
        return abyte0;
    }


    /**
     * Tops up a partly filled block first, then hashes whole 64-byte blocks straight from the
     * input, then buffers the rest. For example, with 60 bytes buffered and `j` = 10, 4 bytes
     * complete the block and 6 are left buffered.
     */
    private final void updateDigest( byte abyte0[], int i, int j )
    {
        if ( bufferedCount > 0 )
        {
            int k = 64 - bufferedCount;
            if ( j >= k )
            {
                System.arraycopy( abyte0, i, block, bufferedCount, k );
                processBlock( block, 0 );
                bufferedCount = 0;
                i += k;
                j -= k;
            }
        }
        for ( ; j >= 64; j -= 64 )
        {
            processBlock( abyte0, i );
            i += 64;
        }

        System.arraycopy( abyte0, i, block, bufferedCount, j );
        bufferedCount += j;
    }


    /**
     * Returns null while nothing is displayed or the splash is still running.
     */
    public static Displayable getCurrentScreen()
    {
        return Display.getDisplay( midlet ).getCurrent() == null ? null : decodeIndex < 1 ? null : Display
                .getDisplay( midlet ).getCurrent();
    }


    private void advanceDecode()
    {
        decodeIndex++;
    }


    private static int readInt( byte abyte0[], int i )
    {
        return ( abyte0[i] & 0xff ) << 24 | ( abyte0[i + 1] & 0xff ) << 16 | ( abyte0[i + 2] & 0xff ) << 8 | abyte0[i + 3] & 0xff;
    }


    /**
     * Expected layout: byte 0 is `magic`, bytes 1..7 are a salt, and the rest is RC4 ciphertext.
     * The RC4 key is SHA-1(salt + key). The last 20 plaintext bytes must equal SHA-1 over the
     * 8-byte header plus the preceding plaintext. The plaintext starts with a length and then a
     * word that must be -1. 36 is the smallest size: 8 header bytes, 8 plaintext header bytes and
     * a 20-byte digest. Any mismatch throws `IllegalArgumentException`.
     */
    private byte[] decryptData( byte abyte0[], byte abyte1[] )
    {
        byte byte1 = 8;
        int j = abyte1.length;
        if ( j < 36 || abyte1[0] != magic )
            throw new IllegalArgumentException();
        resetDigest();
        updateDigest( abyte1, 0 + 1, 7 );
        updateDigest( abyte0, 0, abyte0.length );
        initRc4( digest() );
        byte abyte2[] = new byte[j - byte1];
        rc4Process( abyte1, byte1 + 0, abyte2, 0, j - byte1 );
        resetDigest();
        updateDigest( abyte1, 0, byte1 + 0 );
        updateDigest( abyte2, 0, ( j - byte1 ) - 20 );
        byte abyte3[] = digest();
        for ( int l = 0; l < 20; l++ )
            if ( abyte3[l] != abyte2[( j - byte1 ) - 20 + l] )
                throw new IllegalArgumentException();

        int i1 = readInt( abyte2, 0 );
        int j1 = readInt( abyte2, 0 + 4 );
        // `arraycopy` throws if the declared length is smaller than the copied payload.
        byte abyte4[] = new byte[i1];
        if ( j1 != -1 )
            throw new IllegalArgumentException();
        System.arraycopy( abyte2, 0 + 8, abyte4, 0, ( abyte2.length - byte1 ) - 20 );
        return abyte4;
    }


    /**
     * Builds the 16-byte key from two 8-char decoded strings. Any failure returns null.
     */
    private byte[] loadData()
    {
        try
        {
            byte abyte0[] = new byte[16];
            System.arraycopy( decodeString( "56gg1=c4" ).getBytes(), 0,
                    abyte0, 0, 8 );
            System.arraycopy( decodeString( "59bf3gd7" ).getBytes(), 0, abyte0,
                    8, 8 );
            return decryptData( abyte0, data );
        }
        catch ( Exception exception )
        {
            return null;
        }
    }


    /**
     * Each `decodedStrings` entry becomes the decimal text of a big-endian int read from the
     * plaintext. The image comes from the bytes after offset 80. A null blob causes a
     * `NullPointerException` that is caught here, and the MIDlet is then destroyed.
     */
    private void initResources()
    {
        try
        {
            data = loadData();
            int i = 0;
            for ( int j = 0; j < decodedStrings.length; j++ )
            {
                decodedStrings[j] = (new StringBuffer()).append("")
                        .append(
                        ( data[i] & 0xff ) << 24 | ( data[i + 1] & 0xff ) << 16 | ( data[i + 2] & 0xff ) << 8 | data[i + 3] & 0xff
                        ).toString();
                i += 4;
            }

            cachedImage = Image.createImage( data, 80, data.length - 80 );
            data = null;
            if ( cachedImage == null )
                midlet.notifyDestroyed();
        }
        catch ( Exception _ex )
        {
            data = null;
            midlet.notifyDestroyed();
        }
    }


    /**
     * Draws white text with a one-pixel black outline by drawing it offset in four directions
     * first. Anchor 20 is TOP|LEFT.
     */
    private static final void DrawEffect(
                                          Graphics g,
                                          String s,
                                          int i,
                                          int j )
    {
        g.setColor( 0 );
        g.drawString( s, i, j - 1, 20 );
        g.drawString( s, i - 1, j, 20 );
        g.drawString( s, i + 1, j, 20 );
        g.drawString( s, i, j + 1, 20 );
        g.setColor( 0xffffff );
        g.drawString( s, i, j, 20 );
    }


    /**
     * Throws `ClassCastException` unless the MIDlet is a `GameMidlet`.
     */
    public void finishGame()
        throws Exception
    {
        ( (GameMidlet) midlet ).initGame();
        ( (GameMidlet) midlet ).startGame();
    }


    /**
     * Per-frame hook called by `run` before each repaint.
     */
    private void update()
    {
    }




    /**
     * 64 ms frames over a 2048 ms limit give 32 counted frames. Resources load before
     * `setCurrent`, so the first paint already has the image.
     */
    public GameCanvas( MIDlet midlet, int keyLayout )
    {
        this.frameInterval = 64;
        this.durationLimit = 2048;
        elapsed = 0;
        GameCanvas.midlet = midlet;
        initResources();
        Display.getDisplay( midlet ).setCurrent( this );
    }


    /**
     * `elapsed` grows by a fixed `frameInterval` per shown frame, whatever the real time, and does
     * not advance while the canvas is hidden. Only after the loop does `decodeIndex` change and
     * the game start; exceptions from that start are discarded.
     */
    @Override
    public void run()
    {
        while ( elapsed < durationLimit )
            if ( isShown() )
            {
                long l1 = System.currentTimeMillis();
                update();
                repaint();
                serviceRepaints();
                int frameTime = (int) ( System.currentTimeMillis() - l1 );
                if ( frameTime < frameInterval )
                    try
                    {
                        Thread.sleep( frameInterval - frameTime );
                    }
                    catch ( Exception _ex )
                    {
                    }
                elapsed += frameInterval;
            }
        advanceDecode();
        try
        {
            finishGame();
        }
        catch ( Exception _ex )
        {
        }
    }


    /**
     * Starts the splash loop on a new thread.
     */
    public void start2()
    {
        new Thread( this ).start();
    }


    /**
     * Each paint decodes one more `decodedStrings` entry, so all 20 are done after 20 frames,
     * within the 32-frame splash. It draws the image centered (anchor 3 = HCENTER|VCENTER) on
     * black. After the splash it draws nothing.
     */
    @Override
    public void paint( Graphics g )
    {
        if ( decodeIndex < 1 )
        {
            if ( pendingCount < 20 )
            {
                decodedStrings[pendingCount] = decodeString( decodedStrings[pendingCount] );
                pendingCount++;
            }
            g.setColor( 0 );
            g.fillRect( 0, 0, getWidth(), getHeight() );
            g.setColor( 0xffffff );
            if ( cachedImage != null )
                g.drawImage( cachedImage, getWidth() / 2, getHeight() / 2, 3 );
            return;
        }
    }


    /**
     * Returns true on a mismatch. The int hash minus the long `elapsed` is computed as a long;
     * after a full splash `elapsed` is 2048. The compared entry must already have been decoded by
     * `paint`.
     */
    public static boolean checkIntegrity0()
    {
        return expectedCheck0 != hashString( decodedStrings[0] ) - elapsed;
    }


    /**
     * Uses entry 9, which is decoded on the tenth paint.
     */
    public static boolean checkIntegrity1()
    {
        return expectedCheck9 != hashString( decodedStrings[9] ) - elapsed;
    }


    /**
     * Uses entry 19, which is decoded only on the twentieth paint.
     */
    public static boolean checkIntegrity2()
    {
        return expectedCheck19 != hashString( decodedStrings[19] ) - elapsed;
    }
}
