package com.SelteRa.prengine;

public class PR_POINT_SPRITE
{
	public PRPoint3				Position;			// Position of this point
	public PRPoint3				Velocity;			// Velocity of the point sprite
	PRPoint4				Color;
	float				TimeValue;
	public boolean				Active;				// Are we active?

	/**
	 * Allocates the vectors so callers can write components directly; Active starts false.
	 */
	PR_POINT_SPRITE()
	{
		Position = new PRPoint3();
		Velocity = new PRPoint3();
		Color = new PRPoint4();
	}
};
