/*
 * Holds a 3D particle's entity and its per-tick motion, spin, fade and growth rates.
 */
package com.SelteRa.prengine;

public class Particle3D
{
	public PREntity Entity;
	
	public PRPoint3 Position;	
	public PRPoint3 Rotation;	
	public PRPoint3 Velocity;	
	public float Alpha;	
	public float AlphaSpeed;
	public float ScaleSpeed;
	
}
