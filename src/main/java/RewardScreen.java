/**
 * What a caught monster paid; the game screen draws it over itself until the next key.
 */
public final class RewardScreen
{
	/** The lines shown, or null while hidden. */
	public static String[] lines;

	/**
	 * missing: the collection keeps no such kind, so nothing was added.
	 */
	public static final void show(int amount, int id, boolean missing, boolean paused)
	{
		if (paused)
			RewardScreen.lines = new String[] { "NO REWARD" };
		else if (missing)
			RewardScreen.lines = new String[] { amount + " OF KIND " + id, "NOT KEPT" };
		else
			RewardScreen.lines = new String[] { amount + " OF KIND " + id, "ADDED" };
	}
}
