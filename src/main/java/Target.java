/**
 * A point that monsters hunt; rewards are targets too, an amount of the collectible kind id.
 */
public final class Target
{
	public int id;
	public int amount;
	public boolean alive = true;
	private Vector3 position = new Vector3();
	/**
	 * 0 at first, so a new target stands.
	 */
	private long downUntil;

	public Target(int id, int amount, int x, int y, int z)
	{
		this.id = id;
		this.amount = amount;
		this.position.set(x, y, z);
	}

	public final boolean isDown()
	{
		// Uses the wall clock, not step time, so a target stands again 3000 ms later whatever the
		// steps.
		return System.currentTimeMillis() < this.downUntil;
	}

	/**
	 * The target stands again 3000 ms later.
	 */
	public final void knockDown()
	{
		// Knocking down a target that is already down restarts the 3000 ms.
		this.downUntil = System.currentTimeMillis() + 3000;
	}

	public final Vector3 getPosition(Vector3 out)
	{
		out.copyFrom(this.position);
		return out;
	}
}
