/*
 * Wraps one Entity and exposes its fields and abstract behaviours through getters, setters and
 * forwarding calls, so callers such as Controller can drive the hero without touching Entity
 * directly. Actor stores nothing of its own: each method reads or writes the single wrapped
 * entity, so two Actors built on the same Entity see each other's changes. The calls that depend
 * on direction pick a left or right Entity method from facing.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Actor
{
	/**
	 * The only state Actor holds; a null entity makes every method throw NullPointerException.
	 */
	Entity entity;

	public Actor (Entity entity)
	{
		this.entity = entity;
	}

	public int getItems()
	{
		return entity.items;
	}

	public void setItems(int items)
	{
		entity.items = items;
	}

	/**
	 * getMapX and getMapY return posX and posY, which are separate fields from the drawX and drawY
	 * returned by getScreenX and getScreenY; no setter here writes posY or the draw coordinates.
	 */
	public int getMapX() {
		return entity.posX;
	}
	public void setPosX(int posX) {
		entity.posX = posX;
	}

	public void setAnimIndex(int animIndex) {
		entity.animIndex = animIndex;
	}
	public int getAnimIndex() {
		return entity.animIndex;
	}

	public int getPhase()
	{
		return entity.phase;
	}

	public void setPhase (int phase)
	{
		entity.phase = phase;
	}

	public int getMapY(){
		return entity.posY;
	}

	public int getScreenX() {
		return entity.drawX;
	}

	public int getScreenY() {
		return entity.drawY;
	}

	/**
	 * The value is stored in lives as is.
	 */
	public void setLives (int lives)
	{
		entity.lives = lives;
	}

	public int getLives ()
	{
		return entity.lives;
	}

	public int getScore ()
	{
		return entity.score;
	}

	public void setScore (int score)
	{
		entity.score = score;
	}

	public int getSubState ()
	{
		return entity.subState;
	}


	public boolean isBlocked ()
	{
		return entity.blocked;
	}

	public int getCooldown() {
		return entity.cooldown;
	}

	public void setActive(boolean active) {
		entity.active = active;
	}
	public boolean isActive() {
		return entity.active;
	}

	public void setDrifting(boolean drifting) {
		entity.drifting = drifting;
	}

	public int getDirection() {
		return entity.facing;
	}

	public void setMoving(boolean moving) {
		entity.moving = moving;
	}
	public boolean isMoving() {
		return entity.moving;
	}

	public int getAnimState() {
		return entity.state;
	}

	/**
	 * Same as setAnimState: it only assigns entity.state and has no transition side effects.
	 */
	public void changeState (int state)
	{
		entity.state = state;
	}
	public void setAnimState(int animState) {
		entity.state = animState;
	}

	public void setFacing(int facing) {
		entity.facing = facing;
	}

	public void spawn(int start_x, int start_y) {
		entity.reset(start_x, start_y);
	}

	public void onKill() {
		entity.bounce();
	}

	public boolean isVulnerable() {
		return entity.vulnerable;
	}

	public boolean isFalling() {
		return entity.isFalling();
	}

	/**
	 * Dispatches on facing: -1 moves left, 1 moves right, and any other value, such as 0, moves
	 * nothing.
	 */
	public void move(Graphics gc, Image image) {
		if( entity.facing == -1) {
			entity.moveLeft(gc, image);
		}
		else
		if(entity.facing == 1) {
			entity.moveRight(gc, image);
		}
	}

	/**
	 * Any facing other than -1, including 0, goes to animateWalkRight.
	 */
	public void animateWalk(Graphics gc, Image image) {
		if(entity.facing == -1) {
			entity.animateWalkLeft(gc, image);
		}
		else {
			entity.animateWalkRight(gc, image);
		}
	}

	/**
	 * Passes the opponent's rectangle, facing, state, vulnerability and falling flag straight to
	 * the entity and returns its int unchanged; the meaning of the result is fixed by the Entity
	 * subclass.
	 */
	public int checkCollisionAll(int ox, int oy, int ow, int oh, int opponentFacing, int opponentState, boolean opponentVulnerable, boolean opponentFalling, Graphics gc, Image image) {
		return entity.checkCollisionAll(ox, oy, ow, oh, opponentFacing, opponentState, opponentVulnerable, opponentFalling, gc, image);
	}

	public void drawDead(Graphics gc, Image image) {
		entity.drawDead(gc, image);
	}

	/**
	 * As with move, a facing other than -1 or 1 draws nothing.
	 */
	public void stand(Graphics gc, Image image) {
		if(entity.facing == -1) {
			entity.standLeft(gc, image);
		}
		else
		if(entity.facing == 1){
			entity.standRight(gc, image);
		}
	}

	public void walk(Graphics gc, Image image) {
		entity.walk(gc, image);
	}

	public void render(Graphics gc, Image image) {
		entity.render(gc, image);
	}

	public void onRecover(Graphics gc, Image image) {
		entity.onRecover(gc, image);
	}

	public void onBegin(Graphics gc, Image image) {
		entity.onBegin(gc, image);
	}

	public void onTick(Graphics gc, Image image) {
		entity.onTick(gc, image);
	}

	public void onFrame(Graphics gc, Image image) {
		entity.onFrame(gc, image);
	}

	/**
	 * Zeroes the entity's waitTimer; Controller calls this just before switching a walking hero
	 * back to standing.
	 */
	public void resetWait() {
		entity.resetWait();
	}
}
