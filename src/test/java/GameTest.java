/*
 * Starts Main headless in MicroEmulator once, then checks through the running Game that a monster
 * moves and that FIRE pays a reward. Every test shares that one game, its static collection and
 * the record store, while the loop thread keeps stepping the same state.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The MIDlet as MicroEmulator starts it: its level runs, and FIRE catches a monster for its reward.
 */
public class GameTest
{
	private static Game game;

	@BeforeClass
	public static void start() throws InterruptedException
	{
		Headless.main(new String[] { "--usesystemclassloader", "Main" });
		// Polls up to 100 times, 50 ms apart, until the display shows the Game.
		for (int i = 0; i < 100 && GameTest.game == null; i++)
		{
			Thread.sleep(50);
			GameTest.game = (Game)Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
		}
	}

	@Test
	public void levelRunsAndMonsterMoves() throws InterruptedException
	{
		Actor monster = GameTest.game.model.actors[0];
		monster.setEnabled(true);
		Vector3 before = monster.physics.readPosition(null);
		// The loop thread steps the monster meanwhile, so its z must change within 500 ms.
		Thread.sleep(500);
		assertNotEquals(before.z, monster.physics.readPosition(null).z);
	}

	@Test
	public void fireAddsANewRewardBeforeSavingAndNoOwnedOne()
	{
		ChasingMonster monster = (ChasingMonster)GameTest.game.model.actors[0];
		monster.spawnData = new Target(2, 30, 0, 0, 0);
		// counts[1] is kind 2, because the collection's ids are 1, 2, 3, 4.
		Game.collection.counts[1] = 0;
		RewardScreen.lines = null;
		GameTest.game.keyPressed(GameTest.game.getKeyCode(Canvas.FIRE));
		assertFalse(monster.enabled);
		assertEquals(30, Game.collection.counts[1]);
		assertArrayEquals(new String[] { "30 OF KIND 2", "ADDED" }, RewardScreen.lines);
		// Clears the count in memory, so the 30 read back can only come from the saved record.
		Game.collection.counts[1] = 0;
		Game.load();
		assertEquals(30, Game.collection.counts[1]);
		// A second catch of a kind already held adds nothing.
		monster.attack();
		assertEquals(30, Game.collection.counts[1]);
		assertArrayEquals(new String[] { "30 OF KIND 2", "ALREADY OWNED" }, RewardScreen.lines);
	}

	@Test
	public void pausedMonsterPaysNothing()
	{
		ChasingMonster monster = (ChasingMonster)GameTest.game.model.actors[1];
		monster.setPaused(true);
		int[] before = (int[])Game.collection.counts.clone();
		monster.attack();
		assertArrayEquals(before, Game.collection.counts);
		assertArrayEquals(new String[] { "NO REWARD" }, RewardScreen.lines);
	}
}
