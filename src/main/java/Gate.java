/*
 * A map object drawn from a shared strip image, where a state number from 0 to 5 picks the frame
 * size and source offset. The position is kept twice: baseX and baseY in level coordinates for
 * collision tests, and drawX and drawY in screen coordinates, with drawX recomputed from
 * GameScreen's camera values on every drawAt. checkTrigger turns the gate to state 1 when a
 * falling hero overlaps it, collide reports one hit only, and drawPuff plays a short rising
 * animation for kinds 3 and 4.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Gate
{
	public int state = 0;
	public int drawX;
	public int drawY;
	public int baseX;
	public int baseY;

	public boolean triggered;
	public boolean inRange;
	public boolean active;

	public int kind = 0;
	public int frame = 0;

	/**
	 * Frame width and height for each state, indexed by state; a state outside 0 to 5 throws
	 * ArrayIndexOutOfBoundsException in setPosition and the collision tests.
	 */
	private int[] widths;
	private int[] heights;
	private int animStep = 0;

	public Gate (int x, int y, int state, int kind)
	{
		widths = new int[]{ 23, 37, 15, 16, 12, 13 };
		heights = new int[]{ 29, 29, 29, 29, 29, 29 };

		setPosition (x, y, state);

		triggered = false;
		inRange = false;
		active = false;

		this.state = state;
		this.kind = kind;
	}

	public void setPosition (int x, int y, int state)
	{
		// Screen x is level x minus the camera's tile column times TILE_SIZE, plus the playerX
		// offset. Subtracting the frame height makes y the bottom edge, so in state 0 the sprite's
		// top is drawn at y - 29.
		drawX = x - (GameScreen.cameraX * TileMap.TILE_SIZE) + GameScreen.playerX;
		drawY = y - heights[state];

		baseX = x;
		baseY = ( (GameScreen.levelY * TileMap.TILE_SIZE) + y);
	}

	//check whether two rectangles overlap
	//both rectangles are (x, y, width, height)
	private boolean overlaps (int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2)
	{
		// Each rectangle's x and y are its top-left corner. Shared edges count as overlap: with x1
		// = 0 and w1 = 10, x2 = 10 overlaps but x2 = 11 does not.
		if ( (x2 - x1) < -w2 || (x2 - x1) > w1 || (y2 - y1) < -h2 || (y2 - y1) > h1)
		{
			return false;
		}
		return true;
	}

	/**
	 * Fires at most once, on an overlap while falling, and moves the gate to state 1. It returns
	 * 3 when it fires and otherwise returns heroState unchanged.
	 */
	public int checkTrigger (int x, int y, int width, int height, boolean falling, int heroState)
	{
		if (!triggered && state != 1)
		{
			if (falling)
			{
				// The hero's y is taken as its bottom edge, so y - height gives the top; the gate
				// rectangle is built the same way from baseY.
				if (overlaps (x, y - height, width, height, baseX, baseY - heights[state], widths[state], heights[state]))
				{
					heroState = 3;
					state = 1;
					active = true;
				}
			}
		}

		return heroState;
	}

	public int collide (int x, int y, int width, int height)
	{
		int retval = 0;

		// Only the first overlap returns 1; after that triggered stays set and every later call
		// returns 0.
		if (!triggered)
		{
			if (overlaps (x, y - height, width, height, baseX, baseY - heights[state], widths[state], heights[state]))
			{
				triggered = true;
				retval = 1;
			}
		}

		//1 = hit
		return retval;
	}

	//set position and render
	public void drawAt (Graphics gc, Image image)
	{
		drawX = (baseX - ( (GameScreen.cameraX) * TileMap.TILE_SIZE) + GameScreen.playerX);

		drawByState (gc, image);
	}

	public void drawPuff (Graphics gc, Image image)
	{
		if (active)
		{
			int puffX = (baseX + (5) - ( (GameScreen.cameraX) * TileMap.TILE_SIZE) + GameScreen.playerX);

			// Up to 9 frames are drawn, rising 5 px each, so frame 8 is drawn 40 px above drawY.
			// frame is never reset in this class, so the puff plays only once.
			if (kind == 3)
			{
				if (frame < 9)
				{
					GameScreen.drawClipped (gc, puffX, (drawY - (frame * 5)), image, 75, 0, 16, 29);
					frame += 1;
				}
			}
			else if (kind == 4)
			{
				if (frame < 9)
				{
					GameScreen.drawClipped (gc, puffX, (drawY - (frame * 5)), image, 91, 0, 12, 29);
					frame += 1;
				}
			}
		}
	}

	//draw based on the current state
	public void drawByState (Graphics gc, Image image)
	{
		switch (state)
		{
			case 0:
			GameScreen.drawClipped (gc, drawX, drawY, image, 15, 0, widths[0], heights[0]);
			break;
			case 1:
			GameScreen.drawClipped (gc, drawX, drawY, image, 38, 0, widths[1], heights[1]);
			break;
			case 2:
			GameScreen.drawClipped (gc, drawX, drawY, image, 0, 0, widths[2], heights[2]);
			break;
			case 3:
			GameScreen.drawClipped (gc, drawX, drawY, image, 75, 0, widths[3], heights[3]);
			break;
			case 4:
			GameScreen.drawClipped (gc, drawX, drawY, image, 91, 0, widths[4], heights[4]);
			break;
			case 5:
			// State 5 draws 71-pixel-tall frames rather than heights[5] and moves animStep through
			// 0, 1 and 2 on each call, so it changes frame on every draw.
			switch (animStep)
			{
				case 0:
				{
					GameScreen.drawClipped (gc, drawX, drawY, image, 103, 0, widths[5], 71);
				}
				break;
				case 1:
				{
					GameScreen.drawClipped (gc, drawX, drawY, image, 116, 0, widths[5], 71);
				}
				break;
				case 2:
				{
					GameScreen.drawClipped (gc, drawX, drawY, image, 129, 0, widths[5], 71);
				}
				break;
			}

			animStep += 1;

			if (animStep > 2)
			{
				animStep = 0;
			}

			break;
		}
	}
}
