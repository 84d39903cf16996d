/**
 * Hitboxes by mesh id and actor type.
 */
public final class SizeTable
{
	/** Rows of mesh id, type, width and height. */
	private static final int[][] SIZES = { { 1, 2, 8000, 8000 } };

	/**
	 * Answers {width, height}, or null where the table has no row.
	 */
	public static final int[] lookup(int meshId, int type)
	{
		for (int i = 0; i < SizeTable.SIZES.length; i++)
			if (SizeTable.SIZES[i][0] == meshId && SizeTable.SIZES[i][1] == type)
				return new int[] { SizeTable.SIZES[i][2], SizeTable.SIZES[i][3] };
		return null;
	}
}
