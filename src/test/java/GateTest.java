/*
 * Exercises the Gate objects of level 1 through the real frame loop, using traps[0] as an item and
 * stageGates[0] and [1] as chests. The setup knocks every unit into state 6 so that none can reach
 * the hero. An item counts once per visit and re-arms when the hero leaves its range. A chest
 * opens only when the hero arrives in anim state 4, which bounces him into state 3 and raises his
 * lives to 2.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** Job 7: the items and the two chests of level 1. */
public class GateTest {
	GameScreen screen;
	Actor hero;

	@Before
	public void startLevelOne() {
		Phone.level(1);
		screen = Phone.screen;
		hero = screen.hero;
		Phone.clearUnits();
	}

	@Test
	public void anItemIsPickedUpOnceAndReArmedOnReturn() {
		Gate item = screen.traps[0];
		Phone.place(40, 80, 1);
		Phone.paint(1);
		assertTrue(item.inRange);
		assertEquals(0, hero.getItems());
		Phone.place(100, 80, 1);
		Phone.paint(1);
		assertEquals(1, hero.getItems());
		assertTrue(item.triggered);
		Phone.paint(1);
		assertEquals(1, hero.getItems());

		// At x 400 the item drops out of range. After returning, two frames pass before inRange is
		// set again, and the item count stays at 1.
		Phone.place(400, 144, 1);
		Phone.paint(1);
		assertFalse(item.inRange);
		Phone.place(100, 80, 1);
		Phone.paint(2);
		assertTrue(item.inRange);
		assertEquals(1, hero.getItems());
	}

	@Test
	public void aChestOpensOnlyUnderAFallingHeroAndAddsALifeUpToTwo() {
		Gate chest = screen.stageGates[0];
		hero.setLives(1);
		Phone.place(110, 130, 1);
		Phone.paint(2);
		assertEquals(0, chest.state);
		assertEquals(1, hero.getAnimState());

		Phone.place(110, 130, 4);
		Phone.paint(1);
		assertEquals(1, chest.state);
		assertTrue(chest.active);
		assertEquals(3, hero.getAnimState());
		assertEquals(2, hero.getLives());
		Phone.paint(1);
		assertEquals(2, hero.getLives());

		// An opened chest gives nothing more: landing on it again leaves lives at 1 and the hero
		// in state 4 instead of bouncing him.
		hero.setLives(1);
		Phone.place(110, 130, 4);
		Phone.paint(1);
		assertEquals(1, hero.getLives());
		assertEquals(4, hero.getAnimState());

		// Reloading level 1 rebuilds the gates, so a fresh chest opens again (frame 1) and brings
		// lives back to 2.
		Phone.level(1);
		Phone.clearUnits();
		Phone.place(110, 130, 1);
		Phone.paint(1);
		Phone.place(110, 130, 4);
		Phone.paint(1);
		assertEquals(1, screen.stageGates[0].frame);
		assertEquals(2, screen.hero.getLives());
	}

	@Test
	public void theLastChestSetsTwoLives() {
		// Starting from 0 lives shows that the second chest sets the count to 2 rather than adding
		// one.
		Gate chest = screen.stageGates[1];
		hero.setLives(0);
		Phone.place(1006, 130, 1);
		Phone.paint(1);
		Phone.place(1006, 130, 4);
		Phone.paint(1);
		assertEquals(1, chest.frame);
		assertEquals(2, hero.getLives());
	}
}
