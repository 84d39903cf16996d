/**
 * An actor's hit state and the targets it hunts.
 */
public final class Body
{
	public Node node;
	public Target[] targets;
	public boolean alert;
	public int health = 100;
	public boolean critical;
	public Actor owner;
	private Vector3 position = new Vector3();
	private Vector3 scratch = new Vector3();

	/**
	 * Reads the node's world position, where applyHit strikes.
	 */
	public final void update(long elapsed)
	{
		// Must run before applyHit in a step, or distances use the previous position.
		this.node.locate(this.position);
	}

	public final Target getTarget(int i)
	{
		return this.targets[i];
	}

	/**
	 * Knocks down the standing target nearest to the body.
	 */
	public final void applyHit(int damage, long step, boolean critical)
	{
		Target nearest = null;
		int best = Integer.MAX_VALUE;
		for (int i = 0; i < this.targets.length; i++)
		{
			// Dead and already-down targets are passed over, so a hit never restarts a knockdown.
			if (!this.targets[i].alive || this.targets[i].isDown())
				continue;
			this.targets[i].getPosition(this.scratch).subtract(this.position);
			if (this.scratch.length() < best)
			{
				best = this.scratch.length();
				nearest = this.targets[i];
			}
		}
		// With no standing target the hit does nothing.
		if (nearest != null)
			nearest.knockDown();
	}
}
