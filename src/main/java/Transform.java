/**
 * A frame of three axes, each 0x1000 long.
 */
public final class Transform
{
	public Vector3 right = new Vector3();
	public Vector3 up = new Vector3();
	public Vector3 forward = new Vector3();

	/**
	 * Expresses the world direction in as its right, up and forward parts, in out.
	 */
	public final Vector3 transform(Vector3 in, Vector3 out)
	{
		out.set(Transform.dot(this.right, in), Transform.dot(this.up, in),
			Transform.dot(this.forward, in));
		return out;
	}

	private static int dot(Vector3 a, Vector3 b)
	{
		// Unit axes are 0x1000 long, so >> 12 leaves world units: (0x1000, 0, 0) with (500, 0, 0)
		// gives 500.
		return (a.x * b.x + a.y * b.y + a.z * b.z) >> 12;
	}
}
