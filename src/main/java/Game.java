/*
 * Builds a level of three targets and two monsters, steps and draws it into an off-screen image,
 * and keeps the bonus flag and collection counts in a record store. The constructor loads saved
 * state first, then hands the buffer's Graphics to Actor and TextRenderer before anything draws.
 * run calls step with the measured elapsed time, and paint only copies the finished buffer. step
 * and keyPressed are synchronized on the game, so a key's effect never lands in the middle of an
 * update and draw. level, collection and bonus are static and shared by every Game.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * The game screen: builds the level, runs its loop and keeps the saved collection.
 */
public final class Game extends Canvas implements Runnable
{
	static int level = 1;
	/**
	 * counts follows this order of ids, so kind 2 is counts[1].
	 */
	static Collection collection = new Collection(new int[] { 1, 2, 3, 4 });
	static boolean bonus;
	Level model = new Level();
	/**
	 * These three targets are shared by every monster through body.targets.
	 */
	private Target[] targets = new Target[3];
	private Image buffer;
	private Graphics graphics;

	public Game()
	{
		// Restores the saved counts into the static collection; on failure it prints the stack
		// trace and keeps the current values.
		Game.load();
		this.buffer = Image.createImage(this.getWidth(), this.getHeight());
		this.graphics = this.buffer.getGraphics();
		// Must be set before the first step, because every mark draws on it.
		Actor.graphics = this.graphics;
		TextRenderer.setGraphics(this.graphics);
		TextRenderer.addFont("font");

		this.model.home = new Mesh(0);
		this.model.home.marker = new Node();
		Vector3[] points = new Vector3[this.targets.length];
		for (int i = 0; i < this.targets.length; i++)
		{
			// For i = 0, 1, 2 this gives x -30000, 0, 30000 and z 20000, 10000, 0; for example i =
			// 0 stands at (-30000, 0, 20000).
			this.targets[i] = new Target(0, 0, 30000 * i - 30000, 0, 20000 - 10000 * i);
			// getPosition copies into a new vector, so the sensor's points are separate from the
			// targets.
			points[i] = this.targets[i].getPosition(new Vector3());
		}
		this.model.actors = new Actor[] {
			this.monster(new ChasingMonster(1, 2, true, null, new Mesh(1), -30000, 0, -30000), points),
			this.monster(new ChasingMonster(19, 3, true, null, new Mesh(2), 30000, 0, -30000), points) };
	}

	/**
	 * Hands the monster the level model, the targets and a sensor of the targets' points.
	 */
	private Actor monster(Actor monster, Vector3[] points)
	{
		monster.model = this.model;
		monster.body.targets = this.targets;
		// Every monster gets a sensor over the same points, with range 50000.
		monster.sensor = new Sensor(points, 50000);
		return monster;
	}

	static int getLevel()
	{
		return Game.level;
	}

	static Collection getCollection()
	{
		return Game.collection;
	}

	static void unlockBonus()
	{
		Game.bonus = true;
	}

	/**
	 * Stores the bonus and the collection's counts in record 1 of the store "game".
	 */
	static void save()
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeBoolean(Game.bonus);
			for (int i = 0; i < Game.collection.counts.length; i++)
				out.writeInt(Game.collection.counts[i]);
			byte[] data = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore("game", true);
			// Only record 1 is used: the first save adds it, since record ids start at 1, and
			// later saves overwrite it.
			if (store.getNumRecords() == 0)
				store.addRecord(data, 0, data.length);
			else
				store.setRecord(1, data, 0, data.length);
			store.closeRecordStore();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	static void load()
	{
		try
		{
			RecordStore store = RecordStore.openRecordStore("game", true);
			// An empty store leaves the defaults; otherwise the fields are read in the order save
			// wrote them, the boolean and then one int per count.
			if (store.getNumRecords() > 0)
			{
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				Game.bonus = in.readBoolean();
				for (int i = 0; i < Game.collection.counts.length; i++)
					Game.collection.counts[i] = in.readInt();
			}
			store.closeRecordStore();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void run()
	{
		// Wall-clock time, so a slow step makes the next elapsed value larger.
		long last = System.currentTimeMillis();
		while (true)
		{
			long now = System.currentTimeMillis();
			this.step(now - last);
			last = now;
			this.repaint();
			try
			{
				// About 20 steps a second; an interrupt only shortens the wait.
				Thread.sleep(50);
			}
			catch (InterruptedException e)
			{
			}
		}
	}

	/**
	 * Updates every enabled actor, then draws the level, the counts and any reward off-screen.
	 */
	synchronized void step(long elapsed)
	{
		// Actors update first and are drawn after, so their marks show this step's positions.
		Actor[] actors = this.model.actors;
		for (int i = 0; i < actors.length; i++)
			if (actors[i].enabled)
				actors[i].update(elapsed);

		this.graphics.setColor(0xFFFFFF);
		this.graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
		for (int i = 0; i < this.targets.length; i++)
		{
			Vector3 p = this.targets[i].getPosition(new Vector3());
			Actor.mark(p.x, p.z, 3, this.targets[i].isDown() ? 0xC0C0C0 : 0x00A000);
		}
		// Disabled actors are neither updated nor drawn.
		for (int i = 0; i < actors.length; i++)
			if (actors[i].enabled)
				actors[i].updateAnimation();
		TextRenderer.drawAligned("KILLS " + this.model.kills + " ESCAPES " + this.model.escapes,
			2, 2, 0, 0);
		// Drawn last, so the reward lies over the level.
		if (RewardScreen.lines != null)
			TextRenderer.drawLines(RewardScreen.lines, this.getWidth() / 2, this.getHeight() / 3, 0, 3);
	}

	protected void paint(Graphics g)
	{
		g.drawImage(this.buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Any key hides the reward; otherwise FIRE catches the first enabled monster.
	 */
	protected synchronized void keyPressed(int keyCode)
	{
		// While a reward shows, a key only hides it; FIRE does not also attack on that press.
		if (RewardScreen.lines != null)
			RewardScreen.lines = null;
		else if (this.getGameAction(keyCode) == Canvas.FIRE)
			for (int i = 0; i < this.model.actors.length; i++)
				if (this.model.actors[i].enabled)
				{
					((ChasingMonster)this.model.actors[i]).attack();
					// Only the first enabled actor is caught; the cast holds because the
					// constructor builds only ChasingMonsters.
					break;
				}
	}
}
