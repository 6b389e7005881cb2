/*
 * Tests Hero's tile probes, TileMap loading, Gate boxes and Creature collisions on small
 * hand-built data, without running the frame loop. The setup builds a 3 by 3 grid in both layers,
 * makes tile 31 the only solid tile, and sets levelIndex 1 and levelY 0. Each probe maps a pixel
 * point onto cell grid[y/16][x/16].
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** The rules the jobs rest on: Hero's tile probes, the map format, Gate's and Creature's overlaps. */
public class RulesTest {
	Hero hero;

	@Before
	public void smallGrid() {
		GameScreen.levelIndex = 1;
		GameScreen.levelY = 0;
		GameScreen.solidTiles = new int[] { 31 };
		hero = new Hero(32, 144);
		TileMap.grid = new byte[3][3];
		TileMap.grid2 = new byte[3][3];
	}

	@Test
	public void solidTilesInEitherLayerHoldTheHeroAndStopHisSteps() {
		TileMap.grid[1][1] = 31;
		TileMap.grid2[1][2] = 31;
		// (20,16) falls on row 1, column 1, which is solid, while y 15 is still row 0, which is
		// empty. (40,20) hits the grid2 tile at row 1, column 2, so either layer can hold the
		// hero.
		assertFalse(hero.isGap(20, 16));
		assertTrue(hero.isGap(20, 15));
		assertFalse(hero.isGap(40, 20));
		assertTrue(hero.isGap(5, 20));
		// canPass reads the same cells: blocked at (20,20) on row 1, free at (20,40) on row 2.
		assertFalse(hero.canPass(20, 20));
		assertTrue(hero.canPass(20, 40));
	}

	@Test
	public void triggersOnlyOnStageOneAndBelowTheTop() {
		TileMap.grid[2][0] = 1;
		TileMap.grid[0][0] = 1;
		// Tile 1 in the bottom row triggers and records the point's place within its cell: 5 - 0
		// and 40 - 32. The same tile in row 0 does not trigger, and neither does the bottom one
		// once levelIndex is 2.
		assertTrue(hero.checkTrigger(5, 40));
		assertEquals(5, hero.hitOffsetX);
		assertEquals(8, hero.hitOffsetY);
		assertFalse(hero.checkTrigger(5, 0));
		GameScreen.levelIndex = 2;
		assertFalse(hero.checkTrigger(5, 40));
	}

	@Test
	public void hazardsAndSpringsByStageAndLayer() {
		TileMap.grid[2][1] = 7;
		TileMap.grid2[2][2] = 33;
		// On levelIndex 1, tile 7 in grid is a hazard and tile 33 in grid2 is a spring. y 17 lies
		// in row 1, so it misses the hazard on row 2.
		assertTrue(hero.touchesHazard(20, 34));
		assertFalse(hero.touchesHazard(20, 17));
		assertTrue(hero.isSpringTile(40, 40));
		TileMap.grid[1][1] = 31;
		assertFalse(hero.canPass(20, 40));

		// On levelIndex 3 the same tiles count as neither hazard nor spring, and tile 20 in grid2
		// becomes the hazard instead.
		GameScreen.levelIndex = 3;
		assertFalse(hero.touchesHazard(20, 34));
		assertFalse(hero.isSpringTile(40, 40));
		TileMap.grid2[2][1] = 20;
		assertTrue(hero.touchesHazard(20, 34));
	}

	@Test
	public void mapFileHoldsBothLayersRowByRowWithAnUnsignedHeight() {
		// Map 9 loads 130 rows of 2 columns into each layer. Byte -56 reads back as 200 through
		// toUnsigned, that is -56 + 256.
		TileMap map = new TileMap(9);
		assertEquals(130, TileMap.grid.length);
		assertEquals(2, TileMap.grid[0].length);
		assertEquals(2, TileMap.grid[0][1]);
		assertEquals(60, TileMap.grid[129][1]);
		assertEquals(101, TileMap.grid2[0][0]);
		assertEquals(110, TileMap.grid2[129][1]);
		assertEquals(200, map.toUnsigned((byte) -56));
	}

	@Test
	public void gateBoxesCountTouchingEdges() {
		// Touching edges count as a hit: boxes at x 70 and 113 collide, while 69 and 114 miss, and
		// a box at y 70 misses too.
		assertEquals(1, new Gate(100, 100, 5, 0).collide(70, 100, 30, 65));
		assertEquals(0, new Gate(100, 100, 5, 0).collide(69, 100, 30, 65));
		assertEquals(1, new Gate(100, 100, 5, 0).collide(113, 100, 30, 65));
		assertEquals(0, new Gate(100, 100, 5, 0).collide(114, 100, 30, 65));
		assertEquals(0, new Gate(100, 100, 5, 0).collide(80, 70, 30, 65));

		Gate chest = new Gate(100, 100, 0, 4);
		// checkTrigger returns the given state 4 when the flag is false. With the flag true it
		// returns 3 once, and a repeat call returns 4 again.
		assertEquals(4, chest.checkTrigger(90, 100, 30, 65, false, 4));
		assertEquals(3, chest.checkTrigger(90, 100, 30, 65, true, 4));
		assertEquals(4, chest.checkTrigger(90, 100, 30, 65, true, 4));
	}

	@Test
	public void creatureBoxesCountTouchingEdgesAndNeedAStompFromAbove() {
		// An inactive unit reports 1 for any box. After activation and reset to (192,144), with
		// the seventh argument true, boxes from x 180 to 215 return 5 and x 179 or 216 return 1.
		Creature unit = new Creature(0, 3, 0, 3, 48);
		assertEquals(1, unit.checkCollisionAll(200, 144, 20, 44, 1, 1, true, true, null, null));
		unit.active = true;
		unit.reset(192, 144);
		assertEquals(5, unit.checkCollisionAll(215, 144, 20, 44, 1, 1, true, false, null, null));
		assertEquals(1, unit.checkCollisionAll(216, 144, 20, 44, 1, 1, true, false, null, null));
		assertEquals(5, unit.checkCollisionAll(180, 144, 20, 44, 1, 1, true, false, null, null));
		assertEquals(1, unit.checkCollisionAll(179, 144, 20, 44, 1, 1, true, false, null, null));
		assertEquals(1, unit.checkCollisionAll(200, 144, 20, 44, 1, 1, false, false, null, null));
		assertEquals(1, unit.checkCollisionAll(170, 103, 20, 44, 1, 1, false, true, null, null));
		// A sixth argument of 5 returns 5. A box reaching down to y 104 with a sixth argument of 4
		// counts as a stomp: it returns 3 and leaves the unit in state 5.
		assertEquals(5, unit.checkCollisionAll(200, 144, 20, 44, 1, 5, true, true, null, null));
		assertEquals(3, unit.checkCollisionAll(170, 104, 20, 44, 1, 4, true, true, null, null));
		assertEquals(5, unit.state);
	}
}
