/*
 * Draws one frame of the game, choosing what to show from the byte screenState. The screens are
 * the logo, the music prompt, the main menu, settings, help and about pages, a staged level
 * loader, the running game with its dialogs, cutscene letterboxing and pop-ups, and several menus
 * handed to helper methods. Most state lives in fields, many of them static and shared with other
 * code, so drawing also moves the game forward: branches change screenState, loadStage,
 * hasNewMessage, itemCount or animTick as they draw. The loader screen runs its stages in order,
 * one per call, and only then may the running screen use the actors, camera and map.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas for the whole game; every screen is drawn from paint2 by switching on screenState.
 */
public final class GameCanvas extends Canvas implements Runnable {

	/**
	 * Story lines passed to TextDraw.drawStory on screen 12.
	 */
	private String[] menuItems;
	public static byte[] stateBytes;
	private int score;
	/**
	 * Rows of {srcX, srcY, width, height} into fontImage; rows 2 and 3 are drawn centred at x 120
	 * as title graphics on screens 25 and 26.
	 */
	private int[][] fontRegions;
	/**
	 * Rows of {srcX, srcY, width, height} into menuImages[2]; only the row whose index equals
	 * menuCursor is drawn on the main menu.
	 */
	private int[][] buttonRects2;
	private String dialogText;
	/**
	 * Frame counter for the paused cloud icon; blinkCounter % 6 picks which half of imageCloud
	 * shows.
	 */
	private int blinkCounter;
	/**
	 * Index into Camera.actors of the actor that gets the paused cloud and whose type chooses the
	 * in-game menu text.
	 */
	private static int frameCounter;
	public static boolean paused;
	/**
	 * Menu strings: indices 0–2 serve the type-19 menu and 3–6 the type-20 menu.
	 */
	private String[] endDialogs;
	private int actionIndex;
	public static boolean dialogOpen;
	public static boolean pendingAction;
	private String[] cardNames;
	/**
	 * Per-card rows; a non-negative first entry shows the card as a bottom strip, otherwise a
	 * centred panel.
	 */
	private int[][] cardStates;
	public static byte[] actionFlags;
	private static byte[] items;
	private String[] descriptionsA;
	private String[] descriptionsB;
	private String[] aboutTexts;
	private String[] highScoreNames;
	private String helpText;
	private Image backgroundImage;
	/**
	 * Player actor whose frames are loaded and state reset in loader stage 1.
	 */
	private Actor playerActor;
	private Camera dialogBox;
	public ImageUtil.MusicPlayer musicPlayer;
	/** 当前界面状态 */
	public byte screenState;
	public static Graphics screenGraphics;
	/**
	 * Current level number; it picks map and data files in the loader and per-level camera setup.
	 */
	public byte levelId;
	/**
	 * Sub-area within the level; many data file names end in "_" + cursor, e.g. levelId 2 with
	 * cursor 2 gives "/map2/level_2_2.DAT".
	 */
	public byte cursor;
	/**
	 * Entry variant for levels 8 and 18 that changes camera range and start position; level 18
	 * resets it to -1 after use.
	 */
	public static byte mode;
	/**
	 * Per-level progress bytes: index 0 serves level 1, 9 level 10, 10 level 11 and 12 level 13.
	 */
	public byte[] buffer;
	private byte[] itemCount2;
	/**
	 * Logo image: loaded on the first call of screen 1 and dropped once drawLogo reports it is
	 * done.
	 */
	private static Image backgroundImage2;
	/**
	 * True while a level load is in progress; the first loader call sees false, resets world state
	 * once, then sets it.
	 */
	private static boolean loaded;
	/**
	 * Loader step 0–7; each call of screen 13 runs exactly one step and advances it.
	 */
	private static byte loadStage;
	private static boolean musicOn;
	private byte menuCursor;
	private int animTick;
	/**
	 * Menu images: [0] background, [1] a sheet with two 12×17 side sprites, [2] button graphics.
	 */
	private static Image[] menuImages;
	private static Image fontImage;
	private static Image arrowImage;
	/**
	 * Actor index moved and reset by the cutscene code.
	 */
	public static int activeIndex;
	/**
	 * Index into Camera.actors of the actor that is skinned and followed after loading; zeroed
	 * when a load starts.
	 */
	public static int frameCount;
	public static boolean active;
	public static int count;
	public static boolean bossActive;
	/**
	 * Saved player position (boxX, boxY) and camera offset (boxW, boxH); -1 in boxX or boxY means
	 * nothing is saved.
	 */
	private static int boxX;
	private static int boxY;
	private static int boxW;
	private static int boxH;
	public static int selectedIndex;
	/**
	 * Selects the amount shown in card 85: 2 gives 1000, 3 gives 1500, 4 gives 3000, anything else
	 * 0.
	 */
	private static int bonusLevel;
	/**
	 * Combo bar value compared against levelCaps[bonusState]; reset to 0 each time a cap is
	 * passed.
	 */
	private static int barValue;
	private static int[] levelCaps;
	private static byte bonusState;
	/**
	 * Once this reaches 4000 and dialogChoice is 10, the prompt opens once (choiceType becomes 1).
	 */
	private static int accumulated;
	public static byte choiceType;
	public static int kills;
	/**
	 * Count shown in cards 83 and 84.
	 */
	private static int charges2;
	private static int rageTimer;
	public static boolean invincible;
	public static boolean promptOpen;
	/**
	 * Dialog index; -1 is tested by the loader as "no dialog active" before opening story screens.
	 */
	public static byte dialogChoice;
	/**
	 * Cutscene step 1 or 2, advanced to 2 and 3 when each letterbox-out finishes.
	 */
	private static byte itemCount;
	/**
	 * Cutscene phase: 0 none, 1 letterbox in, 2 letterbox out; dialogBox.update and
	 * Camera.drawOverlay run only in 0 or 2.
	 */
	public static byte hasNewMessage;
	public static boolean menuOpen;
	public static boolean bossSpawned;
	public static boolean musicPlaying;
	public static boolean cardPopup;
	private static int cardIndex;
	public static Image fragmentImageA;
	public static Image fragmentImageD;
	public static Image fragmentImageB;
	public static Image fragmentImageC;
	/**
	 * Two 17-pixel-wide frames side by side, shown through a 17×16 clip above the paused actor.
	 */
	public static Image imageCloud;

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
    	    	ImageUtil.SpriteRenderer.drawClip(g, menuImages[1], spiritX1 - animTick, spiritY, spiritWidth, spiritHeight, 0, 0);
    	    	ImageUtil.SpriteRenderer.drawClip(g, menuImages[1], spiritX2 + animTick, spiritY, spiritWidth, spiritHeight, spiritWidth, 0);
    			for (int i = 0; i < buttonRects2.length; i++) {
    				if(menuCursor == i)
    				ImageUtil.SpriteRenderer.drawClip(g, menuImages[2], 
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
					   menuItems, 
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
				Camera.x = 0;
				Camera.y = 0;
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
				dialogBox.load(Actor.all, Actor.all.length);
				
				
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
			
     		   // The player skin comes from selectedIndex: 0, 1 and 2 map to skins 0, 17 and 18;
     		   // other values leave the skin unchanged.
     		   switch(selectedIndex) //人物加载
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
					Camera.x = boxW;
					Camera.y = boxH;
					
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
					dialogBox.update();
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
        	ImageUtil.Level.drawBackground(g, Camera.x, Camera.y);
        	ImageUtil.Level.drawLayer(g, levelId, cursor, Camera.x, Camera.y);
        	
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
				    kills++;
				    setScreen(164);
				}
        	}
				
        	drawEffects(g);
  	
            
        	if(paused)
        	{
        		if(paused)
            	{
            		int x, y;
            		// World-to-screen conversion: the actor's fixed-point position is shifted
            		// right 8 bits and the camera offset is subtracted. The −9 centres the
            		// 17-pixel icon, and offset[1] raises it by the actor's vertical offset.
            		x = (Camera.actors[frameCounter].x>>8)-Camera.x-9;
            		y = ((Camera.actors[frameCounter].y>>8))-Camera.y-18; 
            		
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
            if(invincible)
            {
            	drawDialog(descriptionsA[dialogChoice], 
                 		240, 
                 		120, 
                 		100, 
                 		0);
            }

            
        	if(dialogOpen) //对话处理
			{
				drawDialog(descriptionsA[actionIndex], 
                		240, 
                		120, 
                		100, 
                		0);
			}
        	
      		if(promptOpen)
			{
      			drawDialog(descriptionsB[dialogChoice], 
						 240, 
						 120, 
						 100, 
						 0);
			}
       
        	if(pendingAction)
			{
				drawDialog(descriptionsB[actionIndex], 
						 240, 
						 120, 
						 100, 
						 0);
			}	
        	
        	if(choiceType == 0 && accumulated >= 4000)
			{

				if(dialogChoice == 10)
				{
					promptOpen = true;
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
	    					Camera.actors[7].x = (Camera.x+240)<<8;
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
			
            if(cardPopup) //获得卡
            {
            	if(!cardPopup)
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
    					
		    			// Card 84 appends the charges2 count to its text.
		    			ImageUtil.TextDraw.drawParagraph(screenGraphics, 
		    					new StringBuffer().append(cardNames[cardIndex]).append(charges2).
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
    					switch(bonusLevel)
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
		    					new StringBuffer().append(cardNames[cardIndex]).append(charges2).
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
				 		 highScoreNames[dialogChoice],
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
        		g.drawString(aboutTexts[dialogChoice], 
    	    			83 - animTick, 
    	    		 	 264,
    	    		 	 0);
        		
        		// 奖励文字左右往返滚动
        		if(score == 0)
        		{
        			// animTick runs from 0 up to (length − 1) × glyph width − 136 and back, with
        			// score as the direction flag (0 forward, 1 back). For example, 20 characters
        			// of 12 pixels give 19 × 12 − 136 = 92.
        			if(animTick < (aboutTexts[dialogChoice].length()-1)*ImageUtil.FontHolder.GameFont.charWidth('哈')-136)
        				animTick++;
        			else
        			{
        				animTick = (aboutTexts[dialogChoice].length()-1)*ImageUtil.FontHolder.GameFont.charWidth('哈')-136;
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
				 		 highScoreNames[actionIndex],
				 		 0xffebcc, 
				 		 20,
				 		 48,
	                     190, 
	                     180);
            	
            	ImageUtil.TextDraw.endTextBlock();
            	
        		g.setClip(83,267, 136, 13);
        		g.setColor(0xffffff);
        		g.drawString(aboutTexts[actionIndex], 
    	    			83 - animTick, 
    	    		 	 264,
    	    		 	 0);
        		if(score == 0)
        		{
        			if(animTick < (aboutTexts[actionIndex].length()-1)*ImageUtil.FontHolder.GameFont.charWidth('哈')-136)
        				animTick++;
        			else
        			{
        				animTick = (aboutTexts[actionIndex].length()-1)*ImageUtil.FontHolder.GameFont.charWidth('哈')-136;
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
        	ImageUtil.SpriteRenderer.drawClip(g, 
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
        	ImageUtil.SpriteRenderer.drawClip(g, 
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
        	// Screens 27 and 29 share drawTransition, and screens 23 and 30 share drawGameMenu;
        	// only screen 28 uses the opening transition.
        	drawTransition(g);
        	break;
        }
        case 28:
        {
        	drawOpeningTransition(g);
        	break;
        }
        case 29:
        {
        	drawTransition(g);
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
}
