/*
 * Runs a small side-scrolling game screen: paint is called once per frame and switches on
 * control.state to draw the logo, splash, menu, play, pause, loading, end, exit, result-dialog and
 * text-list screens, while key events go to the GameLoop controller. startLevel loads the stage's
 * images, cuts the background into 24x24 tiles, builds a TileMap, places the hero, NPCs, traps and
 * bonuses from per-stage pixel tables, and picks the solid tile set. During play, each object is
 * activated only while the hero is within viewCols*24 pixels of it. setController and setGameMid
 * must be called before the first paint or key event, since paint reads control.state and the
 * death branch uses smsPayment.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas {

	GameMID gamemid;
	GameLoop control;
	/**
	 * Created in setGameMid; shown from the death branch of paint only when isLoaded and isLoad
	 * are both false.
	 */
	SmsPaymentCanvas smsPayment;
	/**
	 * Cleared by initLevel each time a level is built, and read together with isLoad in the death
	 * branch.
	 */
	boolean isLoaded;
	/**
	 * Counts frames in state 10: the exit image is loaded on frame 0 and GameMID.quit runs once
	 * the count reaches 20.
	 */
	int exitFrame = 0;
	Image exitImage;
	public static int mapX;
	public static int mapY;
	public static int roleInMapX;
	public static int roleInMapY;
	/**
	 * Map block where the camera starts; initLevel and resetCamera both pass it to setCamera with
	 * zero pixel offsets.
	 */
	public static int startBlockX = 0;
	public static int startBlockY = 1;
	/**
	 * Camera block and pixel offset written only through setCamera and passed to tileMap.draw by
	 * drawMap.
	 */
	public static int curmapBlockX;
	public static int curmapBlockY;
	public static int posX;
	public static int posY;
	/**
	 * State codes compared with control.state in paint; paint also handles the raw values 8 (game
	 * end), 9 (loading), 10 (exit), 11 (result dialog), 20 (help) and 27 (credits).
	 */
	public static final int STA_LOGO = 0;
	public static final int STA_LOAD = 5;
	public static final int STA_HELP = 2;
	public static final int STA_Credit = 3;
	public static final int STA_MENU = 4;
	public static final int STA_GAME_PLAY = 6;
	public static final int STA_GAME_PAUSE = 7;
	public static final int STA_SPLASH = 1; // splash screen state

	static final Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
			Font.SIZE_SMALL);
	static final int TOP_LEFT = Graphics.TOP | Graphics.LEFT; // top-left anchor
	static final int COLOR_MAX = 0xff;
	static final int COLOR_WHITE = 0xffffff;
	static final int COLOR_ZERO = 0x000000;
	/**
	 * Logical screen size used for every fill, clip and centring calculation.
	 */
	static final int SCREEN_WIDTH = 176;
	static final int SCREEN_HEIGHT = 204;
	final int offsetX;
	final int offsetY;
	// level data has been created
	static boolean isLoad = false;

	Image imageLogo;
	Image imageSp;
	Image imageStar;
	Image imageNum;
	Image imageFaceBar;
	Image imageProps;
	Image imageWords;
	Image imageSelect;
	public Image img_role;
	/**
	 * One sprite sheet per NPC kind, loaded from arm0 to arm2: index 0 for main NPCs, 1 for
	 * enemies, 2 for key roles.
	 */
	public Image[] img_npc = new Image[3];
	public Actor hero;
	/**
	 * These actor arrays are replaced by initItems with arrays sized from the current stage's
	 * coordinate tables.
	 */
	public Actor[] keyRoles = new Actor[5];
	public Actor[] mainNpcs = new Actor[4];
	public Actor[] enemyNpcs = new Actor[4];
	/**
	 * Set by startLevel for stages 1 to 3; any other stage keeps the previous array.
	 */
	static int[] solidTiles = null;
	int heroX;
	int heroY;
	/**
	 * Lives and score carried from one level to the next: saved when the hero passes the level
	 * end, written back into the new hero after startLevel, and reset to 2 on every menu frame.
	 */
	int lives = 2;
	int score = 2;
	/**
	 * Menu selection; drawMenu uses it as the row index into the words image.
	 */
	int cursor = 0;
	int talkIndex = 0;
	boolean isFullScreen = true;
	/**
	 * First help line shown in state 20; drawTextList resets it to 0 when it runs past the end of
	 * the text.
	 */
	int startRow = 0;
	/**
	 * Current stage, 0 before the first level; the loading screen moves it to the next stage, and
	 * after stage 3 it goes back to 0 and the menu.
	 */
	static int curStage = 0;
	public Sprite[] props = new Sprite[2];
	public Sprite[] traps = new Sprite[6];
	/**
	 * Per-stage pixel coordinates, reassigned by initSprites and initItems; each X table is
	 * indexed in step with its Y table, so paired tables must have the same length.
	 */
	int[] bonusX = null;
	int[] bonusY = null;
	int[] bonusType = null;
	int[] trapsX = null;
	int[] trapsY = null;
	int[] keyRolesX = null;
	int[] keyRolesY = null;
	int[] mainNpcsX = null;
	int[] mainNpcsY = null;
	int[] enemiesX = null;
	int[] enemiesY = null;
	/**
	 * Creature parameters indexed by NPC kind (0 main NPC, 1 enemy, 2 key role); a key role gets
	 * speed 0, step size 9, max steps 4 and turn distance 0.
	 */
	int[] npcSpeeds = { 4, 4, 0 };
	int[] npcStepSizes = { 0, 0, 9 };
	int[] npcMaxSteps = { 3, 3, 4 };
	int[] npcTurnDistances = { 80, 50, 0 };
	/**
	 * Start time of the current timed screen in milliseconds; 0 means the timer for that screen
	 * has not started yet.
	 */
	long splashStart = 0;
	/**
	 * Loading text whose trailing dots grow on each loading frame.
	 */
	String waitStr = "载入中 ";
	/**
	 * Set when a trap reports a hit; updateSlashEffect then plays the five-frame slash and clears
	 * it.
	 */
	private boolean hitEffect;
	private int hitFrame;
	int frameTick = 0;
	long lastTick = 0;
	/**
	 * Lines drawn by drawTextList: menu_help in state 20 (scrolled by startRow) and menu_credit in
	 * state 27 (always from row 0).
	 */
	public static final String[] menu_help = { "", "游戏简介：", "",
			" 中世纪的阿拉伯国王", " 实行暴政，苛捐杂税",
			" 压得百姓们喘不过气", " 来，而且国王对敢于",
			" 反抗的人们极其残暴", " 。聪明勇敢的纳杰凭",
			" 着自己的智慧盗取了", " 国王的权杖后，决定",
			" 投奔义军。只要义军", " 能得到国王的权杖，",
			" 就能号令全国的军队", " 起来反抗。惶恐的国",
			" 王及其走狗们也在极", " 尽全力围追堵截纳杰", " 。他能否突破重围平",
			" 安抵达义军基地呢…", " … ", "", "操作说明：", "",
			" 左|右:  方向键左|右", " 或者是数字键4|6", " 攻击|跳: 方向键上或",
			" 者是数字键2", " 游戏中左软键弹出", " 菜单,右软键暂停" },
			menu_credit = { "", "NORTHWIND出品", "www.studio.example", "版本:1.0",
					"客服电话:", "000-00000000" };

	public GameCanvas() {
		offsetX = 58;
		offsetY = 52;
		// Full-screen mode gives the canvas the whole display, which the fixed 176x204 layout
		// assumes.
		setFullScreenMode(true);
	}

	public void setController(GameLoop control) {
		this.control = control;
	}

	public void setGameMid(GameMID gamemid) {
		// The payment screen needs the midlet's display, so it can only be built once the midlet
		// is known.
		this.gamemid = gamemid;
		smsPayment = new SmsPaymentCanvas(gamemid, gamemid.display);
	}

	public long currentTime() {
		return System.currentTimeMillis();
	}

	/**
	 * Loads the hero, NPC, HUD, prop and star sheets for curStage, then cuts bg<stage>.png into
	 * tiles; any exception is printed and the loads after it are skipped.
	 */
	public void loadImages() {
		// Load images with error handling
		try {
			img_role = Image.createImage("/images/r1.png");

			// releaseImages nulls this array, so it must be recreated before the NPC sheets are
			// loaded into it.
			if (img_npc == null)
				img_npc = new Image[3];
			for (int j = 0; j < img_npc.length; j++) {
				img_npc[j] = Image.createImage("/images/arm" + j + ".png");
			}
			imageFaceBar = Image.createImage("/images/face.png");
			imageNum = Image.createImage("/images/num.png");
			imageProps = Image.createImage("/images/tools.png");
			Image image = Image.createImage("/images/bg" + curStage + ".png");
			imageStar = Image.createImage("/images/star.png");
			// Tile count and row width depend on the stage's background layout: 36 tiles in rows
			// of 6 for stage 1, 42 in rows of 6 for stage 2, and 42 in rows of 7 for stage 3.
			TileMap.tileImages = null;
			if (curStage == 1) {
				TileMap.tileImages = new Image[36];
				TileMap.tilesPerRow = 6;
			} else if (curStage == 2) {
				TileMap.tileImages = new Image[42];
				TileMap.tilesPerRow = 6;
			} else if (curStage == 3) {
				TileMap.tileImages = new Image[42];
				TileMap.tilesPerRow = 7;
			}
			// cut the background into 24x24 tiles
			for (int i = 0; i < TileMap.tileImages.length; i++) {
				// Tile i is taken from column i % tilesPerRow and row i / tilesPerRow; with 6 per
				// row, tile 13 comes from (24, 48).
				TileMap.tileImages[i] = Image.createImage(image,
						(i % (TileMap.tilesPerRow)) * 24,
						(i / (TileMap.tilesPerRow)) * 24, 24, 24,
						0);
			}
			// Drops the full background so only the cut tiles keep a reference to its pixels.
			image = null;
			System.out.println("======== init images ==========");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Frees level images and actors between levels and on game over, reloads the menu picture, and
	 * clears isLoad so the next startLevel builds a fresh level.
	 */
	public void releaseImages() {
		img_role = null;
		img_npc = null;
		imageFaceBar = null;
		imageNum = null;
		imageProps = null;
		imageStar = null;
		TileMap.tileImages = null;

		hero = null;
		mainNpcs = null;
		enemyNpcs = null;
		keyRoles = null;

		imageSelect = loadImage("sheel");
		isLoad = false;
	}

	public static void setCamera(int mX, int mY, int rX, int rY) {
		curmapBlockX = mX;
		curmapBlockY = mY;
		posX = rX;
		posY = rY;
	}

	/**
	 * Order matters: images are loaded first, the TileMap for curStage is built next, then
	 * initLevel places the objects; solidTiles lists the tile indices treated as solid for the
	 * stage.
	 */
	public void startLevel() {
		imageSelect = null;
		loadImages();
		tileMap = new TileMap(curStage);
		initLevel();
		if (curStage == 1) {
			solidTiles = new int[] { 31, 32, 33, 34, 35, 7, 8, 9, 10, 11, 12 };
		} else if (curStage == 2) {
			solidTiles = new int[] { 16, 17, 18, 31, 32, 33, 34 };
		} else if (curStage == 3) {
			solidTiles = new int[] { 7, 13, 14, 34, 41 };
		}
	}

	/**
	 * Runs only once per load cycle; a second call before releaseImages leaves hero, NPCs and
	 * sprites as they are.
	 */
	private void initLevel() {
		if (!isLoad) {
			initHero();
			initItems();
			initSprites();
			setCamera(startBlockX, startBlockY, 0, 0);
			isLoad = true;
			isLoaded = false;
		}
	}

	/**
	 * Start position in pixels: x 48 on every stage, y 192 on stages 1 and 3 and 144 on stage 2.
	 * After releaseImages the hero is null, so a new Actor is built; otherwise the existing one is
	 * respawned.
	 */
	private void initHero() {

		if (curStage == 1) {

			heroX = 48;
			heroY = 48 * 4;
		} else if (curStage == 2) {

			heroX = 48;
			heroY = 48 * 3;
		} else if (curStage == 3) {
			heroX = 48;
			heroY = 48 * 4;
		}
		if (hero == null) {
			hero = new Actor(new Hero(heroX, heroY));
		} else {
			hero.spawn(heroX, heroY);
		}

	}

	/**
	 * Picks the stage's bonus and trap tables, then builds one Sprite per entry; traps use kind 5
	 * and frame 0, props use kind 0 and their bonus type.
	 */
	private void initSprites() {
		traps = null;
		props = null;
		bonusX = null;
		bonusY = null;
		bonusType = null;
		trapsX = null;
		trapsY = null;

		if (curStage == 1) {

			// add bonus in map
			int[] xs = { 192, 1536, };
			int[] ys = { 192, 192 };
			int[] ts = { 4, 3 };
			// add traps in map
			int[] xxs = { 8 * 24, 9 * 24, 10 * 24, 11 * 24, 17 * 24, 18 * 24,
					19 * 24, 30 * 24, 31 * 24, 36 * 24, 37 * 24, 38 * 24,
					39 * 24,
					47 * 24, 48 * 24, 49 * 24,
					57 * 24, 59 * 24, 64 * 24, 65 * 24, 68 * 24, 69 * 24,
					70 * 24, 71 * 24 };
			int[] yys = { 3 * 24, 3 * 24, 3 * 24, 3 * 24, 2 * 24, 3 * 24,
					4 * 24, 2 * 24, 2 * 24, 2 * 24, 3 * 24, 3 * 24, 2 * 24,
					2 * 24,
					3 * 24, 4 * 24, 3 * 24, 3 * 24, 3 * 24, 2 * 24, 0 * 24,
					1 * 24, 2 * 24, 3 * 24, };

			bonusX = xs;
			bonusY = ys;
			bonusType = ts;
			trapsX = xxs;
			trapsY = yys;
		} else if (curStage == 2) {

			int[] xs = { 768,
					1440 };
			int[] ys = { 144,
					96 };
			int[] ts = { 4, 3 };

			int[] xxs = { 8 * 21, 8 * 24, 8 * 27, 8 * 48, 18 * 24,
					18 * 24, 18 * 24, 18 * 24, 31 * 24, 32 * 24, 33 * 24,
					34 * 24,
					41 * 24, 42 * 24, 43 * 24, 44 * 24,
					47 * 24, 48 * 24, 49 * 24,
					59 * 24,
					59 * 24, 59 * 24,
					 70 * 24,
					 71 * 24 };
			int[] yys = { 5 * 24, 4 * 24, 4 * 24, 5 * 24, 1 * 24, 2 * 24,
					3 * 24, 4 * 24, 2 * 24, 1 * 24, 1 * 24, 2 * 24,
					4 * 24, 5 * 24, 5 * 24, 4 * 24,
					4 * 24, 3 * 24, 4 * 24,
					0 * 24,
					1 * 24, 2 * 24,
					5 * 24,
					4 * 24, };

			bonusX = xs;
			bonusY = ys;
			bonusType = ts;
			trapsX = xxs;
			trapsY = yys;
		} else if (curStage == 3) {

			int[] xs = { 960, 1776,
					 };
			int[] ys = { 192,
					192 };
			int[] ts = { 4, 3 };

			int[] xxs = { 3 * 24, 4 * 24, 5 * 24, 10 * 24, 11 * 24,
					14 * 24, 15 * 24, 16 * 24, 17 * 24, 26 * 24, 27 * 24,
					28 * 24, 29 * 24, 32 * 24, 33 * 24, 34 * 24, 38 * 24,
					39 * 24, 40 * 24, 41 * 24, 42 * 24, 49 * 24, 50 * 24,
					51 * 24, 52 * 24, 53 * 24, 54 * 24, 55 * 24, 56 * 24,
					57 * 24, 58 * 24, 59 * 24, 68 * 24, 69 * 24, 73 * 24,
					74 * 24, 75 * 24 };
			int[] yys = { 7 * 24, 7 * 24, 6 * 24, 4 * 24, 5 * 24, 4 * 24, 4 * 24,
					5 * 24, 5 * 24, 4 * 24, 4 * 24, 5 * 24, 6 * 24, 5 * 24, 4 * 24,
					4 * 24, 5 * 24, 4 * 24, 4 * 24, 5 * 24, 6 * 24, 6 * 24,
					5 * 24, 4 * 24, 4 * 24, 5 * 24, 6 * 24, 5 * 24, 4 * 24,
					4 * 24, 4 * 24, 5 * 24, 4 * 24, 4 * 24, 4 * 24, 5 * 24, 4 * 24 };

			bonusX = xs;
			bonusY = ys;
			bonusType = ts;
			trapsX = xxs;
			trapsY = yys;
		}

		// Array sizes come from the X tables, and the loops read the Y tables at the same index.
		traps = new Sprite[trapsX.length];
		props = new Sprite[bonusX.length];
		for (int i = 0; i < traps.length; i++) {
			traps[i] = new Sprite((trapsX[i]), (trapsY[i]), 5, 0);
		}
		for (int i = 0; i < props.length; i++) {
			props[i] = new Sprite((bonusX[i]), (bonusY[i]), 0, bonusType[i]);
		}
	}

	/**
	 * Chooses the stage's NPC, enemy and key-role position tables, then builds one Creature-backed
	 * Actor per entry using the parameters for its kind.
	 */
	private void initItems() {
		mainNpcs = null;
		enemyNpcs = null;
		keyRoles = null;
		keyRolesX = null;
		keyRolesY = null;
		mainNpcsX = null;
		mainNpcsY = null;
		enemiesX = null;
		enemiesY = null;
		// Only stage 1 has key roles; on other stages keyRoles stays null, and drawUnits only
		// calls paintSpecialRoles on stage 1.
		if (curStage == 1) {

			// add keyRoles in map
			int[] keyRolesXS = { 556, 604, 652, 1804, 1852, };
			int[] keyRolesYS = { 176, 176, 176, 176, 176, };

			// add npcs in map
			int[] mainNpcsXS = { 288, 912, 1176, 1512, };
			int[] mainNpcsYS = { 8 * 24, 8 * 24, 8 * 24,
					8 * 24, };

			// add enemies in map
			int[] xss = { 456, 1200, 1560, 1728, };
			int[] yss = { 8 * 24, 8 * 24, 8 * 24, 8 * 24, };

			keyRolesX = keyRolesXS;
			keyRolesY = keyRolesYS;
			mainNpcsX = mainNpcsXS;
			mainNpcsY = mainNpcsYS;
			enemiesX = xss;
			enemiesY = yss;
		} else if (curStage == 2) {

			// add npcs in map
			int[] mainNpcsXS = { 648, 1008, 1392, 1536, };
			int[] mainNpcsYS = { 144, 144, 192 - 24, 192 - 24, };

			// add enemies in map
			int[] xss = { 672, 1392, 1560, 1824 };
			int[] yss = { 144, 192 - 24, 192 - 24, 144, };

			mainNpcsX = mainNpcsXS;
			mainNpcsY = mainNpcsYS;
			enemiesX = xss;
			enemiesY = yss;
		} else if (curStage == 3) {

			// add npcs in map
			int[] mainNpcsXS = { 384, 888, 1320, 1800 };
			int[] mainNpcsYS = { 192, 192, 192, 192 };

			// add enemies in map
			int[] xss = { 408, 912, 1344, 1824 };
			int[] yss = { 192, 192, 192, 192 };

			mainNpcsX = mainNpcsXS;
			mainNpcsY = mainNpcsYS;
			enemiesX = xss;
			enemiesY = yss;
		}

		mainNpcs = new Actor[mainNpcsX.length];
		enemyNpcs = new Actor[enemiesX.length];

		if (curStage == 1) {
			keyRoles = new Actor[keyRolesX.length];
			// add keyRoles
			for (int i = 0; i < keyRoles.length; i++) {
				keyRoles[i] = new Actor(new Creature(2, npcSpeeds[2],
						npcStepSizes[2], npcMaxSteps[2], npcTurnDistances[2]));
			}
		}

		// add npcs
		for (int i = 0; i < mainNpcs.length; i++) {
			mainNpcs[i] = new Actor(new Creature(0, npcSpeeds[0],
					npcStepSizes[0], npcMaxSteps[0], npcTurnDistances[0]));
		}
		// add enemies
		for (int i = 0; i < enemyNpcs.length; i++) {
			enemyNpcs[i] = new Actor(new Creature(1, npcSpeeds[1],
					npcStepSizes[1], npcMaxSteps[1], npcTurnDistances[1]));
		}
	}

	public static void resetCamera() {
		setCamera(startBlockX, startBlockY, 0, 0);
	}

	public void keyReleased(int keyCode) {
		// Passes the absolute key code, so a negative device code reaches the controller as a
		// positive one.
		control.handleKeyReleased(Math.abs(keyCode));
	}

	protected void keyPressed(int keyCode) {
		control.handleKey(Math.abs(keyCode));
	}

	protected void paint(Graphics g) {
		// Clears to black every frame, before the state switch draws the screen for the current
		// state.
		fillScreen(g, 0x000000);
		switch (control.state) {
		case STA_LOGO:
			// splashStart of 0 means the timer has not started. The first logo frame only
			// loads the image. Each transition resets the timer to 0, so the splash starts its own
			// timer.
			if (splashStart == 0) {
				imageLogo = loadImage("logo");
				splashStart = System.currentTimeMillis();
			} else {
				// The logo stays for just over 2000 ms, then the splash image is loaded and the
				// state changes.
				if (System.currentTimeMillis() - splashStart > 2 * 1000) {
					splashStart = 0;
					imageLogo = null;
					imageSp = loadImage("sp");
					control.state = STA_SPLASH;
				} else {
					g.drawImage(imageLogo, 0, 0, Graphics.TOP | Graphics.LEFT);
				}
			}
			break;
		case STA_SPLASH:
			if (splashStart == 0) {
				splashStart = System.currentTimeMillis();
			} else {
				// The splash lasts just over 100 ms; the menu's word strip and background are
				// loaded before the state changes, so drawMenu has them on its first frame.
				if (System.currentTimeMillis() - splashStart > 100) {
					splashStart = 0;
					imageSp = null;
					imageWords = loadImage("words");
					imageSelect = loadImage("sheel");
					control.state = STA_MENU;

				}
			}
			if (imageSp != null) {
			}
			break;
		case STA_MENU:
			drawMenu(g);
			break;
		case STA_GAME_PLAY:
			// Draw order sets layering: map, HUD, NPCs, traps and props, then the hero on top and
			// the slash effect last.
			drawMap(g);
			drawHud(g);
			drawUnits(g);

			handleTriggers(g);
			// Hero animation state picks the drawing routine; collisions with NPCs and props can
			// change this state earlier in the same frame.
			switch (hero.getAnimState()) {
			case 1:
				hero.stand(g, img_role);
				break;
			case 2:
				hero.move(g, img_role);
				break;
			case 3:
				hero.render(g, img_role);
				break;

			case 4:
				hero.walk(g, img_role);
				break;
			case 5:
				hero.checkCollisionAll(0, 0, 0, 0, 0, 0, true, false, g, img_role);
				break;
			case 6:
				hero.drawDead(g, img_role);
				// A negative score ends the game: state 8, images released, stage back to 0, and
				// the return skips the slash effect and the level-end check.
				if (hero.getScore() < 0) {
					control.state = 8;
					releaseImages();
					curStage = 0;

					return;
				} else {
					drawGameFail(g);
					if (!isLoaded && !isLoad) {
						smsPayment.showPayment();
					} else {
						initLevel();
					}
				}
				break;
			case 7:
				hero.onRecover(g, img_role);
				break;
			case 8:
				hero.onFrame(g, img_role);
				break;

			default:
				break;
			}
			updateSlashEffect(g);

			// end of the level reached
			if (hero.getMapX() > 1860) {
				control.state = 9;
				score = hero.getScore();
				lives = hero.getLives();

			}
			break;
		case STA_GAME_PAUSE:
			drawPause(g);
			break;
		case 8:
			drawGameEnd(g);
			break;
		case 9:
			drawLoadingScreen(g);
			break;
		case 10:
			// The exit image is loaded once on frame 0 and drawn for 20 frames before the midlet
			// quits.
			if (exitFrame == 0) {
				exitImage = loadImage("exit");
			}
			g.setColor(COLOR_ZERO);
			g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
			g.drawImage(exitImage, 0, 0, 0);

			exitFrame++;
			if (exitFrame == 20) {
				GameMID.quit();
			}
			break;
		case 11:
			drawResultDialog(g);
			break;
		case 20:
			drawTextList(g, menu_help, startRow);
			break;
		case 27:

			drawTextList(g, menu_credit, 0);
			break;
		default:
			break;
		}
	}

	int countForLoading = 0;

	/**
	 * Counts loading frames: frame 1 releases the level. After stage 3 the pass screen shows until
	 * frame 7, then the menu; otherwise the next stage starts on frame 16.
	 */
	void drawLoadingScreen(Graphics g) {
		countForLoading++;
		if (countForLoading == 1) {

			releaseImages();
		}

		if (curStage == 3) {
			drawPassScreen(g);
			if (countForLoading == 7) {
				countForLoading = 0;
				curStage = 0;
				control.state = STA_MENU;
			}
		} else {
			Font f1 = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
					Font.SIZE_SMALL);
			// Cycles one, two, three dots: frames 1, 2, 3 give ".", "..", "..."; frame 4 resets to
			// "." again.
			if (countForLoading % 3 == 1) {
				waitStr = ("载入中 .");
			}
			if (countForLoading % 3 == 2) {
				waitStr += (".");
			}
			if (countForLoading % 3 == 0) {
				waitStr += (".");
			}
			g.setColor(255, 255, 255);
			// Centred on the width of the three-dot text, so the left edge stays put as dots are
			// added.
			g.drawString(waitStr, SCREEN_WIDTH / 2 - f1.stringWidth("载入中 ...")
					/ 2, SCREEN_HEIGHT / 2 - 3 * 2 - f1.getHeight(),
					Graphics.LEFT | Graphics.TOP);
			if (countForLoading == 16) {
				// The stage advances before startLevel so that loadImages and the tables use the
				// new stage number.
				curStage++;
				if (curStage > 3) {
					curStage = 1;
				}
				countForLoading = 0;
				control.state = STA_GAME_PLAY;
				startLevel();
				// These assignments must follow startLevel, because releaseImages nulled hero and
				// initHero then builds a new Actor; set earlier, they would be lost. They carry
				// over the values saved when the previous level was finished.
				hero.entity.lives = lives;
				hero.entity.score = score;
			}

		}

	}

	void drawPassScreen(Graphics g) {
		g.setColor(210, 120, 20);
		g.fillRect(41, 65, 94, 74);
		g.setColor(50, 50, 50);
		g.fillRect(48, 72, 80, 60);
		g.setColor(210, 120, 20);
		g.drawString("通关", SCREEN_WIDTH / 2, 110, Graphics.HCENTER
				| Graphics.BOTTOM);
	}

	/**
	 * Called when the canvas is hidden; only active play becomes paused, and other states are left
	 * as they are.
	 */
	public void hideNotify() {
		if (control.state == STA_GAME_PLAY) {
			control.state = STA_GAME_PAUSE;
		}
	}

	void handleTriggers(Graphics g) {
		for (int i = 0; i < traps.length; i++) {
			// A sprite is live only while the hero's x is within viewCols*24 pixels of its base
			// x. On entering that window, the first frame only resets its position and sets inRange,
			// and drawing starts on the next frame. Leaving the window clears inRange, so coming
			// back resets it again.
			if ((hero.getMapX() > (traps[i].baseX - TileMap.viewCols
					* 24))
					&& (hero.getMapX() < (traps[i].baseX + TileMap.viewCols
							* 24))) {
				if (traps[i].inRange) {
					// The hero's hit box is 30x65 pixels at its map position; a nonzero result
					// starts the slash effect and is added to the hero's item count.
					int val2 = traps[i].checkHit(hero.getMapX(), hero.getMapY(), 30,
							65);
					if (val2 != 0) {
						hitEffect = true;
						hitFrame = 0;
					}
					hero.setItems(hero.getItems() + val2);
					// A trap that has been hit is no longer drawn, but its hit check still runs on
					// later frames.
					if (!traps[i].hit) {
						traps[i].updateAndDraw(g, imageProps);
					}
				} else {
					traps[i].setPosition(trapsX[i], trapsY[i], 5);
					traps[i].inRange = true;
				}
			} else if (traps[i].inRange) {
				traps[i].inRange = false;
			}
		}
		for (int i = 0; i < props.length; i++) {
			// A collected prop is skipped; the props after it are still processed this frame.
			if (props[i].hit)
				continue;
			if ((hero.getMapX() > (props[i].baseX - TileMap.viewCols
					* 24))
					&& (hero.getMapX() < (props[i].baseX + TileMap.viewCols
							* 24))) {
				if (props[i].inRange) {
					// The prop's collision result replaces the hero's animation state for this
					// frame.
					int toolsHit = props[i].checkCollisionState(hero.getMapX(),
							hero.getMapY(), 30, 65, hero.isFalling(),
							hero.getAnimState());
					hero.setAnimState(toolsHit);
					props[i].drawEffect(g, imageProps);
					// The bonus is applied once, on the frame where frameTimer is 1. Type 4 adds
					// one life up to a cap of 2 (1 becomes 2, 2 stays 2); type 3 sets lives
					// straight to 2.
					if (props[i].frameTimer == 1) {
						if (props[i].frameType == 4) {
							if (hero.getLives() + 1 > 2) {
								hero.setLives(2);
							} else {
								hero.setLives(1 + hero.getLives());
							}
						} else if (props[i].frameType == 3) {

							hero.setLives(2);

						}
					}
					props[i].updateAndDraw(g, imageProps);

				} else {

					props[i].setPosition(bonusX[i], bonusY[i], 0);
					props[i].inRange = true;
				}
			} else if (props[i].inRange) {
				props[i].inRange = false;
			}
		}

	}

	/**
	 * Direction 1 uses the mirrored drawing; either way hitFrame picks which slice of the star
	 * image is shown.
	 */
	private void updateSlashEffect(Graphics g) {
		if (hitEffect) {
			if (hero.getDirection() == 1) {
				drawSlashEffectMirrored(g, imageStar);
			} else {
				drawSlashEffect(g, imageStar);
			}
			hitFrame++;
			// hitFrame runs 0 to 4 over five frames. Only 0 to 3 draw anything; index 4 falls
			// to default, and then the effect ends.
			if (hitFrame > 4) {
				hitFrame = 0;
				hitEffect = false;
			}
		}

	}

	private void drawSlashEffect(Graphics g, Image smallSnake) {
		int x = hero.getScreenX(), y = hero.getScreenY();
		// Four slices from the star image, at source x 0, 9, 26 and 46 with widths 9, 17, 20 and
		// 13, each placed relative to the hero's screen x plus 32.
		switch (hitFrame) {
		case 0:

			drawClippedImage(g, x + (32) - 2, y + 5, smallSnake, 0, 0, 9, 45);
			break;
		case 1:

			drawClippedImage(g, x + (32) - 14, y + 16, smallSnake, 9, 0, 17, 45);
			break;
		case 2:

			drawClippedImage(g, x + (32) - 2, y + 8, smallSnake, 26, 0, 20, 45);
			break;
		case 3:

			drawClippedImage(g, x + (32) - 17, y + 23, smallSnake, 46, 0, 13,
					45);
			break;
		default:
			break;
		}
	}

	private void drawSlashEffectMirrored(Graphics g, Image smallSnake) {
		int x = hero.getScreenX(), y = hero.getScreenY();

		// Same four slices, 40 pixels high, mirrored and placed from the hero's screen x without
		// the 32-pixel shift.
		switch (hitFrame) {
		case 0:
			drawImageRegion(g, x - 2, y + 5, smallSnake, 0, 0, 9, 40);
			break;
		case 1:

			drawImageRegion(g, x - 14, y + 16, smallSnake, 9, 0, 17, 40);
			break;
		case 2:

			drawImageRegion(g, x - 2, y + 8, smallSnake, 26, 0, 20, 40);
			break;
		case 3:

			drawImageRegion(g, x - 17, y + 23, smallSnake, 46, 0, 13, 40);
			break;
		default:
			break;
		}
	}

	/**
	 * NPCs are drawn before enemies, so enemies appear on top where they overlap; key roles sit
	 * between them on stage 1.
	 */
	void drawUnits(Graphics g) {
		updateSoldiers(g);
		if (curStage == 1) {

			paintSpecialRoles(g);
		}
		updateEnemies(g);

	}

	void updateSoldiers(Graphics g) {
		// Inside the view window an inactive NPC is respawned at its table position unless it is
		// dead (state 6), so a killed NPC stays dead when the hero comes back; outside the window
		// it is only deactivated.
		for (int i = 0; i < mainNpcs.length; i++) {
			if ((hero.getMapX() > (mainNpcsX[i] - TileMap.viewCols
					* 24))
					&& (hero.getMapX() < (mainNpcsX[i] + TileMap.viewCols
							* 24))) {
				if (mainNpcs[i].isActive()) {
					if (mainNpcs[i].getAnimState() == 6) {
						mainNpcs[i].drawDead(g, img_npc[0]);
						continue;
					}
					int enemyHit = mainNpcs[i].checkCollisionAll(hero.getMapX(),
							hero.getMapY(), 30, 65,
							hero.getDirection(), hero.getAnimState(),
							hero.isVulnerable(), hero.isFalling(), g, img_npc[0]);
					// The NPC's collision result becomes the hero's animation state, so a later
					// NPC in the loop can override an earlier one.
					hero.setAnimState(enemyHit);

					mainNpcs[i].render(g, img_npc[0]);
					// Only main NPCs and key roles take setAnimState(6) in state 5; enemies get the
					// bounce but no hit.
					if (mainNpcs[i].getAnimState() == 5) {
						if (hero.getAnimState() == 3) {
							hero.onKill();
						}
						mainNpcs[i].setAnimState(6);
					}
				} else {
					if (mainNpcs[i].getAnimState() != 6) {
						mainNpcs[i].setActive(true);
						mainNpcs[i].spawn(mainNpcsX[i], mainNpcsY[i]);
					}
				}
			} else if (mainNpcs[i].isActive()) {
				mainNpcs[i].setActive(false);
			}
		}
	}

	void updateEnemies(Graphics g) {
		// Same activation and collision rules as updateSoldiers, but uses the enemy sheet and
		// never switches an enemy to the dead state here.
		for (int i = 0; i < enemyNpcs.length; i++) {
			if ((hero.getMapX() > (enemiesX[i] - TileMap.viewCols
					* 24))
					&& (hero.getMapX() < (enemiesX[i] + TileMap.viewCols
							* 24))) {
				if (enemyNpcs[i].isActive()) {
					if (enemyNpcs[i].getAnimState() == 6) {
						enemyNpcs[i].drawDead(g, img_npc[1]);
						continue;
					}
					int enemyHit = enemyNpcs[i].checkCollisionAll(hero.getMapX(),
							hero.getMapY(), 30, 65,
							hero.getDirection(), hero.getAnimState(),
							hero.isVulnerable(), hero.isFalling(), g, img_npc[1]);
					hero.setAnimState(enemyHit);

					enemyNpcs[i].render(g, img_npc[1]);
					if (enemyNpcs[i].getAnimState() == 5) {
						if (hero.getAnimState() == 3) {
							hero.onKill();
						}
					}
				} else {
					if (enemyNpcs[i].getAnimState() != 6) {
						enemyNpcs[i].setActive(true);
						enemyNpcs[i].spawn(enemiesX[i], enemiesY[i]);
					}
				}
			} else if (enemyNpcs[i].isActive()) {
				enemyNpcs[i].setActive(false);
			}
		}
	}

	void paintSpecialRoles(Graphics g) {
		// Same rules as updateSoldiers, but only on stage 1, uses sheet 2, and animates key roles
		// with walk instead of render.
		for (int i = 0; i < keyRoles.length; i++) {
			if ((hero.getMapX() > (keyRolesX[i] - TileMap.viewCols
					* 24))
					&& (hero.getMapX() < (keyRolesX[i] + TileMap.viewCols
							* 24))) {
				if (keyRoles[i].isActive()) {
					if (keyRoles[i].getAnimState() == 6) {
						keyRoles[i].drawDead(g, img_npc[2]);
						continue;
					}
					int enemyHit = keyRoles[i].checkCollisionAll(hero.getMapX(),
							hero.getMapY(), 30, 65,
							hero.getDirection(), hero.getAnimState(),
							hero.isVulnerable(), hero.isFalling(), g, img_npc[2]);
					hero.setAnimState(enemyHit);

					keyRoles[i].walk(g, img_npc[2]);
					if (keyRoles[i].getAnimState() == 5) {
						if (hero.getAnimState() == 3) {
							hero.onKill();
						}
						keyRoles[i].setAnimState(6);
					}
				} else {
					if (keyRoles[i].getAnimState() != 6) {
						keyRoles[i].setActive(true);
						keyRoles[i].spawn(keyRolesX[i], keyRolesY[i]);
					}
				}
			} else if (keyRoles[i].isActive()) {
				keyRoles[i].setActive(false);
			}
		}
	}

	/**
	 * Draws the face icon at (10, 10), the score digit, one life icon every 8 pixels from x 33 (2
	 * lives give icons at 33 and 41), then the item icon at x 148 with its right-aligned count.
	 */
	void drawHud(Graphics g) {
		int x = 10;
		int y = 10;

		drawClippedImage(g, x, y, imageFaceBar, 0, 0, 11, 11);
		drawHudValue(g, hero.getScore(), 0);

		int w = 9;
		int h = 11;

		for (int i = 0; i < hero.getLives(); i++) {
			drawClippedImage(g, x + 23 + i * 8, y, imageFaceBar, 11, 0,
					w, h);
		}

		x = SCREEN_WIDTH - 10 - 18;
		drawClippedImage(g, x, y, imageFaceBar, 20, 0, 10, 11);
		drawHudValue(g, hero.getItems(), 1);

	}

	// draws a HUD number: type 0 a single digit, type 1 right-aligned digits
	void drawHudValue(Graphics g, int num, int type) {
		int x = 24, y = 3 + 10;
		int w = 8, h = 7;
		if (type == 0) {
			// Uses num directly as the glyph column in the 8-pixel digit strip, so one glyph is
			// drawn.
			drawClippedImage(g, x, y, imageNum, num * 8, 0, w, h);
		} else if (type == 1) {
			x = SCREEN_WIDTH - 10;
			int g1 = 0;
			int s = 0;
			// Zero draws "00"; the loop below writes digits right to left from x 166, so 123 puts
			// 3 at 166, 2 at 158 and 1 at 150.
			if (num == 0) {
				drawClippedImage(g, x, y, imageNum, g1 * 8, 0, w, h);
				drawClippedImage(g, x - w, y, imageNum, g1 * 8, 0, w, h);
			}
			while (num > 0) {
				g1 = num % 10;
				drawClippedImage(g, x - s * w, y, imageNum, g1 * 8, 0, w, h);
				num /= 10;
				s++;
			}
			// A single-digit count gets a leading zero, so 7 shows as "07"; a negative count draws
			// nothing.
			if (s == 1) {
				drawClippedImage(g, x - s * w, y, imageNum, 0 * 8, 0, w, h);
			}
		}
	}

	void drawWord(Graphics g, int index, int x, int y) {
		// Each word is an 82x15 row of the words image, selected by index.
		drawClippedImage(g, x, y, imageWords, 0, index * 15, 82, 15);

	}

	TileMap tileMap;

	void drawMap(Graphics g) {
		tileMap.draw(g, curmapBlockX, curmapBlockY, posX, posY);
	}

	/**
	 * Prints the camera block, pixel offset, and the hero's map and screen positions in lines one
	 * font height apart.
	 */
	void drawDebugInfo(Graphics g) {
		int lineHeight = Font.getDefaultFont().getHeight();
		int tempViewY = 10;
		g.drawString("CurmapBlock(X,Y):(" + String.valueOf(curmapBlockX) + ","
				+ String.valueOf(curmapBlockY) + ")", 0, tempViewY, Graphics.LEFT
				| Graphics.TOP);
		tempViewY += lineHeight;

		g.drawString("posX:" + String.valueOf(posX), 0, tempViewY,
				Graphics.LEFT | Graphics.TOP);
		tempViewY += lineHeight;

		g.drawString("roleInMap(x,y):(" + String.valueOf(hero.getMapX()) + ","
				+ String.valueOf(hero.getMapY()) + ")", 0, tempViewY, Graphics.LEFT
				| Graphics.TOP);
		tempViewY += lineHeight;

		g.drawString("role(x,y)(" + String.valueOf(hero.getScreenX()) + ","
				+ String.valueOf(hero.getScreenY()) + ")", 0, tempViewY,
				Graphics.LEFT | Graphics.TOP);

	}

	void drawGameFail(Graphics g) {
		g.setColor(255, 255, 255);
		g.drawString("游戏失败", SCREEN_WIDTH / 2
				- Font.getDefaultFont().stringWidth("游戏失败") / 2,
				SCREEN_HEIGHT / 2, Graphics.LEFT | Graphics.TOP);
	}

	void drawPause(Graphics g) {
		g.setColor(210, 120, 20);
		g.fillRect(41, 65, 94, 74);
		g.setColor(50, 50, 50);
		g.fillRect(48, 72, 80, 60);
		g.setColor(210, 120, 20);
		g.drawString("暂停", SCREEN_WIDTH / 2, 110, Graphics.HCENTER
				| Graphics.BOTTOM);
	} 

	public void drawTextList(Graphics g, String[] texts, int row) {
		Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
				Font.SIZE_SMALL);
		g.setFont(font);
		int SPAN_HEIGHT = font.getHeight();
		// Rows that fit on screen; the loop draws up to ROW_NUM + 1 lines, so with a 16-pixel font
		// ROW_NUM is 12 and lines row to row + 12 are drawn.
		int ROW_NUM = SCREEN_HEIGHT / SPAN_HEIGHT;
		int i;
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);

		g.setColor(0, 0, 0);
		if (row < 0) {
			row = 0;
		}
		// A row past the end restarts the scroll at the top; a row equal to the length draws
		// nothing.
		if (row > texts.length) {
			row = 0;
			startRow = 0;
		}
		for (i = row; (i < texts.length) && (i - row <= ROW_NUM); i++) {
			g.drawString(texts[i],
					SCREEN_WIDTH / 2 - (font.stringWidth(texts[i])) / 2,
					(i - row) * SPAN_HEIGHT, Graphics.LEFT | Graphics.TOP);
		}
		g.setColor(COLOR_ZERO);
	}

	void drawGameEnd(Graphics g) {
		g.setColor(210, 120, 20);
		g.fillRect(41, 65, 94, 74);
		g.setColor(50, 50, 50);
		g.fillRect(48, 72, 80, 60);
		g.setColor(210, 120, 20);
		g.drawString("游戏结束", SCREEN_WIDTH / 2, 110, Graphics.HCENTER
				| Graphics.BOTTOM);
	}

	public void drawMenu(Graphics g) {

		fillScreen(g, COLOR_WHITE);

		g.drawImage(imageSelect, 0, 0, Graphics.TOP | Graphics.LEFT);
		// The menu word is placed at x 47, y 184 on the 176x204 screen.
		drawWord(g, cursor, SCREEN_WIDTH / 2 - 1 - 40, SCREEN_HEIGHT - 20);

		// Reset on every menu frame, so each new game starts with 2 lives and score 2.
		lives = 2;
		score = 2;

	}

	void drawResultDialog(Graphics g) {
		fillScreen(g, COLOR_ZERO);

		g.setColor(255, 255, 255);
		g.fillRect(SCREEN_WIDTH / 2 - 47, SCREEN_HEIGHT / 2 - 29, 94, 59);
		g.setColor(176, 88, 64);
		g.fillRect(SCREEN_WIDTH / 2 - 46, SCREEN_HEIGHT / 2 - 28, 92, 57);
		int offset = 0;
		// Word index for the dialog: talkIndex 0 shows word 4, 1 shows word 5, and any other value
		// shows talkIndex - 1, so 2 shows word 1.
		if (talkIndex == 0) {
			offset = 4;
		} else if (talkIndex == 1) {
			offset = 4;
		} else {
			offset = -1;
		}
		drawWord(g, talkIndex + offset, SCREEN_WIDTH / 2 - 82 / 2,
				SCREEN_HEIGHT / 2 - 15 / 2);

	}

	// draw the clipped image
	public static void drawClippedImage(Graphics g, int x, int y, Image image,
			int xSrc, int ySrc, int width, int height) {
		// Clips to the destination rectangle and draws the whole image shifted by the source
		// offset, so only the region shows; digit 3 at x 166 draws the strip at x 142, exposing
		// source columns 24 to 31.
		g.setClip(x, y, width, height);
		g.drawImage(image, x - xSrc, y - ySrc, Graphics.TOP | Graphics.LEFT);
		// Restores a full-screen clip, four rows taller than the screen height.
		g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT + 4);
	}

	// draw the clipped image region mirrored (transform 2)
	public static void drawImageRegion(Graphics g, int x, int y, Image image,
			int xSrc, int ySrc, int width, int height) {
		g.setClip(x, y, width, height);
		// Transform 2 is the MIDP mirror transform, so the region is flipped horizontally within
		// its rectangle.
		g.drawRegion(image, xSrc, ySrc, width, height, 2, x,
				y, Graphics.LEFT | Graphics.TOP);
		g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
	}

	private void fillScreen(Graphics g, int color) {
		// Resets the clip first, because an earlier partial clip would otherwise limit the fill.
		g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		g.setColor(color);
		g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
	}

	/**
	 * Loads /images/<name>.png; on an IOException it prints the trace and returns null, and
	 * callers draw with that null.
	 */
	public static Image loadImage(String fileName) {
		Image img = null;
		try {
			img = Image.createImage("/images/" + fileName + ".png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return img;
	}

}
