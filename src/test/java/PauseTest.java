/*
 * Checks pause state 7 and in-game menu state 11 on a freshly loaded level 1. Key -22 toggles
 * between states 6 and 7, and a walk key pressed during the pause has no effect once play resumes.
 * Key -21 opens the in-game menu, whose four items lead to states 6, 4, 20 and 27. Choosing item 1
 * also clears the hero, levelIndex and initialized.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** Job 8: pause and resume, and the four choices of the in-game menu. */
public class PauseTest {
	Controller controller;
	GameScreen screen;

	@Before
	public void startLevelOne() {
		Phone.level(1);
		controller = Phone.controller;
		screen = Phone.screen;
	}

	@Test
	public void rightSoftKeyPausesAndResumesAndAWalkKeyWhilePausedIsDropped() {
		Phone.press(-22);
		assertEquals(7, controller.state);
		Phone.press(-5);
		Phone.press(-22);
		assertEquals(6, controller.state);
		Phone.paint(4);
		assertEquals(1, screen.hero.getAnimState());
		assertEquals(32, screen.hero.getMapX());
	}

	@Test
	public void inGameMenuResumesRestartsAndOpensHelpAndCredits() {
		int[] opens = { 6, 4, 20, 27 };
		for (int item = 0; item < 4; item++) {
			// Items 1 to 3 leave play, so every pass after the first reloads level 1 before
			// opening the menu.
			if (item > 0)
				Phone.level(1);
			Phone.press(-21);
			assertEquals(11, controller.state);
			screen.dialogCursor = 0;
			Phone.press(-2);
			assertEquals(3, screen.dialogCursor);
			Phone.press(-5);
			for (int i = 0; i < item; i++)
				Phone.press(-5);
			Phone.paint(1);
			Phone.press(item % 2 == 0 ? -22 : -20);
			assertEquals(opens[item], controller.state);
			if (item == 1) {
				assertEquals(0, GameScreen.levelIndex);
				assertNull(screen.hero);
				assertFalse(GameScreen.initialized);
			}
		}
		// Help and credits leave the level loaded, so levelIndex is still 1, and -21 from credits
		// returns to the in-game menu.
		assertEquals(1, GameScreen.levelIndex);
		Phone.press(-21);
		assertEquals(11, controller.state);
	}
}
