import javax.microedition.lcdui.Graphics;

/**
 * Something that lives in the level and is updated and drawn each step.
 *
 * Renderer stand-in: the game's 3D renderer is not rebuilt. updateAnimation, Animator.draw and
 * PathFinder.draw draw a plain top-down view through mark: a small mark at each world position,
 * x and z scaled to the screen.
 */
public abstract class Actor
{
	/** The off-screen Graphics that marks are drawn on. */
	public static Graphics graphics;
	/**
	 * Set from id; the physics object below is made from the same id.
	 */
	public int type;
	public boolean ready;
	public Target spawnData;
	public int posX;
	public int posY;
	public int posZ;
	public Physics physics;
	public Body body = new Body();
	public Sensor sensor;
	public Level model;
	public DeathTimer timer = new DeathTimer();
	public int state;
	public Vector3 motion = new Vector3();
	public Vector3 worldPos = new Vector3();
	public boolean dying;
	public boolean grounded;
	public boolean enabled = true;

	public Actor(int id, boolean allowChase, Target spawnData, Mesh parent, int x, int y, int z)
	{
		this.type = id;
		this.spawnData = spawnData;
		this.posX = x;
		this.posY = y;
		this.posZ = z;
		this.physics = PhysicsFactory.create(id);
		this.physics.moveTo(x, y, z);
		// The body shares the physics node, so Body.update reads wherever physics has moved the
		// actor.
		this.body.node = this.physics.node;
	}

	public abstract void update(long elapsed);

	public final void setEnabled(boolean value)
	{
		this.enabled = value;
	}

	public void updateAnimation()
	{
		// Draws the node's position, not posX/posZ, which are only the spawn point.
		Actor.mark(this.physics.node.worldX, this.physics.node.worldZ, 3, 0xFF0000);
	}

	/**
	 * Drops what update null-checks, as it keeps running after this.
	 */
	public void release()
	{
		this.sensor = null;
		this.timer = null;
	}

	/**
	 * By default an actor blocks nothing; collides always goes through this.
	 */
	public boolean isBlockedAt(int x, int y, int z)
	{
		return false;
	}

	public final boolean collides(Vector3 point)
	{
		return this.isBlockedAt(point.x, point.y, point.z);
	}

	/**
	 * The direction from this actor to point, or null at its own position.
	 */
	public final Vector3 deflect(Vector3 point)
	{
		Vector3 away = new Vector3();
		away.set(point.x - this.physics.node.worldX, point.y - this.physics.node.worldY,
			point.z - this.physics.node.worldZ);
		// A zero vector has no direction, so callers must handle null.
		if (away.length() == 0)
			return null;
		away.normalize();
		return away;
	}

	/**
	 * Draws a square mark size from its middle at world x, z; 60000 spans half the screen width.
	 */
	static void mark(int x, int z, int size, int color)
	{
		// With a 240-wide clip, half is 120, so x = 30000 lands at 120 + 60 = 180.
		int half = Actor.graphics.getClipWidth() / 2;
		Actor.graphics.setColor(color);
		// z is subtracted, so +z points up the screen; the mark is 2 * size + 1 pixels square.
		Actor.graphics.fillRect(half + x * half / 60000 - size,
			Actor.graphics.getClipHeight() / 2 - z * half / 60000 - size, 2 * size + 1, 2 * size + 1);
	}
}
