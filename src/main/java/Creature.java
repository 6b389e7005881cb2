/*
 * Patrolling enemy for a MIDP game in three kinds: a ground walker, a small walker and a flyer
 * that bobs vertically. It keeps its position in level pixels and redraws itself each frame from
 * one sprite strip. reset places it. render then runs a timed state machine: stand for a second,
 * walk toward -x until travelled passes -turnDistance, stand again, then walk back toward +x until
 * it passes +turnDistance. checkCollisionAll compares an opponent's box with the creature's
 * current-frame box and returns 3 for a stomp, which also stuns the creature into state 5, or 5
 * for a side hit. drawDead plays a 20-call knock-off arc and then sets active to false.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Creature
extends Entity
{

    public static final int KIND_GROUND = 0;

    public static final int KIND_SMALL = 1;

    public static final int KIND_FLYING = 2;

    /**
     * Set by the constructor. A value outside the three kinds leaves every draw switch without a
     * matching case, so nothing is drawn, and makes reset throw ArrayIndexOutOfBoundsException
     * when it indexes hitOffsetsY.
     */
    public int kind = KIND_FLYING;

    /**
     * Standing animation frame, 0 or 1. render toggles it on each waiting call, and it picks both
     * the stand sprite and the ground kind's standing hit width.
     */
    private int frame = 0;

    /**
     * Pixels moved along x on each walking call of render.
     */
    private int speed = 0;

    /**
     * Vertical pixels per walk call for the flyer, and the amount each step adds to the flyer's
     * drawn and hittable height.
     */
    private int stepSize = 9;

    /**
     * Private and never reassigned, so every place that copies it into stepX or stepY sets them to
     * 0.
     */
    private int baseOffset = 0;

    /**
     * In render, true means walking toward -x, with posX decreasing. In walk, the same flag means
     * rising, with drawY decreasing.
     */
    private boolean movingForward = true;

    /**
     * Largest step before render's walk cycle wraps to 0. Walk sprites and hit widths exist only
     * for steps 0 to 3.
     */
    private int maxSteps = 3;

    /**
     * Signed x distance from the reset position, negative while left of it. Turns do not clear it,
     * so a patrol reaches turnDistance, plus up to one step, on each side of the start.
     */
    private int travelled = 0;

    private int turnDistance = 0;

    /**
     * The third entry is evaluated once during field initialization, before the constructor
     * assigns stepSize, using stepSize 9 and whatever step holds then. Later changes to either
     * field do not update it.
     */
    private int[] hitOffsetsY = new int[] {36, 18, 19 - step * stepSize};

    private int[] hitSizes = new int[] {23, 12, 18};

    /**
     * Counts drawDead calls: the first six rise and later ones fall. reset does not clear it.
     */
    private int tick = 0;

    /**
     * 0 means render must start a new standing phase. Otherwise it holds the
     * System.currentTimeMillis value at which that phase began.
     */
    private long startTime = 0;

    /**
     * Leaves startTime 0 so the first render call runs the restart block. Position is not set
     * here; render relies on posX placed by reset.
     */
    public Creature(int kind, int speed, int stepSize, int maxSteps, int turnDistance)
    {
        this.kind = kind;
        this.speed = speed;
        this.stepSize = stepSize;
        this.maxSteps = maxSteps;
        this.turnDistance = turnDistance;
        startTime = 0;
        state = 1;
        facing = -1;
    }

    /**
     * Places the creature at (cx, cy). Walk progress and direction are cleared, while state,
     * startTime, frame, facing and tick are left unchanged.
     */
    public void reset(int cx, int cy)
    {
        // Screen x is level x minus the camera's pixel offset plus GameScreen.playerX. For
        // example, cx 400, cameraX 10, TILE_SIZE 16 and playerX 0 give 240.
        drawX = (cx - GameScreen.cameraX * TileMap.TILE_SIZE) + GameScreen.playerX;
        drawY = cy - hitOffsetsY[kind];
        posX = cx;
        // posY carries the level's vertical offset (levelY tiles), which drawDead later subtracts
        // again when it derives drawY.
        posY = cy + (GameScreen.levelY * TileMap.TILE_SIZE);
        stepX = 0;
        stepY = 0;
        travelled = 0;
        step = 0;
        movingForward = true;
    }

    public void moveLeft(Graphics g, Image texture)
    {
    }

    @Override
    public void moveRight(Graphics g, Image texture)
    {
    }

    /**
     * One call per frame advances the patrol by at most one step and draws the matching sprite.
     * Example with speed 2 and turnDistance 20 from posX 100: the left walk turns at posX 78
     * (travelled -22), and the walk back turns at 122 (travelled 22), because each check is
     * strict.
     */
    @Override
    public void render(Graphics g, Image texture)
    {
        // state 5: stunned, drawn once and then frozen (state 6)
        if (state == 5)
        {
            if (facing == -1)
            {
                drawStunnedLeft(g, texture);
                state = 6;
            }
            else
            {
                drawStunnedRight(g, texture);
                state = 6;
            }
            return;
        }
        // Restart point, reached after construction and after every turn, since both leave
        // startTime 0. facing is rederived from movingForward. Any state other than 5 is
        // overwritten with 1 here, including 6.
        if (startTime == 0)
        {
            state = 1;
            facing = movingForward ? -1 : 1;
            frame = 1;
            stepX = baseOffset;
            drawX = (posX - GameScreen.cameraX * TileMap.TILE_SIZE) + GameScreen.playerX;
            // Stamping the time stops this block from running again until the next turn zeroes
            // startTime.
            startTime = System.currentTimeMillis();
            if (facing == -1)
            {
                drawStandLeft(g, texture);
            }
            else
            {
                drawStandRight(g, texture);
            }
            return;
        }

        // state 1: waiting, state 2: moving
        if (state == 1)
        {
            // The stand lasts just over 1000 ms of wall-clock time, however often render is
            // called.
            if (System.currentTimeMillis() - startTime > 1000)
            {
                state = 2;
                // The first step is drawn as step 0 and step then becomes 1, so state 2 continues
                // the cycle from 1.
                step = 0;
                stepX = speed;
                if (facing == -1)
                {
                    posX -= stepX;
                    drawX = (posX - GameScreen.cameraX * TileMap.TILE_SIZE) + GameScreen.playerX;
                    travelled -= stepX;
                    drawWalkLeft(g, texture);
                }
                else
                {
                    posX += stepX;
                    drawX = (posX - GameScreen.cameraX * TileMap.TILE_SIZE) + GameScreen.playerX;
                    travelled += stepX;
                    drawWalkRight(g, texture);
                }
                step++;
            }
            else
            {
                drawX = (posX - GameScreen.cameraX * TileMap.TILE_SIZE) + GameScreen.playerX;
                if (facing == -1)
                {
                    drawStandLeft(g, texture);
                }
                else
                {
                    drawStandRight(g, texture);
                }
                // Toggling on every waiting call alternates the ground kind's stand sprite and its
                // standing hit width (23 or 25) each frame.
                if (frame == 0)
                {
                    frame = 1;
                }
                else
                {
                    frame = 0;
                }
            }
        }
        else if (state == 2)
        {
            if (movingForward)
            {
                // Strict comparison: travelled must go past -turnDistance, so the last step can
                // overshoot by up to speed pixels.
                if (travelled < (-turnDistance))
                {
                    facing = 1;
                    state = 1;
                    // Zeroing startTime makes the next call run the restart block, which begins
                    // the one-second stand. movingForward false there keeps facing at 1.
                    startTime = 0;
                    movingForward = false;
                    frame = 0;
                    drawX = (posX - GameScreen.cameraX * TileMap.TILE_SIZE) + GameScreen.playerX;
                    drawStandRight(g, texture);
                }
                else
                {
                    stepX = speed;
                    posX -= stepX;
                    drawX = (posX - GameScreen.cameraX * TileMap.TILE_SIZE) + GameScreen.playerX;
                    travelled -= stepX;
                    drawWalkLeft(g, texture);
                    // step increments after drawing, so the frame drawn uses the old value. With
                    // maxSteps 3 the drawn steps run 0, 1, 2, 3, 0, and so on.
                    step++;
                    if (step > maxSteps)
                    {
                        step = 0;
                    }
                }
            }
            else
            {
                // Mirror of the branch above. Because travelled was not reset at the previous
                // turn, the return walk covers about twice turnDistance.
                if (travelled > turnDistance)
                {
                    facing = -1;
                    state = 1;
                    startTime = 0;
                    movingForward = true;
                    frame = 0;
                    drawX = (posX - GameScreen.cameraX * TileMap.TILE_SIZE) + GameScreen.playerX;
                    drawStandLeft(g, texture);
                }
                else
                {
                    stepX = speed;
                    posX += stepX;
                    drawX = (posX - GameScreen.cameraX * TileMap.TILE_SIZE) + GameScreen.playerX;
                    travelled += stepX;
                    drawWalkRight(g, texture);
                    step++;
                    if (step > maxSteps)
                    {
                        step = 0;
                    }
                }
            }
        }
    }

    /**
     * Vertical bob for the flyer. Each call moves drawY by stepSize, up while movingForward and
     * down otherwise, leaves posX unchanged and draws through drawFlying, which has only a
     * KIND_FLYING case. With maxSteps 3 the drawn step runs 1, 2, 3, 4, 3, 2, 1, 0, -1, 0, so step
     * spans -1 to maxSteps + 1.
     */
    public void walk(Graphics g, Image texture)
    {
        // A stunned creature is drawn in place on every call, and unlike in render its state stays
        // 5.
        if (state == 5)
        {
            if (facing == -1)
            {
                drawStunnedLeft(g, texture);
            }
            else
            {
                drawStunnedRight(g, texture);
            }
            return;
        }
        stepY = stepSize;
        drawX = (posX - GameScreen.cameraX * TileMap.TILE_SIZE) + GameScreen.playerX;
        if (movingForward)
        {
            drawY -= stepY;
            step++;
            // step reaches maxSteps + 1 before the direction flips, and drawY has already moved on
            // that call.
            if (step > maxSteps)
            {
                movingForward = false;
            }
        }
        else
        {
            drawY += stepY;
            step--;
            // Likewise step drops to -1 before the bob turns upward again.
            if (step < 0)
            {
                movingForward = true;
            }
        }
        drawFlying(g, texture);
    }

    public void standLeft(Graphics g, Image texture)
    {
        stepX = baseOffset;
        stepY = baseOffset;
        drawStandLeft(g, texture);
    }

    /**
     * drawStandRight has no flying case, so a flyer draws nothing here.
     */
    public void standRight(Graphics g, Image texture)
    {
        stepX = baseOffset;
        stepY = baseOffset;
        drawStandRight(g, texture);
    }

    /**
     * Inclusive overlap test of box (x, y, w, h) against box (px, py, pw, ph), each spanning from
     * origin to origin plus size, so shared edges count. With x 0 and w 10, px 10 returns true and
     * px 11 returns false.
     */
    private boolean rectOverlap(int x, int y, int w, int h, int px, int py, int pw, int ph)
    {
        if ((px - x >= -pw) && (px - x <= w) && (py - y >= -ph) && (py - y <= h))
        {
            return true;
        }
        return false;
    }

    /**
     * Tests whether a falling opponent landed on the creature. The box has its bottom at posY and
     * uses the current frame's width. Ground is 54 tall and small is 27; the flyer is 14 wide and
     * 19 + step * stepSize tall. A hit sets state 5 and returns 3; otherwise opponentState is
     * returned unchanged.
     */
    public int checkStomp(int ox, int oy, int ow, int oh, int opponentFacing, int opponentState)
    {
        if (!active)
        {
            return opponentState;
        }
        if (opponentState == 5)
        {
            return opponentState;
        }
        // Widths stay 0 for states other than 1 and 2 and for steps above 3. A zero-width box
        // still counts as hit when a probe straddles posX.
        int creatureWidth = 0;
        int creatureHeight = 0;
        if (kind == KIND_GROUND)
        {
            if (state == 1)
            {
                if (frame == 0)
                {
                    creatureWidth = 23;
                }
                else
                {
                    creatureWidth = 25;
                }
            }
            else if (state == 2)
            {
                // These walking widths (25, 22, 32, 22) differ from the drawn widths (25, 27, 31,
                // 27) that checkTouch uses.
                switch (step)
                {
                    case 0:
                        creatureWidth = 25;
                        break;

                    case 1:
                        creatureWidth = 22;
                        break;

                    case 2:
                        creatureWidth = 32;
                        break;

                    case 3:
                        creatureWidth = 22;
                        break;
                }
            }
            // Stomp heights are 1.5 times the 36 and 18 used for the sprites and for checkTouch.
            creatureHeight = 54;
        }
        else if (kind == KIND_SMALL)
        {
            if (state == 1)
            {
                creatureWidth = 16;
            }
            else if (state == 2)
            {
                switch (step)
                {
                    case 0:
                        creatureWidth = 18;
                        break;

                    case 1:
                        creatureWidth = 17;
                        break;

                    case 2:
                        creatureWidth = 22;
                        break;

                    case 3:
                        creatureWidth = 17;
                        break;
                }
            }
            creatureHeight = 27;
        }
        // a hit from above stuns the creature and returns state 3 to the opponent
        if (kind == KIND_GROUND)
        {
            // Facing -1 probes a 4x4 box at (ox + 4, oy - 4) and a 5x10 box at (ox + 25, oy - 22);
            // facing 1 uses ox + 24 and ox + 2. oy - 4 must also be at least the creature's top
            // plus 10. With posY 200 the top is 146, so oy must be at least 160.
            if (opponentFacing == -1)
            {
                if ((rectOverlap(posX, posY - creatureHeight, creatureWidth, creatureHeight, ox + 4, oy - 4, 4, 4) || rectOverlap(posX, posY - creatureHeight, creatureWidth, creatureHeight, ox + 25, oy - 22, 5, 10)) && oy - 4 >= (posY - creatureHeight) + 10)
                {
                    state = 5;
                    return 3;
                }
            }
            else if ((rectOverlap(posX, posY - creatureHeight, creatureWidth, creatureHeight, ox + 24, oy - 4, 4, 4) || rectOverlap(posX, posY - creatureHeight, creatureWidth, creatureHeight, ox + 2, oy - 22, 5, 10)) && oy - 4 >= (posY - creatureHeight) + 10)
            {
                state = 5;
                return 3;
            }
        }
        else if (kind == KIND_SMALL)
        {
            // Same probes with a margin of 5 instead of 10. For facing 1 the 4x4 probe sits at ox
            // + 16.
            if (opponentFacing == -1)
            {
                if ((rectOverlap(posX, posY - creatureHeight, creatureWidth, creatureHeight, ox + 4, oy - 4, 4, 4) || rectOverlap(posX, posY - creatureHeight, creatureWidth, creatureHeight, ox + 25, oy - 22, 5, 10)) && oy - 4 >= (posY - creatureHeight) + 5)
                {
                    state = 5;
                    return 3;
                }
            }
            else if ((rectOverlap(posX, posY - creatureHeight, creatureWidth, creatureHeight, ox + 16, oy - 4, 4, 4) || rectOverlap(posX, posY - creatureHeight, creatureWidth, creatureHeight, ox + 2, oy - 22, 5, 10)) && oy - 4 >= (posY - creatureHeight) + 5)
            {
                state = 5;
                return 3;
            }
        }
        else if (kind == KIND_FLYING)
        {
            if (opponentFacing == -1)
            {
                // The flying box is 14 px wide and its height grows by stepSize per step, so the
                // hittable area follows the climb drawn in drawFlying.
                if ((rectOverlap(posX, posY - 19 - step * stepSize, 14, 19 + step * stepSize, ox + 4, oy - 4, 4, 4) || rectOverlap(posX, posY - 19 - step * stepSize, 14, 19 + step * stepSize, ox + 17, oy - 22, 5, 10)) && oy - 4 >= (posY - 17 - step * stepSize) + 5)
                {
                    state = 5;
                    return 3;
                }
            }
            else if ((rectOverlap(posX, posY - 19 - step * stepSize, 14, 19 + step * stepSize, ox + 16, oy - 4, 4, 4) || rectOverlap(posX, posY - 19 - step * stepSize, 14, 19 + step * stepSize, ox + 2, oy - 22, 5, 10)) && oy - 4 >= (posY - 19 - step * stepSize) + 5)
            {
                state = 5;
                return 3;
            }
        }
        return opponentState;
    }

    /**
     * Side contact returns 5 when the opponent's full box (ox, oy - oh, ow, oh) overlaps the
     * creature's body; otherwise opponentState comes back unchanged. The body uses the drawn size
     * (36 or 18 tall; the flyer 9 wide and 11 + step * stepSize tall), trimmed by 10 px at the top
     * and 8 px in width. The method changes no creature field.
     */
    private int checkTouch(int ox, int oy, int ow, int oh, int opponentFacing, int opponentState, boolean opponentVulnerable)
    {
        if (!active)
        {
            return opponentState;
        }
        if (opponentState == 5)
        {
            return opponentState;
        }
        // An opponent that is not vulnerable cannot be hurt by contact.
        if (!opponentVulnerable)
        {
            return opponentState;
        }
        int creatureWidth = 0;
        int creatureHeight = 0;
        if (kind == KIND_GROUND)
        {
            if (state == 1)
            {
                if (frame == 0)
                {
                    creatureWidth = 23;
                }
                else
                {
                    creatureWidth = 25;
                }
            }
            else if (state == 2)
            {
                // These widths match the frames drawWalkRight and drawWalkLeft draw for each step;
                // keep the two matching if the sprites change.
                switch (step)
                {
                    case 0:
                        creatureWidth = 25;
                        break;

                    case 1:
                        creatureWidth = 27;
                        break;

                    case 2:
                        creatureWidth = 31;
                        break;

                    case 3:
                        creatureWidth = 27;
                        break;
                }
            }
            creatureHeight = 36;
        }
        else if (kind == KIND_SMALL)
        {
            if (state == 1)
            {
                creatureWidth = 11;
            }
            else if (state == 2)
            {
                switch (step)
                {
                    case 0:
                        creatureWidth = 10;
                        break;

                    case 1:
                        creatureWidth = 12;
                        break;

                    case 2:
                        creatureWidth = 14;
                        break;

                    case 3:
                        creatureWidth = 12;
                        break;
                }
            }
            creatureHeight = 18;
        }
        else if (kind == KIND_FLYING)
        {
            // Same height drawStandLeft uses for the standing flyer.
            creatureWidth = 9;
            creatureHeight = 11 + step * stepSize;
        }
        // Facing -1 also shifts the body 8 px right. Example: ground, standing frame 0 (width 23),
        // posX 100, posY 200 gives a box at x 108, y 174, 15 wide and 26 tall.
        if (facing == -1)
        {
            if (rectOverlap(posX + 8, posY - creatureHeight + 10, creatureWidth - 8, creatureHeight - 10, ox, oy - oh, ow, oh))
            {
                return 5;
            }
        }
        else if (rectOverlap(posX, posY - creatureHeight + 10, creatureWidth - 8, creatureHeight - 10, ox, oy - oh, ow, oh))
        {
            return 5;
        }
        return opponentState;
    }

    public boolean isFalling()
    {
        return false;
    }

    /**
     * The stomp check runs first. A stomp there sets state 5, so the state guard below skips the
     * touch check in the same call. Both checks pass an opponentState of 5 through unchanged,
     * so once any creature returns 5, later ones leave it alone.
     */
    public int checkCollisionAll(int ox, int oy, int ow, int oh, int opponentFacing, int opponentState, boolean opponentVulnerable, boolean opponentFalling, Graphics g, Image texture)
    {
        // Only a falling opponent is tested for a stomp.
        if (opponentFalling)
        {
            opponentState = checkStomp(ox, oy, ow, oh, opponentFacing, opponentState);
        }
        if (state != 5)
        {
            opponentState = checkTouch(ox, oy, ow, oh, opponentFacing, opponentState, opponentVulnerable);
        }
        return opponentState;
    }

    /**
     * Knock-off animation, one call per frame. The creature drifts 5 px per call away from the
     * side it faces and rises 10 px per call for the first six calls, then falls 10 px per call.
     * From tick 0, active becomes false after the 20th call, leaving it 100 px across and 80 px
     * lower. From then on checkStomp, checkTouch and drawDead return at once.
     */
    public void drawDead(Graphics g, Image texture)
    {
        if (!active)
        {
            return;
        }
        stepX = 5;
        stepY = 10;
        if (facing == -1)
        {
            posX += stepX;
            if (tick < 6)
            {
                posY -= stepY;
            }
            else
            {
                posY += stepY;
            }
            drawX = (posX - GameScreen.cameraX * TileMap.TILE_SIZE) + GameScreen.playerX;
            // posY minus the camera's and the level's vertical pixel offsets cancels the levelY
            // term reset added, so drawY equals the original cy minus cameraY times TILE_SIZE.
            drawY = (posY - GameScreen.cameraY * TileMap.TILE_SIZE) - GameScreen.levelY * TileMap.TILE_SIZE;
            drawDeadLeft(g, texture);
            tick++;
            if (tick > 19)
            {
                active = false;
            }
        }
        else
        {
            posX -= stepX;
            if (tick < 6)
            {
                posY -= stepY;
            }
            else
            {
                posY += stepY;
            }
            drawX = (posX - GameScreen.cameraX * TileMap.TILE_SIZE) + GameScreen.playerX;
            drawY = (posY - GameScreen.cameraY * TileMap.TILE_SIZE) - GameScreen.levelY * TileMap.TILE_SIZE;
            drawDeadRight(g, texture);
            tick++;
            if (tick > 19)
            {
                active = false;
            }
        }
    }

    /**
     * These Entity callbacks have empty bodies here, so calling them on a creature has no effect.
     */
    @Override
    public void onBegin(Graphics g, Image texture)
    {
    }

    @Override
    public void onTick(Graphics g, Image texture)
    {
    }

    @Override
    public void onFinish(Graphics g, Image texture)
    {
    }

    @Override
    public void bounce()
    {
    }

    @Override
    public void onFrame(Graphics g, Image texture)
    {
    }

    @Override
    public void onRecover(Graphics g, Image texture)
    {
    }

    @Override
    public void animateWalkRight(Graphics g, Image texture)
    {
    }

    @Override
    public void animateWalkLeft(Graphics g, Image texture)
    {
    }

    private void onIdleDraw(Graphics g, Image texture)
    {
    }

    private void onOverlay(Graphics g, Image texture)
    {
    }

    /**
     * Source rectangles are chosen by kind and, for walkers, by frame. Left-facing draw methods
     * use GameScreen.drawRegionClipped and right-facing ones GameScreen.drawClipped with the same
     * rectangles, except the flyer's stunned and dead frames, where the two calls are swapped.
     */
    private void drawStandLeft(Graphics g, Image texture)
    {
        switch (kind)
        {
            case KIND_GROUND:
                switch (frame)
                {
                    case 0:
                        GameScreen.drawRegionClipped(g, drawX, drawY, texture, 0, 0, 23, 36);
                        break;

                    case 1:
                        GameScreen.drawRegionClipped(g, drawX, drawY, texture, 193, 0, 25, 36);
                        break;
                }
                break;

            case KIND_SMALL:
                switch (frame)
                {
                    case 0:
                        // Small frame 0 reuses the rectangle drawn for the stunned small creature.
                        GameScreen.drawRegionClipped(g, drawX, drawY, texture, 11, 0, 11, 18);
                        break;

                    case 1:
                        GameScreen.drawRegionClipped(g, drawX, drawY, texture, 0, 0, 11, 18);
                        break;
                }
                break;

            case KIND_FLYING:
                // The flyer's standing height grows with step, matching the 11 + step * stepSize
                // height checkTouch uses.
                GameScreen.drawRegionClipped(g, drawX, drawY, texture, 0, 0, 9, 11 + step * stepSize);
                break;
        }
    }

    private void drawStandRight(Graphics g, Image texture)
    {
        switch (kind)
        {
            case KIND_GROUND:
                switch (frame)
                {
                    case 0:
                        GameScreen.drawClipped(g, drawX, drawY, texture, 0, 0, 23, 36);
                        break;

                    case 1:
                        GameScreen.drawClipped(g, drawX, drawY, texture, 193, 0, 25, 36);
                        break;
                }
                break;

            case KIND_SMALL:
                switch (frame)
                {
                    case 0:
                        GameScreen.drawClipped(g, drawX, drawY, texture, 11, 0, 11, 18);
                        break;

                    case 1:
                        GameScreen.drawClipped(g, drawX, drawY, texture, 0, 0, 11, 18);
                        break;
                }
                break;
        }
    }

    /**
     * Alternates two 9 px wide columns by step parity. Java's % keeps the sign, so step -1 yields
     * -1 and takes the odd column. Height is 17 + step * stepSize, running from 8 at step -1 to 53
     * at step 4 with stepSize 9.
     */
    private void drawFlying(Graphics g, Image texture)
    {
        switch (kind)
        {
            case KIND_FLYING:
                if (step % 2 == 0)
                {
                    GameScreen.drawClipped(g, drawX, drawY, texture, 0, 0, 9, 17 + step * stepSize);
                }
                else
                {
                    GameScreen.drawClipped(g, drawX, drawY, texture, 9, 0, 9, 17 + step * stepSize);
                }
                break;
        }
    }

    /**
     * Used for steps toward +x; drawWalkLeft serves steps toward -x. Steps 1 and 3 reuse the same
     * frame, so the loop shows 0, 1, 2, 1. There is no flying case, so a flying creature is not
     * drawn while it walks.
     */
    private void drawWalkRight(Graphics g, Image texture)
    {
        switch (kind)
        {
            case KIND_GROUND:
                switch (step)
                {
                    case 0:
                        GameScreen.drawClipped(g, drawX, drawY, texture, 23, 0, 25, 36);
                        break;

                    case 1:
                        GameScreen.drawClipped(g, drawX, drawY, texture, 48, 0, 27, 36);
                        break;

                    case 2:
                        GameScreen.drawClipped(g, drawX, drawY, texture, 75, 0, 31, 36);
                        break;

                    case 3:
                        GameScreen.drawClipped(g, drawX, drawY, texture, 48, 0, 27, 36);
                        break;
                }
                break;

            case KIND_SMALL:
                switch (step)
                {
                    case 0:
                        GameScreen.drawClipped(g, drawX, drawY, texture, 22, 0, 10, 18);
                        break;

                    case 1:
                        GameScreen.drawClipped(g, drawX, drawY, texture, 32, 0, 12, 18);
                        break;

                    case 2:
                        GameScreen.drawClipped(g, drawX, drawY, texture, 44, 0, 14, 18);
                        break;

                    case 3:
                        GameScreen.drawClipped(g, drawX, drawY, texture, 32, 0, 12, 18);
                        break;
                }
                break;
        }
    }

    /**
     * Same rectangles as drawWalkRight, drawn with drawRegionClipped. Like it, there is no flying
     * case, and steps above 3 draw nothing.
     */
    private void drawWalkLeft(Graphics g, Image texture)
    {
        switch (kind)
        {
            case KIND_GROUND:
                switch (step)
                {
                    case 0:
                        GameScreen.drawRegionClipped(g, drawX, drawY, texture, 23, 0, 25, 36);
                        break;

                    case 1:
                        GameScreen.drawRegionClipped(g, drawX, drawY, texture, 48, 0, 27, 36);
                        break;

                    case 2:
                        GameScreen.drawRegionClipped(g, drawX, drawY, texture, 75, 0, 31, 36);
                        break;

                    case 3:
                        GameScreen.drawRegionClipped(g, drawX, drawY, texture, 48, 0, 27, 36);
                        break;
                }
                break;

            case KIND_SMALL:
                switch (step)
                {
                    case 0:
                        GameScreen.drawRegionClipped(g, drawX, drawY, texture, 22, 0, 10, 18);
                        break;

                    case 1:
                        GameScreen.drawRegionClipped(g, drawX, drawY, texture, 32, 0, 12, 18);
                        break;

                    case 2:
                        GameScreen.drawRegionClipped(g, drawX, drawY, texture, 44, 0, 14, 18);
                        break;

                    case 3:
                        GameScreen.drawRegionClipped(g, drawX, drawY, texture, 32, 0, 12, 18);
                        break;
                }
                break;
        }
    }

    /**
     * Ground uses a 43 px wide frame, and the flyer a fixed 11 by 48 frame regardless of step.
     */
    private void drawStunnedLeft(Graphics g, Image texture)
    {
        switch (kind)
        {
            case KIND_GROUND:
                GameScreen.drawRegionClipped(g, drawX, drawY, texture, 151, 0, 43, 36);
                break;

            case KIND_SMALL:
                GameScreen.drawRegionClipped(g, drawX, drawY, texture, 11, 0, 11, 18);
                break;

            case KIND_FLYING:
                GameScreen.drawClipped(g, drawX, drawY, texture, 43, 0, 11, 48);
                break;
        }
    }

    private void drawStunnedRight(Graphics g, Image texture)
    {
        switch (kind)
        {
            case KIND_GROUND:
                GameScreen.drawClipped(g, drawX, drawY, texture, 151, 0, 43, 36);
                break;

            case KIND_SMALL:
                GameScreen.drawClipped(g, drawX, drawY, texture, 11, 0, 11, 18);
                break;

            case KIND_FLYING:
                GameScreen.drawRegionClipped(g, drawX, drawY, texture, 43, 0, 11, 48);
                break;
        }
    }

    /**
     * The flyer reuses its stunned frame, while ground and small have their own 45 and 14 px wide
     * frames.
     */
    private void drawDeadLeft(Graphics g, Image texture)
    {
        switch (kind)
        {
            case KIND_GROUND:
                GameScreen.drawRegionClipped(g, drawX, drawY, texture, 106, 0, 45, 36);
                break;

            case KIND_SMALL:
                GameScreen.drawRegionClipped(g, drawX, drawY, texture, 58, 0, 14, 18);
                break;

            case KIND_FLYING:
                GameScreen.drawClipped(g, drawX, drawY, texture, 43, 0, 11, 48);
                break;
        }
    }

    private void drawDeadRight(Graphics g, Image texture)
    {
        switch (kind)
        {
            case KIND_GROUND:
                GameScreen.drawClipped(g, drawX, drawY, texture, 106, 0, 45, 36);
                break;

            case KIND_SMALL:
                GameScreen.drawClipped(g, drawX, drawY, texture, 58, 0, 14, 18);
                break;

            case KIND_FLYING:
                GameScreen.drawRegionClipped(g, drawX, drawY, texture, 43, 0, 11, 48);
                break;
        }
    }
}
