/**
 * A count for each kind of collectible; the player owns a kind once its count is above 0.
 */
public final class Collection
{
	public int[] ids;
	public int[] counts;

	public Collection(int[] ids)
	{
		this.ids = ids;
		// Counts line up with ids by index and all start at 0.
		this.counts = new int[ids.length];
	}

	public final boolean contains(int id)
	{
		return this.counts[this.indexOf(id)] > 0;
	}

	public final void add(Target item)
	{
		// Adds to any existing count.
		this.counts[this.indexOf(item.id)] += item.amount;
	}

	private int indexOf(int id)
	{
		for (int i = 0; i < this.ids.length; i++)
			if (this.ids[i] == id)
				return i;
		return -1;
	}
}
