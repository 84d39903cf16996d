/**
 * Runs a death effect's 8 frames of 100 each.
 */
public final class DeathTimer
{
	private long time;

	public final void start(int x, int y, int z)
	{
		this.time = 0;
	}

	public final void update(long step)
	{
		this.time += step;
	}

	public final int getFrame()
	{
		// A time of 750 gives frame 7; it is done from 800.
		return (int)(this.time / 100);
	}

	public final boolean isDone()
	{
		return this.getFrame() >= 8;
	}
}
