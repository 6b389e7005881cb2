import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//extends Entity class
public class Hero extends Entity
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
     * Index 0 to 7 of the walk cycle, advanced once per onFrame call.
     */
    private int walkPhase;
    /**
     * Two-tick roll counter. It returns to 0 when the roll ends.
     */
    private int rollPhase;
    //STEP_PX = step size of Hero(Player)
    public static final int STEP_PX = 5;
    //Vertical step of Hero per tick
    public static final int STEP_Y_PX = 12;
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
        if(GameScreen.levelIndex == 1)
            rightLimit = 74;
        else if(GameScreen.levelIndex == 2)
            rightLimit = 74;
        else if(GameScreen.levelIndex == 3)
            rightLimit = 74;


    }
	
	/**
	   Given the x, y location, set Hero position accordingly. 
	   Set the facing, state and lives accordingly
	   
	   @param x Initial X coordinate of Hero 
	   @param y Initial Y coordinate of Hero
	*/
    public void reset(int x, int y)
    {
        //Initialize Hero screen coordinates with value passed in
        drawX = x;
        // The y argument is the foot line: the 65 px sprite is drawn with its top 65 px above it.
        // spawnScreenY below keeps the raw y, not this top value.
        drawY = y - hitSizes[0];
        //Reset the horizontal map tile
        GameScreen.cameraX = 0;

        //Initialize Hero wolrd coordinates with value passed in
        posX = x;
        // World y counts from the top of the map, so the starting tile row is added in TILE_SIZE
        // tiles. For example, levelY 3 and y 100 give 148.
        posY = (GameScreen.levelY * TileMap.TILE_SIZE) + y;
        spawnWorldX = posX;
        spawnWorldY = posY;
        spawnScreenX = x;
        spawnScreenY = y;
        //Remaining count and direction of Hero
        lives = 2;
        facing = 1;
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
        if(GameScreen.levelIndex == 1){
            // Only stage 1 has triggers, and y must be above 0. The offsets inside the TILE_SIZE tile
            // are kept for render. For example, x 53 and y 70 give offsets 5 and 6.
            if(y > 0 && TileMap.grid[y / TileMap.TILE_SIZE][x / TileMap.TILE_SIZE] == 1)
            {
                hitOffsetX = x % TileMap.TILE_SIZE;
                hitOffsetY = y % TileMap.TILE_SIZE;
                collide = true;
            }
        }
        return collide;
    }
	/**
	* Given a point, return true if there is no ground under it.
	* @param x X coordinate in the world
	* @param y Y coordinate  in the world
	* @return True if Hero falls through it
	*/
    boolean isGap(int x, int y){
        boolean collide = true;                 
        for(int i = 0; i < GameScreen.solidTiles.length; i++)    
        {
            // Only ids in solidTiles are solid ground. The first match in either the base or
            // the overlay layer returns false. An empty id array, or no match, leaves the point a
            // gap, open to fall through.
            if(((GameScreen.solidTiles[i] == TileMap.grid[y / TileMap.TILE_SIZE][x / TileMap.TILE_SIZE])
                || (GameScreen.solidTiles[i] == TileMap.grid2[y / TileMap.TILE_SIZE][x / TileMap.TILE_SIZE])))
            {
                    int cellY = (y / TileMap.TILE_SIZE) * TileMap.TILE_SIZE;
                    int cellX = (x / TileMap.TILE_SIZE) * TileMap.TILE_SIZE;
                    if(y >= cellY && x >= cellX && x <= cellX + TileMap.TILE_SIZE)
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
        if(GameScreen.levelIndex == 1){
            int cellY = (y / TileMap.TILE_SIZE) * TileMap.TILE_SIZE;
            int cellX = (x / TileMap.TILE_SIZE) * TileMap.TILE_SIZE;
            //If in row of target tile
            if(TileMap.grid[y / TileMap.TILE_SIZE][x / TileMap.TILE_SIZE] == 7 || TileMap.grid[y / TileMap.TILE_SIZE][x / TileMap.TILE_SIZE] == 8 ||
                    TileMap.grid[y / TileMap.TILE_SIZE][x / TileMap.TILE_SIZE] == 9 || TileMap.grid[y / TileMap.TILE_SIZE][x / TileMap.TILE_SIZE] == 10 ||
                    TileMap.grid[y / TileMap.TILE_SIZE][x / TileMap.TILE_SIZE] == 11 || TileMap.grid[y / TileMap.TILE_SIZE][x / TileMap.TILE_SIZE] == 12)
                    if(y >= cellY - 14 && x >= cellX && x <= cellX + TileMap.TILE_SIZE)
                        return true;
        }
        if(GameScreen.levelIndex == 3){
            int cellY = (y / TileMap.TILE_SIZE) * TileMap.TILE_SIZE;
            int cellX = (x / TileMap.TILE_SIZE) * TileMap.TILE_SIZE;
            //If in row of target tile
            if(TileMap.grid2[y / TileMap.TILE_SIZE][x / TileMap.TILE_SIZE] == 7 || TileMap.grid2[y / TileMap.TILE_SIZE][x / TileMap.TILE_SIZE] == 20 ||
                TileMap.grid2[y / TileMap.TILE_SIZE][x / TileMap.TILE_SIZE] == 34)
                if(y >= cellY - 14 && x >= cellX && x <= cellX + TileMap.TILE_SIZE)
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
        if(GameScreen.levelIndex == 1)
        {
            int cellY = (y / TileMap.TILE_SIZE) * TileMap.TILE_SIZE;	// Tile y coordinate
            int cellX = (x / TileMap.TILE_SIZE) * TileMap.TILE_SIZE;
            //If in row of target tile
            if(TileMap.grid2[y / TileMap.TILE_SIZE][x / TileMap.TILE_SIZE] == 33)
                    if(y >= cellY - 8 && x >= cellX && x <= cellX + TileMap.TILE_SIZE)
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
        int probeY = y;
        for(int idx = 0; idx < GameScreen.solidTiles.length; idx++)
        {
            y = probeY;
            if(GameScreen.levelIndex == 1){      
                // Over a hazard or spring the probe is raised by its sink depth, so the test is
                // made against the tile the hero's body actually overlaps. y is set back to the
                // probe point on each pass, so the shift is made once.
                if(TileMap.grid[y / TileMap.TILE_SIZE][x / TileMap.TILE_SIZE] == 7 || TileMap.grid[y / TileMap.TILE_SIZE][x / TileMap.TILE_SIZE] == 8 ||
                        TileMap.grid[y / TileMap.TILE_SIZE][x / TileMap.TILE_SIZE] == 9 || TileMap.grid[y / TileMap.TILE_SIZE][x / TileMap.TILE_SIZE] == 10 ||
                        TileMap.grid[y / TileMap.TILE_SIZE][x / TileMap.TILE_SIZE] == 11 || TileMap.grid[y / TileMap.TILE_SIZE][x / TileMap.TILE_SIZE] == 12)
                        y -= 14;
                 if(TileMap.grid2[y / TileMap.TILE_SIZE][x / TileMap.TILE_SIZE] == 33)
                     y -= 8;
            }else if(GameScreen.levelIndex == 3){        
                if(TileMap.grid2[y / TileMap.TILE_SIZE][x / TileMap.TILE_SIZE] == 7 || TileMap.grid2[y / TileMap.TILE_SIZE][x / TileMap.TILE_SIZE] == 20 ||
                        TileMap.grid2[y / TileMap.TILE_SIZE][x / TileMap.TILE_SIZE] == 34)
                        y -= 14;
            }
            // Any solidTiles tile at the probe point stops horizontal movement. With no solid
            // ids the loop never runs and this returns true.
            if(((GameScreen.solidTiles[idx] == TileMap.grid[y / TileMap.TILE_SIZE][x / TileMap.TILE_SIZE]) || (GameScreen.solidTiles[idx] == TileMap.grid2[y / TileMap.TILE_SIZE][x / TileMap.TILE_SIZE])) ){           
                    return false;
            }
        }
        return pass;
    }
	
	//Scrolling world arccording to Hero movement
    private void scrollWorld(int move)
    {
        if(facing == -1)	
        {
            // The map only scrolls while the hero is past the spawn point and inside the right
            // limit. Outside that band the hero moves on screen instead. Leftward scrolling stops
            // just before the limit, while rightward scrolling still runs at it.
            if(posX > spawnWorldX && posX < rightLimit * TileMap.TILE_SIZE)
            {
                GameScreen.playerX = GameScreen.playerX + move;
            }
        }else{
            if(posX > spawnWorldX && posX <= rightLimit * TileMap.TILE_SIZE)
            {
                GameScreen.playerX = GameScreen.playerX - move;
            }
        }
        // Keeps playerX within -16..0 by moving whole tiles into cameraX. For example, -14
        // moved 5 to the right becomes -19, then -3 with the tile index one higher.
        if(GameScreen.playerX > 0 )
        {
                GameScreen.playerX -= TileMap.TILE_SIZE;
                GameScreen.cameraX--;
        }
        if(GameScreen.playerX <= -TileMap.TILE_SIZE)
        {
                // The tile index never goes past 71 this way. Past that point the offset is left
                // below -16.
                if(GameScreen.cameraX < 71)
                {
                        GameScreen.playerX += TileMap.TILE_SIZE;
                        GameScreen.cameraX++;
                }
        }
    }
	
	//scrolling vertical world
    private void scrollVertical(int move){
        GameScreen.playerY -= move;
        // Clamps the vertical offset at -16 and steps the tile row up each time it reaches that
        // bound.
        if(GameScreen.playerY >= -TileMap.TILE_SIZE){
            GameScreen.playerY = -TileMap.TILE_SIZE;
            GameScreen.cameraY--;
        }
    }
 
	/** Skipping drawing in the alternate cycle
			to give a fading in and out effort 
	 */
    private boolean shouldDraw()
    {
        boolean draw = true;
        //All characters will have blinked for the first 10 cycles
        if(!vulnerable)
        {	//On every even number cycle the buffer is NOT drawn
            // While vulnerable is false, counts 0 to 10 skip the even ones. That hides 6 of 11
            // frames to make the blink, then the counter resets for the next blink.
            if(cooldown % 2 == 0)
                draw = false;
            cooldown++;
            if(cooldown > 10)
            {
                vulnerable = true;
                cooldown = 0;
            }
        }
        return draw;
    }
 
    //drawing the walking character facing left on the buffer
    public void animateWalkLeft(Graphics g, Image dc){
        if(shouldDraw()) drawWalkFrameLeft(g, dc);
        animIndex++;
        if(animIndex >= 5){
            animIndex = START_FRAME;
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
        if(posX >= 0){ //Check for world coordinates
            // Both foot probes have to report a gap (no ground under them) before the hero
            // drops into state 4 instead of walking.
            if(isGap((posX + hitOffsets[0]) - 2 - Hero.STEP_PX, posY) && isGap(posX + 3 - Hero.STEP_PX, posY))
              state = 4;
            else
            {
              // Probes at the feet and a third of the body higher (65 / 3 = 21 px). When either
              // point is solid, stepX instead snaps the hero to the left edge of the current tile.
              // For example, posX 50 gives stepX 2.
              if(canPass(posX - Hero.STEP_PX, posY - 1) && canPass(posX - Hero.STEP_PX,(posY - 1) - (hitSizes[0] / 3)))
              {
                  stepX = Hero.STEP_PX;
              }else{
                  stepX = posX % TileMap.TILE_SIZE;
              }
                //Starting point
              if((posX >= spawnWorldX) && ((posX - stepX) < spawnWorldX))
              {
                  if(posX == spawnWorldX)
                      stepX = Hero.STEP_PX;
                  else
                      stepX = posX - spawnWorldX;
                  GameScreen.playerX = 0;
              }
                //Control the right boundary of the game canvas
              if(posX >= rightLimit * TileMap.TILE_SIZE && (posX - stepX) < rightLimit * TileMap.TILE_SIZE)
              {
                  if(posX == rightLimit * TileMap.TILE_SIZE)
                      stepX = Hero.STEP_PX;
                  else
                      stepX = posX - rightLimit * TileMap.TILE_SIZE;
              }
                 
              // diff is negative here, so stepX shrinks to posX and the hero stops at 0. For
              // example, posX 3 and stepX 5 give diff -2 and stepX 3.
              if((posX - stepX) < 0)
              {                 
                  int diff = posX - stepX;
                  stepX += diff;
              }
              //update the coordinates after checking bearings
              drawX = drawX - stepX;
              posX  = posX  - stepX;
              scrollWorld(stepX);
              // Inside the scroll band the screen move is undone, so the hero stays put while
              // scrollWorld moves the map.
              if(posX >= spawnWorldX && posX < rightLimit * TileMap.TILE_SIZE)
                  drawX = drawX + stepX;
            }
        }
        animateWalkLeft(g, dc);
    }
 
    public void animateWalkRight(Graphics g, Image dc)
    {
        if(shouldDraw()) drawWalkFrame(g, dc);
        animIndex++;
        if(animIndex >= 5)
        {
            animIndex = START_FRAME;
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
        // Rightward movement stops once posX is above 1888.
        if(posX <= 1888)
        {
            if(isGap(posX + Hero.STEP_PX, posY) && isGap((posX + 20) + Hero.STEP_PX, posY))
              state = 4;
            else
            {
              if(canPass((posX + hitOffsets[1]) + Hero.STEP_PX, posY - 1) && 
                canPass((posX + hitOffsets[1]) + Hero.STEP_PX, ((posY - 1) - (hitSizes[0] / 3))))
              {
                  stepX = Hero.STEP_PX;
              }else{
                  // Distance from the front edge (posX + 20) to the next tile boundary, and 0
                  // when already aligned. For example, posX 30 gives 50 % 16 = 2, so stepX is 14.
                  stepX = ((TileMap.TILE_SIZE - ((posX + hitOffsets[0]) % TileMap.TILE_SIZE)) % TileMap.TILE_SIZE);
              }
              if(posX <= spawnWorldX && ((posX + stepX) > spawnWorldX))
              {
                  if(posX == spawnWorldX)
                      stepX = Hero.STEP_PX;
                  else                 
                      stepX = spawnWorldX - posX;
                  GameScreen.playerX = 0;
              }
              // Mirrors the spawn clamp: a step that would cross the right limit ends exactly on
              // it.
              if(posX <= rightLimit * TileMap.TILE_SIZE && (posX + stepX) > rightLimit * TileMap.TILE_SIZE)
              {
                  if(posX == rightLimit * TileMap.TILE_SIZE)
                      stepX = Hero.STEP_PX;
                  else                 
                      stepX = (rightLimit * TileMap.TILE_SIZE) - posX;
              }
              drawX = drawX + stepX;
              posX  = posX  + stepX;
              scrollWorld(stepX);
              if(posX > spawnWorldX && posX <= rightLimit * TileMap.TILE_SIZE)
                drawX = drawX - stepX;
            }
        }
        
        animateWalkRight(g, dc);
    }
 
	/**
	* Drawing Hero in static state
	*/
    public void standLeft(Graphics g, Image dc)
    {
        stepX = 0; stepY = 0;
        if(shouldDraw()) GameScreen.drawRegionClipped(g,drawX, drawY, dc, 0, 0, 20, 65);
    }
 
     /**
	* Drawing Hero in static state
	*/
    public void standRight(Graphics g, Image dc)
    {
        stepX = 0; stepY = 0;
        if(shouldDraw()) GameScreen.drawClipped(g, drawX, drawY, dc, 0, 0, 20, 65);
    }
 
    //Starts the jump counter and jumping action
    public void bounce()
    {
        // Starts the jump timeline at tick 0 and leaves the ground. render drives the steps
        // from state 3.
        stateTimer = 0;
        drifting = false;
        state = 3;
    }
	
	//Update the jumping action
    public void render(Graphics g, Image dc)
    {
        //boolean flag for triggers hit
        boolean trigger = false;
        // Horizontal drift applies only while drifting. After bounce clears it, stepX is 0, so the
        // jump goes straight up.
        if(drifting)
        {
            if(posX >= 0)
                stepX = Hero.STEP_PX;
            else
                stepX = 0;
        }
        else
            stepX = 0;                        
        //jump sequence
        if(stateTimer < 6)
            stepY = -STEP_Y_PX;
        else if(stateTimer == 6)
            stepY = 0;
        else
            stepY = STEP_Y_PX;
        if(facing == 1)
        {
            // A trigger cell ahead at head height, 45 px above the feet, replaces the move with a
            // jump into that cell and switches to state 7.
            if(checkTrigger(posX + 28 + stepX, (posY + stepY) - 45))
            {
                stepX = (stepX - hitOffsetX) - 6 + 43;
                stepY = (stepY - hitOffsetY) + STEP_Y_PX;
                state = 7;
                trigger = true;
            }
            // The top of the map is a hard ceiling, so world y never goes negative.
            if((posY + stepY) < 0)
                stepY = 0;           
            if(drifting)
            {
                if(posX <= spawnWorldX && ((posX + stepX) > spawnWorldX))
                {
                    if(posX == spawnWorldX)
                        stepX = Hero.STEP_PX;
                    else
                        stepX = spawnWorldX - posX;
                    GameScreen.playerX = 0;
                }        
                if(posX <= rightLimit * TileMap.TILE_SIZE && (posX + stepX) > rightLimit * TileMap.TILE_SIZE)
                {
                    if(posX == rightLimit * TileMap.TILE_SIZE)
                        stepX = Hero.STEP_PX;
                    else
                        stepX = (rightLimit * TileMap.TILE_SIZE) - posX;
                }
            }
            drawX += stepX;
            drawY += stepY;
            posX  += stepX;
            posY  += stepY;
            scrollWorld(stepX);
            if(posX > spawnWorldX && posX <= rightLimit * TileMap.TILE_SIZE)
                drawX -= stepX; 
        }
        else if(facing == -1)
        {
            if(checkTrigger(posX - stepX + 3, (posY + stepY) - 45))
            {
                stepX = (stepX + hitOffsetX) - 14 + 43 - 8;
                stepY = (stepY - hitOffsetY) + STEP_Y_PX;
                trigger = true;
                state = 7;
            }           
            if((posY + stepY) < 0)
                stepY = 0;            
            if(drifting)
            {
                if(posX >= spawnWorldX && ((posX - stepX) < spawnWorldX))
                {
                    if(posX == spawnWorldX)
                        stepX = Hero.STEP_PX;
                    else
                        stepX = posX - spawnWorldX;
                    GameScreen.playerX = 0;
                }        
                if(posX >= rightLimit * TileMap.TILE_SIZE && (posX - stepX) < rightLimit * TileMap.TILE_SIZE)
                {
                    if(posX == rightLimit * TileMap.TILE_SIZE)
                        stepX = Hero.STEP_PX;
                    else
                        stepX = posX - rightLimit * TileMap.TILE_SIZE;
                }                
                if((posX - stepX) < 0)
                {                 
                    int diff = posX - stepX;
                    stepX += diff;
                }
            }
            drawX -= stepX;
            drawY += stepY;
            posX  -= stepX;
            posY  += stepY;            
            scrollWorld(stepX);
            if(posX >= spawnWorldX && posX < rightLimit * TileMap.TILE_SIZE)
                drawX += stepX;
        }
        if(facing == 1)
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
 
    public boolean isFalling()
    {
        // A jump counts as done from its apex onward, and state 4 always does.
        return ((state == 3 && stateTimer >= 6) || state == 4);
    }
 
    private void drawWalkFrame(Graphics g, Image dc)
    {
        if(animIndex == 0)
        	GameScreen.drawClipped(g, drawX, drawY, dc, 20, 0, 31, 65);    
        else if(animIndex == 1 || animIndex == 4)
        	GameScreen.drawClipped(g, drawX, drawY, dc, 51, 0, 29, 65);
        else if(animIndex == 2)
        	GameScreen.drawClipped(g, drawX, drawY, dc, 80, 0, 29, 65);
        else if(animIndex == 3)
        	GameScreen.drawClipped(g, drawX, drawY, dc, 109, 0, 32, 65);
    }
    public boolean handleFall(Graphics g, Image dc)
    {
        // Once the feet are within 12 px of y 240 the hero is falling off the bottom. The sprite
        // drifts 2 px per tick on screen only, and posX is not changed.
        if((posY + STEP_Y_PX) >= 240)
        {
            stepX = Hero.STEP_PX;
            stepY = STEP_Y_PX;
            if(facing == -1)
            {
                drawX -= 2;
                drawY += stepY;
                drawFallLeft(g, dc);
            }
            else
            {
                drawX += 2;
                drawY += stepY;
                drawFallRight(g, dc);
            }
            fallTimer++;
            // After 11 ticks of falling the state becomes 6. Returning true makes walk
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
	
    public void walk(Graphics g, Image dc)
    {
        if(handleFall(g, dc))
            return;
        if(drifting)
        {
            if(posX >= 0)
                stepX = Hero.STEP_PX;
            else
                stepX = 0;
        }
        else
            stepX = 0;    
        // The default per-tick drop is 12 px. It is replaced below when the probe lands on solid
        // ground.
        stepY = STEP_Y_PX;
        if(facing == 1)
        {
            if(checkTrigger(posX + 28 + stepX, (posY + stepY) - 45))
            {
                stepX = (stepX - hitOffsetX) - 6 + 43;
                stepY = (stepY - hitOffsetY) + STEP_Y_PX;
                state = 7;
            }
            else if(!isGap((posX + hitOffsets[1]) - STEP_Y_PX + stepX, posY + stepY))
            {
                if(touchesHazard((posX + hitOffsets[1]) - STEP_Y_PX + stepX, posY + stepY))
                {
                    // Stage 3 hazards sink 14 px past the tile boundary. Stage 1 instead sets stepY
                    // so that posY ends at 134.
                    if(GameScreen.levelIndex == 3)             
                        stepY = ((TileMap.TILE_SIZE - (posY % TileMap.TILE_SIZE)) % TileMap.TILE_SIZE) + 14;
                    else if(GameScreen.levelIndex == 1)      
                        stepY = 134 - posY;               
                }
                else if(isSpringTile((posX + hitOffsets[1]) - STEP_Y_PX + stepX, posY + stepY)) 
                    stepY = ((TileMap.TILE_SIZE - (posY % TileMap.TILE_SIZE)) % TileMap.TILE_SIZE) + 8;
                else
                    stepY = ((TileMap.TILE_SIZE - (posY % TileMap.TILE_SIZE)) % TileMap.TILE_SIZE);
                               
                // When the landing spot is walled, stepX becomes the gap to the next tile boundary,
                // so the hero stops against the wall.
                if(drifting && !canPass((posX + hitOffsets[1]) - STEP_Y_PX + stepX, posY + stepY))
                    stepX = ((TileMap.TILE_SIZE - 
                        (((posX + hitOffsets[1]) - STEP_Y_PX) % TileMap.TILE_SIZE)) % TileMap.TILE_SIZE);
                // After landing, the state is 2 when moving and 1 when idle.
                if(moving == true)
                    state = 2;
                else
                    state = 1;
            }
            if(drifting)
            {
                if(posX <= spawnWorldX && ((posX + stepX) > spawnWorldX))
                {
                    if(posX == spawnWorldX)
                        stepX = Hero.STEP_PX;
                    else                 
                        stepX = spawnWorldX - posX;
                    GameScreen.playerX = 0;
                }            
                if(posX <= rightLimit * TileMap.TILE_SIZE && (posX + stepX) > rightLimit * TileMap.TILE_SIZE)
                {
                    if(posX == rightLimit * TileMap.TILE_SIZE)
                        stepX = Hero.STEP_PX;
                    else
                        stepX = (rightLimit * TileMap.TILE_SIZE) - posX;                   
                }
            }
            drawX += stepX;
            drawY += stepY;    
            posX  += stepX;
            posY  += stepY;
            scrollWorld(stepX);
            if(posX > spawnWorldX && posX <= rightLimit * TileMap.TILE_SIZE)
                drawX -= stepX;
            if(shouldDraw()) drawFallRight(g, dc);
        }
        else
        {
            if(checkTrigger(posX - stepX + 3, (posY + stepY) - 45))
            {
                stepX = (stepX + hitOffsetX) - 14 + 43 - 8;
                stepY = (stepY - hitOffsetY) + STEP_Y_PX;
                state = 7;
            }
            else if(!isGap(posX - stepX + 12, posY + stepY))
            {
                if(touchesHazard(posX - stepX + 12, posY + stepY))
                {
                    if(GameScreen.levelIndex == 3)             
                        stepY = ((TileMap.TILE_SIZE - (posY % TileMap.TILE_SIZE)) % TileMap.TILE_SIZE) + 14;
                    else if(GameScreen.levelIndex == 1)      
                        stepY = 134 - posY;              
                }
                else if(isSpringTile(posX - stepX + 12 , posY + stepY)) 
                    stepY = ((TileMap.TILE_SIZE - (posY % TileMap.TILE_SIZE)) % TileMap.TILE_SIZE) + 8;
                else
                    stepY = ((TileMap.TILE_SIZE - (posY % TileMap.TILE_SIZE)) % TileMap.TILE_SIZE);
 
                // Facing left, a walled landing spot simply cancels the horizontal move.
                if(drifting && !canPass(posX - stepX, posY + stepY))
                    stepX = 0;
                if(moving == true)
                    state = 2;
                else
                    state = 1;
            }
            if(drifting)
            {
                if(posX >= spawnWorldX && ((posX - stepX) < spawnWorldX))
                {
                    if(posX == spawnWorldX)
                        stepX = Hero.STEP_PX;
                    else                 
                        stepX = posX - spawnWorldX;
                    GameScreen.playerX = 0;
                }            
                if(posX >= rightLimit * TileMap.TILE_SIZE && (posX - stepX) < rightLimit * TileMap.TILE_SIZE)
                {
                    if(posX == rightLimit * TileMap.TILE_SIZE)
                        stepX = Hero.STEP_PX;
                    else
                        stepX = posX - rightLimit * TileMap.TILE_SIZE;                   
                }                
                if((posX - stepX) < 0)
                {                 
                    int diff = posX - stepX;
                    stepX += diff;
                }
            }
            drawX -= stepX;
            drawY += stepY;
            posX  -= stepX;
            posY  += stepY;            
            scrollWorld(stepX);
            if(posX >= spawnWorldX && posX < rightLimit * TileMap.TILE_SIZE)
                drawX += stepX;
            if(shouldDraw()) drawFallLeft(g, dc);
        }
    }
    public int checkCollisionAll(int ox, int oy, int ow, int oh, int opponentFacing , int opponentState, boolean opponentVulnerable, boolean opponentFalling, Graphics g, Image dc)
    {
        // A hit knocks the hero 20 px away from the facing direction: facing left (-1) moves right.
        // Scrolling is done inline here, so the tile cap of 71 in scrollWorld does not apply.
        stepX = 20;
        if(facing == -1)
        {
            drawX += stepX;
            posX += stepX;
            if(posX >= spawnWorldX && posX <= rightLimit * TileMap.TILE_SIZE)
            {
                GameScreen.playerX -= stepX;
                if(GameScreen.playerX <= -TileMap.TILE_SIZE)
                        {
                                GameScreen.playerX += TileMap.TILE_SIZE;
                                GameScreen.cameraX++;
                        }
            }
            drawHurtLeft(g, dc);
            if(posX >= spawnWorldX && posX <= rightLimit * TileMap.TILE_SIZE)
                drawX -= stepX;
            // Each hit uses up one of lives (2 after reset). At 0 the state becomes 6,
            // otherwise 4, and either way the blink restarts.
            lives--;
            if(lives < 1){
                vulnerable = false;
                state = 6;
            }else{
                vulnerable = false;
                state = 4;
            }
        }
        else
        {
            drawX -= stepX;
            posX -= stepX;
            if(posX >= spawnWorldX && posX <= rightLimit * TileMap.TILE_SIZE)
            {
                GameScreen.playerX += stepX;
                if(GameScreen.playerX > 0)
                {
                    GameScreen.playerX-=TileMap.TILE_SIZE;
                    GameScreen.cameraX--;
                }
            }
            drawHurtRight(g, dc);
            if(posX >= spawnWorldX && posX <= rightLimit * TileMap.TILE_SIZE)
                drawX += stepX;
            lives--;
            if(lives < 1){
                vulnerable = false;
                state = 6;
            }else{
                vulnerable = false;
                state = 4;
            }
        }
        // Always returns 0.
        return 0;
    }
   
    public void onRecover(Graphics g, Image dc)
    {
        if(facing == -1)
        {
            // Both phases move 25 px and rise 24 px, so a roll covers 50 px across and 48 px up
            // over two ticks before state 4.
            if(rollPhase == 0)
            {
                stepX = 25;
                stepY = -24;
            }else if(rollPhase == 1){
                stepX = 25;           
                stepY = -24;
            }
            drawX -= stepX;
            drawY += stepY;
            posX -= stepX;
            posY += stepY;
            scrollWorld(stepX);
            // Only the spawn bound is checked here, not the right limit, before the screen move is
            // undone.
            if(posX >= spawnWorldX)
                drawX += stepX;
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
                stepX = 25;
                stepY = -24;
            }else if(rollPhase == 1){
                stepX = 25;           
                stepY = -24;
            }
            drawX += stepX;
            drawY += stepY;
            posX += stepX;
            posY += stepY;
            scrollWorld(stepX);
            if(posX >= spawnWorldX)
                drawX -= stepX;
            drawRollRight(g, dc);
            rollPhase++;
            if(rollPhase > 1)
            {
                rollPhase = 0;
                state = 4;
            }
        }   
    }
	
    public void onFrame(Graphics g, Image dc)
    {
        if(facing == -1)
        {
            // A zero move only re-normalizes the map offset and tile index.
            scrollWorld(0);
            // Phases 2, 3 and 4 of the 8-phase cycle set blocked.
            if(walkPhase == 3 || walkPhase == 4 || walkPhase == 2)
                blocked = true;
            else
                blocked = false;
            drawWalkCycleLeft(g, dc);
            walkPhase++;
            if(walkPhase > 7)
                walkPhase = 0;
        }
        else
        {
            scrollWorld(0);
            if(walkPhase == 3 || walkPhase == 4 || walkPhase == 2)
                blocked = true;
            else
                blocked = false;
            drawWalkCycleRight(g, dc);
            walkPhase++;
            if(walkPhase > 7)
                walkPhase = 0;
        }
    }   
 
    public void drawDead(Graphics g, Image dc)
    {
        if(posX >= 0)
            stepX = Hero.STEP_PX;
        stepY = STEP_Y_PX;
        if(facing == -1)
        {       
                        // Facing left, stepX is set to the gap to the next tile boundary, but this
                        // method never applies stepX to the position.
                        stepX = (TileMap.TILE_SIZE - ((posX + hitOffsets[1] - STEP_Y_PX) % TileMap.TILE_SIZE)) % TileMap.TILE_SIZE;
                        drawDeadLeft(g, dc);
        }
        else
        {
            drawDeadRight(g, dc);
        }
        waitTimer++;
        // After 11 ticks the death ends: initialized is cleared and one unit of score is
        // used up.
        if(waitTimer > 10)
        {
            GameScreen.initialized = false;
            score--;
            waitTimer = 0;
        }
    }
 
    public void onBegin(Graphics g, Image dc)
    {
    }
 
    public void onFinish(Graphics g, Image dc)
    {
    }
 
    public void onTick(Graphics g, Image dc)
    {
    }
 
    private void drawWalkFrameLeft(Graphics g, Image dc)
    {
        // Frame 4 reuses the frame 1 image, so the five-frame cycle reads 0,1,2,3,1.
        if(animIndex == 0)
       	GameScreen.drawRegionClipped(g,drawX, drawY, dc, 20, 0, 31, 65);
        else if(animIndex == 1 || animIndex == 4)
       	GameScreen.drawRegionClipped(g,drawX, drawY, dc, 51, 0, 29, 65);
        else if(animIndex == 2)
       	GameScreen.drawRegionClipped(g,drawX, drawY, dc, 80, 0, 29, 65);
        else if(animIndex == 3)
       	GameScreen.drawRegionClipped(g,drawX, drawY, dc, 109, 0, 32, 65);
    }
 
    private void drawJumpFrame(Graphics g, Image dc)
    {
        // render draws before it advances the timer, so the timer is 0 to 6 when it gets here.
        // Ticks 0–2 and 3–6 each use one image.
        switch(stateTimer)
        {
            case 0:
            case 1:
            case 2: GameScreen.drawRegionClipped(g,drawX, drawY, dc, 141, 0, 30, 65);
                    break;
       
            case 3:
            case 4:
            case 5:
            case 6: GameScreen.drawRegionClipped(g,drawX, drawY, dc, 171, 0, 33, 65);
                    break;
       
            case 7:
            case 8:
            case 9: 
            case 10: GameScreen.drawRegionClipped(g,drawX, drawY, dc, 204, 0, 32, 65);
                     break;
 
            case 11:
            case 12: GameScreen.drawRegionClipped(g,drawX, drawY, dc, 236, 0, 32, 65);
                     break;
        } 
    }
 
   private void drawJumpFrameFlipped(Graphics g, Image dc)
   {
        switch(stateTimer)
        {
            case 0:
            case 1:
            case 2: GameScreen.drawClipped(g,drawX, drawY, dc, 141, 0, 30, 65);
                    break;
            case 3:
            case 4:
            case 5:
            case 6: GameScreen.drawClipped(g,drawX, drawY, dc, 171, 0, 33, 65);
                    break;
            case 7:
            case 8:
            case 9: 
            case 10: GameScreen.drawClipped(g,drawX, drawY, dc, 204, 0, 32, 65);
                     break;
            case 11:
            case 12: GameScreen.drawClipped(g,drawX, drawY, dc, 236, 0, 32, 65);
                     break;
        }
   }
 
   private void drawFallLeft(Graphics g, Image dc)
   {
       GameScreen.drawRegionClipped(g,drawX, drawY, dc, 236, 0, 32, 65);
   }
 
   private void drawFallRight(Graphics g, Image dc)
   {
       GameScreen.drawClipped(g,drawX, drawY, dc, 236, 0, 32, 65);
   }
 
   private void drawPlaceholder(Graphics g, Image dc)
   {
   }
   private void drawPlaceholderAlt(Graphics g, Image dc)
   {
   }
 
   private void drawHurtLeft(Graphics g, Image dc)
    {
         GameScreen.drawRegionClipped(g,drawX, drawY, dc, 494, 0, 24, 65);              
    }
    private void drawHurtRight(Graphics g, Image dc)
    {
         GameScreen.drawClipped(g,drawX, drawY, dc, 494, 0, 24, 65);              
    }
 
    private void drawDeadLeft(Graphics g, Image dc)
    {
        GameScreen.drawRegionClipped(g,drawX, drawY, dc, 518, 0, 35, 65);
 
    }
 
    private void drawDeadRight(Graphics g, Image dc)
    {
        GameScreen.drawClipped(g,drawX, drawY, dc, 518, 0, 35, 65);
 
    }
 
    private void drawWalkCycleLeft(Graphics g, Image dc)
    {
        switch(walkPhase)
        {
            case 0:  
            // Left-facing phases are drawn 35 px (43 - 8) right of drawX. Each phase adds its
            // own shift so the differently sized images line up.
            case 6: GameScreen.drawRegionClipped(g,drawX + 43 - 8, drawY, dc, 317, 0, 43, 65);
                    break;
            case 1:  
            case 5: GameScreen.drawRegionClipped(g,(drawX  - 3) + (43 - 8), drawY + 12, dc, 360, 0, 14, 65);
                    break;
            case 2:  
            case 4: GameScreen.drawRegionClipped(g,drawX - 39 + 43 - 8, drawY - 22, dc, 374, 0, 46, 65);
                    break;
            case 3: GameScreen.drawRegionClipped(g,drawX - 40 + 43 - 8, drawY - 37, dc, 420, 0, 46, 65);
                    break;
            case 7: GameScreen.drawRegionClipped(g,drawX + 43 - 8, drawY - 46, dc, 268, 0, 49, 65);
                    break;
        }
 
    }
 
    private void drawWalkCycleRight(Graphics g, Image dc)
    {
        switch(walkPhase)
        {
            case 0:
            // Right-facing phases are drawn 43 px left of drawX, mirroring the left-facing
            // shift.
            case 6: GameScreen.drawClipped(g,drawX - 43 , drawY, dc, 317, 0, 43, 65);
                    break;
            case 1:
            case 5: GameScreen.drawClipped(g,(drawX + 32) - 43, drawY + 12, dc, 360, 0, 14, 65);
                    break;
            case 2:
            case 4: GameScreen.drawClipped(g,drawX + 36 - 43, drawY - 22, dc, 374, 0, 46, 65);
                    break;
            case 3: GameScreen.drawClipped(g,drawX + 37 - 43, drawY - 37, dc, 420, 0, 46, 65);
                    break;
            case 7: GameScreen.drawClipped(g,drawX - 6 - 43, drawY - 46, dc, 268, 0, 49, 65);
                    break;
        }
 
    }
 
 
    private void drawRollRight(Graphics g, Image dc)
    {
        GameScreen.drawClipped(g,drawX, drawY, dc, 466, 0, 28, 65);         
    }
 
    private void drawRollLeft(Graphics g, Image dc)
    {
        GameScreen.drawRegionClipped(g,drawX, drawY, dc, 466, 0, 28, 65);
    }
}
