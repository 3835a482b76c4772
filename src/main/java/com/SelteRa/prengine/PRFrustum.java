package com.SelteRa.prengine;

/**
 * Six planes, each tested against spheres or boxes.
 */
public class PRFrustum 
{
	PRPlane[] Planes=new PRPlane[6];
	
	PRFrustum()
	{
		for(int i=0;i<6;i++)
		{
			Planes[i]=new PRPlane();
		}
	}
	

	public PR.PRFrustumResult ContainsBoundingSphere(PRBoundingSphere refSphere)
	{
		PR.PRFrustumResult result = PR.PRFrustumResult.FRUSTUM_IN;
		// Test the distance to each plane
		for(int i = 0; i < 6; i++)
		{

			// Distance from point to plane
			float fDistance = Planes[i].DistanceFromPoint4(refSphere.Center);
			
			if(fDistance < -refSphere.Radius)
			{
				// The sphere is outside the frustum
				return PR.PRFrustumResult.FRUSTUM_OUT;
			}
			else if(Math.abs(fDistance) < refSphere.Radius)
			{
				// The sphere intersects this plane; a later plane may still put it outside
				result = PR.PRFrustumResult.FRUSTUM_INTERSECT;
			}

		}

		// The sphere is inside the frustum or intersects it
		return result;
	}

	/**
	 * OUT only when all 8 corners lie behind a single plane. IN only when no corner is behind any
	 * plane. Otherwise INTERSECT.
	 */
	public PR.PRFrustumResult ContainsBoundingBox(PRBoundingBox refBox)
	{

		int p;
		int i;
		int iTotalIn=0;
		int iPtIn=1;
		int iInCount=8;

		for(p = 0; p < 6; p++)
		{

			// Reset counters for this plane
			iInCount = 8;
			iPtIn = 1;

			// Loop through each corner of the box and check it against
			// the current plane of the view frustum.
			for(i = 0; i < 8; i++)
			{
	            if(Planes[p].ClassifyPoint(refBox.TBox[i]) == PR.HalfSpaceNegative)
				{
	            
					iPtIn = 0;
					--iInCount;

				}

			}

			// If all corners are out
			if(iInCount==0)
				return PR.PRFrustumResult.FRUSTUM_OUT;

			// Increase the count of "points in"
			iTotalIn += iPtIn;

		}

		// If all 6 planes are completely in
		if( iTotalIn == 6 )
			return PR.PRFrustumResult.FRUSTUM_IN;

		// We must be partly in then.
		return PR.PRFrustumResult.FRUSTUM_INTERSECT;

	}



}
