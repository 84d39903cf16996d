/**
 * What a caught monster paid; the game screen draws it over itself until the next key.
 */
public final class RewardScreen
{
	/** The lines shown, or null while hidden. */
	public static String[] lines;

	/**
	 * owned: the collection already holds this kind, so nothing was added.
	 */
	public static final void show(int amount, int id, boolean owned, boolean paused)
	{
		// paused wins over owned: a paused monster shows no reward either way.
		if (paused)
			RewardScreen.lines = new String[] { "NO REWARD" };
		else if (owned)
			RewardScreen.lines = new String[] { amount + " OF KIND " + id, "ALREADY OWNED" };
		else
			RewardScreen.lines = new String[] { amount + " OF KIND " + id, "ADDED" };
	}
}
