/**
 * Runs a redraw loop on its own thread and turns key codes into changes of a screen-level state
 * number and of the hero's movement state. run repaints either the game screen or, while
 * Engine.showing is set, the charge Engine canvas, about every 100 ms. onKey switches first on the
 * screen state (splash, game, pause, menu, game over, settings, help, credits) and then on the
 * key, while onKeyUp stops walking when a horizontal key is released. setScreen must be called
 * before start, since run and both key handlers dereference screen and screen.hero.
 */
public class Controller
	implements Runnable
{
	/**
	 * Screen states only need distinct values, because they are compared with == here and by other
	 * classes, as Engine does when it sets STATE_GAME_OVER.
	 */
	protected static final int STATE_NONE = 0;
	protected static final int STATE_SPLASH = 1;
	protected static final int STATE_TITLE = 2;
	protected static final int STATE_INTRO = 3;
	protected static final int STATE_MENU = 4;
	protected static final int STATE_OPTIONS = 5;
	protected static final int STATE_GAME = 6;
	protected static final int STATE_PAUSE = 7;
	protected static final int STATE_GAME_OVER = 8;
	protected static final int STATE_SETTINGS = 11;
	protected static final int STATE_HELP = 20;
	protected static final int STATE_ABOUT = 25;
	protected static final int STATE_CREDITS = 27;
	protected static final int STATE_LOADING = 9;
	protected static final int STATE_EXIT = 10;

	/**
	 * Key codes as passed to onKey; 42 and 49 to 57 are the character codes of '*' and '1' to '9',
	 * and the negative values are device key codes for soft and direction keys.
	 */
	protected static final int KEY_SOFT_RIGHT = -22;
	protected static final int KEY_SOFT_LEFT = -21;
	protected static final int KEY_UP = -1;
	protected static final int KEY_DOWN = -6;
	protected static final int KEY_LEFT = -2;
	protected static final int KEY_RIGHT = -5;
	protected static final int KEY_OK = -20;
	protected static final int KEY_CANCEL = -11;
	protected static final int KEY_STAR = 42;
	protected static final int KEY_HASH = 43;
	protected static final int KEY_1 = 49;
	protected static final int KEY_2 = 50;
	protected static final int KEY_3 = 51;
	protected static final int KEY_4 = 52;
	protected static final int KEY_5 = 53;
	protected static final int KEY_6 = 54;
	protected static final int KEY_7 = 55;
	protected static final int KEY_8 = 56;
	protected static final int KEY_9 = 57;

	public GameScreen screen = null;
	/**
	 * Starts at STATE_NONE, for which onKey has no case, so keys do nothing until another class
	 * sets a state.
	 */
	int state = STATE_NONE;
	private Thread thread;

	public Controller ()
	{
		// The thread is created here but only runs once start is called.
		thread = new Thread (this);

		state = STATE_NONE;
	}

	public void setScreen (GameScreen gameScreen)
	{
		screen = gameScreen;
	}

	public void start ()
	{
		// thread is never set back to null in this class, so this branch only matters if a
		// subclass clears it; a Thread can be started once, so a second start() call throws
		// IllegalThreadStateException.
		if (thread == null)
		{
			thread = new Thread (this);
		}

		//Start the Controller main loop
		thread.start ();
	}

	public void run ()
	{
		try
		{
			for (;;)
			{
				long startTimeMs = System.currentTimeMillis ();

				// showing is static so the loop can test it without an Engine reference;
				// repainting the Engine while it is current is what lets its paint move on from
				// sending to sent or failed.
				if (!Engine.showing)
				{
					screen.repaint ();
				}
				else
				{
					screen.engine.repaint ();
				}

				// Frame pacing: a repaint that takes 30 ms is followed by a 70 ms wait, so a frame
				// starts about every 100 ms; at 100 ms or more the loop only yields. wait needs
				// the object's monitor, hence the synchronized block, and nothing in this class
				// calls notify, so each wait runs to its timeout.
				long timeUsedMs = System.currentTimeMillis () - startTimeMs;

				if (timeUsedMs < 100L)
				{
					synchronized (this)
					{
						wait (100L - timeUsedMs);
					}
				}
				else
				{
					Thread.yield ();
				}
			}
		}
		catch (Exception e)
		{
			// Any exception, including InterruptedException from wait, ends the loop permanently
			// once the trace is printed.
			e.printStackTrace ();
		}
	}

	protected void delay (int ms)
	{
		try
		{
			Thread.sleep (ms);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Acts only in STATE_GAME. Releasing left or right always clears moving, but the hero goes
	 * back to standing only from walking; a release during a jump or fall leaves that state in
	 * place.
	 */
	protected void onKeyUp (int key)
	{
		if (state == STATE_GAME)
		{
			switch (key)
			{
				case KEY_LEFT:
				case KEY_4:
				{
					screen.hero.setMoving (false);

					if (screen.hero.getAnimState () == Entity.STATE_WALK)
					{
						screen.hero.resetWait ();
						screen.hero.setAnimState (Entity.STATE_STAND);
					}
				}
				break;
				case KEY_RIGHT:
				case KEY_6:
				{
					screen.hero.setMoving (false);

					if (screen.hero.getAnimState () == Entity.STATE_WALK)
					{
						screen.hero.resetWait ();
						screen.hero.setAnimState (Entity.STATE_STAND);
					}
				}
				break;
			}
		}
	}

	protected void onKey (int key)
	{
		switch (state)
		{
			// Any key leaves the splash. The splash image is dropped and collection requested before
			// the next images load, which keeps peak memory lower.
			case STATE_SPLASH:
			{
				//release splash image
				screen.splashImage = null;

				//garbage collection
				System.gc ();

				//load images
				screen.wordsImage = GameScreen.loadImage ("words");
				screen.sheelImage = GameScreen.loadImage ("sheel");

				state = STATE_MENU;
			}
			break;
			case STATE_GAME:
			{
				switch (key)
				{
					case KEY_SOFT_RIGHT:
					{
						//Show pause menu
						state = STATE_PAUSE;
					}
					break;
					case KEY_SOFT_LEFT:
					{
						//Show menu
						state = STATE_SETTINGS;
					}
					break;
					case KEY_RIGHT:
					case KEY_6:
					{
						// While ducking or dead, horizontal keys change nothing, not even
						// facing.
						if (screen.hero.getAnimState () == Entity.STATE_DUCK
							|| screen.hero.getAnimState () == Entity.STATE_DEAD)
						{
							return;
						}

						screen.hero.setMoving (true);
						screen.hero.setFacing (1);

						// In the air a horizontal key sets drifting and keeps the jump or fall
						// state instead of switching to walk.
						if (screen.hero.getAnimState () == Entity.STATE_JUMP
							|| screen.hero.getAnimState () == Entity.STATE_FALL)
						{
							screen.hero.setDrifting (true);
						}
						else
						{
							screen.hero.setAnimState (Entity.STATE_WALK);
						}
					}
					break;
					case KEY_LEFT:
					case KEY_4:
					{
						if (screen.hero.getAnimState () == Entity.STATE_DUCK
							|| screen.hero.getAnimState () == Entity.STATE_DEAD)
						{
							return;
						}

						screen.hero.setMoving (true);
						screen.hero.setFacing (-1);

						if (screen.hero.getAnimState () == Entity.STATE_JUMP
							|| screen.hero.getAnimState () == Entity.STATE_FALL)
						{
							screen.hero.setDrifting (true);
						}
						else
						{
							screen.hero.setAnimState (Entity.STATE_WALK);
						}
					}
					break;
					case KEY_UP:
					case KEY_2:
					{
						if (screen.hero.getAnimState () == Entity.STATE_DEAD)
						{
							return;
						}

						// There is no jump from a fall. From a duck the hero climbs only when
						// blocked. From a walk the jump starts with drifting set.
						if (screen.hero.getAnimState () != Entity.STATE_FALL)
						{
							if (screen.hero.getAnimState () == Entity.STATE_DUCK)
							{
								if (screen.hero.isBlocked ())
								{
									screen.hero.changeState (Entity.STATE_CLIMB);
								}
							}
							else
							{
								// Any other state, such as stand or climb, starts the jump with
								// drifting cleared. This also covers a second up press during a
								// jump, which restarts STATE_JUMP with drifting false.
								if (screen.hero.getAnimState () == Entity.STATE_WALK)
								{
									screen.hero.setDrifting (true);
								}
								else
								{
									screen.hero.setDrifting (false);
								}

								screen.hero.setAnimState (Entity.STATE_JUMP);
							}
						}
					}
					break;
				}
			}
			break;
			case STATE_PAUSE:
			{
				switch (key)
				{
					// Only soft right or cancel leaves the pause; every other key is ignored while
					// paused.
					case KEY_SOFT_RIGHT:
					case KEY_CANCEL:
					{
						state = STATE_GAME;
					}
					break;
				}
			}
			break;
			case STATE_MENU:
			{
				switch (key)
				{
					case KEY_LEFT:
					{
						// The menu cursor wraps over four entries, 0 to 3: left from 0 goes to 3
						// and right from 3 goes to 0. On confirm, 0 starts loading, 1 opens help,
						// 2 opens credits and 3 exits.
						if (screen.menuCursor > 0)
						{
							screen.menuCursor -= 1;
						}
						else
						{
							screen.menuCursor = 3;
						}
					}
					break;
					case KEY_RIGHT:
					{
						if (screen.menuCursor < 3)
						{
							screen.menuCursor += 1;
						}
						else
						{
							screen.menuCursor = 0;
						}
					}
					break;
					case KEY_SOFT_RIGHT:
					case KEY_OK:
					{
						switch (screen.menuCursor)
						{
							case 0:
							{
								state = STATE_LOADING;
							}
							break;
							case 1:
							{
								state = STATE_HELP;
							}
							break;
							case 2:
							{
								state = STATE_CREDITS;
							}
							break;
							case 3:
							{
								state = STATE_EXIT;
							}
							break;
						}
					}
					break;
				}
			}
			break;
			case STATE_GAME_OVER:
			{
				switch (key)
				{
					// Soft right or OK returns to the main menu; all other keys are ignored.
					case KEY_SOFT_RIGHT:
					case KEY_OK:
					{
						state = STATE_MENU;
					}
					break;
				}
			}
			break;
			case STATE_SETTINGS:
			{
				switch (key)
				{
					case KEY_LEFT:
					{
						if (screen.dialogCursor > 0)
						{
							screen.dialogCursor -= 1;
						}
						else
						{
							screen.dialogCursor = 3;
						}
					}
					break;
					case KEY_RIGHT:
					{
						if (screen.dialogCursor < 3)
						{
							screen.dialogCursor += 1;
						}
						else
						{
							screen.dialogCursor = 0;
						}
					}
					break;
					case KEY_SOFT_RIGHT:
					case KEY_OK:
					{
						// The dialog cursor wraps like the menu cursor. Here 0 resumes, 1 goes
						// back to the menu, 2 opens help and 3 opens credits.
						switch (screen.dialogCursor)
						{
							case 0:
							{
								//resume
								state = STATE_GAME;
							}
							break;
							case 1:
							{
								//restart
								state = STATE_MENU;
								// Going back to the menu also restarts from the first level and
								// drops the loaded images, so they have to be loaded again before
								// play.
								GameScreen.levelIndex = 0;
								screen.releaseImages ();
							}
							break;
							case 2:
							{
								state = STATE_HELP;
							}
							break;
							case 3:
							{
								state = STATE_CREDITS;
							}
							break;
						}
					}
					break;
				}
			}
			break;
			case STATE_HELP:
			{
				if (key == KEY_SOFT_LEFT || key == KEY_CANCEL)
				{
					// Help and credits return to the settings dialog when GameScreen.initialized
					// is true and to the main menu otherwise.
					if (GameScreen.initialized == true)
					{
						state = STATE_SETTINGS;
					}
					else
					{
						state = STATE_MENU;
					}
				}
				if (key == KEY_UP)
				{
					// scrollOffset is clamped at 0 on the way up; going down has no upper bound
					// here, so the drawing code must cope with any offset.
					screen.scrollOffset -= 1;

					if (screen.scrollOffset < 0)
					{
						screen.scrollOffset = 0;
					}
				}
				if (key == KEY_DOWN)
				{
					screen.scrollOffset += 1;
				}
			}
			break;
			case STATE_CREDITS:
			{
				if (key == KEY_SOFT_LEFT || key == KEY_CANCEL)
				{
					if (GameScreen.initialized == true)
					{
						state = STATE_SETTINGS;
					}
					else
					{
						state = STATE_MENU;
					}
				}
			}
			break;
		}
	}
}
