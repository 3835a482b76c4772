/*
 * Float helpers for vector math on PRPoint2 and PRPoint3: square roots, lengths, dot and cross
 * products, interpolation, distances, random values and unit vectors, and applying a PRMatrix to a
 * point. Several methods hand the work to PRPoint3's own methods. The random ones draw from the
 * shared generator held by PR.get().
 */
package com.SelteRa.prengine;

public class PRMath
{
  public float InvSqrt (float v)
  {
	// Gives Infinity for v = 0 and NaN for negative v, as float division and Math.sqrt do.
	return 1.0f / (float) Math.sqrt(v); 
  }

  public float FastSqrt (float v)
  {
	  return (float)Math.sqrt(v);
  }
  public void Normalize(PRPoint3 p)
  {
	  p.normalize();
  }
  public float Length(PRPoint3 p)
  {
	  return p.length();
  }
  public float DotProduct(PRPoint3 p1, PRPoint3 p2)
  {
	  return p1.dot(p2);
  }
  public void CrossProduct(PRPoint3 out, PRPoint3 p1, PRPoint3 p2)
  {
	  out.copy(p1.cross(p2));
  }
  public float LinearInterpolate(float left, float right,
          float t)
  {
	  // t = 0 gives left and t = 1 gives right; left 2, right 6 and t 0.25 give 3. A t outside
	  // 0..1 extrapolates.
	  return ((right - left) * t + left);
  }
  public void LinearInterpolate(PRPoint3 p, PRPoint3 left, PRPoint3 right, float t)
  {
	  p.x = left.x + (right.x - left.x) * t;
	  p.y = left.y + (right.y - left.y) * t;
	  p.z = left.z + (right.z - left.z) * t;
  }
  public float Distance2D(PRPoint2 p1, PRPoint2 p2)
  {
	  return (float) Math.sqrt((p1.x - p2.x) * (p1.x - p2.x) +
              (p1.y - p2.y) * (p1.y - p2.y));
  }
  public float Distance3D(PRPoint3 p1,  PRPoint3 p2)
  {
	  return (float) Math.sqrt((p1.x - p2.x) * (p1.x - p2.x) +
              (p1.y - p2.y) * (p1.y - p2.y) +
              (p1.z - p2.z) * (p1.z - p2.z));
  }
  
  public float GetRandomMinMax(float fMin, float fMax)
  {
      // nextFloat lies in [0,1), so the result lies in [fMin, fMax).
      return fMin + (fMax - fMin) * PR.get().rand.nextFloat();
  }
  
  public PRPoint3 GetRandomVector()
  {
      PRPoint3 vVector = new PRPoint3();
      
      // Pick a random Z between -1.0f and 1.0f.
      vVector.z = GetRandomMinMax(-1.0f, 1.0f);
      
      // Get radius of this circle
      float radius = (float)Math.sqrt(1 - vVector.z * vVector.z);
      
      // Pick a random point around the circle
      float t = GetRandomMinMax(-PR.PR_PI, PR.PR_PI);
      
      // Compute the matching x and y for the chosen z of the vector
      vVector.x = (float)Math.cos(t) * radius;
      // x² + y² = radius² = 1 − z², so the vector has length 1 and lies on the unit sphere.
      vVector.y = (float)Math.sin(t) * radius;
      
      return vVector;
  }
  
  public void Transform(PRPoint3 out, PRPoint3 in, PRMatrix t)
  {
	  // m is read column-major, as android.opengl.Matrix lays it out, with the translation in
	  // m[12..14]. The input is treated as w = 1 and no perspective divide is done. With identity
	  // plus m[12] = 5, (1,2,3) becomes (6,2,3).
	  out.x = t.m[0] * in.x + t.m[4] * in.y + t.m[8] * in.z + t.m[12];
	  out.y = t.m[1] * in.x + t.m[5] * in.y + t.m[9] * in.z + t.m[13];
	  out.z = t.m[2] * in.x + t.m[6] * in.y + t.m[10] * in.z + t.m[14];
  }
}
