/*
 * Drives one patrolling sprite. The sprite stands, walks back and forth, and is knocked away when
 * struck. Each call updates the phase, direction, frame, step, delta, position and active fields
 * inherited from Actor. drawFrame is the per-tick state machine: a zero startTime resets it to
 * phase 1 (standing and toggling facing for one second), phase 2 walks until the accumulated
 * travel passes turnDistance, and phase 5 draws one hit pose and moves to phase 6. checkCollision
 * combines checkHit, which can set phase 5 and return 3, with checkHitSide, which returns 5 on
 * contact; fallAway then animates the knock-back and clears active. Screen X is rederived from
 * worldX and GameScreen's map scroll fields rather than moved on its own, and kind selects both
 * the sprite-sheet rectangles and the hit-box sizes.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MovingSprite extends Actor {

    /**
     * Selects the sprite variant (KIND_FIRST, KIND_SECOND or KIND_THIRD). The constructor
     * overwrites this default. It also indexes groundOffsets, so a value outside 0..2 makes
     * placeAt throw ArrayIndexOutOfBoundsException.
     */
    public int kind = 2; // 当前类型枚举器
    /**
     * Either 0 or 1. It picks between the two standing frames in drawFacing and drawSimple, and
     * between the two standing hit widths for KIND_FIRST. Phase 1 flips it on every drawFrame
     * call.
     */
    private int facing = 0; // 角色面向
    private int speed = 0; // 移动速度
    private int frameStride = 9; // 每帧高度增量
    /**
     * Never changed from 0 in this class, so the step and delta it sets in drawResting, drawMoving
     * and the drawFrame reset are zero.
     */
    private int idleSpeed = 0; // 偏移速度
    /**
     * True while walking left (worldX decreasing) in drawFrame, and while the bob moves up in
     * drawIdle. The drawFrame reset derives direction -1 from true and 1 from false.
     */
    private boolean rising = true; // 当前移动方向标志
    /**
     * Walking frames cycle through 0..maxFrame. The draw and hit-width switches only cover 0 to 3,
     * so a larger value leaves frames with nothing drawn and a hit width of 0.
     */
    private int maxFrame = 3; // 最大帧索引
    /**
     * Signed sum of walked pixels, negative to the left. It is zeroed only in placeAt and not at a
     * turn, so after the first leg each leg spans about twice turnDistance.
     */
    private int travel = 0; // 水平累计位移
    private int turnDistance = 0; // 转向触发距离
    /**
     * Per-kind Y lift applied by placeAt. The entries 54 and 27 equal the heights of the kind 0
     * and kind 1 frames, so the sprite's bottom sits on targetY. The third entry is evaluated
     * once, when the object is created.
     */
    private int[] groundOffsets = {54, 27, 17 - frame * frameStride}; // 角色垂直偏移 Y 表
    private int[] frameOffsets = {40, 17, 18};
    /**
     * Counts fallAway calls: ticks 0..5 rise, later ticks fall, and active clears once the count
     * passes 19.
     */
    private int tick = 0; // 动画计步器
    /**
     * Zero means the next drawFrame must run its reset branch. Otherwise it holds the millisecond
     * stamp from which phase 1 waits 1000 ms.
     */
    private long startTime = 0; // 站立计时开始

    public static final int KIND_FIRST = 0;
    public static final int KIND_SECOND = 1;
    public static final int KIND_THIRD = 2;

    /**
     * Starts in phase 1 with direction -1 and startTime 0, so the first drawFrame call runs the
     * reset branch and stamps the clock. frameHeight feeds the KIND_THIRD height formula 17 +
     * frame * frameStride and the drawIdle bob step.
     */
    public MovingSprite(int visualKind, int moveSpeed, int frameHeight, int frameCount, int bounceDistance) {
        this.kind = visualKind;
        this.speed = moveSpeed;
        this.frameStride = frameHeight;
        this.maxFrame = frameCount;
        this.turnDistance = bounceDistance;
        this.startTime = 0;
        this.phase = 1;
        this.direction = -1;
    }

    /**
     * Converts a map position to world and screen coordinates: worldY adds startTileY * 24, while
     * screenY subtracts the kind's groundOffsets entry. For example, with mapTileX 2, mapOffsetX 0
     * and targetX 100, screenX is 100 - 48 = 52. Resetting frame, travel and rising restarts the
     * patrol as a leftward leg from zero travel.
     */
    public void placeAt(int targetX, int targetY) {
        this.screenX = targetX - GameScreen.mapTileX * 24 + GameScreen.mapOffsetX;
        this.screenY = targetY - this.groundOffsets[this.kind];
        this.worldX = targetX;
        this.worldY = targetY + GameScreen.startTileY * 24;
        this.step = 0;
        this.delta = 0;
        this.travel = 0;
        this.frame = 0;
        this.rising = true;
    }

    public void onHide(Graphics g, Image img) {
    }

    public void onShow(Graphics g, Image img) {
    }

    public void drawFrame(Graphics g, Image img) {

        // A hit recorded by checkHit (phase 5) is drawn once here, and the phase then advances to
        // 6. In phase 6 with startTime nonzero, none of the branches below match, so later calls
        // draw nothing.
        if (this.phase == 5) {
            if (direction == -1) {
                drawStandUp(g,img);
                this.phase = 6;
                return;
            } else {
                drawStandDown(g,img);
                this.phase = 6;
                return;
            }
        }

        // 初始化
        if (this.startTime == 0 ) {
            // The reset sets direction from rising and facing to 1, and rederives screenX before
            // stamping the clock, so the one-second stand in phase 1 is timed from this call.
            this.phase = 1;
            this.direction = this.rising ? -1 : 1;
            this.facing = 1;
            this.step = this.idleSpeed;
            this.screenX = this.worldX - GameScreen.mapTileX * 24 + GameScreen.mapOffsetX;
            this.startTime = System.currentTimeMillis();
            // Direction -1 draws through drawFacing and direction 1 through drawSimple. drawSimple
            // has no KIND_THIRD case, so that kind shows nothing here when direction is 1.
            if (direction == -1) {
                drawFacing(g,img);
            } else {
                drawSimple(g,img);
            }
            return;
        }

        // 站立阶段：面向切换计时
        if (this.phase == 1) {
            long elapsedTime = System.currentTimeMillis() - this.startTime;
            // The wait must be strictly more than 1000 ms. The first walking step is taken in the
            // same call, so no idle frame appears at the switch; frame starts at 0 for drawing and
            // is 1 afterwards.
            if (elapsedTime > 1000) {
                // 时间到 → 进入行走
                this.phase = 2;
                this.frame = 0;
                this.step = speed;
                if (direction == -1) {
                    this.worldX -= this.step;
                    this.screenX = this.worldX - GameScreen.mapTileX * 24 + GameScreen.mapOffsetX;
                    this.travel -= this.step;
                    drawWalkLeft(g,img);
                } else {
                    this.worldX += this.step;
                    this.screenX = this.worldX - GameScreen.mapTileX * 24 + GameScreen.mapOffsetX;
                    this.travel += this.step;
                    drawWalkRight(g,img);
                }
                this.frame++;
                return;
            } else {
                // 时间未到 → 持续面向交替
                this.screenX = this.worldX - GameScreen.mapTileX * 24 + GameScreen.mapOffsetX;
                if (direction == -1) {
                    drawFacing(g,img);
                } else {
                    drawSimple(g,img);
                }
                // facing alternates 1, 0, 1 and so on, once per call, so the two standing frames
                // swap at the caller's tick rate rather than on a timer.
                if (this.facing == 0) {
                    this.facing = 1;
                } else {
                    this.facing = 0;
                }
                return;
            }
        }

        // 行走阶段：来回走动
        if (this.phase == 2) {
            // Example with speed 4, turnDistance 40 and travel starting at 0: the left leg stops
            // once travel reaches -44, the first value below -40. The right leg then runs from -44
            // until travel exceeds 40 at 44, a span of 88 pixels.
            if (rising) {
                // 向左走
                if (travel < -this.turnDistance) {
                    // 转向右
                    direction = 1;
                    // The turn returns to phase 1 with startTime 0, so the next call goes through
                    // the reset branch, which sets facing back to 1 and restarts the one-second
                    // stand. travel is kept.
                    this.phase = 1;
                    this.startTime = 0;
                    this.rising = false;
                    this.facing = 0;
                    this.screenX = this.worldX - GameScreen.mapTileX * 24 + GameScreen.mapOffsetX;
                    drawSimple(g,img);
                    return;
                } else {
                    this.step = speed;
                    this.worldX -= this.step;
                    this.screenX = this.worldX - GameScreen.mapTileX * 24 + GameScreen.mapOffsetX;
                    this.travel -= this.step;
                    drawWalkLeft(g,img);
                    this.frame++;
                    // The frame is advanced after drawing, so the frame drawn is the value before
                    // the increment. With maxFrame 3 the frames drawn run 1, 2, 3, 0, 1 and so on.
                    if (this.frame > this.maxFrame) {
                        this.frame = 0;
                    }
                    return;
                }
            } else {
                // 向右走
                if (travel > this.turnDistance) {
                    // 转向左
                    direction = -1;
                    // Mirror of the left-leg turn: rising becomes true again, so the leg after the
                    // next stand walks left.
                    this.phase = 1;
                    this.startTime = 0;
                    this.rising = true;
                    this.facing = 0;
                    this.screenX = this.worldX - GameScreen.mapTileX * 24 + GameScreen.mapOffsetX;
                    drawFacing(g,img);
                    return;
                } else {
                    this.step = speed;
                    this.worldX += this.step;
                    this.screenX = this.worldX - GameScreen.mapTileX * 24 + GameScreen.mapOffsetX;
                    this.travel += this.step;
                    drawWalkRight(g,img);
                    this.frame++;
                    if (this.frame > this.maxFrame) {
                        this.frame = 0;
                    }
                    return;
                }
            }
        }
    }

    /**
     * Vertical bob: each call moves screenY by frameStride and steps frame, reversing when frame
     * passes maxFrame or drops below 0. With maxFrame 3 and frame 0 while rising, frame goes 1, 2,
     * 3, 4, then 3, 2, 1, 0, -1, then back up, so frame briefly leaves 0..maxFrame. Unlike
     * drawFrame, the phase 5 branch here does not advance the phase.
     */
    public void drawIdle(Graphics g, Image img) {
        
        if (this.phase == 5) {
            if (direction == -1) {
                drawStandUp(g,img);
            } else {
                drawStandDown(g,img);
            }
            return;
        }
        
        this.delta = this.frameStride;
        this.screenX = this.worldX - GameScreen.mapTileX * 24 + GameScreen.mapOffsetX;
        if (this.rising) {
            this.screenY -= this.delta;
            this.frame++;
            if (this.frame > this.maxFrame) {
                this.rising = false;
            }
        } else {
            this.screenY += this.delta;
            this.frame--;
            if (this.frame < 0) {
                this.rising = true;
            }
        }
        // drawBody only has a KIND_THIRD case, where frame parity picks the 14-pixel column.
        // Because -1 % 2 is -1 in Java, frame -1 uses the second column.
        drawBody(g,img);
    }// 静止呼吸

    /**
     * Zeroes step and delta through idleSpeed and draws the current standing frame through
     * drawFacing, which uses drawImageRegion.
     */
    public void drawResting(Graphics g, Image img) {
        this.step = this.idleSpeed;
        this.delta = this.idleSpeed;
        drawFacing(g,img);
    }

    /**
     * Same as drawResting but goes through drawSimple, which uses drawClippedImage and has no
     * KIND_THIRD frame.
     */
    public void drawMoving(Graphics g, Image img) {
        this.step = this.idleSpeed;
        this.delta = this.idleSpeed;
        drawSimple(g,img);
    }

    // 碰撞边界检查
    private boolean overlaps(int x, int y, int w, int h, int targetX, int targetY, int thresholdX, int thresholdY) {
        // Returns true when targetX - x lies in [-thresholdX, w] and targetY - y lies in
        // [-thresholdY, h]. In other words, a thresholdX by thresholdY box ending at the target
        // point touches the w by h box at (x, y). Bounds are inclusive, so touching edges count;
        // for example, x 100, w 38 and thresholdX 4 accept targetX 96 through 138.
        boolean result = false;
        if ((targetX - x) >= -thresholdX && (targetX - x) <= w) {
            if ((targetY - y) >= -thresholdY && (targetY - y) <= h) {
                result = true;
            }
        }
        return result;
    }

    public int checkHit(int targetX, int targetY, int extraX, int extraY, int dir, int hitResult) {
        
        if(!this.active) return hitResult;

        if (hitResult == 5) {
            return hitResult;
        }

        // The width follows phase and frame and mirrors the source rectangle widths in the draw
        // helpers, so the two tables must change together. In any other phase the width stays 0,
        // which still lets overlaps match when targetX - worldX falls in [-threshold, 0].
        int hitWidth = 0;
        int hitHeight = 0;

        // 类型 0
        if (kind == KIND_FIRST) {
            if (this.phase == 1) {
                if (this.facing == 0) {
                    hitWidth = 34;
                } else {
                    hitWidth = 37;
                }
            } else if (this.phase == 2) {
                switch (frame) {
                    case 0:
                        hitWidth = 38;
                        break;
                    case 1:
                    case 3:
                        hitWidth = 39;
                        break;
                    case 2:
                        hitWidth = 48;
                        break;
                }
            }
            hitHeight = 54;
        }
        // 类型 1
        else if (kind == KIND_SECOND) {
            if (this.phase == 1) {
                hitWidth = 16;
            } else if (this.phase == 2) {
                switch (frame) {
                    case 0:
                        hitWidth = 18;
                        break;
                    case 1:
                    case 3:
                        hitWidth = 17;
                        break;
                    case 2:
                        hitWidth = 22;
                        break;
                }
            }
            hitHeight = 27;
        }

        // 攻击判定
        if (kind == KIND_FIRST) {

            // For dir -1 the probes sit at targetX + 4 and targetX + 25; other dir values use
            // targetX + 24 and targetX + 2. The second probe sits 22 pixels up and uses a 5 by 10
            // box instead of 4 by 4.
            if (dir == -1) {
                boolean bodyOverW = overlaps(this.worldX, this.worldY - hitHeight, hitWidth, hitHeight, targetX + 4, targetY - 4, 4, 4);
                boolean swordOverW = overlaps(this.worldX, this.worldY - hitHeight, hitWidth, hitHeight, targetX + 25, targetY - 22, 5, 10);
                if (bodyOverW || swordOverW) {
                    if (targetY - 4 >= this.worldY - hitHeight + 10) { // 角色脚底检测
                        this.phase = 5;
                        return 3;
                    }
                }
            } else {
                boolean bodyOverE = overlaps(this.worldX, this.worldY - hitHeight, hitWidth, hitHeight, targetX + 24, targetY - 4, 4, 4);
                boolean swordOverE = overlaps(this.worldX, this.worldY - hitHeight, hitWidth, hitHeight, targetX + 2, targetY - 22, 5, 10);
                if (bodyOverE || swordOverE) {
                    if (targetY - 4 >= this.worldY - hitHeight + 10) {
                        this.phase = 5;
                        return 3;
                    }
                }
            }
        } else if (kind == KIND_SECOND) {
            if (dir == -1) {
                boolean bodyOverW = overlaps(this.worldX, this.worldY - hitHeight, hitWidth, hitHeight, targetX + 4, targetY - 4, 4, 4);
                boolean swordOverW = overlaps(this.worldX, this.worldY - hitHeight, hitWidth, hitHeight, targetX + 25, targetY - 22, 5, 10);
                if (bodyOverW || swordOverW) {
                    if (targetY - 4 >= this.worldY - hitHeight + 5) {
                        this.phase = 5;
                        return 3;
                    }
                }
            } else {
                boolean bodyOverE = overlaps(this.worldX, this.worldY - hitHeight, hitWidth, hitHeight, targetX + 24, targetY - 4, 4, 4);
                boolean swordOverE = overlaps(this.worldX, this.worldY - hitHeight, hitWidth, hitHeight, targetX + 2, targetY - 22, 5, 10);
                if (bodyOverE || swordOverE) {
                    if (targetY - 4 >= this.worldY - hitHeight + 5) {
                        this.phase = 5;
                        return 3;
                    }
                }
            }
        } else if (kind == KIND_THIRD) {
            // KIND_THIRD ignores hitWidth and hitHeight and uses a 14-pixel-wide box whose height
            // grows with frame. For example, with frameStride 9 and frame 2 the box is 35 tall and
            // its top is at worldY - 35.
            if (dir == -1) {
                boolean bodyOverW = overlaps(this.worldX, this.worldY - 17 - frame * frameStride, 14, 17 + frame * frameStride, targetX + 4, targetY - 4, 4, 4);
                boolean swordOverW = overlaps(this.worldX, this.worldY - 17 - frame * frameStride, 14, 17 + frame * frameStride, targetX + 25, targetY - 22, 5, 10);
                if (bodyOverW || swordOverW) {
                    if (targetY - 4 >= this.worldY - (17 + frame * frameStride) + 5) {
                        this.phase = 5;
                        return 3;
                    }
                }
            } else {
                boolean bodyOverE = overlaps(this.worldX, this.worldY - 17 - frame * frameStride, 14, 17 + frame * frameStride, targetX + 24, targetY - 4, 4, 4);
                boolean swordOverE = overlaps(this.worldX, this.worldY - 17 - frame * frameStride, 14, 17 + frame * frameStride, targetX + 2, targetY - 22, 5, 10);
                if (bodyOverE || swordOverE) {
                    if (targetY - 4 >= this.worldY - (17 + frame * frameStride) + 5) {
                        this.phase = 5;
                        return 3;
                    }
                }
            }
        }
        // No qualifying contact was found, so the caller's hitResult passes through.
        return hitResult;
    }

    // 侧面碰撞检测
    private int checkHitSide(int targetX, int targetY, int extraX, int extraY, int dir, int hitResult, boolean enabled) {
        
        // Side-contact test, reached only when active, enabled and not already at result 5. It
        // uses the same width table as checkHit, with KIND_THIRD given a fixed 14-pixel width, and
        // the box is shrunk by 8 pixels on one side and 10 at the top. The target's own box is
        // extraX wide and extraY tall, ending at targetY.
        if(!this.active) return hitResult;

        if (hitResult == 5) {
            return hitResult;
        }

        if (!enabled) {
            return hitResult;
        }

        int hitWidth = 0;
        int hitHeight = 0;

        if (kind == KIND_FIRST) {
            if (this.phase == 1) {
                if (this.facing == 0) {
                    hitWidth = 34;
                } else {
                    hitWidth = 37;
                }
            } else if (this.phase == 2) {
                switch (frame) {
                    case 0:
                        hitWidth = 38;
                        break;
                    case 1:
                    case 3:
                        hitWidth = 39;
                        break;
                    case 2:
                        hitWidth = 48;
                        break;
                }
            }
            hitHeight = 54;
        } else if (kind == KIND_SECOND) {
            if (this.phase == 1) {
                hitWidth = 16;
            } else if (this.phase == 2) {
                switch (frame) {
                    case 0:
                        hitWidth = 18;
                        break;
                    case 1:
                    case 3:
                        hitWidth = 17;
                        break;
                    case 2:
                        hitWidth = 22;
                        break;
                }
            }
            hitHeight = 27;
        } else if (kind == KIND_THIRD) {
            hitWidth = 14;
            hitHeight = 17 + frame * frameStride;
        }

        // 判定侧面攻击
        if (this.direction == -1) {
            // The side box is inset 8 px from the left edge when direction is -1 and from the right
            // edge otherwise, and 10 px from the top. Target size
            // comes from extraX/extraY, and contact returns 5.
            if (overlaps(this.worldX + 8, this.worldY - hitHeight + 10, hitWidth - 8, hitHeight - 10, targetX, targetY - extraY, extraX, extraY)) {
                return 5;
            }
        } else {
            if (overlaps(this.worldX, this.worldY - hitHeight + 10, hitWidth - 8, hitHeight - 10, targetX, targetY - extraY, extraX, extraY)) {
                return 5;
            }
        }

        return hitResult;
    }

    /**
     * Reports the sprite as not passable in every state.
     */
    public boolean canPass() {
        return false;
    }

    public int checkCollision(int targetX, int targetY, int extraX, int extraY, int dir, int hitResult, boolean sideEnabled, boolean faceEnabled, Graphics g, Image img) {
        
        // The face check runs first because it can set phase 5; once it has, the side check is
        // skipped and the face result is returned. Otherwise the caller gets the side check's
        // return value, which is computed from the incoming hitResult.
        int result = hitResult;

        if (faceEnabled) {
            result = this.checkHit(targetX, targetY, extraX, extraY, dir, hitResult);
        }

        if (this.phase != 5) {
            result = this.checkHitSide(targetX, targetY, extraX, extraY, dir, hitResult, sideEnabled);
        }
        return result;
    }

    // 被击飞：先上升后下落，结束后失效
    public void fallAway(Graphics g, Image img) {

        // Knock-back arc over 20 calls. Each call moves 5 pixels horizontally, opposite to
        // direction; the sprite rises 10 pixels for ticks 0..5 and falls 10 pixels after that. It
        // ends 100 pixels across and 80 pixels lower (60 up, 140 down) when active is cleared.
        if(!this.active) return;

        this.step = 5;
        this.delta = 10;
        if (direction == -1) {
            this.worldX += this.step;
            if (this.tick < 6) {
                this.worldY -= this.delta;
            } else {
                this.worldY += this.delta;
            }
            this.screenX = this.worldX - GameScreen.mapTileX * 24 + GameScreen.mapOffsetX;
            // The arc moves vertically, so screenY is rederived from worldY by subtracting
            // mapTileY and startTileY tiles of 24 pixels each.
            this.screenY = this.worldY - GameScreen.mapTileY * 24 - GameScreen.startTileY * 24;
            drawSlideRight(g,img);
            this.tick++;
            if (this.tick > 19) {
                super.active = false;
            }
            return;
        } else {
            this.worldX -= this.step;
            if (this.tick < 6) {
                this.worldY -= this.delta;
            } else {
                this.worldY += this.delta;
            }
            this.screenX = this.worldX - GameScreen.mapTileX * 24 + GameScreen.mapOffsetX;
            this.screenY = this.worldY - GameScreen.mapTileY * 24 - GameScreen.startTileY * 24;
            drawSlideLeft(g,img);
            this.tick++;
            if (this.tick > 19) {
                super.active = false;
            }
            return;
        }
        
    }

    /**
     * These lifecycle hooks are empty; the sprite's behaviour lives in drawFrame, drawIdle,
     * checkCollision and fallAway.
     */
    public void onAttach(Graphics g, Image img) {}

    public void onDetach(Graphics g, Image img) {}

    public void onStart(Graphics g, Image img) {}

    public void onReset() {}

    public void onPause(Graphics g, Image img) {}

    public void onResume(Graphics g, Image img) {}

    public void onTouch(Graphics g, Image img) {}

    public void onEnd(Graphics g, Image img) {}

    // 绘制辅助方法
    private void drawFacing(Graphics g, Image img) {
        // Widths here must match the standing hit widths in checkHit and checkHitSide. For
        // KIND_THIRD the height uses the same 17 + frame * frameStride formula as its hit box.
        switch (kind) {
            case KIND_FIRST:
                switch (this.facing) {
                    case 0:
                        GameScreen.drawImageRegion(g, this.screenX, this.screenY, img, 0, 0, 34, 54);
                        break;
                    case 1:
                        GameScreen.drawImageRegion(g, this.screenX, this.screenY, img, 289, 0, 37, 54);
                        break;
                }
                break;
            case KIND_SECOND:
                switch (this.facing) {
                    case 0:
                        GameScreen.drawImageRegion(g, this.screenX, this.screenY, img, 16, 0, 16, 27);
                        break;
                    case 1:
                        GameScreen.drawImageRegion(g, this.screenX, this.screenY, img, 0, 0, 16, 27);
                        break;
                }
                break;
            case KIND_THIRD:
                GameScreen.drawImageRegion(g, this.screenX, this.screenY, img, 0, 0, 14, 17 + frame * frameStride);
                break;
        }
    }

    private void drawSimple(Graphics g, Image img) {
        // Uses the same source rectangles as drawFacing but draws with drawClippedImage. Any kind
        // other than 0 or 1 draws nothing.
        switch (kind) {
            case KIND_FIRST:
                switch (this.facing) {
                    case 0:
                        GameScreen.drawClippedImage(g, this.screenX, this.screenY, img, 0, 0, 34, 54);
                        break;
                    case 1:
                        GameScreen.drawClippedImage(g, this.screenX, this.screenY, img, 289, 0, 37, 54);
                        break;
                }
                break;
            case KIND_SECOND:
                switch (this.facing) {
                    case 0:
                        GameScreen.drawClippedImage(g, this.screenX, this.screenY, img, 16, 0, 16, 27);
                        break;
                    case 1:
                        GameScreen.drawClippedImage(g, this.screenX, this.screenY, img, 0, 0, 16, 27);
                        break;
                }
                break;
        }
    }

    private void drawBody(Graphics g, Image img) {
        // Only KIND_THIRD is drawn here, with the height tracking the current frame so the column
        // grows as drawIdle raises frame.
        switch (kind) {
            case KIND_THIRD:
                if (frame % 2 == 0) {
                    GameScreen.drawClippedImage(g, this.screenX, this.screenY, img, 0, 0, 14, 17 + frame * frameStride);
                } else {
                    GameScreen.drawClippedImage(g, this.screenX, this.screenY, img, 14, 0, 14, 17 + frame * frameStride);
                }
                break;
        }
    }

    private void drawWalkRight(Graphics g, Image img) {
        // Frames 1 and 3 share one cell, so with maxFrame 3 the source x runs 34, 72, 111, 72 for
        // kind 0. The widths 38, 39, 48 and 18, 17, 22 equal the walking hit widths.
        switch (kind) {
            case KIND_FIRST:
                switch (frame) {
                    case 0:
                        GameScreen.drawClippedImage(g, this.screenX, this.screenY, img, 34, 0, 38, 54);
                        break;
                    case 1:
                    case 3:
                        GameScreen.drawClippedImage(g, this.screenX, this.screenY, img, 72, 0, 39, 54);
                        break;
                    case 2:
                        GameScreen.drawClippedImage(g, this.screenX, this.screenY, img, 111, 0, 48, 54);
                        break;
                }
                break;
            case KIND_SECOND:
                switch (frame) {
                    case 0:
                        GameScreen.drawClippedImage(g, this.screenX, this.screenY, img, 32, 0, 18, 27);
                        break;
                    case 1:
                    case 3:
                        GameScreen.drawClippedImage(g, this.screenX, this.screenY, img, 50, 0, 17, 27);
                        break;
                    case 2:
                        GameScreen.drawClippedImage(g, this.screenX, this.screenY, img, 67, 0, 22, 27);
                        break;
                }
                break;
        }
    }

    private void drawWalkLeft(Graphics g, Image img) {
        // Draws the same cells as drawWalkRight but with drawImageRegion. drawFrame uses this
        // method while rising, that is, while worldX decreases.
        switch (kind) {
            case KIND_FIRST:
                switch (frame) {
                    case 0:
                        GameScreen.drawImageRegion(g, this.screenX, this.screenY, img, 34, 0, 38, 54);
                        break;
                    case 1:
                    case 3:
                        GameScreen.drawImageRegion(g, this.screenX, this.screenY, img, 72, 0, 39, 54);
                        break;
                    case 2:
                        GameScreen.drawImageRegion(g, this.screenX, this.screenY, img, 111, 0, 48, 54);
                        break;
                }
                break;
            case KIND_SECOND:
                switch (frame) {
                    case 0:
                        GameScreen.drawImageRegion(g, this.screenX, this.screenY, img, 32, 0, 18, 27);
                        break;
                    case 1:
                    case 3:
                        GameScreen.drawImageRegion(g, this.screenX, this.screenY, img, 50, 0, 17, 27);
                        break;
                    case 2:
                        GameScreen.drawImageRegion(g, this.screenX, this.screenY, img, 67, 0, 22, 27);
                        break;
                }
                break;
        }
    }

    private void drawNone(Graphics g, Image img) {
    }

    private void drawEmpty(Graphics g, Image img) {
    }

    private void drawStandUp(Graphics g, Image img) {
        // Hit pose for direction -1. Kinds 0 and 1 use drawImageRegion while KIND_THIRD uses
        // drawClippedImage, and drawStandDown swaps every choice, so edits must keep the two
        // methods paired.
        switch (kind) {
            case KIND_FIRST:
                GameScreen.drawImageRegion(g, this.screenX, this.screenY, img, 226, 0, 64, 54);
                break;
            case KIND_SECOND:
                GameScreen.drawImageRegion(g, this.screenX, this.screenY, img, 16, 0, 16, 27);
                break;
            case KIND_THIRD:
                GameScreen.drawClippedImage(g, this.screenX, this.screenY, img, 68, 0, 18, 71);
                break;
        }
    }

    private void drawStandDown(Graphics g, Image img) {
        switch (kind) {
            case KIND_FIRST:
                GameScreen.drawClippedImage(g, this.screenX, this.screenY, img, 226, 0, 64, 54);
                break;
            case KIND_SECOND:
                GameScreen.drawClippedImage(g, this.screenX, this.screenY, img, 16, 0, 16, 27);
                break;
            case KIND_THIRD:
                GameScreen.drawImageRegion(g, this.screenX, this.screenY, img, 68, 0, 18, 71);
                break;
        }
    }

    private void drawSlideRight(Graphics g, Image img) {
        // Knock-back frame that fallAway uses when direction is -1; drawSlideLeft draws the same
        // cells with the opposite draw call. KIND_THIRD reuses its 18x71 hit-pose cell.
        switch (kind) {
            case KIND_FIRST:
                GameScreen.drawImageRegion(g, this.screenX, this.screenY, img, 159, 0, 67, 54);
                break;
            case KIND_SECOND:
                GameScreen.drawImageRegion(g, this.screenX, this.screenY, img, 89, 0, 21, 27);
                break;
            case KIND_THIRD:
                GameScreen.drawClippedImage(g, this.screenX, this.screenY, img, 68, 0, 18, 71);
                break;
        }
    }

    private void drawSlideLeft(Graphics g, Image img) {
        switch (kind) {
            case KIND_FIRST:
                GameScreen.drawClippedImage(g, this.screenX, this.screenY, img, 159, 0, 67, 54);
                break;
            case KIND_SECOND:
                GameScreen.drawClippedImage(g, this.screenX, this.screenY, img, 89, 0, 21, 27);
                break;
            case KIND_THIRD:
                GameScreen.drawImageRegion(g, this.screenX, this.screenY, img, 68, 0, 18, 71);
                break;
        }
    }
}
