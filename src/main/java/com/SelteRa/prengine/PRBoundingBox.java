/*
 * Stores nine points and their four-component counterparts, all zeroed on construction, plus min
 * and max extents.
 */
package com.SelteRa.prengine;

public class PRBoundingBox
{
	 public PRPoint3 Box[] = new PRPoint3[9];	 
	 public PRPoint3 MaxVal = new PRPoint3();
	 public PRPoint3 MinVal = new PRPoint3();
	 public PRPoint4 TBox[] = new PRPoint4[9];
	 PRBoundingBox()
	 {
		 for (int i = 0; i < 9; i++)
		 {
			 Box[i] = new PRPoint3(0,0,0);
			 TBox[i] = new PRPoint4(0,0,0,0);
		 }
	 }
	
	 /**
	  * Returns the largest distance from Box[8] to any of Box[0] through Box[7], or 0 if they all
	  * coincide.
	  */
	 float CalculateRadius() 
	 {
		float maxDist = 0;
		for( int i = 0; i < 8; i++ ) 
		{
			// Works on a copy so that sub does not change the stored point.
			PRPoint3 p1 = new PRPoint3();			
			p1.x = Box[i].x;
			p1.y = Box[i].y;
			p1.z = Box[i].z;
			p1.sub(Box[8]);
			float f = p1.length();
			if (f > maxDist)
			{
				maxDist = f;				
			}
		}
		return maxDist;
			
	 }
	
}
