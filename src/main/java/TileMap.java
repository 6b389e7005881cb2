import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileMap{
	static final int TILE_SIZE = 16; //size in pixels of one tile (assumes the image is full of tiles with no spaces)
	public static int tilesPerRow=0; //count of the tiles in a row of the picture which defines them (needn't be the same on the map itself)
	public static int viewCols=9; //count of columns in the viewable area of the current map
	public static int viewRows=10; //count of rows in the viewable area of the current map
	public int cameraX=0; //column of the left upper most visible tile on the currently loaded map
	public int cameraY=0; //row of the left upper most visible tile on the currently loaded map
	public int mapOffsetX; //horizontal pixel offset of the viewable map area
	public int mapOffsetY; //vertical pixel offset of the viewable map area
	public static Image tileImage=null; //the image (usually a sprite sheet) which contains the images of the different tiles
	public static Image tileImages[] = null;
	int mapWidth=0; //currently loaded map width (different maps have different dimensions)
	int mapHeight=0; //currently loaded map height (different maps have different dimensions)
        public static byte grid[][] = null;//the currently loaded map data on which tiles are place
        
        public static byte grid2[][] = null;//overlay layer drawn on top of grid (0 means no tile)
        
	/** creates the tilemap data */
	public TileMap(int location) {
		loadMap(location);
	}

	
	/** loads both tile layers of the map with the given id from /maps/<id>.data */
	public void loadMap(int mapID) {
		// Both layers are cleared first, so a failed read never leaves the previous map's data in
		// place.
		grid = null;
        grid2 = null;
		InputStream is = this.getClass().getResourceAsStream("/maps/"+mapID+".data");
        DataInputStream dis = new DataInputStream(is);
		try {
			//reading in number of columns (signed byte)
			mapWidth = (dis.readByte());
			//reading in number of rows (unsigned byte)
			mapHeight = (toUnsigned(dis.readByte()));
			//assigning a matrix that is as big as indicated by the data read above
			grid = new byte[mapHeight][mapWidth];
			// Both layers share one size. The file holds a width byte and a height byte, then
			// width*height base bytes row by row, then the same count for the overlay.
			grid2 = new byte[mapHeight][mapWidth];
			//reading the bytes which correspond to the grid items
			for(int i=0; i < mapHeight; i++) {
				for(int j=0; j < mapWidth; j++) {
					grid[i][j] = dis.readByte(); //reading one tile index and storing its value in the currently indexed field
				}
			}

			//reading the bytes of the overlay layer
			for(int i=0; i < mapHeight; i++) {
				for(int j=0; j < mapWidth; j++) {
					grid2[i][j] = dis.readByte(); //reading one tile index and storing its value in the currently indexed field
				}
			}

					}

		catch(IOException ex) {
			ex.printStackTrace(); 
		}
		finally {
			try { dis.close(); } catch(IOException ex) { ex.printStackTrace(); }
		}
	}

	public int toUnsigned(byte val) {
		int unsigned = val;
		// This maps a negative byte to 256+val, so row counts reach 255. For example, -56 becomes
		// 200.
		if(val<0) unsigned = (int) (255+val)-(-1);
		return unsigned;
	}
	
	/** draws at (drawX, drawY) coordinates a sub-area of map beginning from map_X and map_Y, as indicated by viewCols and viewRows */
	public void draw(Graphics g, int map_X, int map_Y, int drawX, int drawY) {
		//tile indices are 1-based positions in tileImage, laid out tilesPerRow to a row
		for(int tile_Y = 0, i = map_Y; i < map_Y + viewRows; tile_Y++, i++) {
			for(int tile_X = 0, j = map_X; j < map_X + viewCols && j<=80; tile_X++, j++) {
				// tilesPerRow must be set above zero before drawing, since it divides here. With 8
				// tiles per row, index 10 reads the 16x16 cell at pixel (16, 16).
				GameScreen.drawClipped(g, (drawX + TILE_SIZE*tile_X) , (drawY + TILE_SIZE*tile_Y), tileImage,(grid[i][j]-1)%tilesPerRow*TILE_SIZE,(grid[i][j]-1)/tilesPerRow*TILE_SIZE,TILE_SIZE,TILE_SIZE);
                                // The overlay is drawn after the base tile so it covers it.
                                if (grid2[i][j] != 0) GameScreen.drawClipped(g, (drawX + TILE_SIZE*tile_X) , (drawY + TILE_SIZE*tile_Y), tileImage,(grid2[i][j]-1)%tilesPerRow*TILE_SIZE,(grid2[i][j]-1)/tilesPerRow*TILE_SIZE,TILE_SIZE,TILE_SIZE);
                                
			}
		}
	}
}
