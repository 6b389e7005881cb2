/*
 * Abstract base for moving characters. Public fields hold the map and draw positions, facing, a
 * movement state number and several counters, and subclasses supply every drawing, movement and
 * collision behaviour. Actor reads and writes these fields directly and forwards its calls to the
 * abstract methods, and Controller changes state, facing, moving and drifting through Actor in
 * response to keys, so subclass code has to read the fields fresh on each call.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Entity {

	public int items = 0;
	public int phase = 0;
	public int subState = 0;
	public int cooldown = 0;

	// ============== MOVEMENT STATES ==============
	public static final int STATE_STAND   = 1;
	/**
	 * state holds one of these values, and Controller branches on them when handling keys.
	 */
	public static final int STATE_WALK    = 2;
	public static final int STATE_JUMP    = 3;
	public static final int STATE_FALL    = 4;
	public static final int STATE_HURT    = 5;
	public static final int STATE_DEAD    = 6;
	public static final int STATE_DUCK    = 7;
	public static final int STATE_CLIMB   = 8;

	// ============== COMBAT STATES ==============
	public static final int STATE_HIT = -1;
	/**
	 * STATE_HIT is -1, outside the movement range 1 to 8, so a single state value can never be
	 * mistaken for both; STATE_DEFAULT is just an alias for standing.
	 */
	public static final int STATE_DEFAULT = STATE_STAND;

	//-1 = left, 1 = right
	public int facing = 1;
	/**
	 * Starts as standing, facing right, with two lives and a score of 2.
	 */
	public int state = STATE_STAND;
	public int waitTimer = 0;
	public int animIndex = 0;
	public int posY = 0;
	public int drawY = 0;
	public int lives = 2;
	public int posX = 0;
	public int score = 2;
	public int drawX = 0;
	public int stepX = 0;
	public int stepY = 0;

	boolean grounded = true;
	boolean vulnerable = true;

	int step = 0;

        /**
         * Controller lets a ducking hero climb on an up press only while this is true; no code
         * shown here sets it.
         */
        boolean blocked = false;

	public boolean active = false;
	/**
	 * Controller sets drifting when a horizontal key is pressed during a jump or fall, and sets or
	 * clears it when a jump starts.
	 */
	public boolean drifting = false;
	public boolean moving = false;

	public void resetWait () {
		waitTimer = 0;
	}

	/**
	 * Subclasses put the entity at its start position. Actor.spawn only forwards the call.
	 */
	protected abstract void reset (int start_x, int start_y);
	/**
	 * Each left/right pair is chosen by Actor from facing, and move and stand call neither member
	 * of the pair when facing is not -1 or 1.
	 */
	protected abstract void moveLeft (Graphics gc, Image image);
	protected abstract void moveRight (Graphics gc, Image image);
	protected abstract void walk (Graphics gc, Image image);
	protected abstract void render (Graphics gc, Image image);
	protected abstract void standLeft (Graphics gc, Image image);
	protected abstract void standRight (Graphics gc, Image image);
	protected abstract void onTick (Graphics gc, Image image);
	protected abstract void drawDead (Graphics gc, Image image);
	protected abstract int checkCollisionAll (int ox, int oy, int ow, int oh, int opponentFacing, int opponentState, boolean opponentVulnerable, boolean opponentFalling, Graphics gc, Image image);
	protected abstract void onBegin (Graphics gc, Image image);
	protected abstract void onFinish (Graphics gc, Image image);
	protected abstract void bounce ();
	protected abstract boolean isFalling ();
	protected abstract void onFrame (Graphics gc, Image image);
	protected abstract void onRecover (Graphics gc, Image image);
	protected abstract void animateWalkLeft (Graphics gc, Image image);
	protected abstract void animateWalkRight (Graphics gc, Image image);

}
