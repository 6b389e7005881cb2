import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Map object with a world position, a frame chosen by state, and one-shot hit and collision flags.
 */
public class Sprite {
	public boolean hit;
	
	// position in world coordinates
	public int baseX, baseY;
	
	public int x, y;
	
	public int state = 0;
	
	public int frameType = 0;
	
	public int frameTimer = 0;
	
	public boolean visible;
	
	public boolean inRange;
	
	/**
	 * Both tables are indexed by state, so state must stay in 0..5.
	 */
	private int[] frameWidths = { 23, 37, 15, 16, 12, 13 };
	
	private int[] frameHeights = { 29, 29, 29, 29, 29, 29 };
	
	private int animIndex = 0;
	
	public Sprite(int worldX, int worldY, int state, int frameType) {
		setPosition(worldX, worldY, state);
		hit = false;
		inRange = false;
		visible = false;
		this.state = state;
		this.frameType = frameType;
	}
	
	public void setPosition(int worldX, int worldY, int state) {
		// Tiles are 24 px. World x 100 with curmapBlockX 2 and posX -5 gives screen x 100 - 48 -
		// 5 = 47.
		x = (worldX - GameCanvas.curmapBlockX * 24) + GameCanvas.posX;
		// worldY is the bottom edge and y the top. With every height 29, worldY = 120 gives y = 91.
		y = worldY - frameHeights[state];
			
		baseX = worldX;
		baseY = GameCanvas.startBlockY * 24 + worldY;
	}
	
	/**
	 * True when x2 is at most w1 right or w2 left of x1, and y2 is at most h1 below or h2 above y1.
	 */
	private boolean inBounds(int x1, int y1, int w1, int h1, int x2, int y2, int w2,
			int h2) {
		return x2 - x1 >= -w2 && x2 - x1 <= w1 && y2 - y1 >= -h2 && y2 - y1 <= h1;
	}
	
	/**
	 * Fires at most once. After a hit, or once state is 1, it returns heroState unchanged. On
	 * contact while falling it switches to frame 1, shows the effect and returns 3.
	 */
	public int checkCollisionState(int heroX, int heroY, int width, int height, boolean falling,
			int heroState) {
		if (!hit && state != 1) {
			if (falling && inBounds(heroX, heroY - height, width, height, baseX, baseY
					- frameHeights[state], frameWidths[state],
					frameHeights[state])) {				
				state = 1;
				heroState = 3;
				visible = true;
			}
		}
		return heroState;
	}
	
	/**
	 * Returns 1 only on the first overlap. hit stays true afterwards.
	 */
	public int checkHit(int heroX, int heroY, int width, int height) {
		int result = 0;
		if (!hit && inBounds(heroX, heroY - height, width, height, baseX, baseY
				- frameHeights[state], frameWidths[state],
				frameHeights[state])) {
			result = 1;
			hit = true;
		}
		return result;
	}

	public void updateAndDraw(Graphics g,Image image) {
		x = (baseX - GameCanvas.curmapBlockX * 24) + GameCanvas.posX;
		drawFrame(g, image);
	}
	
	public void drawEffect(Graphics g, Image image) {
		if (visible) {
			int effectX = (baseX + 5 - GameCanvas.curmapBlockX * 24)
					+ GameCanvas.posX;
			if (frameType == 3) {
				// The effect rises 5 px per frame for 9 frames and ends 40 px above y. frameTimer
				// is never reset here, so it plays once.
				if (frameTimer < 9) {
					GameCanvas.drawClippedImage(g, effectX, y - frameTimer * 5, image,
							75, 0, 16, 29);
					frameTimer++;
				}
			} else
				if (frameType == 4 && frameTimer < 9) {
					GameCanvas.drawClippedImage(g, effectX, y - frameTimer * 5, image,
							91, 0, 12, 29);
					frameTimer++;
				}
		}
	}
	
	public void drawFrame(Graphics g, Image image) {
		switch (state) {
		case 0:
			GameCanvas.drawClippedImage(g, x, y, image, 15, 0, 23, 29);
			break;
		
		case 1:
			GameCanvas.drawClippedImage(g, x, y, image, 38, 0, 37, 29);
			break;
		
		case 2:
			GameCanvas.drawClippedImage(g, x, y, image, 0, 0, 15, 29);
			break;
		
		case 3:
			GameCanvas.drawClippedImage(g, x, y, image, 75, 0, 16, 29);
			break;
		
		case 4:
			GameCanvas.drawClippedImage(g, x, y, image, 91, 0, 12, 29);
			break;
		
		case 5:
			switch (animIndex) {
			case 0:
				GameCanvas.drawClippedImage(g, x, y, image, 103, 0, 13, 71);
				break;
			case 1:
				GameCanvas.drawClippedImage(g, x, y, image, 116, 0, 13, 71);
				break;
			case 2:
				GameCanvas.drawClippedImage(g, x, y, image, 129, 0, 13, 71);
				break;
			}
			// State 5 cycles through three images, one step per draw call.
			animIndex++;
			if (animIndex > 2)
				animIndex = 0;
			break;
		}
	}
}
