import java.util.Vector;

/**
 * The last limit points an actor passed, from its origin; drawn through the renderer stand-in (see
 * Actor).
 */
public final class PathFinder
{
	public int limit;
	private Vector3 origin;
	private Vector points = new Vector();

	public final void setOrigin(Vector3 origin)
	{
		this.origin = origin;
	}

	public final void addPoint(Vector3 p)
	{
		Vector3 point = new Vector3();
		// Stores a copy, so the caller may reuse p.
		point.copyFrom(p);
		this.points.addElement(point);
		// Drops the oldest once past limit; with a limit of 0 the list stays empty.
		if (this.points.size() > this.limit)
			this.points.removeElementAt(0);
	}

	public final void draw()
	{
		// The origin is kept by reference, so the mark follows the vector given to setOrigin.
		Actor.mark(this.origin.x, this.origin.z, 2, 0x0000FF);
		for (int i = 0; i < this.points.size(); i++)
		{
			Vector3 p = (Vector3)this.points.elementAt(i);
			Actor.mark(p.x, p.z, 0, 0x404040);
		}
	}

	public final void release()
	{
		this.points.removeAllElements();
	}
}
