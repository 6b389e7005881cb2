import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//extends Actor class
public class Hero extends Actor
{
    //Declaring variables
    //Ticks spent falling off the bottom of the screen
    int fallTimer;
    //Offsets of the trigger point inside its tile
    int hitOffsetX;
    int hitOffsetY;
    //Spawn point in world coordinates
    private int spawnWorldX,spawnWorldY;	
    //Spawn point in screen coordinates
    private int spawnScreenX,spawnScreenY;	
    //Size of different states of the character
    int hitSizes[] = {65, 65, 65, 65};	
    //Offests for collisions detection
    int hitOffsets[] ={20, 32, 32 , 10};
    //Declaring private variables
    private int stateTimer;
    /**
     * Index 0 to 7 of the walk cycle, advanced once per updateWalk call.
     */
    private int walkPhase;
    /**
     * Two-tick roll counter. It returns to 0 when the roll ends.
     */
    private int rollPhase;
    //STEP_PX = step size of Hero(Player)
    public static final int STEP_PX = 5;
    //Vertical step of Hero per tick
    public static final int BODY_HEIGHT = 12;
    public static final int START_FRAME = 0;
    //The right scroll limit of the map, in tiles
    public static int rightLimit = 0;

	/**
	* Hero constructor 
	* @param x Initial X coordinate of Hero 
	* @param y Initial Y cooridnate of Hero
	*/
    public Hero(int x, int y)
    {
        //Initializing values
        stateTimer = 0;
        walkPhase = 0;
        rollPhase = 0;

        // reset() does not read rightLimit, so it can run before the stage limit below is set.
        // rightLimit is static, so a stage not listed keeps the value from the previous Hero.
        reset(x, y);
        //Right scroll limit for each stage
        if(GameCanvas.stage == 1)
            rightLimit = 74;
        else if(GameCanvas.stage == 2)
            rightLimit = 74;
        else if(GameCanvas.stage == 3)
            rightLimit = 74;


    }
	
	/**
	   Given the x, y location, set Hero position accordingly. 
	   Set the direction, state and remaining accordingly
	   
	   @param x Initial X coordinate of Hero 
	   @param y Initial Y coordinate of Hero
	*/
    public void reset(int x, int y)
    {
        //Initialize Hero screen coordinates with value passed in
        screenX = x;
        // The y argument is the foot line: the 65 px sprite is drawn with its top 65 px above it.
        // spawnScreenY below keeps the raw y, not this top value.
        screenY = y - hitSizes[0];
        //Reset the horizontal map tile
        GameCanvas.mapTileX = 0;

        //Initialize Hero wolrd coordinates with value passed in
        worldX = x;
        // World y counts from the top of the map, so the starting tile row is added in 24 px
        // tiles. For example, startTileY 3 and y 100 give 172.
        worldY = (GameCanvas.startTileY * 24) + y;
        spawnWorldX = worldX;
        spawnWorldY = worldY;
        spawnScreenX = x;
        spawnScreenY = y;
        //Remaining count and direction of Hero
        remaining = 2;
        direction = 1;
        //State of Hero
        state = 1;
    }
	
	/**
	* Given a point, return true if it is a trigger
	* @param x X coordinate in the world
	* @param y Y coordinate  in the world
	* @return True if it is a trigger tile
	*/
    boolean checkTrigger(int x, int y){
        boolean collide = false;
        if(GameCanvas.stage == 1){
            // Only stage 1 has triggers, and y must be above 0. The offsets inside the 24 px tile
            // are kept for updateJump. For example, x 53 and y 70 give offsets 5 and 22.
            if(y > 0 && TileMap.baseTiles[y / 24][x / 24] == 1)
            {
                hitOffsetX = x % 24;
                hitOffsetY = y % 24;
                collide = true;
            }
        }
        return collide;
    }
	/**
	* Given a point, return true if the Hero will collide with it.
	* @param x X coordinate in the world
	* @param y Y coordinate  in the world
	* @return True if Hero collides with it
	*/
    boolean isBlocked(int x, int y){
        boolean collide = true;                 
        for(int i = 0; i < GameCanvas.stageEventIds.length; i++)    
        {
            // Only ids in stageEventIds are solid ground. The first match in either the base or
            // the overlay layer returns false. An empty id array, or no match, leaves the point
            // blocked, which here means open to fall through.
            if(((GameCanvas.stageEventIds[i] == TileMap.baseTiles[y / 24][x / 24])
                || (GameCanvas.stageEventIds[i] == TileMap.overlayTiles[y / 24][x / 24])))
            {
                    int cellY = (y / 24) * 24;
                    int cellX = (x / 24) * 24;
                    if(y >= cellY && x >= cellX && x <= cellX + 24)
                        return false;  
            }
        }
        return collide;
    }
	/**
	* Given a point, return true if it is a hazard
	* @param x X coordinate in the world
	* @param y Y coordinate  in the world
	* @return True if it is a hazard
	*/
    boolean touchesHazard(int x, int y){
        boolean collide = false;
        if(GameCanvas.stage == 1){
            int cellY = (y / 24) * 24;
            int cellX = (x / 24) * 24;
            //If in row of target tile
            if(TileMap.baseTiles[y / 24][x / 24] == 7 || TileMap.baseTiles[y / 24][x / 24] == 8 ||
                    TileMap.baseTiles[y / 24][x / 24] == 9 || TileMap.baseTiles[y / 24][x / 24] == 10 ||
                    TileMap.baseTiles[y / 24][x / 24] == 11 || TileMap.baseTiles[y / 24][x / 24] == 12)
                    if(y >= cellY - 14 && x >= cellX && x <= cellX + 24)
                        return true;
        }
        if(GameCanvas.stage == 3){
            int cellY = (y / 24) * 24;
            int cellX = (x / 24) * 24;
            //If in row of target tile
            if(TileMap.overlayTiles[y / 24][x / 24] == 7 || TileMap.overlayTiles[y / 24][x / 24] == 20 ||
                TileMap.overlayTiles[y / 24][x / 24] == 34)
                if(y >= cellY - 14 && x >= cellX && x <= cellX + 24)
                    return true;
        }
        return collide;
    }
  /**
	* Given a point, return true if it is a spring
	* @param x X coordinate in the world
	* @param y Y coordinate  in the world
	* @return True if it is a spring tile
	*/
    boolean isSpringTile(int x,int y)
    {
        boolean collide = false;
        if(GameCanvas.stage == 1)
        {
            int cellY = (y / 24) * 24;	// Tile y coordinate
            int cellX = (x / 24) * 24;
            //If in row of target tile
            if(TileMap.overlayTiles[y / 24][x / 24] == 33)
                    if(y >= cellY - 8 && x >= cellX && x <= cellX + 24)
                        return true;	
        }
        return collide;
    }
	
	/**
	* Given a point, return true if the Hero can pass through it.
	* @param x X coordinate in the world 
	* @param y Y coordinate  in the world
	* @return True if Hero can pass
	*/
    boolean canPass(int x, int y){                  
        boolean pass = true;
        for(int idx = 0; idx < GameCanvas.stageEventIds.length; idx++)
        {
            if(GameCanvas.stage == 1){      
                // Over a hazard or spring the probe is raised by its sink depth, so the test is
                // made against the tile the hero's body actually overlaps. y is changed inside the
                // loop, so each pass of the loop shifts it again.
                if(TileMap.baseTiles[y / 24][x / 24] == 7 || TileMap.baseTiles[y / 24][x / 24] == 8 ||
                        TileMap.baseTiles[y / 24][x / 24] == 9 || TileMap.baseTiles[y / 24][x / 24] == 10 ||
                        TileMap.baseTiles[y / 24][x / 24] == 11 || TileMap.baseTiles[y / 24][x / 24] == 12)
                        y -= 14;
                 if(TileMap.overlayTiles[y / 24][x / 24] == 33)
                     y -= 8;
            }else if(GameCanvas.stage == 3){        
                if(TileMap.overlayTiles[y / 24][x / 24] == 7 || TileMap.overlayTiles[y / 24][x / 24] == 20 ||
                        TileMap.overlayTiles[y / 24][x / 24] == 34)
                        y -= 14;
            }
            // Any stageEventIds tile at the probe point stops horizontal movement. With no event
            // ids the loop never runs and this returns true.
            if(((GameCanvas.stageEventIds[idx] == TileMap.baseTiles[y / 24][x / 24]) || (GameCanvas.stageEventIds[idx] == TileMap.overlayTiles[y / 24][x / 24])) ){           
                    return false;
            }
        }
        return pass;
    }
	
	//Scrolling world arccording to Hero movement
    private void scrollWorld(int move)
    {
        if(direction == -1)	
        {
            // The map only scrolls while the hero is past the spawn point and inside the right
            // limit. Outside that band the hero moves on screen instead. Leftward scrolling stops
            // just before the limit, while rightward scrolling still runs at it.
            if(worldX > spawnWorldX && worldX < rightLimit * 24)
            {
                GameCanvas.mapOffsetX = GameCanvas.mapOffsetX + move;
            }
        }else{
            if(worldX > spawnWorldX && worldX <= rightLimit * 24)
            {
                GameCanvas.mapOffsetX = GameCanvas.mapOffsetX - move;
            }
        }
        // Keeps mapOffsetX within -24..0 by moving whole tiles into mapTileX. For example, -22
        // moved 5 to the right becomes -27, then -3 with the tile index one higher.
        if(GameCanvas.mapOffsetX > 0 )
        {
                GameCanvas.mapOffsetX -= 24;
                GameCanvas.mapTileX--;
        }
        if(GameCanvas.mapOffsetX <= -24)
        {
                // The tile index never goes past 71 this way. Past that point the offset is left
                // below -24.
                if(GameCanvas.mapTileX < 71)
                {
                        GameCanvas.mapOffsetX += 24;
                        GameCanvas.mapTileX++;
                }
        }
    }
	
	//scrolling vertical world
    private void scrollVertical(int move){
        GameCanvas.mapOffsetY -= move;
        // Clamps the vertical offset at -24 and steps the tile row up each time it reaches that
        // bound.
        if(GameCanvas.mapOffsetY >= -24){
            GameCanvas.mapOffsetY = -24;
            GameCanvas.mapTileY--;
        }
    }
 
	/** Skipping drawing in the alternate cycle
			to give a fading in and out effort 
	 */
    private boolean shouldDraw()
    {
        boolean draw = true;
        //All characters will have blinked for the first 10 cycles
        if(!frameDone)
        {	//On every even number cycle the buffer is NOT drawn
            // While frameDone is false, counts 0 to 10 skip the even ones. That hides 6 of 11
            // frames to make the blink, then the counter resets for the next blink.
            if(tickCounter % 2 == 0)
                draw = false;
            tickCounter++;
            if(tickCounter > 10)
            {
                frameDone = true;
                tickCounter = 0;
            }
        }
        return draw;
    }
 
    //drawing the walking character facing left on the buffer
    public void animateDraw(Graphics g, Image dc){
        if(shouldDraw()) drawWalkFrameLeft(g, dc);
        frame++;
        if(frame >= 5){
            frame = START_FRAME;
        }
    }
	
	/**
	* Handle when Hero tries to move left.
	* If Hero is blocked, then it won't be able to move
	* Otherwise, move left
	* @param g to draw
	* @param dc which contain all the images of the characetr
	*/
    public void moveLeft(Graphics g, Image dc){
        if(worldX >= 0){ //Check for world coordinates
            // Both foot probes have to report "blocked" (no ground under them) before the hero
            // drops into state 4 instead of walking.
            if(isBlocked((worldX + hitOffsets[0]) - 2 - Hero.STEP_PX, worldY) && isBlocked(worldX + 3 - Hero.STEP_PX, worldY))
              state = 4;
            else
            {
              // Probes at the feet and a third of the body higher (65 / 3 = 21 px). When either
              // point is solid, dx instead snaps the hero to the left edge of the current tile.
              // For example, worldX 50 gives dx 2.
              if(canPass(worldX - Hero.STEP_PX, worldY - 1) && canPass(worldX - Hero.STEP_PX,(worldY - 1) - (hitSizes[0] / 3)))
              {
                  dx = Hero.STEP_PX;
              }else{
                  dx = worldX % 24;
              }
                //Starting point
              if((worldX >= spawnWorldX) && ((worldX - dx) < spawnWorldX))
              {
                  if(worldX == spawnWorldX)
                      dx = Hero.STEP_PX;
                  else
                      dx = worldX - spawnWorldX;
                  GameCanvas.mapOffsetX = 0;
              }
                //Control the right boundary of the game canvas
              if(worldX >= rightLimit * 24 && (worldX - dx) < rightLimit * 24)
              {
                  if(worldX == rightLimit * 24)
                      dx = Hero.STEP_PX;
                  else
                      dx = worldX - rightLimit * 24;
              }
                 
              // diff is negative here, so dx shrinks to worldX and the hero stops at 0. For
              // example, worldX 3 and dx 5 give diff -2 and dx 3.
              if((worldX - dx) < 0)
              {                 
                  int diff = worldX - dx;
                  dx += diff;
              }
              //update the coordinates after checking bearings
              screenX = screenX - dx;
              worldX  = worldX  - dx;
              scrollWorld(dx);
              // Inside the scroll band the screen move is undone, so the hero stays put while
              // scrollWorld moves the map.
              if(worldX >= spawnWorldX && worldX < rightLimit * 24)
                  screenX = screenX + dx;
            }
        }
        animateDraw(g, dc);
    }
 
    public void renderWalk(Graphics g, Image dc)
    {
        if(shouldDraw()) drawWalkFrame(g, dc);
        frame++;
        if(frame >= 5)
        {
            frame = START_FRAME;
        }
    }
	
	/**
	* Handle when Hero tries to move right.
	* If Hero is blocked, then it won't be able to move
	* Otherwise, move right
	* @param g to draw
	* @param dc which contain all the images of the characetr
	*/
    public void moveRight(Graphics g, Image dc){
        // Rightward movement stops once worldX is above 1888.
        if(worldX <= 1888)
        {
            if(isBlocked(worldX + Hero.STEP_PX, worldY) && isBlocked((worldX + 20) + Hero.STEP_PX, worldY))
              state = 4;
            else
            {
              if(canPass((worldX + hitOffsets[1]) + Hero.STEP_PX, worldY - 1) && 
                canPass((worldX + hitOffsets[1]) + Hero.STEP_PX, ((worldY - 1) - (hitSizes[0] / 3))))
              {
                  dx = Hero.STEP_PX;
              }else{
                  // Distance from the front edge (worldX + 20) to the next tile boundary, and 0
                  // when already aligned. For example, worldX 30 gives 50 % 24 = 2, so dx is 22.
                  dx = ((24 - ((worldX + hitOffsets[0]) % 24)) % 24);
              }
              if(worldX <= spawnWorldX && ((worldX + dx) > spawnWorldX))
              {
                  if(worldX == spawnWorldX)
                      dx = Hero.STEP_PX;
                  else                 
                      dx = spawnWorldX - worldX;
                  GameCanvas.mapOffsetX = 0;
              }
              // Mirrors the spawn clamp: a step that would cross the right limit ends exactly on
              // it.
              if(worldX <= rightLimit * 24 && (worldX + dx) > rightLimit * 24)
              {
                  if(worldX == rightLimit * 24)
                      dx = Hero.STEP_PX;
                  else                 
                      dx = (rightLimit * 24) - worldX;
              }
              screenX = screenX + dx;
              worldX  = worldX  + dx;
              scrollWorld(dx);
              if(worldX > spawnWorldX && worldX <= rightLimit * 24)
                screenX = screenX - dx;
            }
        }
        
        renderWalk(g, dc);
    }
 
	/**
	* Drawing Hero in static state
	*/
    public void drawIdle(Graphics g, Image dc)
    {
        dx = 0; dy = 0;
        if(shouldDraw()) GameCanvas.drawImageRegion(g,screenX, screenY, dc, 0, 0, 20, 65);
    }
 
     /**
	* Drawing Hero in static state
	*/
    public void drawIdleFlipped(Graphics g, Image dc)
    {
        dx = 0; dy = 0;
        if(shouldDraw()) GameCanvas.drawClippedImage(g, screenX, screenY, dc, 0, 0, 20, 65);
    }
 
    //Starts the jump counter and jumping action
    public void startJump()
    {
        // Starts the jump timeline at tick 0 and leaves the ground. updateJump drives the steps
        // from state 3.
        stateTimer = 0;
        onGround = false;
        state = 3;
    }
	
	//Update the jumping action
    public void updateJump(Graphics g, Image dc)
    {
        //boolean flag for triggers hit
        boolean trigger = false;
        // Horizontal drift applies only while onGround. After startJump clears it, dx is 0, so the
        // jump goes straight up.
        if(onGround)
        {
            if(worldX >= 0)
                dx = Hero.STEP_PX;
            else
                dx = 0;
        }
        else
            dx = 0;                        
        //jump sequence
        if(stateTimer < 6)
            dy = -BODY_HEIGHT;
        else if(stateTimer == 6)
            dy = 0;
        else
            dy = BODY_HEIGHT;
        if(direction == 1)
        {
            // A trigger cell ahead at head height, 45 px above the feet, replaces the move with a
            // jump into that cell and switches to state 7.
            if(checkTrigger(worldX + 28 + dx, (worldY + dy) - 45))
            {
                dx = (dx - hitOffsetX) - 6 + 43;
                dy = (dy - hitOffsetY) + BODY_HEIGHT;
                state = 7;
                trigger = true;
            }
            // The top of the map is a hard ceiling, so world y never goes negative.
            if((worldY + dy) < 0)
                dy = 0;           
            if(onGround)
            {
                if(worldX <= spawnWorldX && ((worldX + dx) > spawnWorldX))
                {
                    if(worldX == spawnWorldX)
                        dx = Hero.STEP_PX;
                    else
                        dx = spawnWorldX - worldX;
                    GameCanvas.mapOffsetX = 0;
                }        
                if(worldX <= rightLimit * 24 && (worldX + dx) > rightLimit * 24)
                {
                    if(worldX == rightLimit * 24)
                        dx = Hero.STEP_PX;
                    else
                        dx = (rightLimit * 24) - worldX;
                }
            }
            screenX += dx;
            screenY += dy;
            worldX  += dx;
            worldY  += dy;
            scrollWorld(dx);
            if(worldX > spawnWorldX && worldX <= rightLimit * 24)
                screenX -= dx; 
        }
        else if(direction == -1)
        {
            if(checkTrigger(worldX - dx + 3, (worldY + dy) - 45))
            {
                dx = (dx + hitOffsetX) - 14 + 43 - 8;
                dy = (dy - hitOffsetY) + BODY_HEIGHT;
                trigger = true;
                state = 7;
            }           
            if((worldY + dy) < 0)
                dy = 0;            
            if(onGround)
            {
                if(worldX >= spawnWorldX && ((worldX - dx) < spawnWorldX))
                {
                    if(worldX == spawnWorldX)
                        dx = Hero.STEP_PX;
                    else
                        dx = worldX - spawnWorldX;
                    GameCanvas.mapOffsetX = 0;
                }        
                if(worldX >= rightLimit * 24 && (worldX - dx) < rightLimit * 24)
                {
                    if(worldX == rightLimit * 24)
                        dx = Hero.STEP_PX;
                    else
                        dx = worldX - rightLimit * 24;
                }                
                if((worldX - dx) < 0)
                {                 
                    int diff = worldX - dx;
                    dx += diff;
                }
            }
            screenX -= dx;
            screenY += dy;
            worldX  -= dx;
            worldY  += dy;            
            scrollWorld(dx);
            if(worldX >= spawnWorldX && worldX < rightLimit * 24)
                screenX += dx;
        }
        if(direction == 1)
        {
            if(shouldDraw()) drawJumpFrameFlipped(g, dc);
        }
        else
        {
            if(shouldDraw()) drawJumpFrame(g, dc);
        }
        stateTimer++;
 
        // A trigger keeps state 7 and restarts the timer. Returning here skips the change to state
        // 4 below.
        if(trigger)
        {
            stateTimer = 0;
            return;
        }
        if(stateTimer > 6)
        {
            stateTimer = 0;
            state = 4;
        }
    }
 
    public boolean isActionDone()
    {
        // A jump counts as done from its apex onward, and state 4 always does.
        return ((state == 3 && stateTimer >= 6) || state == 4);
    }
 
    private void drawWalkFrame(Graphics g, Image dc)
    {
        if(frame == 0)
        	GameCanvas.drawClippedImage(g, screenX, screenY, dc, 20, 0, 31, 65);    
        else if(frame == 1 || frame == 4)
        	GameCanvas.drawClippedImage(g, screenX, screenY, dc, 51, 0, 29, 65);
        else if(frame == 2)
        	GameCanvas.drawClippedImage(g, screenX, screenY, dc, 80, 0, 29, 65);
        else if(frame == 3)
        	GameCanvas.drawClippedImage(g, screenX, screenY, dc, 109, 0, 32, 65);
    }
    public boolean handleFall(Graphics g, Image dc)
    {
        // Once the feet are within 12 px of y 240 the hero is falling off the bottom. The sprite
        // drifts 2 px per tick on screen only, and worldX is not changed.
        if((worldY + BODY_HEIGHT) >= 240)
        {
            dx = Hero.STEP_PX;
            dy = BODY_HEIGHT;
            if(direction == -1)
            {
                screenX -= 2;
                screenY += dy;
                drawFallLeft(g, dc);
            }
            else
            {
                screenX += 2;
                screenY += dy;
                drawFallRight(g, dc);
            }
            fallTimer++;
            // After 11 ticks of falling the state becomes 6. Returning true makes updateMovement
            // skip its normal physics.
            if(fallTimer > 10)
            {
                state = 6;
                fallTimer = 0;
            }     
            return true;
        }
        return false;
    }
	
    public void updateMovement(Graphics g, Image dc)
    {
        if(handleFall(g, dc))
            return;
        if(onGround)
        {
            if(worldX >= 0)
                dx = Hero.STEP_PX;
            else
                dx = 0;
        }
        else
            dx = 0;    
        // The default per-tick drop is 12 px. It is replaced below when the probe lands on solid
        // ground.
        dy = BODY_HEIGHT;
        if(direction == 1)
        {
            if(checkTrigger(worldX + 28 + dx, (worldY + dy) - 45))
            {
                dx = (dx - hitOffsetX) - 6 + 43;
                dy = (dy - hitOffsetY) + BODY_HEIGHT;
                state = 7;
            }
            else if(!isBlocked((worldX + hitOffsets[1]) - BODY_HEIGHT + dx, worldY + dy))
            {
                if(touchesHazard((worldX + hitOffsets[1]) - BODY_HEIGHT + dx, worldY + dy))
                {
                    // Stage 3 hazards sink 14 px past the tile boundary. Stage 1 instead sets dy
                    // so that worldY ends at 134.
                    if(GameCanvas.stage == 3)             
                        dy = ((24 - (worldY % 24)) % 24) + 14;
                    else if(GameCanvas.stage == 1)      
                        dy = 134 - worldY;               
                }
                else if(isSpringTile((worldX + hitOffsets[1]) - BODY_HEIGHT + dx, worldY + dy)) 
                    dy = ((24 - (worldY % 24)) % 24) + 8;
                else
                    dy = ((24 - (worldY % 24)) % 24);
                               
                // When the landing spot is walled, dx becomes the gap to the next tile boundary,
                // so the hero stops against the wall.
                if(onGround && !canPass((worldX + hitOffsets[1]) - BODY_HEIGHT + dx, worldY + dy))
                    dx = ((24 - 
                        (((worldX + hitOffsets[1]) - BODY_HEIGHT) % 24)) % 24);
                // After landing, the state is 2 when moving and 1 when idle.
                if(moving == true)
                    state = 2;
                else
                    state = 1;
            }
            if(onGround)
            {
                if(worldX <= spawnWorldX && ((worldX + dx) > spawnWorldX))
                {
                    if(worldX == spawnWorldX)
                        dx = Hero.STEP_PX;
                    else                 
                        dx = spawnWorldX - worldX;
                    GameCanvas.mapOffsetX = 0;
                }            
                if(worldX <= rightLimit * 24 && (worldX + dx) > rightLimit * 24)
                {
                    if(worldX == rightLimit * 24)
                        dx = Hero.STEP_PX;
                    else
                        dx = (rightLimit * 24) - worldX;                   
                }
            }
            screenX += dx;
            screenY += dy;    
            worldX  += dx;
            worldY  += dy;
            scrollWorld(dx);
            if(worldX > spawnWorldX && worldX <= rightLimit * 24)
                screenX -= dx;
            if(shouldDraw()) drawFallRight(g, dc);
        }
        else
        {
            if(checkTrigger(worldX - dx + 3, (worldY + dy) - 45))
            {
                dx = (dx + hitOffsetX) - 14 + 43 - 8;
                dy = (dy - hitOffsetY) + BODY_HEIGHT;
                state = 7;
            }
            else if(!isBlocked(worldX - dx + 12, worldY + dy))
            {
                if(touchesHazard(worldX - dx + 12, worldY + dy))
                {
                    if(GameCanvas.stage == 3)             
                        dy = ((24 - (worldY % 24)) % 24) + 14;
                    else if(GameCanvas.stage == 1)      
                        dy = 134 - worldY;              
                }
                else if(isSpringTile(worldX - dx + 12 , worldY + dy)) 
                    dy = ((24 - (worldY % 24)) % 24) + 8;
                else
                    dy = ((24 - (worldY % 24)) % 24);
 
                // Facing left, a walled landing spot simply cancels the horizontal move.
                if(onGround && !canPass(worldX - dx, worldY + dy))
                    dx = 0;
                if(moving == true)
                    state = 2;
                else
                    state = 1;
            }
            if(onGround)
            {
                if(worldX >= spawnWorldX && ((worldX - dx) < spawnWorldX))
                {
                    if(worldX == spawnWorldX)
                        dx = Hero.STEP_PX;
                    else                 
                        dx = worldX - spawnWorldX;
                    GameCanvas.mapOffsetX = 0;
                }            
                if(worldX >= rightLimit * 24 && (worldX - dx) < rightLimit * 24)
                {
                    if(worldX == rightLimit * 24)
                        dx = Hero.STEP_PX;
                    else
                        dx = worldX - rightLimit * 24;                   
                }                
                if((worldX - dx) < 0)
                {                 
                    int diff = worldX - dx;
                    dx += diff;
                }
            }
            screenX -= dx;
            screenY += dy;
            worldX  -= dx;
            worldY  += dy;            
            scrollWorld(dx);
            if(worldX >= spawnWorldX && worldX < rightLimit * 24)
                screenX += dx;
            if(shouldDraw()) drawFallLeft(g, dc);
        }
    }
    public int dash(int hit_x_o, int hit_y_o, int hit_w, int hit_h, int hit_r_x , int hit_r_y, boolean flipped, boolean flipRotated, Graphics g, Image dc)
    {
        // The dash moves 20 px away from the facing direction: facing left (-1) moves right.
        // Scrolling is done inline here, so the tile cap of 71 in scrollWorld does not apply.
        dx = 20;
        if(direction == -1)
        {
            screenX += dx;
            worldX += dx;
            if(worldX >= spawnWorldX && worldX <= rightLimit * 24)
            {
                GameCanvas.mapOffsetX -= dx;
                if(GameCanvas.mapOffsetX <= -24)
                        {
                                GameCanvas.mapOffsetX += 24;
                                GameCanvas.mapTileX++;
                        }
            }
            drawDashLeft(g, dc);
            if(worldX >= spawnWorldX && worldX <= rightLimit * 24)
                screenX -= dx;
            // Each dash uses up one of remaining (2 after reset). At 0 the state becomes 6,
            // otherwise 4, and either way the blink restarts.
            remaining--;
            if(remaining < 1){
                frameDone = false;
                state = 6;
            }else{
                frameDone = false;
                state = 4;
            }
        }
        else
        {
            screenX -= dx;
            worldX -= dx;
            if(worldX >= spawnWorldX && worldX <= rightLimit * 24)
            {
                GameCanvas.mapOffsetX += dx;
                if(GameCanvas.mapOffsetX > 0)
                {
                    GameCanvas.mapOffsetX-=24;
                    GameCanvas.mapTileX--;
                }
            }
            drawDashRight(g, dc);
            if(worldX >= spawnWorldX && worldX <= rightLimit * 24)
                screenX += dx;
            remaining--;
            if(remaining < 1){
                frameDone = false;
                state = 6;
            }else{
                frameDone = false;
                state = 4;
            }
        }
        // Always returns 0.
        return 0;
    }
   
    public void updateRoll(Graphics g, Image dc)
    {
        if(direction == -1)
        {
            // Both phases move 25 px and rise 24 px, so a roll covers 50 px across and 48 px up
            // over two ticks before state 4.
            if(rollPhase == 0)
            {
                dx = 25;
                dy = -24;
            }else if(rollPhase == 1){
                dx = 25;           
                dy = -24;
            }
            screenX -= dx;
            screenY += dy;
            worldX -= dx;
            worldY += dy;
            scrollWorld(dx);
            // Only the spawn bound is checked here, not the right limit, before the screen move is
            // undone.
            if(worldX >= spawnWorldX)
                screenX += dx;
            drawRollLeft(g, dc);
            rollPhase++;
            if(rollPhase > 1)
            {
                rollPhase = 0;
                state = 4;
            }
        }
        else
        {
            if(rollPhase == 0)
            {
                dx = 25;
                dy = -24;
            }else if(rollPhase == 1){
                dx = 25;           
                dy = -24;
            }
            screenX += dx;
            screenY += dy;
            worldX += dx;
            worldY += dy;
            scrollWorld(dx);
            if(worldX >= spawnWorldX)
                screenX -= dx;
            drawRollRight(g, dc);
            rollPhase++;
            if(rollPhase > 1)
            {
                rollPhase = 0;
                state = 4;
            }
        }   
    }
	
    public void updateWalk(Graphics g, Image dc)
    {
        if(direction == -1)
        {
            // A zero move only re-normalizes the map offset and tile index.
            scrollWorld(0);
            // Phases 2, 3 and 4 of the 8-phase cycle set flipped.
            if(walkPhase == 3 || walkPhase == 4 || walkPhase == 2)
                flipped = true;
            else
                flipped = false;
            drawWalkCycleLeft(g, dc);
            walkPhase++;
            if(walkPhase > 7)
                walkPhase = 0;
        }
        else
        {
            scrollWorld(0);
            if(walkPhase == 3 || walkPhase == 4 || walkPhase == 2)
                flipped = true;
            else
                flipped = false;
            drawWalkCycleRight(g, dc);
            walkPhase++;
            if(walkPhase > 7)
                walkPhase = 0;
        }
    }   
 
    public void updateShoot(Graphics g, Image dc)
    {
        if(worldX >= 0)
            dx = Hero.STEP_PX;
        dy = BODY_HEIGHT;
        if(direction == -1)
        {       
                        // Facing left, dx is set to the gap to the next tile boundary, but this
                        // method never applies dx to the position.
                        dx = (24 - ((worldX + hitOffsets[1] - BODY_HEIGHT) % 24)) % 24;
                        drawShootLeft(g, dc);
        }
        else
        {
            drawShootRight(g, dc);
        }
        shootTicks++;
        // After 11 ticks the shot finishes: levelInitialized is cleared and one unit of ammo is
        // used up.
        if(shootTicks > 10)
        {
            GameCanvas.levelInitialized = false;
            ammo--;
            shootTicks = 0;
        }
    }
 
    public void onEnterState(Graphics g, Image dc)
    {
    }
 
    public void onLeaveState(Graphics g, Image dc)
    {
    }
 
    public void onTick(Graphics g, Image dc)
    {
    }
 
    private void drawWalkFrameLeft(Graphics g, Image dc)
    {
        // Frame 4 reuses the frame 1 image, so the five-frame cycle reads 0,1,2,3,1.
        if(frame == 0)
       	GameCanvas.drawImageRegion(g,screenX, screenY, dc, 20, 0, 31, 65);
        else if(frame == 1 || frame == 4)
       	GameCanvas.drawImageRegion(g,screenX, screenY, dc, 51, 0, 29, 65);
        else if(frame == 2)
       	GameCanvas.drawImageRegion(g,screenX, screenY, dc, 80, 0, 29, 65);
        else if(frame == 3)
       	GameCanvas.drawImageRegion(g,screenX, screenY, dc, 109, 0, 32, 65);
    }
 
    private void drawJumpFrame(Graphics g, Image dc)
    {
        // updateJump draws before it advances the timer, so the timer is 0 to 6 when it gets here.
        // Ticks 0–2 and 3–6 each use one image.
        switch(stateTimer)
        {
            case 0:
            case 1:
            case 2: GameCanvas.drawImageRegion(g,screenX, screenY, dc, 141, 0, 30, 65);
                    break;
       
            case 3:
            case 4:
            case 5:
            case 6: GameCanvas.drawImageRegion(g,screenX, screenY, dc, 171, 0, 33, 65);
                    break;
       
            case 7:
            case 8:
            case 9: 
            case 10: GameCanvas.drawImageRegion(g,screenX, screenY, dc, 204, 0, 32, 65);
                     break;
 
            case 11:
            case 12: GameCanvas.drawImageRegion(g,screenX, screenY, dc, 236, 0, 32, 65);
                     break;
        } 
    }
 
   private void drawJumpFrameFlipped(Graphics g, Image dc)
   {
        switch(stateTimer)
        {
            case 0:
            case 1:
            case 2: GameCanvas.drawClippedImage(g,screenX, screenY, dc, 141, 0, 30, 65);
                    break;
            case 3:
            case 4:
            case 5:
            case 6: GameCanvas.drawClippedImage(g,screenX, screenY, dc, 171, 0, 33, 65);
                    break;
            case 7:
            case 8:
            case 9: 
            case 10: GameCanvas.drawClippedImage(g,screenX, screenY, dc, 204, 0, 32, 65);
                     break;
            case 11:
            case 12: GameCanvas.drawClippedImage(g,screenX, screenY, dc, 236, 0, 32, 65);
                     break;
        }
   }
 
   private void drawFallLeft(Graphics g, Image dc)
   {
       GameCanvas.drawImageRegion(g,screenX, screenY, dc, 236, 0, 32, 65);
   }
 
   private void drawFallRight(Graphics g, Image dc)
   {
       GameCanvas.drawClippedImage(g,screenX, screenY, dc, 236, 0, 32, 65);
   }
 
   private void drawPlaceholder(Graphics g, Image dc)
   {
   }
   private void drawPlaceholderAlt(Graphics g, Image dc)
   {
   }
 
   private void drawDashLeft(Graphics g, Image dc)
    {
         GameCanvas.drawImageRegion(g,screenX, screenY, dc, 494, 0, 24, 65);              
    }
    private void drawDashRight(Graphics g, Image dc)
    {
         GameCanvas.drawClippedImage(g,screenX, screenY, dc, 494, 0, 24, 65);              
    }
 
    private void drawShootLeft(Graphics g, Image dc)
    {
        GameCanvas.drawImageRegion(g,screenX, screenY, dc, 518, 0, 35, 65);
 
    }
 
    private void drawShootRight(Graphics g, Image dc)
    {
        GameCanvas.drawClippedImage(g,screenX, screenY, dc, 518, 0, 35, 65);
 
    }
 
    private void drawWalkCycleLeft(Graphics g, Image dc)
    {
        switch(walkPhase)
        {
            case 0:  
            // Left-facing phases are drawn 35 px (43 - 8) right of screenX. Each phase adds its
            // own shift so the differently sized images line up.
            case 6: GameCanvas.drawImageRegion(g,screenX + 43 - 8, screenY, dc, 317, 0, 43, 65);
                    break;
            case 1:  
            case 5: GameCanvas.drawImageRegion(g,(screenX  - 3) + (43 - 8), screenY + 12, dc, 360, 0, 14, 65);
                    break;
            case 2:  
            case 4: GameCanvas.drawImageRegion(g,screenX - 39 + 43 - 8, screenY - 22, dc, 374, 0, 46, 65);
                    break;
            case 3: GameCanvas.drawImageRegion(g,screenX - 40 + 43 - 8, screenY - 37, dc, 420, 0, 46, 65);
                    break;
            case 7: GameCanvas.drawImageRegion(g,screenX + 43 - 8, screenY - 46, dc, 268, 0, 49, 65);
                    break;
        }
 
    }
 
    private void drawWalkCycleRight(Graphics g, Image dc)
    {
        switch(walkPhase)
        {
            case 0:
            // Right-facing phases are drawn 43 px left of screenX, mirroring the left-facing
            // shift.
            case 6: GameCanvas.drawClippedImage(g,screenX - 43 , screenY, dc, 317, 0, 43, 65);
                    break;
            case 1:
            case 5: GameCanvas.drawClippedImage(g,(screenX + 32) - 43, screenY + 12, dc, 360, 0, 14, 65);
                    break;
            case 2:
            case 4: GameCanvas.drawClippedImage(g,screenX + 36 - 43, screenY - 22, dc, 374, 0, 46, 65);
                    break;
            case 3: GameCanvas.drawClippedImage(g,screenX + 37 - 43, screenY - 37, dc, 420, 0, 46, 65);
                    break;
            case 7: GameCanvas.drawClippedImage(g,screenX - 6 - 43, screenY - 46, dc, 268, 0, 49, 65);
                    break;
        }
 
    }
 
 
    private void drawRollRight(Graphics g, Image dc)
    {
        GameCanvas.drawClippedImage(g,screenX, screenY, dc, 466, 0, 28, 65);         
    }
 
    private void drawRollLeft(Graphics g, Image dc)
    {
        GameCanvas.drawImageRegion(g,screenX, screenY, dc, 466, 0, 28, 65);
    }
}
