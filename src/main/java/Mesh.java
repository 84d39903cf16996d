/**
 * A model's size and draw mode; the home mesh's marker stands at the home point.
 */
public final class Mesh
{
	public int id;
	public int width;
	public int height;
	public byte mode;
	public Node marker;

	public Mesh(int id)
	{
		this.id = id;
	}

	public final void setHeight(int height)
	{
		this.height = height;
	}

	public final void setMode(byte mode)
	{
		this.mode = mode;
	}

	/**
	 * Hazard reads width and height on each check, so resizing changes the box at once.
	 */
	public final void setSize(int width, int height)
	{
		this.width = width;
		this.height = height;
	}
}
