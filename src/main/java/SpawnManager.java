/**
 * Deals out the rewards that monsters carry: 10 to 50 of kind 1 to 4.
 */
public final class SpawnManager
{
	public static final Target next()
	{
		// nextInt(4) gives kinds 1 to 4; nextInt(5) gives 10, 20, 30, 40 or 50.
		return new Target(1 + Main.random.nextInt(4), 10 * (1 + Main.random.nextInt(5)), 0, 0, 0);
	}
}
