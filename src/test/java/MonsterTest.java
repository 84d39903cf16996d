/*
 * Builds a fresh Game before each test with a seeded random, level 1 and no bonus, then drives it
 * by calling step directly. Tests steer the monsters by swapping their targets, sensors, positions
 * and health and the shared static random and sound. They then check the heading, position and
 * state that step leaves, and the level's kill and escape counts.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Random;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

/**
 * The monsters of a level built by Game, stepped as its loop steps them.
 */
public class MonsterTest
{
	private Game game;
	private ChasingMonster first;
	private ChasingMonster second;

	/** Answers every roll with value, within its bound. */
	private static class Rolls extends Random
	{
		int value;

		/**
		 * For example, value 99 with bound 10 answers 9, and value 0 always answers 0.
		 */
		public int nextInt(int bound)
		{
			return Math.min(this.value, bound - 1);
		}
	}

	@BeforeClass
	public static void emulator()
	{
		Headless.main(new String[0]);
	}

	@Before
	public void level()
	{
		// A fixed seed makes every run roll the same numbers.
		Main.random = new Random(7);
		Game.level = 1;
		Game.bonus = false;
		this.build();
	}

	private void build()
	{
		this.game = new Game();
		this.first = (ChasingMonster)this.game.model.actors[0];
		this.second = (ChasingMonster)this.game.model.actors[1];
	}

	/**
	 * Up to 3000 steps of 50, or 150000 of game time; isDown reads the real clock, so a
	 * knocked-down target is down for 3000 real ms.
	 */
	private Target stepUntilDown(Target[] targets, Target known)
	{
		for (int i = 0; i < 3000; i++)
		{
			this.game.step(50);
			for (int t = 0; t < targets.length; t++)
				if (targets[t] != known && targets[t].isDown())
					return targets[t];
		}
		return null;
	}

	/**
	 * Answers how far the first monster moves in one step of the given length.
	 */
	private int moved(long step)
	{
		Vector3 before = this.first.physics.readPosition(null);
		this.game.step(step);
		before.subtract(this.first.physics.readPosition(null));
		return before.length();
	}

	@Test
	public void huntsTurnsKnocksDownThenPicksAnother()
	{
		this.second.setEnabled(false);
		Target[] targets = this.first.body.targets;
		this.game.step(50);
		this.game.step(50);
		// The heading starts at +z with dirX 0, so a small nonzero dirX, under 200 of 0x1000,
		// means a slight turn.
		int turn = this.first.physics.node.dirX;
		assertTrue("turns a little each step: " + turn, turn != 0 && Math.abs(turn) < 200);
		Target down = this.stepUntilDown(targets, null);
		assertNotNull(down);
		// Passing the first downed target makes it find a different one.
		assertNotNull(this.stepUntilDown(targets, down));
	}

	@Test
	public void choosesTheFirstStandingTargetInRange()
	{
		this.second.setEnabled(false);
		Target down = new Target(0, 0, -20000, 0, -20000);
		down.knockDown();
		// From the monster's start at (-30000, 0, -30000), the first target is about 60800 away
		// and the third about 14100, so dirX < 0 means it turned toward the third.
		this.first.body.targets = new Target[] { new Target(0, 0, 30000, 0, -20000), down,
			new Target(0, 0, -40000, 0, -20000) };
		this.game.step(50);
		this.game.step(50);
		assertTrue(this.first.physics.node.dirX < 0);
	}

	@Test
	public void knocksDownOnlyWhenCloseAndAhead()
	{
		this.second.setEnabled(false);
		// This target is 40000 away, straight along +z from the start.
		Target far = new Target(0, 0, -30000, 0, 10000);
		this.first.body.targets = new Target[] { far };
		this.game.step(50);
		this.game.step(50);
		assertFalse(far.isDown());
		// About 22400 from the start, at dx 10000 and dz 20000; not down after one step, but down
		// after 40 more.
		Target aside = new Target(0, 0, -20000, 0, -10000);
		this.first.body.targets = new Target[] { aside };
		this.game.step(50);
		assertFalse(aside.isDown());
		for (int i = 0; i < 40; i++)
			this.game.step(50);
		assertTrue(aside.isDown());
	}

	@Test
	public void returnsHomeWithoutTargetsOrSensor()
	{
		// States 5 and 1 are the values the test expects with nothing to hunt, and once it is
		// placed at (9000, 0, -9000) or is dying.
		this.first.body.targets = null;
		this.first.sensor = null;
		this.game.step(50);
		assertEquals(5, this.first.state);
		this.first.setPosition(9000, 0, -9000);
		this.game.step(50);
		assertEquals(1, this.first.state);
		assertTrue(this.first.body.alert);
		this.first.setPosition(40000, 0, 0);
		this.game.step(50);
		assertEquals(5, this.first.state);
		this.first.dying = true;
		this.game.step(50);
		assertEquals(1, this.first.state);
	}

	@Test
	public void headsForTheSensedPointWithoutTargets()
	{
		this.first.body.targets = null;
		Vector3 point = new Vector3();
		point.set(0, 0, -30000);
		this.first.sensor = new Sensor(new Vector3[] { point }, 50000);
		// 100 steps of 50; worldX above -25000 means at least 5000 of travel from x -30000 toward
		// the point.
		for (int i = 0; i < 100; i++)
			this.game.step(50);
		assertTrue(this.first.hasTarget);
		assertTrue(this.first.physics.node.worldX > -25000);
	}

	@Test
	public void chasesOnlyAfterAWonRoll()
	{
		Rolls rolls = new Rolls();
		Main.random = rolls;
		// Level 16, with every roll answering 0 until value changes.
		Game.level = 16;
		this.build();
		this.second.setEnabled(false);
		this.game.step(50);
		this.game.step(5001);
		// moved(100) is checked within 2: 400 for one 100-ms step, 210 later, and 300 after
		// setBaseSpeed(3).
		assertEquals(400, this.moved(100), 2);
		this.game.step(5001);
		assertEquals(210, this.moved(100), 2);
		// 99 makes every roll its bound's highest value.
		rolls.value = 99;
		this.game.step(5001);
		assertEquals(210, this.moved(100), 2);
		rolls.value = 0;
		this.game.step(5001);
		assertEquals(400, this.moved(100), 2);
		this.first.setBaseSpeed(3);
		this.game.step(5001);
		assertEquals(300, this.moved(100), 2);
	}

	@Test
	public void deathReportsKillOrEscapeWithAFadingSound()
	{
		final StringBuffer played = new StringBuffer();
		// Records each play as "id:volume ".
		Main.sound = new Sound()
		{
			public void play(int id, int volume)
			{
				played.append(id + ":" + volume + " ");
			}
		};
		Vector3 point = new Vector3();
		point.set(-30000, 0, -20000);
		this.first.body.targets = null;
		this.first.sensor = new Sensor(new Vector3[] { point }, 50000);
		// The first is dying with a sensed point, the second only has no health; one step must
		// count one kill and one escape, set the bonus, and play id 6 at 75 and then id 9.
		this.first.dying = true;
		this.first.body.health = 0;
		this.second.body.health = 0;
		this.game.step(50);
		assertEquals(1, this.game.model.kills);
		assertEquals(1, this.game.model.escapes);
		assertTrue(Game.bonus);
		assertTrue(played.toString(), played.toString().startsWith("6:75 9:"));
	}

	@Test
	public void readyAlertMonsterFallsFromItsDeathSpot()
	{
		assertTrue(this.first.isReady());
		assertFalse(this.second.isReady());
		// 5000 above the ground; only the first monster is ready.
		this.first.setPosition(-30000, 5000, -30000);
		this.first.body.alert = true;
		this.first.body.health = 0;
		this.second.body.health = 0;
		this.game.step(1000);
		assertFalse(this.first.fellOff);
		for (int i = 0; i < 100 && this.first.enabled; i++)
			this.game.step(1000);
		int y = this.first.physics.readPosition(null).y;
		assertTrue(this.first.fellOff);
		// Up to 100 steps of 1000; it must stop between -25000 and -25500, about 30000 below its
		// death height of 5000.
		assertTrue("disabled 30000 below the death spot: " + y, y < -25000 && y >= -25500);
		assertFalse(this.second.enabled);
		assertFalse(this.second.fellOff);
		assertEquals(0, this.second.physics.readPosition(null).y);
	}

	@Test
	public void liveMonsterBlocksAndDeflectsAnOverlappingOne()
	{
		this.first.body.targets = null;
		this.first.sensor = null;
		this.second.body.targets = null;
		this.second.sensor = null;
		this.first.setPosition(40000, 0, 0);
		// 2000 apart along x, so the two overlap; one step must push the second past 42000.
		this.second.setPosition(42000, 0, 0);
		assertEquals(42000, this.second.physics.readPosition(null).x);
		this.game.step(50);
		assertTrue(this.second.physics.readPosition(null).x > 42000);
		// An offset of 3000 on x and z is inside the first's box, and 5000 on x alone is outside.
		assertTrue(this.first.isBlockedAt(43000, 0, 3000));
		assertFalse(this.first.isBlockedAt(45000, 0, 0));
		this.first.body.health = 0;
		this.game.step(50);
		// A monster with no health no longer blocks.
		assertFalse(this.first.isBlockedAt(40000, 0, 0));
		this.first.release();
		this.game.step(50);
		// release clears the sensor, and steps keep running without it.
		assertNull(this.first.sensor);
	}
}
