/**
 * Returns the smaller of a and b; equal values give b.
 */
public final class MathUtil
{
	public static final int min(int a, int b)
	{
		return (a < b) ? a : b;
	}
}
