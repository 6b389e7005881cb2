/*
 * Runs the first left unit and the first side unit of level 1 against the hero through the frame
 * loop. A unit comes alive at x 192 when the hero is near, starts patrolling after a pause
 * measured in real milliseconds, and resets when the hero leaves and returns. A stomp from anim
 * state 4 bounces the hero into state 3 and puts the unit in state 6, after which it never comes
 * alive again. A touch from the side costs a life and then leaves the hero invulnerable for a
 * while.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** Job 6: the units of level 1 against the hero. */
public class UnitTest {
	GameScreen screen;
	Actor hero;
	Actor unit;

	@Before
	public void startLevelOne() {
		Phone.level(1);
		screen = Phone.screen;
		hero = screen.hero;
		unit = screen.leftUnits[0];
	}

	@Test
	public void unitsComeAliveInRangeAndPatrol() throws Exception {
		assertFalse(unit.isActive());
		Phone.place(100, 144, 1);
		Phone.paint(1);
		assertTrue(unit.isActive());
		assertEquals(192, unit.getMapX());
		Phone.paint(1);
		// The unit waits about a second of real time before it walks, so the test sleeps 1100 ms;
		// two frames then move it 6 pixels left, from 192 to 186.
		Thread.sleep(1100);
		Phone.paint(2);
		assertEquals(186, unit.getMapX());
		Phone.place(400, 144, 1);
		Phone.paint(1);
		assertFalse(unit.isActive());
		Phone.place(100, 144, 1);
		Phone.paint(1);
		assertTrue(unit.isActive());
		assertEquals(192, unit.getMapX());
	}

	@Test
	public void aUnitTurnsAtTheEndOfItsLegWalksBackFacingRightAndHurtsWithItsBody() throws Exception {
		Phone.place(100, 144, 1);
		Phone.paint(2);
		Thread.sleep(1100);
		// Nineteen frames bring it to x 141, where it turns to direction 1. After another pause,
		// one frame moves it 3 pixels right, to 144.
		Phone.paint(19);
		assertEquals(141, unit.getMapX());
		assertEquals(1, unit.getDirection());
		Thread.sleep(1100);
		Phone.paint(1);
		assertEquals(144, unit.getMapX());
		assertEquals(1, unit.getDirection());

		// At x 129 the hero overlaps the unit's body and his lives drop from 2 to 1.
		Phone.place(129, 144, 1);
		Phone.paint(1);
		assertEquals(1, hero.getLives());
	}

	@Test
	public void aStompBouncesTheHeroAndKnocksTheUnitAwayForGood() {
		Phone.place(100, 144, 1);
		Phone.paint(1);
		// Falling in state 4 from y 110 onto the unit counts as a stomp, so the hero keeps both
		// lives.
		Phone.place(170, 110, 4);
		Phone.paint(1);
		assertEquals(3, hero.getAnimState());
		assertEquals(6, unit.getAnimState());
		assertEquals(2, hero.getLives());
		Phone.paint(20);
		assertFalse(unit.isActive());
		Phone.place(400, 144, 1);
		Phone.paint(1);
		Phone.place(100, 144, 1);
		Phone.paint(1);
		assertFalse(unit.isActive());
		assertEquals(6, unit.getAnimState());
	}

	@Test
	public void aStompOnASideUnitBouncesTheHeroStraightUpAndTheUnitStaysDown() {
		Actor side = screen.sideUnits[0];
		Phone.place(330, 144, 1);
		Phone.paint(1);
		assertTrue(side.isActive());
		Phone.place(360, 130, 4);
		// Holding key -5 does not drift this bounce: x stays at 360 while y rises over the next
		// two frames.
		Phone.press(-5);
		Phone.paint(1);
		assertEquals(3, hero.getAnimState());
		assertEquals(6, side.getAnimState());
		int y = hero.getMapY();
		Phone.paint(2);
		assertEquals(3, hero.getAnimState());
		assertEquals(360, hero.getMapX());
		assertTrue(hero.getMapY() < y);

		Phone.paint(20);
		assertFalse(side.isActive());
		Phone.place(700, 144, 1);
		Phone.paint(1);
		Phone.place(330, 144, 1);
		Phone.paint(1);
		assertFalse(side.isActive());
		assertEquals(6, side.getAnimState());
	}

	@Test
	public void aSideTouchCostsALifeUnlessTheHeroBlinks() {
		Phone.place(100, 144, 1);
		Phone.paint(1);
		// A side touch at x 185 pushes the hero back 20 pixels, to 165, and costs a life. The
		// following touch at 185 costs nothing while he is not vulnerable.
		Phone.place(185, 144, 1);
		Phone.paint(1);
		assertEquals(1, hero.getLives());
		assertEquals(165, hero.getMapX());
		assertEquals(4, hero.getAnimState());
		assertFalse(hero.isVulnerable());

		Phone.place(185, 144, 1);
		Phone.paint(1);
		assertEquals(1, hero.getAnimState());
		assertEquals(1, hero.getLives());
		// Ten more frames end the invulnerable spell, and the next touch takes the last life and
		// puts the hero in state 6.
		Phone.paint(10);
		assertTrue(hero.isVulnerable());
		Phone.paint(1);
		assertEquals(0, hero.getLives());
		assertEquals(6, hero.getAnimState());
	}
}
