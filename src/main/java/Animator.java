/**
 * Follows a point behind its actor; draws it through the renderer stand-in (see Actor).
 */
public final class Animator
{
	private Vector3 point = new Vector3();

	public final void update(Vector3 point, int step)
	{
		// Copies the point, so later changes to the caller's vector don't move the mark.
		this.point.copyFrom(point);
	}

	public final void draw()
	{
		Actor.mark(this.point.x, this.point.z, 1, 0xFF8080);
	}

	public final void release()
	{
	}
}
