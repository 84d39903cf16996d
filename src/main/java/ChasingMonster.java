/**
 * Drives one enemy actor each frame. update refreshes timers and position, picks a point to steer
 * at from the body's target list or the sensor, then runs a state machine: Idle goes to Seek, Dead
 * goes to Ragdoll, and Return goes back to Seek. Seek can switch on a timed faster chase, steers
 * and advances the physics object, and calls applyHit when close. A death records a kill or an
 * escape and, for ready actors, swaps in a new physics object. updateAnimation draws according to
 * state, attack clears ready and shows the reward, and release nulls the helpers that the other
 * methods null-check.
 */
public final class ChasingMonster extends Actor
{
	/**
	 * Per-axis bound on the x and y of the orientation-space heading in Seek; both must stay
	 * inside it before applyHit is called.
	 */
	private int maxDistance = 500;
	/**
	 * Speed and turn factor that Seek restores when a chase ends; setBaseSpeed overwrites the
	 * speed.
	 */
	private float baseSpeed = 2.1f;
	private float baseTurnFactor = 2;
	/**
	 * Percent chance of starting a chase, rolled in Seek each time stateTimer passes 5000 while
	 * not already chasing.
	 */
	private int chaseChance = 20;
	private Animator animator;
	/**
	 * Refreshed from physics at the start of each update, and reused as scratch by the collision
	 * loop at the end.
	 */
	private Vector3 position = new Vector3();
	/**
	 * Home point: the spawn point, reset by setPosition and moved to the death spot; Ragdoll's
	 * fall check measures against its y.
	 */
	private Vector3 anchor = new Vector3();
	/**
	 * Point Seek steers toward, taken from a body target or the sensor's nearest hit.
	 */
	private Vector3 target = new Vector3();
	/**
	 * Starts as target minus position, then is reused for steering vectors.
	 */
	private Vector3 delta = new Vector3();
	/**
	 * Static scratch transform shared by every instance, used only as the output of
	 * getOrientation.
	 */
	private static Transform scratchTransform = new Transform();
	/**
	 * Index into body.targets; -1 means none was chosen this frame.
	 */
	private int targetIndex;
	private boolean canChase;
	private int retargetTimer;
	private int stateTimer;
	private int chaseDuration;
	private int repathTimer;
	private Target currentTarget;
	/**
	 * True only when the target point came from the sensor; Seek then skips the projection and the
	 * hit check.
	 */
	public boolean hasTarget;
	private long lastStep;
	private boolean paused;
	public boolean fellOff;
	public boolean hitWall;
	private PathFinder pathFinder;
	private boolean holdHeading;
	/**
	 * A value of 4 marks chase mode in Seek.
	 */
	private float currentSpeed;
	private float turnFactor;
	private Hazard[] hazards;
	/**
	 * While set, the chosen targetIndex is kept across frames instead of being reset and
	 * rescanned.
	 */
	public boolean hasLockedTarget;
	public boolean active;
	public int kind;

	/**
	 * Only aId 19 starts not ready, gets a fixed height, no chase and its own speed and turn
	 * factor; other ids take their size from SizeTable when it has an entry.
	 */
	public ChasingMonster(
		int aId, int aType, boolean allowChase, Target spawnData, Mesh parent,
		int x, int y, int z)
	{
		super(aId, allowChase, spawnData, parent, x, y, z);
		
		this.kind = aType;
		this.anchor.set(x, y, z);

		this.ready = (aId != 19);
		
		this.animator = new Animator();
		this.pathFinder = new PathFinder();
		this.pathFinder.limit = 50;
		this.pathFinder.setOrigin(this.anchor);
		
		// Chasing needs both allowChase and a level above 15.
		this.canChase = (allowChase && (Game.getLevel() > 15));
		
		int[] hitbox;
		if (aId == 19)
		{
			parent.setHeight(64);
			parent.setMode((byte)2);
			this.canChase = false;
			this.currentSpeed = 2.1f;
			this.turnFactor = 1.5f;
		}
		else
		{
			if ((hitbox = SizeTable.lookup(parent.id, aType)) != null)
			{
				parent.setSize(hitbox[0], hitbox[1]);
				parent.setMode((byte)2);
			}
			this.currentSpeed = this.baseSpeed;
			this.turnFactor = this.baseTurnFactor;
		}
		// A single hazard at the spawn point; update moves it with the body and isBlockedAt tests
		// it.
		this.hazards = new Hazard[] { new Hazard(parent, x, y, z) };

		this.paused = false;
		this.fellOff = false;
		this.hitWall = false;
		this.holdHeading = false;
		// spawnData is set after super runs, so the SpawnManager value is what attack rewards.
		this.spawnData = SpawnManager.next();
		this.active = true;
	}

	public final void release()
	{
		super.release();
		if (this.animator != null)
			this.animator.release();
		this.animator = null;
		if (this.pathFinder != null)
			this.pathFinder.release();
		this.pathFinder = null;
		this.currentTarget = null;
		this.hazards = null;
	}

	/**
	 * Pausing drops spawnData; attack's paused branch returns before reading it.
	 */
	public final void setPaused(boolean value)
	{
		this.paused = value;
		if (value)
			this.spawnData = null;
	}

	public final boolean isIdle()
	{
		if (paused && !ready)
			return true;
		return false;
	}

	public final boolean isReady()
	{
		if (ready)
			return true;
		return false;
	}

	/**
	 * One shot: clears ready and disables the actor before any reward screen is shown. A spawn
	 * reward of a kind not yet owned is added before the game is saved.
	 */
	public final void attack()
	{
		this.ready = false;
		this.setEnabled(false);

		if (this.paused)
		{
			RewardScreen.show(0, 0, false, true);
			return;
		}

		if (!Game.getCollection().contains(spawnData.id))
		{
			Game.getCollection().add(this.spawnData);
			Game.save();
			RewardScreen.show(this.spawnData.amount, this.spawnData.id, false, false);
		}
		else
		{
			RewardScreen.show(this.spawnData.amount, this.spawnData.id, true, false);
		}
	}

	/**
	 * Moves the physics object and the anchor together so the path origin and the fall check use
	 * the new spot.
	 */
	public final void setPosition(int x, int y, int z)
	{
		this.posX = x;
		this.posY = y;
		this.posZ = z;
		this.physics.moveTo(x, y, z);
		this.anchor.set(x, y, z);
		if (this.pathFinder != null)
			pathFinder.setOrigin(this.anchor);
	}

	/**
	 * Also leaves chase mode, since currentSpeed is reset and canChase cleared; the int is widened
	 * to float.
	 */
	public final void setBaseSpeed(int speed)
	{
		this.canChase = false;	// disable chasing
		this.baseSpeed = speed;
		this.currentSpeed = this.baseSpeed;
	}

	public final void update(long elapsed)
	{
		// A Ragdoll that is not ready just disables itself and skips the whole update.
		if (super.state == 4 && !this.ready)
		{
			this.setEnabled(false);
			return;
		}
		
		// retargetTimer drives target reshuffles every 5000; stateTimer drives the chase toggles in
		// seek.
		this.stateTimer += elapsed;
		this.retargetTimer += elapsed;

		// Stored for Seek, Ragdoll and updateAnimation, which use the step of the last update.
		this.lastStep = elapsed;

		this.position = this.physics.readPosition(this.position);

		if (this.animator != null)
		{
			worldPos.copyFrom(position);

			// While alive, the animator follows a point pushed back from the position along the
			// forward direction.
			if (super.state != 4 && super.state != 3)
			{
				super.motion = physics.getForward(super.motion);
				super.motion.normalize();
				super.motion.scaleTo(0x8000, super.motion);
				worldPos.subtract(super.motion);
			}

			animator.update(worldPos, (int)elapsed);

			this.repathTimer += elapsed;
			// Path points are recorded at most once per 200 of elapsed time; at 50 per frame the
			// fifth frame reaches 250 and adds one.
			if (this.repathTimer > 200)
			{
				if (this.pathFinder != null)
					pathFinder.addPoint(position);
				this.repathTimer = 0;
			}
		}

		// The body is rebound to the current physics node before body.update, because death
		// replaces physics.
		this.body.node = this.physics.node;

		if (super.state != 4 && super.state != 3)
		{
			this.body.update(elapsed);

			Target[] targets = this.body.targets;
			if (targets != null && this.animator != null)
			{
				if (!this.hasLockedTarget)
				{
					// Without a lock the index resets every frame, so the scan below picks again.
					this.targetIndex = -1;
				}
				else if (this.targetIndex >= 0 && !targets[this.targetIndex].alive)
				{
					this.hasLockedTarget = false;
				}

				this.currentTarget = null;
				// Every 5000: holdHeading always turns off if set, otherwise it turns on with 20
				// percent chance. Then a random target may be picked.
				if (this.retargetTimer > 5000)
				{
					if (this.holdHeading)
					{
						this.holdHeading = false;
					}
					else
					{
						this.holdHeading = Main.random.nextInt(100) < 20;	// hold only sometimes
					}

					this.retargetTimer = 0;

					// occasionally pick a random target in range, trying up to five times
					if (Main.random.nextInt(100) < 30 && targets.length > 1)
					{
						this.hasLockedTarget = false;
						for (int i = 0; i < 5 && !this.hasLockedTarget; i++) {
							this.targetIndex = Main.random.nextInt(targets.length);
							if (targets[targetIndex].alive) {
								this.worldPos = targets[targetIndex].getPosition(this.worldPos);
								if (position.x - this.worldPos.x < 50000
								    && position.x - this.worldPos.x > -50000
								    && position.y - this.worldPos.y < 50000
								    && position.y - this.worldPos.y > -50000
								    && position.z - this.worldPos.z < 50000
								    && position.z - this.worldPos.z > -50000) {
									this.hasLockedTarget = true;
									break;
								}
							}
						}
						
						if (!this.hasLockedTarget)
							this.targetIndex = 0;
					}
					else
						this.targetIndex = 0;
					
					// keep the chosen target only if it is up and within range
					if (targets[targetIndex].alive && !targets[targetIndex].isDown()) {
						this.worldPos = targets[targetIndex].getPosition(this.worldPos);
						if (!(position.x - this.worldPos.x < 50000
						    && position.x - this.worldPos.x > -50000
						    && position.y - this.worldPos.y < 50000
						    && position.y - this.worldPos.y > -50000
						    && position.z - this.worldPos.z < 50000
						    && position.z - this.worldPos.z > -50000))
							this.targetIndex = -1;
					}
					else
						this.targetIndex = -1;
				}
				else
				{
					if (!this.hasLockedTarget)
					{
						// Takes the first alive, standing target within 50000 per axis. If none
						// qualifies, targetIndex stays -1 from above.
						for (int i = 0; i < targets.length; i++)
							if (targets[i].alive && !targets[i].isDown()) {
								this.worldPos = targets[i].getPosition(this.worldPos);
								if (position.x - this.worldPos.x < 50000
								    && position.x - this.worldPos.x > -50000
								    && position.y - this.worldPos.y < 50000
								    && position.y - this.worldPos.y > -50000
								    && position.z - this.worldPos.z < 50000
								    && position.z - this.worldPos.z > -50000) {
									this.targetIndex = i;
									break;
								}
							}
					}
				}

				this.hasTarget = false;
				if (this.targetIndex == -1 && this.sensor != null)
				{
					// getNearest here reads the previous scan; with no hit or no alert, target 0
					// is used, otherwise the sensor rescans from the body node.
					if (this.sensor.getNearest() == null || !this.body.alert)
					{
						this.targetIndex = 0;
						this.currentTarget = this.body.getTarget(this.targetIndex);
						this.worldPos = this.currentTarget.getPosition(this.worldPos);

						this.target.x = this.worldPos.x;
						this.target.y = this.worldPos.y;
						this.target.z = this.worldPos.z;
					}
					else
					{
						this.sensor.scan(
							this.body.node.worldX,
							this.body.node.worldY,
							this.body.node.worldZ);

						if (this.sensor.getNearest() != null)
						{
							this.target.x = this.sensor.getNearest().x;
							this.target.y = this.sensor.getNearest().y;
							this.target.z = this.sensor.getNearest().z;
							this.hasTarget = true;
						}
					}
				}
				else
				{
					// Without a sensor, -1 falls back to target 0.
					if (this.targetIndex < 0) {
						this.targetIndex = 0;
					}

					this.currentTarget = this.body.getTarget(this.targetIndex);
					this.worldPos = this.currentTarget.getPosition(this.worldPos);

					this.target.x = this.worldPos.x;
					this.target.y = this.worldPos.y;
					this.target.z = this.worldPos.z;
				}
			}
			else if (this.sensor != null)
			{
				this.sensor.scan(
					this.body.node.worldX,
					this.body.node.worldY,
					this.body.node.worldZ);

				if (this.sensor.getNearest() != null)
				{
					this.target.x = this.sensor.getNearest().x;
					this.target.y = this.sensor.getNearest().y;
					this.target.z = this.sensor.getNearest().z;
					this.hasTarget = true;
				}
			}
			else
			{
				// With neither a target list and animator nor a sensor, the actor switches to
				// Return.
				super.state = 5; // return to start
			}
		}

		this.delta.x = this.target.x - this.position.x;
		this.delta.y = this.target.y - this.position.y;
		this.delta.z = this.target.z - this.position.z;

		// heading home: resume seeking once close to the home point
		if (!this.dying)
		{
			if (super.state == 5)
			{
				// In Return and not dying, delta becomes the offset to the home marker; within
				// 10000 on each axis the actor goes back to Seek and alerts the body.
				this.worldPos = model.home.marker.locate(this.worldPos);
				this.delta.x = worldPos.x - this.position.x;
				this.delta.y = worldPos.y - this.position.y;
				this.delta.z = worldPos.z - this.position.z;
				if (this.delta.x < 10000 && this.delta.x > -10000
				    && this.delta.y < 10000 && this.delta.y > -10000
				    && this.delta.z < 10000 && this.delta.z > -10000)
				{
					super.state = 1;
					this.body.alert = true;
				}
			}
		}

		if (this.hazards != null)
		{
			for (int i = 0; i < this.hazards.length; i++)
				this.hazards[i].update(
					this.body.node.worldX,
					this.body.node.worldY,
					this.body.node.worldZ);
		}

		// Runs once per death, because state becomes Dead; a dying actor counts as a kill,
		// otherwise as an escape.
		if (this.body.health <= 0 && super.state != 3 && super.state != 4)
		{
			if (this.dying) {
				if (this.kind == 2 && !this.body.critical)
					Game.unlockBonus();
				
				this.model.onKill(this.type, this.body.critical);
			}
			else
				this.model.onEscape();
			
			super.state = 3;

			if (this.timer != null)
				this.timer.start(
					this.position.x,
					this.position.y,
					this.position.z);
			
			// Volume falls linearly with the length of delta: a length of 10000 gives 1 -
			// 10000/40000 = 0.75, and 40000 or more gives silence.
			float attenuation = 1.0f - MathUtil.min(40000, this.delta.length()) / 40000.0f;
			
			Main.sound.play((this.type == 19) ? 9 : 6, (int)(Main.sound.volume * attenuation));

			if (this.ready)
			{
				// Ready actors keep a body after death: the anchor moves to the death spot, a new
				// physics object is placed there and rebound to the body, and path drawing stops.
				this.anchor.copyFrom(this.position);
				this.physics = PhysicsFactory.create(17);
				this.physics.mode = 2;
				this.physics.placeAt(this.position);
				this.body.node = this.physics.node;
				this.body.owner = this;
				
				if (this.pathFinder != null)
					this.pathFinder.release();
				this.pathFinder = null;
			}
		}

		switch (super.state)
		{
			case 0: //Idle
			{
				super.state = 1;
				break;
			}
			case 1: //Seek
			{
				if (this.canChase)
				{
					//in seek state we could potential flip on and off chase mode
					//so it has a per state timer
					if (this.stateTimer > 5000 && this.currentSpeed != 4)
					{
						//singular place we can decide to switch into chase mode
						if (Main.random.nextInt(100) < this.chaseChance) {
							this.chaseDuration = Main.random.nextInt(3000) + 5000;
							this.currentSpeed = 4;
							this.turnFactor = 1.3f;
						}

						this.stateTimer = 0;
					}

					//trying to run for a set duration
					if (this.currentSpeed == 4 && this.stateTimer > this.chaseDuration)
					{
						this.stateTimer = 0;
						this.currentSpeed = this.baseSpeed;
						this.turnFactor = this.baseTurnFactor;
					}
				}

				// Near a real body target (within 8000 on each axis), delta is passed through
				// physics.project before steering.
				if (this.currentTarget != null && !this.hasTarget
				    && this.delta.x < 8000 && this.delta.x > -8000
				    && this.delta.y < 8000 && this.delta.y > -8000
				    && this.delta.z < 8000 && this.delta.z > -8000)
					this.delta = this.physics.project(this.delta);

				this.delta.normalize();
				super.motion.copyFrom(this.delta);
				// The desired direction is rotated into the actor's orientation frame with y
				// flipped; the hit check below reads that vector.
				this.delta = this.physics.getOrientation(ChasingMonster.scratchTransform).transform(
					super.motion, this.delta);
				this.delta.y = -this.delta.y;

				// close enough to knock the target down
				if (!this.hasTarget && this.currentTarget != null
				    && this.delta.x < this.maxDistance && this.delta.x > -this.maxDistance
				    && this.delta.y < this.maxDistance && this.delta.y > -this.maxDistance
				    && this.target.x - this.position.x < 35000 && this.target.x - this.position.x > -35000
				    && this.target.y - this.position.y < 35000 && this.target.y - this.position.y > -35000
				    && this.target.z - this.position.z < 35000 && this.target.z - this.position.z > -35000)
				{
					// A standing target takes the hit; a dead or downed one releases the lock so
					// another can be chosen.
					if (this.currentTarget.alive && !this.currentTarget.isDown()) {
						this.body.applyHit(0, this.lastStep, false);
					} else {
						this.hasLockedTarget = false;
					}
				}

				// While holdHeading is set the heading is left alone and the actor keeps moving
				// straight ahead.
				if (!this.holdHeading)
				{
					// Steering adds the gap between the desired and current forward, scaled by
					// step times turnFactor, to forward, so a larger factor turns faster.
					this.worldPos.copyFrom(this.physics.getForward(this.worldPos));
					super.motion.subtract(this.worldPos);

					super.motion.normalize();
					// The turn step is lastStep times turnFactor truncated to int, for example 20
					// * 2.0 = 40.
					super.motion.scale((int)(this.lastStep * this.turnFactor));
					delta = this.worldPos.addInto(super.motion, delta);

					this.delta.normalize();
					this.physics.node.faceDirection(this.delta);
				}

				// The actor advances every Seek frame, even while holding its heading: 20 * 2.1
				// gives 42.
				this.physics.advance((int)(this.lastStep * this.currentSpeed));
				
				break;
			}
			case 3: //Dead
			{
				// Clearing active also turns off the collision loop below; Dead waits for the
				// timer, if there is one, before Ragdoll.
				this.active = false;
				
				if (this.timer != null)
				{
					if (this.timer.isDone())
						super.state = 4;
				}
				else
				{
					super.state = 4;
				}
				
				break;
			}
			case 4: //Ragdoll
			{
				if (this.ready && this.body.alert)
				{
					// The cast applies before the negation, so a step of 33 sinks by -33 / 2 =
					// -16.
					if (!this.grounded)
						this.physics.translate(0, -(int)lastStep / 2, 0);

					// Sinking more than 30000 below the anchor flags fellOff and disables the
					// actor.
					if (this.physics.readPosition(this.worldPos).y < this.anchor.y - 30000)
					{
						this.fellOff = true;
						this.setEnabled(false);
					}
				}
				else
				{
					this.setEnabled(false);
				}

				break;
			}
			case 5: //Return
			{
				// delta here still holds target minus position, because the home offset is
				// computed only when not dying; within 50000 on each axis the actor returns to
				// Seek.
				if (this.dying) {
					//back into home range
					if (this.delta.x < 50000 && this.delta.x > -50000
					    && this.delta.y < 50000 && this.delta.y > -50000
					    && this.delta.z < 50000 && this.delta.z > -50000)
					{
						super.state = 1;
						this.body.alert = true;
					}
				}
				
				break;
			}
		}

		if (!this.active || this.model.actors == null)
			return;

		// For each colliding actor, deflect gives a new direction (null skips it), which is
		// steered toward with a fixed factor of 5 and then advanced along; position is overwritten
		// here and reread at the next update.
		for (int i = 0; i < this.model.actors.length; i++)
		{
			if (this.model.actors[i] != null &&
				this.model.actors[i].collides(
					this.physics.readPosition(super.motion)))
			{
				super.motion = this.model.actors[i].deflect(
					this.physics.readPosition(super.motion));
				if (super.motion == null)
					continue;
				
				this.worldPos.copyFrom(this.physics.getForward(this.worldPos));
				super.motion.subtract(this.worldPos);

				super.motion.scale((int)(this.lastStep * 5.0f));
				position = worldPos.addInto(super.motion, position);

				this.position.normalize();
				this.physics.node.faceDirection(this.position);
				
				this.physics.advance((int)(this.lastStep * this.currentSpeed));
			}
		}
	}

	/**
	 * Draws in the live states, or in Ragdoll and Dead when ready and alert; while Dead, the death
	 * timer is advanced by the last update's step.
	 */
	public final void updateAnimation()
	{
		if ((super.state != 4 && super.state != 3) || 
		    (this.ready && this.body.alert))
		{
			super.updateAnimation();

			if (this.animator != null)
				this.animator.draw();
			if (this.pathFinder != null)
				this.pathFinder.draw();
		}

		if (super.state == 3 && this.timer != null && this.timer.getFrame() > 1)
			super.updateAnimation();

		if (super.state == 3 && this.timer != null)
			this.timer.update(this.lastStep);
	}

	/**
	 * Dead and Ragdoll actors never block; otherwise the point is blocked if any hazard contains
	 * it.
	 */
	public final boolean isBlockedAt(int x, int y, int z)
	{
		if (super.state == 4 || super.state == 3)
			return false;

		if (this.hazards != null)
		{
			for (int i = 0; i < this.hazards.length; i++)
			{
				if (this.hazards[i].contains(x, y, z))
					return true;
			}
		}

		return false;
	}
}
