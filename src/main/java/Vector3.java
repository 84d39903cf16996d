/**
 * Integer vector in world units. Directions are 12-bit fixed point: 0x1000 long once normalized.
 */
public final class Vector3
{
	public int x;
	public int y;
	public int z;

	public final void set(int x, int y, int z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public final void copyFrom(Vector3 v)
	{
		this.set(v.x, v.y, v.z);
	}

	public final int length()
	{
		// Doubles keep the squares from overflowing: 50000 squared is 2.5e9, past int's range.
		return (int)Math.sqrt((double)this.x * this.x + (double)this.y * this.y
			+ (double)this.z * this.z);
	}

	/**
	 * Scales to 0x1000; a zero vector stays zero.
	 */
	public final void normalize()
	{
		// In place.
		this.scaleTo(0x1000, this);
	}

	public final Vector3 scaleTo(int length, Vector3 out)
	{
		long l = this.length();
		// Long products: 1000000 * 0x1000 would overflow an int. The division truncates, so the
		// result can fall short of length.
		if (l == 0)
			out.set(0, 0, 0);
		else
			out.set((int)(this.x * (long)length / l), (int)(this.y * (long)length / l),
				(int)(this.z * (long)length / l));
		return out;
	}

	public final void subtract(Vector3 v)
	{
		this.set(this.x - v.x, this.y - v.y, this.z - v.z);
	}

	/**
	 * Multiplies by s / 0x1000, so a normalized vector ends s long.
	 */
	public final void scale(int s)
	{
		// x * s must fit in an int: (0x1000, 0, 0) scaled by 400 gives (400, 0, 0).
		this.set(this.x * s >> 12, this.y * s >> 12, this.z * s >> 12);
	}

	public final Vector3 addInto(Vector3 v, Vector3 out)
	{
		out.set(this.x + v.x, this.y + v.y, this.z + v.z);
		return out;
	}
}
