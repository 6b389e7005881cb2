/*
 * Draws every frame of a small side-scrolling game on a 128 by 160 canvas, loads each level's
 * images and placement tables, and runs the per-frame contact checks between the hero, enemy
 * units, traps and gates. paint is the driver: it clears the screen, then switches on the
 * controller's state to draw the splash, menu, help, dialog, pause, loading, ending or exit
 * screen, or to play a game frame. A game frame draws the map, HUD, units and gates, then the hero
 * according to its animation state, and moves to the loading state once the hero passes map x
 * 1240. updateLoading releases images on its first tick and, 16 ticks later, advances levelIndex
 * and calls startLevel, which reloads images and rebuilds the level through initLevel. initLevel
 * runs only while the static initialized flag is false, and releaseImages is what clears that
 * flag.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas that forwards key presses and releases to the Controller and reads that
 * controller's state on every paint.
 */
public class GameScreen extends Canvas {


    int pending;
    int loadCounter;
    GameMID midlet;
    Controller controller;
    Engine engine;
    /**
     * Cleared by initLevel. It is read only in the hero's state 6 branch of paint, where it or
     * initialized being true makes paint call initLevel instead of engine.show.
     */
    boolean levelReady;

    /**
     * Counts frames spent in the exit state. The exit image is loaded on frame 0, and the game
     * quits when the count reaches 20.
     */
    int exitFrame = 0;
    Image exitImage;

    TileMap stage;

    /**
     * Camera start position, applied by setCamera through initLevel and resetCamera. Both start at
     * 0.
     */
    public static int levelY = 0;             
    public static int levelX = 0;  
    /**
     * drawMap passes these four values to TileMap.draw on every game frame, and setCamera writes
     * all of them at once.
     */
    public static int playerX;
    public static int playerY;
    public static int cameraX;
    public static int cameraY;

    public static int hudFlag;

    public static int screenWidth;
    
    public static int tickCount;
  
    public static int flashCount;

    public static final int STATE_LOGO = 0;
    public static final int STATE_GAME_OVER = 5;
    public static final int STATE_PLAY = 3;
    public static final int STATE_SCORE = 6;
    public static final int STATE_MENU = 2;
    public static final int STATE_LOADING = 7;
    public static final int STATE_INTRO = 1;
    public static final int STATE_PAUSE = 4;

    static final Font smallFont = Font.getFont(Font.FACE_SYSTEM,
            Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /**
     * Anchor used by the clipped draws, so the given x and y are an image's top-left corner.
     */
    static final int TOP_LEFT         = Graphics.TOP | Graphics.LEFT;
    static final int MAX_COLOR        = 255;
    /**
     * 0xFFFFFF written in decimal, which is white in the RGB value that Graphics.setColor takes.
     */
    static final int WHITE            = 16777215;
    static final int BLACK            = 0;
    /**
     * Size of the drawing area. Each clipped draw resets the clip to this rectangle afterwards,
     * and x 64 is used as the horizontal centre throughout.
     */
    static final int VIEW_WIDTH = 128;
    static final int VIEW_HEIGHT = 160;

    final int SCREEN_HEIGHT = 160 - 16 - 42 - 68;
    final int SCREEN_WIDTH = 30;

    /**
     * Guards initLevel so a level's actors and gates are built once. It is static, so it survives
     * across instances, and only releaseImages sets it back to false.
     */
    static boolean initialized = false;

    Image splashImage = null;
    Image starImage = null;
    Image numberImage = null;
    Image faceImage = null;
    Image toolsImage = null;
    Image wordsImage = null;
    Image sheelImage = null;
    public Image rollImage = null;
    /**
     * One sprite sheet per unit kind: index 0 for left units, 1 for right units, 2 for side units.
     * loadImages fills it and releaseImages nulls it.
     */
    public Image[] armImages = new Image[3];

    public Actor hero = null;
    /**
     * These default sizes are replaced by initUnits, which sizes each array from the current
     * level's position table.
     */
    public Actor[] sideUnits = new Actor[5];
    public Actor[] leftUnits = new Actor[4];
    public Actor[] rightUnits = new Actor[4];

    /**
     * Tile numbers per level, set by startLevel for levels 1 to 3. Any other level keeps the
     * previous array.
     */
    static int[] solidTiles = null;

    /**
     * Spawn point chosen by initHero for the current level.
     */
    int heroX = 0;
    int heroY = 0;
    /**
     * Carried from one level to the next: saved when the hero passes map x 1240, written back into
     * the new hero after startLevel, and reset to 2 on every menu frame by drawBackground.
     */
    int lives = 2;
    int score = 2;
    /**
     * Row of the words image shown on the menu. dialogCursor plays the same role in drawDialog
     * after an offset.
     */
    int menuCursor = 0;
    int dialogCursor = 0;
    boolean firstRun = true;
    /**
     * First help line drawn by drawText. drawText resets it to 0 once it passes the end of the
     * text.
     */
    int scrollOffset = 0;

    /**
     * 0 while in the menu. updateLoading raises it to 1, 2 or 3 before each startLevel, and it
     * returns to 0 after game over or after the last level is cleared.
     */
    static int levelIndex = 0;
    public Gate[] stageGates = new Gate[2];
    public Gate[] traps = new Gate[6];

    /**
     * Placement tables kept after initGates so checkGates can put a trap or gate back at its start
     * each time the hero comes into range.
     */
    int[] gateXs = null;
    int[] gateYs = null;
    int[] gateTypes = null;
    int[] trapXs = null;
    int[] trapYs = null;
    /**
     * Only level 1 fills the side-unit table. On the other levels it stays null.
     */
    int[] sideXs = null;
    int[] sideYs = null;
    int[] leftXs = null;
    int[] leftYs = null;
    int[] rightXs = null;
    int[] rightYs = null;

    /**
     * Stats per unit kind, indexed 0 left, 1 right, 2 side, and passed to Creature in the order
     * speed, step size, max steps, turn distance.
     */
    int[] unitSpeeds = { 3, 3, 0 };
    int[] unitStepSizes = { 0, 0, 6 };
    int[] unitMaxSteps = { 3, 3, 4 };
    int[] unitTurnDistances = { 48, 32, 0 };

    long splashStart = 0L;
    /**
     * Frames spent in the loading state. Tick 1 releases images, tick 16 starts the next level,
     * and tick 7 ends the win screen.
     */
    int loadTicks = 0;

    /**
     * Loading caption that updateLoading rebuilds with one, two or three trailing dots.
     */
    String loadText = "\u8f7d\u5165\u4e2d ";

    /**
     * Set by checkGates when a trap changes the item count. drawHitEffects then plays five frames,
     * numbered 0 to 4, and clears it.
     */
    private boolean hitEffect;
    private int hitFrame;
    int unused = 0;
    long startTime = 0L;

    /**
     * Help text shown by drawText one entry per line, starting at scrollOffset, each line centred
     * on x 64.
     */
    public static final String[] introTexts = new String[] { "", "游戏简介：",
            "", "中世纪阿拉伯国王", "实行暴政，赋税", "压得百姓喘不过气",
            "来，而且国王对敢", "反抗的人极其残暴", "。勇敢的纳杰凭",
            "自己的智慧盗取了", "国王的权杖，决定", "投奔义军。只要", "能得到国王权杖，",
            "就能号令全国军队", "起来反抗。惶恐的",
            "国王及其走狗们也", "在全力围堵纳杰。",
            "他能否突破重围平", "安抵达义军基地呢", "…… ", "",
            "操作说明：", "", "左右:方向键左右", "或是数字键46",
            "攻击|跳: 方向键", "上或者是数字键2",
            "游戏中左软键弹出", "菜单,右软键暂停" };

    /**
     * Shown by drawText from the first entry in the credits state.
     */
    public static final String[] creditTexts = new String[] { "", "NORTHWIND出品",
            "www.northwind.example", "版本:1.0", "客服电话:", "000-00000000" };

    /**
     * Full-screen mode lets the fixed 128 by 160 layout start at the canvas origin.
     */
    public GameScreen() {
        setFullScreenMode(true);
    }

    /**
     * Must be set before the first key event or paint, because both read fields of the controller
     * without a null check.
     */
    public void setController(Controller controller) {
        this.controller = controller;
    }

    /**
     * Builds the Engine from the midlet and its display. This must happen before a dead hero
     * reaches the engine.show call in paint.
     */
    public void setMidlet(GameMID midlet) {
        this.midlet = midlet;
        this.engine = new Engine(midlet, midlet.display);
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Loads the hero, unit, HUD and tool sprite sheets, plus the tile sheet for the current
     * levelIndex. For example, level 2 loads "/images/bg2.png". Any exception is caught and
     * printed, so a failed load leaves that image and every later one in this method unset.
     */
    public void loadImages() {
        try {
            this.rollImage = Image.createImage("/images/r1.png");
            if (this.armImages == null)
                this.armImages = new Image[3];
            // Recreated here because releaseImages sets this array to null.
            for (int i = 0; i < this.armImages.length; i++)
                this.armImages[i] = Image.createImage(new StringBuffer().append(
                        "/images/arm").append(i).append(".png").toString());
            this.faceImage = Image.createImage("/images/face.png");
            this.numberImage = Image.createImage("/images/num.png");
            this.toolsImage = Image.createImage("/images/tools.png");
            TileMap.tileImage = Image.createImage(new StringBuffer().append(
                    "/images/bg").append(levelIndex).append(".png").toString());
            this.starImage = Image.createImage("/images/star.png");
            // Levels 1 to 3 set how many tiles sit in one row of the tile sheet. Any other level
            // keeps the previous value.
            if (levelIndex == 1) {
                TileMap.tilesPerRow = 6;
            } else if (levelIndex == 2) {
                TileMap.tilesPerRow = 6;
            } else if (levelIndex == 3) {
                TileMap.tilesPerRow = 7;
            }
            System.out.println("======== init images ==========");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the level's images, hero and unit arrays before a level change or after game over. It
     * clears initialized so that the next startLevel rebuilds everything.
     */
    public void releaseImages() {
        this.rollImage = null;
        this.armImages = null;
        this.faceImage = null;
        this.numberImage = null;
        this.toolsImage = null;
        this.starImage = null;
        TileMap.tileImage = null;
        this.hero = null;
        this.rightUnits = null;
        this.leftUnits = null;
        this.sideUnits = null;
        // The menu background is loaded here because drawBackground draws it once the game returns
        // to the menu.
        if (this.sheelImage == null)
            this.sheelImage = loadImage("sheel");
        initialized = false;
    }

    public static void setCamera(int camX, int camY, int posX,
            int posY) {
        cameraX = camX;
        cameraY = camY;
        playerX = posX;
        playerY = posY;
    }

    /**
     * Order matters: the tile images must be loaded before TileMap is built for levelIndex, and
     * initLevel needs the level number to pick spawn points and tables. The menu background is
     * released to free memory during play.
     */
    public void startLevel() {
        this.sheelImage = null;
        loadImages();
        this.stage = new TileMap(levelIndex);
        initLevel();
        if (levelIndex == 1)
            solidTiles = new int[] { 31, 32, 33, 34, 35, 7, 8, 9, 10, 11, 12 };
        else if (levelIndex == 2)
            solidTiles = new int[] { 16, 17, 18, 31, 32, 33, 34 };
        else if (levelIndex == 3)
            solidTiles = new int[] { 7, 13, 14, 34, 41 };
    }

    /**
     * Builds the hero, then the units, then the gates, and then resets the camera. Calling it
     * again does nothing until releaseImages clears initialized.
     */
    private void initLevel() {
        if (!initialized) {
            initHero();
            initUnits();
            initGates();
            setCamera(levelX, levelY, 0, 0);
            initialized = true;
            this.levelReady = false;
        }
    }

    /**
     * The spawn point depends on the level. A level outside 1 to 3 keeps the previous point. After
     * releaseImages the hero is null, so a new Actor is created; otherwise the existing one is
     * moved with spawn.
     */
    private void initHero() {
        if (levelIndex == 1) {
            this.heroX = 32;
            this.heroY = 144;
        } else if (levelIndex == 2) {
            this.heroX = 32;
            this.heroY = 112;
        } else if (levelIndex == 3) {
            this.heroX = 32;
            this.heroY = 144;
        }
        if (this.hero == null) {
            this.hero = new Actor(new Hero(this.heroX, this.heroY));
        } else {
            this.hero.spawn(this.heroX, this.heroY);
        }
    }

    /**
     * levelIndex must be 1 to 3 here. Otherwise the tables stay null, and reading their lengths
     * below throws a NullPointerException. The old arrays are dropped first, so nothing from the
     * previous level survives.
     */
    private void initGates() {
        this.traps = null;
        this.stageGates = null;
        this.gateXs = null;
        this.gateYs = null;
        this.gateTypes = null;
        this.trapXs = null;
        this.trapYs = null;
        if (levelIndex == 1) {
            // Stage gates: the first has kind 4 and the second kind 3, and checkGates restores
            // lives differently for each kind.
            int[] gateX = new int[] { 128, 1024 };
            int[] gateY = new int[] { 144, 144 };
            int[] gateType = new int[] { 4, 3 };
            int[] trapX = new int[] { 128, 144, 160, 176, 272, 288, 304,
                    480, 496, 576, 592, 608, 624, 752, 768, 784, 912, 944,
                    1024, 1040, 1088, 1104, 1120, 1136 };
            int[] trapY = new int[] { 64, 64, 64, 64, 48, 64, 80, 48, 48,
                    48, 64, 64, 48, 48, 64, 80, 64, 64, 64, 48, 16, 32, 48, 64 };
            this.gateXs = gateX;
            this.gateYs = gateY;
            this.gateTypes = gateType;
            this.trapXs = trapX;
            this.trapYs = trapY;
        } else if (levelIndex == 2) {
            int[] gateX = new int[] { 512, 960 };
            int[] gateY = new int[] { 112, 80 };
            int[] gateType = new int[] { 4, 3 };
            int[] trapX = new int[] { 112, 128, 144, 256, 288, 288, 288,
                    288, 496, 512, 528, 544, 656, 672, 688, 704, 752, 768, 784,
                    944, 944, 944, 1120, 1136 };
            int[] trapY = new int[] { 96, 80, 80, 96, 32, 48, 64, 80,
                    48, 32, 32, 48, 80, 96, 96, 64, 80, 48, 80, 16, 32, 48, 96,
                    80 };
            this.gateXs = gateX;
            this.gateYs = gateY;
            this.gateTypes = gateType;
            this.trapXs = trapX;
            this.trapYs = trapY;
        } else if (levelIndex == 3) {
            int[] gateX = new int[] { 640, 1184 };
            int[] gateY = new int[] { 144, 144 };
            int[] gateType = new int[] { 4, 3 };
            int[] trapX = new int[] { 48, 64, 80, 160, 176, 224, 240,
                    256, 272, 416, 432, 448, 464, 512, 528, 544, 608, 624, 640,
                    656, 672, 784, 800, 816, 832, 848, 864, 880, 896, 912, 928,
                    944, 1088, 1104, 1168, 1184, 1200 };
            int[] trapY = new int[] { 128, 128, 112, 80, 96, 80, 80, 96,
                    96, 80, 80, 96, 112, 96, 80, 80, 96, 80, 80, 96, 112, 112,
                    96, 80, 80, 96, 112, 96, 80, 80, 80, 96, 80, 80, 80, 96,
                    80 };
            this.gateXs = gateX;
            this.gateYs = gateY;
            this.gateTypes = gateType;
            this.trapXs = trapX;
            this.trapYs = trapY;
        }
        // Trap i pairs trapXs[i] with trapYs[i], so each pair of tables must stay the same length.
        // Level 1 has 24 traps, level 2 has 24 and level 3 has 37. The x table sets the array
        // size.
        this.traps = new Gate[this.trapXs.length];
        this.stageGates = new Gate[this.gateXs.length];
        for (int i = 0; i < this.traps.length; i++)
            this.traps[i] = new Gate(this.trapXs[i], this.trapYs[i], 5, 0);
        for (int i = 0; i < this.stageGates.length; i++)
            this.stageGates[i] = new Gate(this.gateXs[i], this.gateYs[i], 0,
                    this.gateTypes[i]);
    }

    /**
     * Creates one Creature per table entry, with kind 0 for left units, 1 for right and 2 for
     * side, each taking that kind's column of the stat tables. Units get no position here. The
     * draw loops place each one with spawn when the hero first comes near.
     */
    private void initUnits() {
        this.leftUnits = null;
        this.rightUnits = null;
        this.sideUnits = null;
        this.sideXs = null;
        this.sideYs = null;
        this.leftXs = null;
        this.leftYs = null;
        this.rightXs = null;
        this.rightYs = null;
        if (levelIndex == 1) {
            int[] sideX = new int[] { 370, 402, 434, 1202, 1234 };
            int[] sideY = new int[] { 136, 136, 136, 136, 136 };
            int[] leftX = new int[] { 192, 608, 784, 1008 };
            int[] leftY = new int[] { 144, 144, 144, 144 };
            int[] rightX = new int[] { 304, 800, 1040, 1152 };
            int[] rightY = new int[] { 144, 144, 144, 144 };
            this.sideXs = sideX;
            this.sideYs = sideY;
            this.leftXs = leftX;
            this.leftYs = leftY;
            this.rightXs = rightX;
            this.rightYs = rightY;
        } else if (levelIndex == 2) {
            int[] leftX = new int[] { 432, 672, 928, 1024 };
            int[] leftY = new int[] { 112, 112, 128, 128 };
            int[] rightX = new int[] { 448, 928, 1040, 1216 };
            int[] rightY = new int[] { 112, 128, 128, 112 };
            this.leftXs = leftX;
            this.leftYs = leftY;
            this.rightXs = rightX;
            this.rightYs = rightY;
        } else if (levelIndex == 3) {
            int[] leftX = new int[] { 256, 592, 880, 1200 };
            int[] leftY = new int[] { 144, 144, 144, 144 };
            int[] rightX = new int[] { 272, 608, 896, 1216 };
            int[] rightY = new int[] { 144, 144, 144, 144 };
            this.leftXs = leftX;
            this.leftYs = leftY;
            this.rightXs = rightX;
            this.rightYs = rightY;
        }
        this.leftUnits = new Actor[this.leftXs.length];
        this.rightUnits = new Actor[this.rightXs.length];
        // sideUnits stays null on levels 2 and 3, which is why drawUnits calls drawSideUnits only
        // on level 1.
        if (levelIndex == 1)
            this.sideUnits = new Actor[this.sideXs.length];
        if (levelIndex == 1)
            for (int i = 0; i < this.sideUnits.length; i++)
                this.sideUnits[i] = new Actor(new Creature(2,
                        this.unitSpeeds[2], this.unitStepSizes[2],
                        this.unitMaxSteps[2], this.unitTurnDistances[2]));
        for (int i = 0; i < this.leftUnits.length; i++)
            this.leftUnits[i] = new Actor(new Creature(0, this.unitSpeeds[0],
                    this.unitStepSizes[0], this.unitMaxSteps[0], this.unitTurnDistances[0]));
        for (int i = 0; i < this.rightUnits.length; i++)
            this.rightUnits[i] = new Actor(new Creature(1, this.unitSpeeds[1],
                    this.unitStepSizes[1], this.unitMaxSteps[1], this.unitTurnDistances[1]));
    }

    public static void resetCamera() {
        setCamera(levelX, levelY, 0, 0);
    }

    public void keyReleased(int keyCode) {
        this.controller.onKeyUp(keyCode);
    }

    protected void keyPressed(int keyCode) {
        this.controller.onKey(keyCode);
    }

    /**
     * The black clear each frame also resets the clip to the full view before any state draws.
     */
    protected void paint(Graphics graphics) {
        drawFill(graphics, 0);
        switch (this.controller.state) {
        // The first paint loads the splash image and moves to the splash state. The timed switch
        // to the menu happens in later paints.
        case Controller.STATE_NONE:
            this.splashImage = loadImage("sp");
            this.controller.state = Controller.STATE_SPLASH;
            break;
        case Controller.STATE_SPLASH:
            // splashStart 0 means the timer has not started, so the first frame only records the
            // time. After more than 2 seconds the splash is swapped for the menu images, and the
            // timer is cleared so it can be reused.
            if (this.splashStart == 0L) {
                this.splashStart = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - this.splashStart > 2000L) {
                this.splashImage = null;
                this.wordsImage = loadImage("words");
                this.sheelImage = loadImage("sheel");
                this.controller.state = Controller.STATE_MENU;
                this.splashStart = 0L;
            }
            if (this.splashImage != null)
                graphics.drawImage(this.splashImage, 0, 0, TOP_LEFT);
            break;
        // Map first as the background, then HUD, units and gates, because the units and gates may
        // change the hero's animation state before the hero is drawn on top.
        case Controller.STATE_GAME:
            drawMap(graphics);
            drawHud(graphics);
            drawUnits(graphics);
            checkGates(graphics);
            switch (this.hero.getAnimState()) {
            case 1:
                this.hero.stand(graphics, this.rollImage);
                break;
            case 2:
                this.hero.move(graphics, this.rollImage);
                break;
            case 3:
                this.hero.render(graphics, this.rollImage);
                break;
            case 4:
                this.hero.walk(graphics, this.rollImage);
                break;
            case 5:
                this.hero.checkCollisionAll(0, 0, 0, 0, 0, 0, true, false,
                        graphics, this.rollImage);
                break;
            // Hero down. A score below zero ends the game: paint resets levelIndex, releases
            // images and returns before the hit effects are drawn. Otherwise it shows the failure
            // message, then either rebuilds through initLevel or calls engine.show.
            case 6:
                this.hero.drawDead(graphics, this.rollImage);
                if (this.hero.getScore() < 0) {
                    this.controller.state = Controller.STATE_GAME_OVER;
                    levelIndex = 0;
                    releaseImages();
                    return;
                }
                drawGameOver(graphics);
                // While initialized is true, initLevel does nothing, so this branch rebuilds the
                // level only when levelReady is set and initialized has been cleared.
                if ((this.levelReady) || (initialized)) {
                    initLevel();
                    break;
                }
                this.engine.show();
                break;
            case 7:
                this.hero.onRecover(graphics, this.rollImage);
                break;
            case 8:
                this.hero.onFrame(graphics, this.rollImage);
            }
            drawHitEffects(graphics);
            // Passing map x 1240 ends the level. Score and lives are saved so updateLoading can
            // restore them into the next level's hero.
            if (this.hero.getMapX() > 1240) {
                this.controller.state = Controller.STATE_LOADING;
                this.score = this.hero.getScore();
                this.lives = this.hero.getLives();
            }
            break;
        case Controller.STATE_PAUSE:
            drawPause(graphics);
            break;
        case Controller.STATE_HELP:
            drawText(graphics, introTexts, this.scrollOffset);
            break;
        case Controller.STATE_MENU:
            drawBackground(graphics);
            break;
        case Controller.STATE_SETTINGS:
            drawDialog(graphics);
            break;
        case Controller.STATE_LOADING:
            updateLoading(graphics);
            break;
        case Controller.STATE_GAME_OVER:
            drawEnd(graphics);
            break;
        case Controller.STATE_EXIT:
            if (this.exitFrame == 0)
                this.exitImage = loadImage("exit");
            graphics.setColor(0);
            graphics.fillRect(0, 0, VIEW_WIDTH, VIEW_HEIGHT);
            // An anchor of 0 is treated by Graphics as TOP|LEFT, so the image fills from the
            // corner.
            graphics.drawImage(this.exitImage, 0, 0, 0);
            this.exitFrame += 1;
            if (this.exitFrame == 20)
                GameMID.quit();
            break;
        case Controller.STATE_CREDITS:
            drawText(graphics, creditTexts, 0);
        }
    }

    /**
     * Tick 1 frees the old level's images. Finishing level 3 shows the win box for seven ticks and
     * then returns to the menu with levelIndex 0. Any other level animates the loading caption and
     * starts the next level on tick 16.
     */
    void updateLoading(Graphics graphics) {
        this.loadTicks += 1;
        if (this.loadTicks == 1)
            releaseImages();
        if (levelIndex == 3) {
            drawWinBox(graphics);
            if (this.loadTicks == 7) {
                this.loadTicks = 0;
                levelIndex = 0;
                this.controller.state = Controller.STATE_MENU;
            }
        } else {
            Font font = Font.getFont(Font.FACE_PROPORTIONAL,
                    Font.STYLE_PLAIN, Font.SIZE_SMALL);
            // The caption cycles with the tick count: ticks 1, 2 and 3 give one, two and three
            // dots, and tick 4 starts again at one dot.
            if (this.loadTicks % 3 == 1)
                this.loadText = "\u8f7d\u5165\u4e2d .";
            if (this.loadTicks % 3 == 2)
                this.loadText = new StringBuffer().append(this.loadText)
                        .append(".").toString();
            if (this.loadTicks % 3 == 0)
                this.loadText = new StringBuffer().append(this.loadText)
                        .append(".").toString();
            graphics.setColor(255, 255, 255);
            // Centring uses the width of the three-dot caption, so the text's left edge stays put
            // as dots are added.
            graphics.drawString(
                    this.loadText,
                    64 - font.stringWidth("\u8f7d\u5165\u4e2d ...") / 2,
                    80 - 6 - font.getHeight(), Graphics.LEFT
                            | Graphics.TOP);
            if (this.loadTicks == 16) {
                // From the menu, levelIndex 0 becomes 1. A value past 3 wraps back to 1.
                if (++levelIndex > 3)
                    levelIndex = 1;
                this.loadTicks = 0;
                this.controller.state = Controller.STATE_GAME;
                startLevel();
                // Written after startLevel, because startLevel creates a fresh hero whose own
                // lives and score replace the saved ones.
                this.hero.entity.lives = this.lives;
                this.hero.entity.score = this.score;
            }
        }
    }

    /**
     * The same framed box as the pause and end screens. The outer 94 by 74 rectangle at (17, 43)
     * leaves 17 pixels on each side of the 128-pixel width and 43 above and below on the 160-pixel
     * height, and the grey interior is inset 7 pixels.
     */
    void drawWinBox(Graphics graphics) {
        graphics.setColor(210, 120, 20);
        graphics.fillRect(17, 43, 94, 74);
        graphics.setColor(50, 50, 50);
        graphics.fillRect(24, 50, 80, 60);
        graphics.setColor(210, 120, 20);
        // The text is centred on x 64, the middle of the 128-pixel screen.
        graphics.drawString("\u901a\u5173", 64, 88, Graphics.HCENTER | Graphics.BOTTOM);
    }

    /**
     * Only a running game is paused when the canvas is hidden. Other states keep going.
     */
    public void hideNotify() {
        if (this.controller.state == Controller.STATE_GAME)
            this.controller.state = Controller.STATE_PAUSE;
    }

    /**
     * A trap or gate is live while the hero's map x is within viewCols times TILE_SIZE of its base
     * x on either side. The first frame in range puts it back at its table position and marks it
     * inRange. Later frames test contact against the hero's 30 by 65 box. Leaving the range clears
     * inRange, so the next entry resets it again.
     */
    void checkGates(Graphics graphics) {
        for (int i = 0; i < this.traps.length; i++)
            if ((this.hero.getMapX() > this.traps[i].baseX - TileMap.viewCols * TileMap.TILE_SIZE)
                    && (this.hero.getMapX() < this.traps[i].baseX + TileMap.viewCols
                            * TileMap.TILE_SIZE))
                if (this.traps[i].inRange) {
                    int j = this.traps[i].collide(this.hero.getMapX(),
                            this.hero.getMapY(), 30, 65);
                    // collide returns the change in items, and any nonzero change restarts the hit
                    // effect at frame 0.
                    if (j != 0) {
                        this.hitEffect = true;
                        this.hitFrame = 0;
                    }
                    this.hero.setItems(this.hero.getItems() + j);
                    // Triggered traps are no longer drawn but still take part in the collide call
                    // on each in-range frame.
                    if (!this.traps[i].triggered)
                        this.traps[i].drawAt(graphics, this.toolsImage);
                } else {
                    this.traps[i].setPosition(this.trapXs[i], this.trapYs[i], 5);
                    this.traps[i].inRange = true;
                }
            else if (this.traps[i].inRange)
                this.traps[i].inRange = false;
        for (int i = 0; i < this.stageGates.length; i++)
            if (!this.stageGates[i].triggered) {
                if ((this.hero.getMapX() > this.stageGates[i].baseX
                        - TileMap.viewCols * TileMap.TILE_SIZE)
                        && (this.hero.getMapX() < this.stageGates[i].baseX
                                + TileMap.viewCols * TileMap.TILE_SIZE)) {
                    if (this.stageGates[i].inRange) {
                        // The gate sets the hero's next state from the hero's position, fall and
                        // current state.
                        this.hero.setAnimState(this.stageGates[i].checkTrigger(
                                this.hero.getMapX(), this.hero.getMapY(), 30,
                                65, this.hero.isFalling(), this.hero.getAnimState()));
                        this.stageGates[i]
                                .drawPuff(graphics, this.toolsImage);
                        // On the gate's frame 1, kind 4 adds one life capped at 2, so 1 becomes 2
                        // and 2 stays 2. Kind 3 sets lives straight to 2.
                        if (this.stageGates[i].frame == 1) {
                            if (this.stageGates[i].kind == 4) {
                                if (1 + this.hero.getLives() > 2)
                                    this.hero.setLives(2);
                                else
                                    this.hero.setLives(1 + this.hero.getLives());
                            } else if (this.stageGates[i].kind == 3)
                                this.hero.setLives(2);
                        }
                        this.stageGates[i]
                                .drawAt(graphics, this.toolsImage);
                    } else {
                        this.stageGates[i].setPosition(this.gateXs[i],
                                this.gateYs[i], 0);
                        this.stageGates[i].inRange = true;
                    }
                } else if (this.stageGates[i].inRange)
                    this.stageGates[i].inRange = false;
            } else
                return;
    }

    /**
     * Direction 1 selects the mirrored drawing. Frames 0 to 3 each draw one slice of the star
     * image and frame 4 draws nothing, so the effect lasts five frames before it resets.
     */
    private void drawHitEffects(Graphics graphics) {
        if (this.hitEffect) {
            if (this.hero.getDirection() == 1)
                drawHitEffectMirror(graphics, this.starImage);
            else
                drawHitEffect(graphics, this.starImage);
            this.hitFrame += 1;
            if (this.hitFrame > 4) {
                this.hitFrame = 0;
                this.hitEffect = false;
            }
        }
    }

    /**
     * The four slices sit side by side in the star image: x 0 width 9, x 9 width 17, x 26 width
     * 20, and x 46 width 13, ending at 59. Each is placed relative to 32 pixels right of the
     * hero's screen x.
     */
    private void drawHitEffect(Graphics graphics, Image image) {
        int j = this.hero.getScreenX();
        int k = this.hero.getScreenY();
        switch (this.hitFrame) {
        case 0:
            drawClipped(graphics, j + 32 - 2, k + 5, image, 0, 0, 9,
                    45);
            break;
        case 1:
            drawClipped(graphics, j + 32 - 14, k + 16, image, 9, 0,
                    17, 45);
            break;
        case 2:
            drawClipped(graphics, j + 32 - 2, k + 8, image, 26, 0, 20,
                    45);
            break;
        case 3:
            drawClipped(graphics, j + 32 - 17, k + 23, image, 46, 0,
                    13, 45);
        }
    }

    /**
     * Draws the same four slices, mirrored by drawRegion, positioned from the hero's screen x
     * itself and clipped to 40 pixels high instead of 45.
     */
    private void drawHitEffectMirror(Graphics graphics, Image image) {
        int j = this.hero.getScreenX();
        int k = this.hero.getScreenY();
        switch (this.hitFrame) {
        case 0:
            drawRegionClipped(graphics, j - 2, k + 5, image, 0, 0, 9,
                    40);
            break;
        case 1:
            drawRegionClipped(graphics, j - 14, k + 16, image, 9, 0,
                    17, 40);
            break;
        case 2:
            drawRegionClipped(graphics, j - 2, k + 8, image, 26, 0,
                    20, 40);
            break;
        case 3:
            drawRegionClipped(graphics, j - 17, k + 23, image, 46, 0,
                    13, 40);
        }
    }

    /**
     * Side units exist only on level 1, where drawSideUnits runs between the left and right
     * passes.
     */
    void drawUnits(Graphics graphics) {
        drawLeftUnits(graphics);
        if (levelIndex == 1)
            drawSideUnits(graphics);
        drawRightUnits(graphics);
    }

    /**
     * Contact uses a 20 by 44 hero box and draws from armImages[0]. An inactive unit that is not
     * in state 6 is respawned at its table position when the hero comes near, while one in state 6
     * stays down. Leaving the range only deactivates the unit.
     */
    void drawLeftUnits(Graphics graphics) {
        for (int i = 0; i < this.leftUnits.length; i++)
            if ((this.hero.getMapX() > this.leftXs[i] - TileMap.viewCols * TileMap.TILE_SIZE)
                    && (this.hero.getMapX() < this.leftXs[i] + TileMap.viewCols
                            * TileMap.TILE_SIZE)) {
                // In range, an active unit either draws its remains (state 6) or fights, with
                // checkCollisionAll returning the hero's next state. A unit reaching state 5 is beaten.
                // If the hero is in state 3 (drawn as a jump) the kill is credited, and the unit
                // moves to state 6.
                if (this.leftUnits[i].isActive()) {
                    if (this.leftUnits[i].getAnimState() == 6)
                        this.leftUnits[i].drawDead(graphics,
                                this.armImages[0]);
                    else {
                        this.hero.setAnimState(this.leftUnits[i].checkCollisionAll(
                                this.hero.getMapX(), this.hero.getMapY(), 20,
                                44, this.hero.getDirection(), this.hero.getAnimState(),
                                this.hero.isVulnerable(), this.hero.isFalling(),
                                graphics, this.armImages[0]));
                        this.leftUnits[i]
                                .render(graphics, this.armImages[0]);
                        if (this.leftUnits[i].getAnimState() == 5) {
                            if (this.hero.getAnimState() == 3)
                                this.hero.onKill();
                            this.leftUnits[i].setAnimState(6);
                        }
                    }
                } else if (this.leftUnits[i].getAnimState() != 6) {
                    this.leftUnits[i].setActive(true);
                    this.leftUnits[i].spawn(this.leftXs[i], this.leftYs[i]);
                }
            } else if (this.leftUnits[i].isActive())
                this.leftUnits[i].setActive(false);
    }

    /**
     * Follows the same range, spawn and contact steps as drawLeftUnits with armImages[1]. Here the
     * kill credit tests the unit's state 5 and the hero's state 3 together, and this method does
     * not set the unit's state afterwards.
     */
    void drawRightUnits(Graphics graphics) {
        for (int i = 0; i < this.rightUnits.length; i++)
            if ((this.hero.getMapX() > this.rightXs[i] - TileMap.viewCols * TileMap.TILE_SIZE)
                    && (this.hero.getMapX() < this.rightXs[i] + TileMap.viewCols
                            * TileMap.TILE_SIZE)) {
                if (this.rightUnits[i].isActive()) {
                    if (this.rightUnits[i].getAnimState() == 6)
                        this.rightUnits[i].drawDead(graphics,
                                this.armImages[1]);
                    else {
                        this.hero.setAnimState(this.rightUnits[i].checkCollisionAll(
                                this.hero.getMapX(), this.hero.getMapY(), 20,
                                44, this.hero.getDirection(), this.hero.getAnimState(),
                                this.hero.isVulnerable(), this.hero.isFalling(),
                                graphics, this.armImages[1]));
                        this.rightUnits[i].render(graphics,
                                this.armImages[1]);
                        if ((this.rightUnits[i].getAnimState() == 5)
                                && (this.hero.getAnimState() == 3))
                            this.hero.onKill();
                    }
                } else if (this.rightUnits[i].getAnimState() != 6) {
                    this.rightUnits[i].setActive(true);
                    this.rightUnits[i].spawn(this.rightXs[i], this.rightYs[i]);
                }
            } else if (this.rightUnits[i].isActive())
                this.rightUnits[i].setActive(false);
    }

    /**
     * Runs only on level 1, when sideUnits exists. It follows drawLeftUnits with armImages[2] and
     * draws the unit with walk.
     */
    void drawSideUnits(Graphics graphics) {
        for (int i = 0; i < this.sideUnits.length; i++)
            if ((this.hero.getMapX() > this.sideXs[i] - TileMap.viewCols * TileMap.TILE_SIZE)
                    && (this.hero.getMapX() < this.sideXs[i] + TileMap.viewCols
                            * TileMap.TILE_SIZE)) {
                if (this.sideUnits[i].isActive()) {
                    if (this.sideUnits[i].getAnimState() == 6)
                        this.sideUnits[i].drawDead(graphics,
                                this.armImages[2]);
                    else {
                        this.hero.setAnimState(this.sideUnits[i].checkCollisionAll(
                                this.hero.getMapX(), this.hero.getMapY(), 20,
                                44, this.hero.getDirection(), this.hero.getAnimState(),
                                this.hero.isVulnerable(), this.hero.isFalling(),
                                graphics, this.armImages[2]));
                        this.sideUnits[i].walk(graphics,
                                this.armImages[2]);
                        if (this.sideUnits[i].getAnimState() == 5) {
                            if (this.hero.getAnimState() == 3)
                                this.hero.onKill();
                            this.sideUnits[i].setAnimState(6);
                        }
                    }
                } else if (this.sideUnits[i].getAnimState() != 6) {
                    this.sideUnits[i].setActive(true);
                    this.sideUnits[i].spawn(this.sideXs[i], this.sideYs[i]);
                }
            } else if (this.sideUnits[i].isActive())
                this.sideUnits[i].setActive(false);
    }

    /**
     * Draws the face icon at (10, 10) with the score digit beside it, one life icon every 8 pixels
     * from x 33, and the item icon at x 100 with the item count right-aligned after it. For
     * example, 2 lives draw icons at x 33 and x 41.
     */
    void drawHud(Graphics graphics) {
        drawClipped(graphics, 10, 10, this.faceImage, 0, 0, 11, 11);
        drawNumber(graphics, this.hero.getScore(), 0);
        for (int i = 0; i < this.hero.getLives(); i++)
            drawClipped(graphics, 33 + i * 8, 10, this.faceImage, 11, 0, 9,
                    11);
        drawClipped(graphics, 100, 10, this.faceImage, 20, 0, 10, 11);
        drawNumber(graphics, this.hero.getItems(), 1);
    }

    /* mode 0: single digit; mode 1: right-aligned number, at least two digits */
    void drawNumber(Graphics graphics, int value, int mode) {
        if (mode == 0)
            drawClipped(graphics, 24, 13, this.numberImage, value * 8,
                    0, 8, 7);
        else if (mode == 1) {
            int i = 0;
            int j = 0;
            if (value == 0) {
                drawClipped(graphics, 118, 13, this.numberImage, i * 8, 0,
                        8, 7);
                drawClipped(graphics, 110, 13, this.numberImage, i * 8, 0,
                        8, 7);
            }
            while (value > 0) {
                int k = value % 10;
                drawClipped(graphics, 118 - 8 * j, 13, this.numberImage,
                        k * 8, 0, 8, 7);
                value /= 10;
                j++;
            }
            if (j == 1)
                drawClipped(graphics, 118 - 8 * j, 13, this.numberImage, 0,
                        0, 8, 7);
        }
    }

    /**
     * The words image holds rows 82 pixels wide and 15 high, and index picks the row.
     */
    void drawWord(Graphics graphics, int index, int x,
            int y) {
        drawClipped(graphics, x, y, this.wordsImage, 0,
                15 * index, 82, 15);
    }

    void drawMap(Graphics graphics) {
        this.stage.draw(graphics, cameraX, cameraY, playerX, playerY);
    }

    /**
     * Writes camera, player and hero coordinates down the left edge, one default-font line apart.
     */
    void drawDebug(Graphics graphics) {
        int i = 10;
        graphics
                .drawString(
                        new StringBuffer().append("mapb(X,Y):(")
                                .append(String.valueOf(cameraX)).append(",")
                                .append(String.valueOf(cameraY)).append(")")
                                .toString(), 0, i,
                        Graphics.LEFT | Graphics.TOP);
        i += Font.getDefaultFont().getHeight();
        graphics.drawString(new StringBuffer().append("posX:")
                .append(String.valueOf(playerX)).toString(), 0, i,
                Graphics.LEFT | Graphics.TOP);
        i += Font.getDefaultFont().getHeight();
        graphics.drawString(new StringBuffer().append("rInMap(x,y):(")
                .append(String.valueOf(this.hero.getMapX())).append(",")
                .append(String.valueOf(this.hero.getMapY())).append(")")
                .toString(), 0, i, Graphics.LEFT | Graphics.TOP);
        i += Font.getDefaultFont().getHeight();
        graphics.drawString(new StringBuffer().append("r(x,y)(")
                .append(String.valueOf(this.hero.getScreenX())).append(",")
                .append(String.valueOf(this.hero.getScreenY())).append(")")
                .toString(), 0, i, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Centres the text on x 64 by subtracting half its width in the default font.
     */
    void drawGameOver(Graphics graphics) {
        graphics.setColor(255, 255, 255);
        graphics.drawString("\u6e38\u620f\u5931\u8d25",
                64 - Font.getDefaultFont().stringWidth("\u6e38\u620f\u5931\u8d25")
                        / 2, 80, Graphics.LEFT | Graphics.TOP);
    }

    void drawPause(Graphics graphics) {
        graphics.setColor(210, 120, 20);
        graphics.fillRect(17, 43, 94, 74);
        graphics.setColor(50, 50, 50);
        graphics.fillRect(24, 50, 80, 60);
        graphics.setColor(210, 120, 20);
        graphics.drawString("\u6682\u505c", 64, 88, Graphics.HCENTER | Graphics.BOTTOM);
    }

    /**
     * White page with black, centred text. The number of lines per page is 160 divided by the font
     * height, and the loop draws that many plus one. For example, a 13-pixel font gives 12, so 13
     * lines are drawn from y 0 to y 156. A negative start counts as 0. A start past the end resets
     * both start and scrollOffset to 0, and a start equal to the length draws nothing.
     */
    public void drawText(Graphics graphics, String[] lines,
            int start) {
        Font font = Font.getFont(Font.FACE_PROPORTIONAL, 0,
                Font.SIZE_SMALL);
        graphics.setFont(font);
        int i = font.getHeight();
        int j = VIEW_HEIGHT / i;
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, VIEW_WIDTH, VIEW_HEIGHT);
        graphics.setColor(0, 0, 0);
        if (start < 0)
            start = 0;
        if (start > lines.length) {
            start = 0;
            this.scrollOffset = 0;
        }
        for (int k = start; (k < lines.length)
                && (k - start <= j); k++)
            graphics.drawString(lines[k], 64
                    - font.stringWidth(lines[k]) / 2,
                    (k - start) * i, TOP_LEFT);
        graphics.setColor(BLACK);
    }

    void drawEnd(Graphics graphics) {
        graphics.setColor(210, 120, 20);
        graphics.fillRect(17, 43, 94, 74);
        graphics.setColor(50, 50, 50);
        graphics.fillRect(24, 50, 80, 60);
        graphics.setColor(210, 120, 20);
        graphics.drawString("\u6e38\u620f\u7ed3\u675f", 64, 88, Graphics.HCENTER | Graphics.BOTTOM);
    }

    /**
     * Menu frame: white fill, menu background, and the menu cursor's word row at (23, 128).
     * Resetting lives and score here means every new game starts with 2 of each.
     */
    public void drawBackground(Graphics graphics) {
        drawFill(graphics, WHITE);
        graphics.drawImage(this.sheelImage, 0, 0, TOP_LEFT);
        drawWord(graphics, this.menuCursor, 23, 128);
        this.lives = 2;
        this.score = 2;
    }

    /**
     * A 1-pixel white border around a 92 by 57 panel. Cursor 0 or 1 shows word row 4 or 5, and any
     * other cursor shows the row one below its value, so 2 shows row 1.
     */
    void drawDialog(Graphics graphics) {
        drawFill(graphics, BLACK);
        graphics.setColor(255, 255, 255);
        graphics.fillRect(17, 51, 94, 59);
        graphics.setColor(176, 88, 64);
        graphics.fillRect(18, 52, 92, 57);
        int i = 0;
        if ((this.dialogCursor != 0) && (this.dialogCursor != 1))
            i = -1;
        else
            i = 4;
        drawWord(graphics, this.dialogCursor + i, 23, 73);
    }

    /**
     * Clips to the destination rectangle and draws the whole image shifted so that its (srcX,
     * srcY) lands at (x, y). For example, srcX 11 at x 33 draws the image from x 22. The clip is
     * reset afterwards, so callers need not restore it.
     */
    public static void drawClipped(Graphics graphics, int x,
            int y, Image image, int srcX, int srcY,
            int width, int height) {
        graphics.setClip(x, y, width, height);
        graphics.drawImage(image, x - srcX, y
                - srcY, TOP_LEFT);
        graphics.setClip(0, 0, VIEW_WIDTH, VIEW_HEIGHT);
    }

    /**
     * Same clip approach, but drawRegion copies only the source rectangle and transform 2 mirrors
     * it left to right.
     */
    public static void drawRegionClipped(Graphics graphics, int x,
            int y, Image image, int srcX, int srcY,
            int width, int height) {
        graphics.setClip(x, y, width, height);
        graphics.drawRegion(image, srcX, srcY, width,
                height, 2, x, y, TOP_LEFT);
        graphics.setClip(0, 0, VIEW_WIDTH, VIEW_HEIGHT);
    }

    /**
     * Resets the clip first so the fill covers the whole view even after an earlier clipped draw.
     */
    private void drawFill(Graphics graphics, int color) {
        graphics.setClip(0, 0, VIEW_WIDTH, VIEW_HEIGHT);
        graphics.setColor(color);
        graphics.fillRect(0, 0, VIEW_WIDTH, VIEW_HEIGHT);
    }

    /**
     * Builds "/images/" plus the name plus ".png". For example, "exit" becomes "/images/exit.png".
     * It returns null when the resource cannot be read.
     */
    public static Image loadImage(String name) {
        Image image = null;
        try {
            image = Image.createImage(new StringBuffer()
                    .append("/images/").append(name).append(".png")
                    .toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }
}
