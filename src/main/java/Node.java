/**
 * A point in the world and the heading, 0x1000 long, that it faces.
 */
public final class Node
{
	public int worldX;
	public int worldY;
	public int worldZ;
	public int dirX;
	public int dirY;
	/**
	 * Faces +z at first: a unit heading in 12-bit fixed point.
	 */
	public int dirZ = 0x1000;

	public final void faceDirection(Vector3 v)
	{
		// Taken as given; advance moves the right distance only for a 0x1000-long v.
		this.dirX = v.x;
		this.dirY = v.y;
		this.dirZ = v.z;
	}

	public final Vector3 locate(Vector3 out)
	{
		out.set(this.worldX, this.worldY, this.worldZ);
		return out;
	}
}
