/*
 * Drives a hero death on level 1 and the prompt Engine shows afterwards, using Phone's frame
 * painting from the test thread. The setup places the hero at map x 32 in anim state 6 and paints
 * ten frames. It expects one more frame to raise Engine.showing with the score at 1, then polls
 * until Engine is the current display and the controller sits in state 7. Each test starts from
 * that prompt and covers failed sends with a decline, a send marked paid, and a run whose score is
 * already 0.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** Job 9: the death count-down and the pay-to-continue prompt. */
public class DeathTest {
	Controller controller;
	GameScreen screen;
	Engine engine;

	@Before
	public void dieOnLevelOne() throws Exception {
		Phone.level(1);
		controller = Phone.controller;
		screen = Phone.screen;
		engine = screen.engine;
		Phone.place(32, 144, 6);
		Phone.paint(10);
		assertTrue(GameScreen.initialized);
		assertFalse(Engine.showing);
		Phone.paint(1);
		assertEquals(1, screen.hero.getScore());
		assertTrue(Engine.showing);
		// Display changes arrive on the emulator's event thread, so both conditions are polled.
		// waitFor gives up silently after 250 tries of 20 ms, which is why state 7 is asserted
		// again on the next line.
		Phone.waitFor(() -> Phone.midlet.display.getCurrent() == engine && controller.state == 7);
		assertEquals(7, controller.state);
	}

	@Test
	public void aFailedSendAsksAgainAndDecliningEndsTheGame() throws Exception {
		engine.keyPressed(-22);
		engine.paint(Phone.frame.getGraphics());
		// With no connection available a send does not succeed, so key -22 moves Engine to
		// stateFailed, and pressing -22 again leaves it there.
		assertEquals(engine.stateFailed, engine.state);
		engine.keyPressed(-22);
		engine.paint(Phone.frame.getGraphics());
		assertEquals(engine.stateFailed, engine.state);

		// Key -21 from the failed state hides Engine, moves the controller to state 8 and resets
		// levelIndex to 0; after one frame, key -20 leads on to state 4.
		engine.keyPressed(-21);
		engine.paint(Phone.frame.getGraphics());
		assertFalse(Engine.showing);
		assertEquals(8, controller.state);
		assertEquals(0, GameScreen.levelIndex);
		Phone.waitFor(() -> Phone.midlet.display.getCurrent() == screen);
		Phone.paint(1);
		Phone.press(-20);
		assertEquals(4, controller.state);
	}

	@Test
	public void aContinuePaidByTheTestRestartsTheLevel() throws Exception {
		// Scrolling the hero out to x 500 first makes the later checks meaningful: after the
		// restart he stands back at x 32.
		Phone.place(500, 144, 6);
		engine.keyPressed(-22);
		// the billing service's answer: only this test's own call makes it paid
		engine.sendResult = 1;
		engine.paint(Phone.frame.getGraphics());
		// The first paint after sendResult is set moves Engine to stateSent; the second hides
		// Engine and readies the level, and key -22 then resumes play in state 6.
		assertEquals(engine.stateSent, engine.state);
		engine.paint(Phone.frame.getGraphics());
		assertFalse(Engine.showing);
		assertTrue(screen.levelReady);
		Phone.waitFor(() -> Phone.midlet.display.getCurrent() == screen);
		Phone.press(-22);
		Phone.paint(1);
		assertEquals(6, controller.state);
		assertEquals(1, screen.hero.getAnimState());
		assertEquals(32, screen.hero.getMapX());
		assertEquals(2, screen.hero.getLives());
		assertEquals(1, screen.hero.getScore());
		assertTrue(GameScreen.initialized);
	}

	@Test
	public void withNoContinueLeftTheGameIsOver() throws Exception {
		// Hiding Engine directly skips the prompt. With state 6, initialized set and score 0,
		// eleven frames replay the death and end in state 8 with levelIndex 0, without showing
		// Engine.
		engine.hide();
		Phone.waitFor(() -> Phone.midlet.display.getCurrent() == screen);
		controller.state = 6;
		GameScreen.initialized = true;
		screen.hero.setScore(0);
		Phone.paint(11);
		assertEquals(8, controller.state);
		assertEquals(0, GameScreen.levelIndex);
		assertFalse(Engine.showing);
	}
}
