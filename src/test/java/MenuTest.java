/*
 * Covers the states before play: the splash in states 0 and 1, the main menu in state 4, help in
 * state 20 and credits in state 27. The splash needs no key: once about two seconds of real time
 * have passed, a frame swaps its image for the menu images. The menu cursor wraps over four items.
 * Going back from help or credits returns to state 4, or to state 11 when GameScreen.initialized
 * is set.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** Jobs 1 to 3: the splash, the main menu, help and credits. */
public class MenuTest {
	Controller controller;
	GameScreen screen;

	@Before
	public void start() {
		Phone.start();
		controller = Phone.controller;
		screen = Phone.screen;
	}

	@Test
	public void splashGivesWayToTheMenuWithoutAKey() throws Exception {
		controller.state = 0;
		screen.splashImage = null;
		Phone.paint(2);
		assertEquals(1, controller.state);
		assertNotNull(screen.splashImage);
		// The splash waits on wall-clock time, so painting frames alone would not move past state
		// 1; sleeping 2100 ms lets the wait run out.
		Thread.sleep(2100);
		Phone.paint(1);
		assertEquals(4, controller.state);
		assertNull(screen.splashImage);
		assertNotNull(screen.wordsImage);
		assertNotNull(screen.sheelImage);
	}

	@Test
	public void menuCursorWrapsAndEachItemOpensItsState() {
		int[] opens = { 9, 20, 27, 10 };
		for (int item = 0; item < 4; item++) {
			controller.state = 4;
			screen.menuCursor = 0;
			Phone.press(-2);
			assertEquals(3, screen.menuCursor);
			Phone.press(-5);
			assertEquals(0, screen.menuCursor);
			for (int i = 0; i < item; i++)
				Phone.press(-5);
			// Items 0 and 2 are chosen with -20 and items 1 and 3 with -22, so both keys are shown
			// to open an item.
			Phone.press(item % 2 == 0 ? -20 : -22);
			assertEquals(opens[item], controller.state);
		}
	}

	@Test
	public void helpScrollsAndBackReturnsToTheMenuOrTheGameMenu() {
		controller.state = 20;
		screen.scrollOffset = 0;
		// Key -1 at offset 0 leaves the offset at 0, while two presses of -6 and one frame bring
		// it to 2.
		Phone.press(-1);
		assertEquals(0, screen.scrollOffset);
		Phone.press(-6);
		Phone.press(-6);
		Phone.paint(1);
		assertEquals(2, screen.scrollOffset);
		GameScreen.initialized = false;
		Phone.press(-21);
		assertEquals(4, controller.state);
		GameScreen.initialized = true;
		controller.state = 20;
		Phone.press(-21);
		assertEquals(11, controller.state);

		controller.state = 27;
		Phone.paint(1);
		Phone.press(-21);
		assertEquals(11, controller.state);
		GameScreen.initialized = false;
		controller.state = 27;
		Phone.press(-21);
		assertEquals(4, controller.state);
	}
}
