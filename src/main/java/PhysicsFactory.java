/**
 * Makes physics objects; every type gets the same plain one, facing +z.
 */
public final class PhysicsFactory
{
	public static final Physics create(int type)
	{
		// type is not read; each call returns a new object.
		return new Physics();
	}
}
