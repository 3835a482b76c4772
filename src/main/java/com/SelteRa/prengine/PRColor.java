/*
 * Holds an RGBA colour as four floats, which all default to zero.
 */
package com.SelteRa.prengine;

public class PRColor
{
		float r,g,b,a;
		public PRColor()
		{
			r = 0; g = 0; b = 0; a = 0;			
		}
		public PRColor(float r,float g, float b, float a)
		{
			this.r = r; this.g = g; this.b = b; this.a = a;			
		}
	
}
