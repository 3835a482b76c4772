package com.SelteRa.prengine;

public class PRBoundingSphere
{
	PRPoint4 Center = new PRPoint4();
	float Radius;
	
	PRBoundingSphere()
	{
		
	}
	
	/**
	 * Writes the transformed centre and radius into dest; this sphere's Center is read only.
	 */
	void Transform(PRMatrix transform_mat,PRBoundingSphere dest)		
	{
		PR pr = PR.get();
		
		PRPoint3 dst = new PRPoint3();
		PRPoint3 src = new PRPoint3();
		src.x = Center.x;
		src.y = Center.y;
		src.z = Center.z;
		pr.MathFuncs.Transform(dst,src,transform_mat);		
		
		// Scale the bounding sphere radii.
		PRPoint3 CR = src;		
		// An offset point, sqrt(3) radii from the centre, is transformed with the centre so scaling
		// in the matrix carries into the radius.
		CR.x += Radius ;
		CR.y -= Radius ;
		CR.z += Radius ;

		pr.MathFuncs.Transform(CR,CR,transform_mat);
		CR.sub( dst );
		dest.Radius = pr.MathFuncs.Length(CR)/(float)Math.sqrt(3);			
		dest.Center.x = dst.x;
		dest.Center.y = dst.y;
		dest.Center.z = dst.z;
	}
	
}
