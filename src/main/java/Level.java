/**
 * The level model: its home, every actor, and how many monsters were killed or escaped.
 */
public final class Level
{
	public Mesh home;
	public Actor[] actors;
	public int kills;
	public int escapes;

	/**
	 * Every kill counts alike; type and critical are not read.
	 */
	public final void onKill(int type, boolean critical)
	{
		this.kills++;
	}

	public final void onEscape()
	{
		this.escapes++;
	}
}
