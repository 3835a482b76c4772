/*
 * Wraps a 4x4 matrix stored as 16 floats in android.opengl.Matrix's column-major layout, with a
 * look-at builder, an element-wise copy and a dump to the log.
 */
package com.SelteRa.prengine;

import android.opengl.Matrix;
import android.util.Log;

public class PRMatrix  
{
	public float[] m;
	
	public PRMatrix()
	{
		m = new float[16];
	}
	public void LookAt(PRPoint3 pos, PRPoint3 target, PRPoint3 up)
	{
		Matrix.setLookAtM(m, 0, pos.x, pos.y, pos.z, target.x, target.y, target.z, up.x, up.y, up.z);
	}
	public void copy(PRMatrix n)
	{
		for(int i=0;i<16;i++)
		{
			m[i] = n.m[i];
		}
	}
	public void Dump()
	{
		for(int i=0;i<16;i++)
		{
			Log.e("PREngine",i+" "+m[i]);
		}
	}
}
