/*
 * Loads level 1 from the main menu, then checks the hero's moves and the end of a level. The setup
 * picks menu item 0 with key -20; 15 frames reach state 9 and one more reaches play in state 6
 * with the hero built. Walking is measured both in map x and in GameScreen.playerX, which scrolls
 * while the hero's screen x holds at 32. The last test walks to x 1241 to finish the level, then
 * runs the end of levelIndex 3 to show the return to the menu.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** Job 5, the hero's states through GameScreen and Actor, and job 10: the level end. */
public class LevelTest {
	Controller controller;
	GameScreen screen;
	Actor hero;

	@Before
	public void startLevelOne() {
		Phone.start();
		controller = Phone.controller;
		screen = Phone.screen;
		GameScreen.levelIndex = 0;
		controller.state = 4;
		screen.menuCursor = 0;
		Phone.press(-20);
		Phone.paint(15);
		assertEquals(9, controller.state);
		Phone.paint(1);
		hero = screen.hero;
	}

	@Test
	public void levelLoadsAndTheHeroWalksJumpsFallsAndLands() {
		assertEquals(6, controller.state);
		assertEquals(1, GameScreen.levelIndex);
		assertEquals(32, hero.getMapX());
		assertEquals(144, hero.getMapY());
		assertEquals(1, hero.getAnimState());
		assertEquals(4, screen.leftUnits.length);
		assertEquals(5, screen.sideUnits.length);
		assertEquals(24, screen.traps.length);
		assertEquals(31, TileMap.grid[9][0]);

		// Four frames with key -5 cover 20 map pixels, from 32 to 52. The screen x stays at 32 and
		// playerX drops to -4 as the map scrolls instead.
		Phone.press(-5);
		Phone.paint(4);
		assertEquals(2, hero.getAnimState());
		assertEquals(52, hero.getMapX());
		assertEquals(32, hero.getScreenX());
		assertEquals(-4, GameScreen.playerX);
		Phone.release(-5);
		assertEquals(1, hero.getAnimState());

		// A jump with no side key leaves x unchanged and rises 72 pixels, from 144 to 72, in 7
		// frames; 6 more frames land him back at 144 in state 1.
		Phone.press(-1);
		Phone.paint(7);
		assertEquals(52, hero.getMapX());
		assertEquals(72, hero.getMapY());
		assertEquals(4, hero.getAnimState());
		Phone.paint(6);
		assertEquals(144, hero.getMapY());
		assertEquals(1, hero.getAnimState());

		// Two frames with key -2 go back 10 pixels, to 42, and playerX scrolls 6 further, from -4
		// to -10.
		Phone.press(-2);
		Phone.paint(2);
		assertEquals(42, hero.getMapX());
		assertEquals(-10, GameScreen.playerX);
		Phone.release(-2);
		assertEquals(1, hero.getAnimState());
	}

	@Test
	public void aKeyInTheAirDriftsTheJumpForward() {
		Phone.press(-1);
		Phone.paint(2);
		assertEquals(32, hero.getMapX());
		// Pressing -5 during the jump switches to state 3 at once, and five frames then carry the
		// hero 25 pixels forward, from 32 to 57.
		Phone.press(-5);
		assertEquals(3, hero.getAnimState());
		Phone.paint(5);
		assertEquals(57, hero.getMapX());
	}

	@Test
	public void ledgeClimbAndTheCycleOfStateEight() {
		// A tile at grid[5][4] forms a ledge near x 50. From state 3 the hero grabs it (state 7),
		// and two frames lift him 50 pixels right and 48 up, into state 4.
		TileMap.grid[5][4] = 1;
		Phone.place(50, 144, 3);
		Phone.paint(1);
		assertEquals(7, hero.getAnimState());
		int x = hero.getMapX(), y = hero.getMapY();
		Phone.paint(2);
		assertEquals(x + 50, hero.getMapX());
		assertEquals(y - 48, hero.getMapY());
		assertEquals(4, hero.getAnimState());

		Phone.place(50, 144, 8);
		Phone.paint(3);
		assertTrue(hero.isBlocked());
		assertEquals(8, hero.getAnimState());
		// Once the hero is blocked in state 8, setting state 7 and pressing -1 puts him back in
		// state 8 rather than starting a jump.
		hero.setAnimState(7);
		Phone.press(-1);
		assertEquals(8, hero.getAnimState());
	}

	@Test
	public void levelEndCarriesLivesAndScoreAndTheLastLevelReturnsToTheMenu() {
		hero.setLives(1);
		hero.setScore(0);
		// At x 1241 one frame ends the level in state 9, and sixteen more load level 2. Lives 1
		// and score 0 carry over, and the hero starts at y 112.
		Phone.place(1241, 144, 1);
		Phone.paint(1);
		assertEquals(9, controller.state);
		Phone.paint(16);
		assertEquals(6, controller.state);
		assertEquals(2, GameScreen.levelIndex);
		assertEquals(1, screen.hero.getLives());
		assertEquals(0, screen.hero.getScore());
		assertEquals(112, screen.hero.getMapY());

		// With levelIndex 3, state 9 holds for six frames and the seventh returns to menu state 4
		// with levelIndex 0 instead of loading another level; the next frame shows screen.lives
		// and screen.score at 2.
		GameScreen.levelIndex = 3;
		controller.state = 9;
		Phone.paint(6);
		assertEquals(9, controller.state);
		Phone.paint(1);
		assertEquals(4, controller.state);
		assertEquals(0, GameScreen.levelIndex);
		Phone.paint(1);
		assertEquals(2, screen.lives);
		assertEquals(2, screen.score);
	}
}
