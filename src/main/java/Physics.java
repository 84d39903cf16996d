/**
 * Moves a node: its position and heading in world units.
 */
public final class Physics
{
	public Node node = new Node();
	public int mode;

	public final Vector3 readPosition(Vector3 out)
	{
		// A null out gets a fresh vector; otherwise out is filled and returned.
		if (out == null)
			out = new Vector3();
		return this.node.locate(out);
	}

	public final Vector3 getForward(Vector3 out)
	{
		if (out == null)
			out = new Vector3();
		out.set(this.node.dirX, this.node.dirY, this.node.dirZ);
		return out;
	}

	/**
	 * Moves d along the heading.
	 */
	public final void advance(int d)
	{
		// The heading is 0x1000 long, so >> 12 leaves d along it: heading (0, 0, 0x1000) and d =
		// 400 move 400 on z.
		this.translate(this.node.dirX * d >> 12, this.node.dirY * d >> 12,
			this.node.dirZ * d >> 12);
	}

	public final void translate(int dx, int dy, int dz)
	{
		this.moveTo(this.node.worldX + dx, this.node.worldY + dy, this.node.worldZ + dz);
	}

	public final void moveTo(int x, int y, int z)
	{
		this.node.worldX = x;
		this.node.worldY = y;
		this.node.worldZ = z;
	}

	public final void placeAt(Vector3 p)
	{
		this.moveTo(p.x, p.y, p.z);
	}

	/**
	 * Drops the vertical part of v.
	 */
	public final Vector3 project(Vector3 v)
	{
		// Changes v in place.
		v.y = 0;
		return v;
	}

	/**
	 * Fills t with the heading's frame: right is level, up is square to both.
	 */
	public final Transform getOrientation(Transform t)
	{
		Vector3 f = this.getForward(t.forward);
		// Forward (0, 0, 0x1000) gives right (0x1000, 0, 0) and up (0, 0x1000, 0).
		t.right.set(f.z, 0, -f.x);
		// A straight-up heading gives a zero right, which stays zero.
		t.right.normalize();
		t.up.set((f.y * t.right.z - f.z * t.right.y) >> 12, (f.z * t.right.x - f.x * t.right.z) >> 12,
			(f.x * t.right.y - f.y * t.right.x) >> 12);
		return t;
	}
}
