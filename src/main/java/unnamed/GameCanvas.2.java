/*
 * Holds the screen state of a MIDP game canvas. Most of it is fixed lookup tables: Chinese story,
 * location, skill and task texts, rectangles on image strips, and screen positions. The rest are
 * cursor, timer and mode fields. The constructor links the canvas to its MenuPanel, builds a
 * ScoreBoard and a DialogBox that both receive this canvas, and starts the menu music through
 * ImageUtil.MusicPlayer. Many tables are index-aligned with a partner, so a new entry in one
 * usually needs a matching entry in the others. Drawing code shares the static screenGraphics, and
 * resetClip restores its full 240 by 320 clip.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A MIDP Canvas that is also a Runnable, so an instance can be given to a Thread. Java runs all
 * the field initializers below before the constructor body, so every table is already filled when
 * the constructor runs.
 */
public final class GameCanvas extends Canvas
  implements Runnable
{
  /**
   * Eighteen short text lines of at most eight characters each, so every line fits a narrow
   * fixed-width column; the last few lines are shorter.
   */
  private String[] menuItems = { "李小龙获得全美格", 
    "斗大赛冠军后，又", "投身影视行业，将", 
    "功夫融入电影，成", "为功夫电影的开创", 
    "者。李小龙是将中", "国功夫传播到全世", 
    "界第一人，打入好", "莱坞的首位华人，", 
    "他革命性地推动了", "世界武术和功夫电", 
    "影的发展。毫无疑", "问，李小龙是一个", 
    "天生的巨星，一个", "不朽的传奇……", 
    "（完）", "谢谢您对本游戏的", "支持。" };
  /**
   * Eleven lines in the same format as menuItems, each at most eight characters.
   */
  private String[] menuHints = new String[]{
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
  
  private boolean inSubMenu = false;
  
  private Image[] mapImages = null;
  
  /**
   * Rows of four ints whose positions tile one area. For example, {111,48,2,9} is followed by
   * {113,48,3,9}, which starts at 111+2. Likewise {0,46,110,11} begins at 46, where {0,0,116,46}
   * ends.
   */
  private int[][] buttonRects = { { 0, 0, 116, 46 }, 
    { 0, 46, 110, 11 }, { 111, 48, 2, 9 }, 
    { 113, 48, 3, 9 }, { 111, 59, 2, 9 }, 
    { 113, 59, 3, 9 }, { 0, 56, 66, 12 }, 
    { 67, 59, 12, 10 }, { 78, 59, 13, 10 }, 
    { 92, 59, 9, 9 }, { 101, 59, 9, 9 } };
  
  /**
   * Nine skill texts in three groups of three, one group per weapon. Each group uses keys 1, 3 and
   * 7 and spends 1, 1 and 2 points. Index order matches dialogTitles and dialogLayouts.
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
  private String[] dialogTitles = { "", "日字冲拳：空手绝技，未学会。\n学习消耗技能点数1，\n消耗金钱800。", 
    "李三脚：空手必杀技，未学会。\n学习消耗技能点数2，\n消耗金钱1500。", 
    "流星赶月：双节棍绝技，未学会。\n学习消耗技能点数1，\n消耗金钱1000。", 
    "猛虎下山：双节棍绝技，未学会。\n学习消耗技能点数1，\n消耗金钱1000。", 
    "威震八方：双节棍必杀技，未学会。\n学习消耗技能点数2，\n消耗金钱1600。", 
    "开山：长棍绝技，未学会。\n学习消耗技能点数1，\n消耗金钱1200。", 
    "狂龙乱舞：长棍绝技，未学会。\n学习消耗技能点数1，\n消耗金钱1200。", 
    "万龙朝圣：长棍必杀技，未学会。\n学习消耗技能点数2，\n消耗金钱1700。" };
  
  /**
   * Pairs of numbers that repeat the costs written in dialogTitles. Row 2 is {2, 1500}, matching
   * the 2 skill points and 1500 money in the text of dialogTitles[2]. The text and the numbers are
   * separate copies, so a price change must be made in both. Row 0, {1, 100}, pairs with the empty
   * title.
   */
  private int[][] dialogLayouts = { { 1, 100 }, { 1, 800 }, 
    { 2, 1500 }, { 1, 1000 }, { 1, 1000 }, 
    { 1, 1600 }, { 1, 1200 }, { 1, 1200 }, 
    { 2, 1700 } };
  
  private boolean inLearnDialog = false;
  
  private boolean canAfford = false;
  
  private int score = 0;
  
  /**
   * Six rows stacked at a step of 13, each starting where the previous one ends: {0,13,...}
   * follows {0,0,53,13}. Together they cover 53-by-13 cells from 0 down to 78.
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
  private byte[][] frameRects = { { 0, 0, 44, 17 }, { 0, 17, 44, 17 }, 
    { 0, 34, 44, 22 }, { 0, 57, 44, 20 } };
  
  /**
   * The same 53-by-13 grid as fontRegions, extended down to 104 but skipping the rows at 26 and
   * 39.
   */
  private int[][] buttonRects2 = { { 0, 0, 53, 13 }, { 0, 13, 53, 13 }, 
    { 0, 52, 53, 13 }, { 0, 65, 53, 13 }, { 0, 78, 53, 13 }, 
    { 0, 91, 53, 13 }, { 0, 104, 53, 13 } };
  
  /**
   * Five cells from that grid: the rows at 26, 39, 52 and 65, plus the row at 104.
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
  private byte cursorIndex = -1;
  
  private String chatText = "";
  
  private String[][] dialogLines = null;
  
  private int blinkCounter = 0;
  
  /**
   * Seven reply choices: three conversational lines, then three activities labelled low, medium
   * and high difficulty, and a final decline. The three activity names also close cardNames.
   */
  private String[] endDialogs = { "我想回香港看看。", 
    "没什么,就是来看看你。", "咱们回美国吧。", 
    "功夫表演（难度低）", "战术指导（难度中）", 
    "保护要人（难度高）", "还不想参加活动" };
  
  private int actionIndex = -1;
  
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
   * Fifteen new-task notices. descriptionsB, aboutTexts and highScoreNames also hold fifteen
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
   * Completion notices whose reward part repeats aboutTexts at the same index. For example, entry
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
  private String[] aboutTexts = { "声望+10，金钱+20。", "声望+20，金钱+800。", 
    "声望+40，金钱+40。", "声望+20，金钱+40，双节棍+1。", 
    "声望+80，金钱+400、长棍+1。", "声望+100，金钱+500。", 
    "声望+50，金钱+100。", "声望+150，金钱+600。", "声望+150，金钱+800。", 
    "声望+200，金钱+800。", "金钱+800。", "声望+1000。", 
    "声望+50、美金+100、熟练度+50，", 
    "声望+100、美金+300、熟练度+100。", 
    "声望+150、美金+500、熟练度+150。" };
  
  /**
   * Sixteen bytes that all start at -1, unlike itemCounts2, whose entries all start at 0.
   */
  private byte[] itemCounts = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
  
  /**
   * Task detail pages. Each holds the name, three line breaks, then the description, goal and
   * completion condition on separate lines through embedded \n.
   */
  private String[] highScoreNames = { "任务名称：教学1。\n\n\n任务描述：学习上下左右移动及普通攻击。\n任务目标:击打木人桩。\n完成任务条件:攻击木人桩4次。", 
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
  
  private int[][] effects = null;
  
  private Image backgroundImage = null;
  
  private int cameraX = 0;
  
  private int cameraY = 1;
  
  private int scrollSpeed = 2;
  
  private int animTick2 = 3;
  
  private int selectedIndex2 = 4;
  
  private int heightIndex = 5;
  
  private int lives = 6;
  
  private String mapName = "xiaoLong";
  
  private MenuPanel menuPanel = null;
  
  private ScoreBoard playerActor = null;
  
  private DialogBox dialogBox = null;
  
  public ImageUtil.MusicPlayer musicPlayer = null;
  
  private AudioPlayer audioPlayer = null;
  
  private InputHandler activeDialog = null;
  
  public byte screenState = 0;
  
  /**
   * Field initializers run in textual order, so screenGraphics has no part here: this copies
   * screenState, which is already 0. It is a copy, so later changes to screenState do not reach
   * gameMode.
   */
  private byte gameMode = screenState;
  
  private boolean hasSave2 = false;
  
  /**
   * Static, so it is shared by every instance. It must be assigned before resetClip is called, or
   * the setClip call fails with a NullPointerException.
   */
  public static Graphics screenGraphics = null;
  
  public byte levelId = 1;
  
  public byte cursor = 1;
  
  /**
   * Eighteen zero bytes, the same count as the location tables.
   */
  public byte[] buffer = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
    0, 0, 0, 0, 0, 0, 0, 0 };
  
  /**
   * Nine zero bytes, one for each row of skillDescriptions by count.
   */
  private byte[] itemCounts2 = { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
  
  private byte lastChoice = -1;
  
  private int fadeStep = 0;
  
  private byte menuCursor = 0;
  
  private int animTick = 0;
  
  private long startTime = 0L;
  
  private long lastTime = 0L;
  
  public boolean keyAccepted = false;
  
  public byte fireMode = -1;
  
  private boolean[][] snapshot1 = null;
  
  private boolean[][] clearedMap = null;
  
  private boolean[][] blockedMap = null;
  
  private boolean[][] enemyMap = null;
  
  private boolean[][] itemFlags = null;
  
  private boolean[][] eventMap = null;
  
  /**
   * Static, so one flag is seen by every GameCanvas instance.
   */
  public static boolean paused = false;
  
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
    // dialogBox and musicPlayer are still null at this point.
    this.playerActor = new ScoreBoard(this);
    this.dialogBox = new DialogBox(this);
    // musicPlayer is public, so other classes can reach the same player that starts the menu track
    // here.
    this.musicPlayer = new ImageUtil.MusicPlayer();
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
}
