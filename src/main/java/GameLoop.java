/**
 * Runs a background loop that repaints either the game canvas or, while the payment screen is
 * active, the payment canvas, pausing so each frame takes about 100 ms. Key presses and releases
 * change the screen number in state, and during play they also drive the hero's movement and
 * animation. handleKey switches first on state and then on the key code, so the same key does
 * different things on each screen. setGame must be called before start, because run and both key
 * handlers use game without a null check.
 */
public class GameLoop implements Runnable {
	/**
	 * The values are not in order, and handleKey has no case for STATE_SELECT, STATE_INTRO,
	 * STATE_OPTIONS, STATE_LOADING, STATE_EXIT or STATE_ABOUT, so key presses change nothing while
	 * state holds one of those.
	 */
	protected static final int STATE_INIT = 0;
	protected static final int STATE_SPLASH = 1;
	protected static final int STATE_SELECT = 2;
	protected static final int STATE_INTRO = 3;
	protected static final int STATE_MENU = 4;
	protected static final int STATE_OPTIONS = 5;
	protected static final int STATE_PLAY = 6;
	protected static final int STATE_PAUSE = 7;
	protected static final int STATE_GAME_OVER = 8;
	protected static final int STATE_SETTINGS = 11;
	protected static final int STATE_HELP = 20;
	protected static final int STATE_ABOUT = 25;
	protected static final int STATE_CREDITS = 27;
	protected static final int STATE_LOADING = 9;
	protected static final int STATE_EXIT = 10;
	protected static final int KEY_SOFT_LEFT = 21;
	protected static final int KEY_SOFT_RIGHT = 22;
	/**
	 * Some constants share a value (STATE_PLAY and KEY_DOWN are both 6, STATE_SPLASH and
	 * KEY_UP are both 1), so a switch can use only one name per value.
	 */
	protected static final int KEY_UP = 1;
	protected static final int KEY_DOWN = 6;
	protected static final int KEY_LEFT = 2;
	protected static final int KEY_RIGHT = 5;
	protected static final int KEY_OK = 20;
	protected static final int KEY_STAR = 42;
	protected static final int KEY_HASH = 43;
	protected static final int KEY_CANCEL = -11;
	protected static final int KEY_NUM1 = 49;
	protected static final int KEY_NUM2 = 50;
	protected static final int KEY_NUM3 = 51;
	protected static final int KEY_NUM4 = 52;
	protected static final int KEY_NUM5 = 53;
	protected static final int KEY_NUM6 = 54;
	protected static final int KEY_NUM7 = 55;
	protected static final int KEY_NUM8 = 56;
	protected static final int KEY_NUM9 = 57;
	/**
	 * Package-visible, so other classes in the package can read or set the current screen
	 * directly.
	 */
	int state = STATE_INIT;
	private Thread thread;
	public GameCanvas game = null;
	
	public GameLoop() {
		// The thread is created here but only started by start(). Thread.start throws
		// IllegalThreadStateException on a second call, and this field is never cleared, so start
		// may run once.
		thread = new Thread(this);
		state = STATE_INIT;
	}
	
	public void setGame(GameCanvas g) {
		game = g;
	}
	
	public void start() {
		if (thread == null)
			thread = new Thread(this);
		thread.start();
	}
	
	public void run() {
		try {
			for (;;) {
				// Canvas.repaint only queues a paint request, so timeTook is usually small. For
				// example, a 30 ms pass waits 70 ms more.
				long start = System.currentTimeMillis();
				
				// While the payment screen is active, game.smsPayment is repainted instead of game.
				if (!SmsPaymentCanvas.active)
					game.repaint();
				else
					game.smsPayment.repaint();
				
				long timeTook = System.currentTimeMillis() - start;
				if (timeTook < (1000 / 10)) {
					// wait needs this object's monitor, so it must stay inside the synchronized
					// block or it throws IllegalMonitorStateException.
					synchronized (this) {
						// pad each frame to 100 milliseconds: 1000 / 10
						wait((1000 / 10) - timeTook);
					}
				} else
					Thread.yield();
					
			}
		} catch (Exception e) {
			// Any exception, including a NullPointerException when game is unset, ends the for
			// loop, and the thread stops repainting.
			e.printStackTrace();
		}
	}
	
	protected void sleep(int millis) {
		try {
			// Thread.sleep is static, so this sleeps whichever thread calls it, not necessarily
			// the loop thread. An interruption just ends the sleep early.
			thread.sleep(millis);
		} catch (Exception e) {
		}
	}
	
	protected void handleKeyReleased(int keyCode) {
		// Only STATE_PLAY reacts to releases. Letting go of a horizontal key stops movement.
		if(state == STATE_PLAY) {
			switch(keyCode) {
				case KEY_LEFT:
				case KEY_RIGHT:
				case KEY_NUM4:
				case KEY_NUM6:
					// Movement stops on any horizontal release, even in the air. The animation
					// changes only when walking, so a jump or fall keeps its own animation.
					game.hero.setMoving(false);
					if (game.hero.getAnimState() == Entity.STATE_WALK) {
						game.hero.resetWait();
						game.hero.setAnimState(Entity.STATE_STAND);
					}
			}
		}
	}
	
	protected void handleKey(int keyCode) {
		switch (state) {
		case STATE_INIT:
			// Any key leaves the start screens. The splash images are dropped and the collector is
			// run before the menu images load, to free memory first.
			game.imageLogo = null;
			game.imageSp = null;
			System.gc();
			
			game.imageWords = GameCanvas.loadImage("words");
			game.imageSelect = GameCanvas.loadImage("sheel");
			state = STATE_MENU;
			break;
		case STATE_SPLASH:
			game.imageSp = null;
			System.gc();
			
			game.imageWords = GameCanvas.loadImage("words");
			game.imageSelect = GameCanvas.loadImage("sheel");		
			state = STATE_MENU;
			break;
		case STATE_MENU:
			switch (keyCode) {
			case KEY_LEFT:
				// cursor stays in 0..3 and wraps. Going below 0 gives 3, and going above 3
				// gives 0.
				if (game.cursor > 0) {
					game.cursor--;
				} else {
					game.cursor = 3;
				}
				break;
			case KEY_RIGHT:
				if (game.cursor < 3) {
					game.cursor++;
				} else {
					game.cursor = 0;
				}
				break;
			case KEY_SOFT_RIGHT:
			// Both the right soft key and OK confirm the highlighted entry.
			case KEY_OK:
				// 0 opens STATE_LOADING, 1 STATE_HELP, 2 STATE_CREDITS and 3 STATE_EXIT. Any other
				// value changes nothing.
				switch (game.cursor) {
				case 0:
					state = STATE_LOADING;
					break;
				case 1:
					state = STATE_HELP;
					break;
				case 2:
					state = STATE_CREDITS;
					break;
				case 3:
					state = STATE_EXIT;
					break;
				}
			default:
				break;
			}
			break;
		case STATE_PLAY:
			switch (keyCode) {	
			case KEY_RIGHT:
			case KEY_NUM6:
				// Duck and dead ignore horizontal keys. In a jump or fall the hero only drifts
				// sideways, so the air animation is not replaced by walking.
				if(game.hero.getAnimState() == Entity.STATE_DUCK
						|| game.hero.getAnimState() == Entity.STATE_DEAD)
					return;
				game.hero.setMoving(true);
				game.hero.setFacing(1);
				if (game.hero.getAnimState() == Entity.STATE_JUMP
						|| game.hero.getAnimState() == Entity.STATE_FALL)
					game.hero.setDrifting(true);
				else
					game.hero.setAnimState(Entity.STATE_WALK);
				break;
			case KEY_UP:
			case KEY_NUM2:
				if(game.hero.getAnimState() == Entity.STATE_DEAD)
					return;
				// Action 4 ignores this key. In action 7 it advances to 8 only when isBlocked
				// allows it.
				if (game.hero.getAnimState() != 4) {
					if (game.hero.getAnimState() != 7) {
						// A jump from walking keeps horizontal drift, while a jump from any other
						// action goes straight up.
						if (game.hero.getAnimState() == Entity.STATE_WALK)
							game.hero.setDrifting(true);
						else
							game.hero.setDrifting(false);
						game.hero.setAnimState(Entity.STATE_JUMP);
					} else 
						if (game.hero.isBlocked())
							game.hero.changeState(Entity.STATE_CLIMB);
					
				}
				break;
				
			case KEY_LEFT:
			case KEY_NUM4:
				if(game.hero.getAnimState() == Entity.STATE_DUCK
						|| game.hero.getAnimState() == Entity.STATE_DEAD)
					return;
				game.hero.setMoving(true);
				game.hero.setFacing(-1);
				if (game.hero.getAnimState() == Entity.STATE_JUMP
						|| game.hero.getAnimState() == Entity.STATE_FALL)
					game.hero.setDrifting(true);
				else
					game.hero.setAnimState(Entity.STATE_WALK);
				break;
			case KEY_SOFT_LEFT:
				// Left soft key opens the in-game settings, and right soft key pauses.
				state = STATE_SETTINGS;
				break;
			case KEY_SOFT_RIGHT:
				state = STATE_PAUSE;
				break;
			}
			break;
		case STATE_PAUSE:
			switch (keyCode) {
			case KEY_SOFT_RIGHT:
			case KEY_OK:
				state = STATE_PLAY;
				break;
			}
			break;
		case STATE_GAME_OVER:
			switch (keyCode) {
			case KEY_SOFT_RIGHT:
			case KEY_OK:
				state = STATE_MENU;
				break;
			}
			break;
		case STATE_SETTINGS:
			switch (keyCode) {
			case KEY_LEFT:
				// talkIndex uses the same 0..3 wrap as the main menu.
				if (game.talkIndex > 0) {
					game.talkIndex--;
				} else {
					game.talkIndex = 3;
				}
				break;
			case KEY_RIGHT:
				if (game.talkIndex < 3) {
					game.talkIndex++;
				} else {
					game.talkIndex = 0;
				}
				break;
			case KEY_SOFT_RIGHT:
			case KEY_OK:
				switch (game.talkIndex) {
				case 0:
					state = STATE_PLAY;
					break;
				// Quitting to the menu resets the stage to 0 and releases the level images, so the
				// next start begins from the first stage.
				case 1:
					state = STATE_MENU;
					GameCanvas.curStage = 0;
					game.releaseImages();
					break;
				case 2:
					state = STATE_HELP;
					break;
				case 3:
					state = STATE_CREDITS;
					break;
				}
			default:
				break;
			}
			break;
		case STATE_HELP:
			// The three ifs test different key values, so at most one of them runs per press.
			if (keyCode == KEY_SOFT_LEFT) {
				// Back goes to the settings dialog only once a level exists, otherwise to state
				// 4.
				if (GameCanvas.isLoad)
					state = STATE_SETTINGS;
				else
					state = STATE_MENU;
			}
			if (keyCode == KEY_UP) {
				// startRow stops at 0 going up. Nothing here caps it going down.
				game.startRow--;
				if (game.startRow < 0)
					game.startRow = 0;
			}
			if (keyCode == KEY_DOWN) {
				game.startRow++;
			}
			break;
		case STATE_CREDITS:
			if(keyCode == KEY_SOFT_LEFT) {
				if(GameCanvas.isLoad)
					state = STATE_SETTINGS;
				else
					state = STATE_MENU;
			}
			break;
		}
	}
}
