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
	
	public boolean flagA;
	
	/**
	 * Both tables are indexed by state, so state must stay in 0..5.
	 */
	private int[] frameWidths = { 23, 37, 15, 16, 12, 13 };
	
	private int[] frameHeights = { 29, 29, 29, 29, 29, 29 };
	
	private int animIndex = 0;
	
	public Sprite(int i, int j, int k, int l) {
		setPosition(i, j, k);
		hit = false;
		flagA = false;
		visible = false;
		state = k;
		frameType = l;
	}
	
	public void setPosition(int i, int j, int k) {
		// Tiles are 24 px. World x 100 with curmapBlockX 2 and posX -5 gives screen x 100 - 48 -
		// 5 = 47.
		x = (i - GameCanvas.curmapBlockX * 24) + GameCanvas.posX;
		// j is the bottom edge and y the top. With every height 29, j = 120 gives y = 91.
		y = j - frameHeights[k];
			
		baseX = i;
		baseY = GameCanvas.startBlockY * 24 + j;
	}
	
	/**
	 * True when i1 is at most k right or k1 left of i, and j1 is at most l below or l1 above j.
	 */
	private boolean inBounds(int i, int j, int k, int l, int i1, int j1, int k1,
			int l1) {
		return i1 - i >= -k1 && i1 - i <= k && j1 - j >= -l1 && j1 - j <= l;
	}
	
	/**
	 * Fires at most once. After a hit, or once state is 1, it returns i1 unchanged. On contact it
	 * switches to frame 1, shows the effect and returns 3.
	 */
	public int checkCollisionState(int i, int j, int k, int l, boolean flag, int i1) {
		int flag1 = i1;
		if (!hit && state != 1) {
			if (flag && inBounds(i, j - l, k, l, baseX, baseY
					- frameHeights[state], frameWidths[state],
					frameHeights[state])) {				
				state = 1;
				flag1 = 3;
				visible = true;
			}
		}
		return flag1;
	}
	
	/**
	 * Returns 1 only on the first overlap. hit stays true afterwards.
	 */
	public int checkHit(int i, int j, int k, int l) {
		int flag = 0;
		if (!hit && inBounds(i, j - l, k, l, baseX, baseY
				- frameHeights[state], frameWidths[state],
				frameHeights[state])) {
			flag = 1;
			hit = true;
		}
		return flag;
	}

	public void updateAndDraw(Graphics g,Image sheelImage) {
		x = (baseX - GameCanvas.curmapBlockX * 24) + GameCanvas.posX;
		drawFrame(g, sheelImage);
	}
	
	public void drawEffect(Graphics g, Image gunImage) {
		if (visible) {
			int i = (baseX + 5 - GameCanvas.curmapBlockX * 24)
					+ GameCanvas.posX;
			if (frameType == 3) {
				// The effect rises 5 px per frame for 9 frames and ends 40 px above y. frameTimer
				// is never reset here, so it plays once.
				if (frameTimer < 9) {
					GameCanvas.drawClippedImage(g, i, y - frameTimer * 5, gunImage,
							75, 0, 16, 29);
					frameTimer++;
				}
			} else
				if (frameType == 4 && frameTimer < 9) {
					GameCanvas.drawClippedImage(g, i, y - frameTimer * 5, gunImage,
							91, 0, 12, 29);
					frameTimer++;
				}
		}
	}
	
	public void drawFrame(Graphics g, Image sheelImage) {
		switch (state) {
		case 0:
			GameCanvas.drawClippedImage(g, x, y, sheelImage, 15, 0, 23, 29);
			break;
		
		case 1:
			GameCanvas.drawClippedImage(g, x, y, sheelImage, 38, 0, 37, 29);
			break;
		
		case 2:
			GameCanvas.drawClippedImage(g, x, y, sheelImage, 0, 0, 15, 29);
			break;
		
		case 3:
			GameCanvas.drawClippedImage(g, x, y, sheelImage, 75, 0, 16, 29);
			break;
		
		case 4:
			GameCanvas.drawClippedImage(g, x, y, sheelImage, 91, 0, 12, 29);
			break;
		
		case 5:
			switch (animIndex) {
			case 0:
				GameCanvas.drawClippedImage(g, x, y, sheelImage, 103, 0, 13, 71);
				break;
			case 1:
				GameCanvas.drawClippedImage(g, x, y, sheelImage, 116, 0, 13, 71);
				break;
			case 2:
				GameCanvas.drawClippedImage(g, x, y, sheelImage, 129, 0, 13, 71);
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
