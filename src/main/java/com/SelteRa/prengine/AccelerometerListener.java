/*
 * Callback interface that receives per-axis acceleration readings and shake events with their
 * force.
 */
package com.SelteRa.prengine;

public interface AccelerometerListener
{

	public void onAccelerationChanged(float x, float y, float z);
 
	public void onShake(float force);
 
}
