/**
 * Blocks the points inside a box that follows a body: the mesh's width across and its height tall.
 */
public final class Hazard
{
	private Mesh mesh;
	private int x;
	private int y;
	private int z;

	public Hazard(Mesh mesh, int x, int y, int z)
	{
		this.mesh = mesh;
		this.update(x, y, z);
	}

	public final boolean contains(int x, int y, int z)
	{
		// Edges count: with width 8000 the box spans 4000 each way on x and z.
		return Math.abs(x - this.x) <= this.mesh.width / 2 && Math.abs(z - this.z) <= this.mesh.width / 2
			&& Math.abs(y - this.y) <= this.mesh.height / 2;
	}

	public final void update(int x, int y, int z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
