/**
 * Senses the nearest of its points within range of a spot.
 */
public final class Sensor
{
	private Vector3[] points;
	private int range;
	private Vector3 nearest;
	private Vector3 scratch = new Vector3();

	public Sensor(Vector3[] points, int range)
	{
		this.points = points;
		this.range = range;
	}

	public final void scan(int x, int y, int z)
	{
		this.nearest = null;
		// Starting at range means a point farther than range never matches.
		int best = this.range;
		for (int i = 0; i < this.points.length; i++)
		{
			this.scratch.set(this.points[i].x - x, this.points[i].y - y, this.points[i].z - z);
			// With <=, the later of two equally near points wins.
			if (this.scratch.length() <= best)
			{
				best = this.scratch.length();
				this.nearest = this.points[i];
			}
		}
	}

	public final Vector3 getNearest()
	{
		// Null before any scan, or when no point was in range.
		return this.nearest;
	}
}
