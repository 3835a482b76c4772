/*
 * Plane stored as Normal and Offset so that dot(Normal, p) + Offset is zero for points on it.
 * SetFromPoints builds both from three points. The distance methods return that value, which is
 * signed and is a true distance when Normal has unit length, and ClassifyPoint maps its sign to a
 * half-space.
 */
package com.SelteRa.prengine;

public class PRPlane {

    PRPoint3 Normal = new PRPoint3();
    float Offset = 0;

    PRPlane() {
    }

    ;

    public void SetFromPoints(PRPoint3 point1, PRPoint3 point2, PRPoint3 point3) {
        PR pr = PR.get();
        PRPoint3 vec01 = new PRPoint3();
        PRPoint3 vec02 = new PRPoint3();
        float length1;
        float length2;
        float maxl;
        float invl;

        vec01.copy(point2);
        vec02.copy(point3);
        vec01.sub(point1);
        vec02.sub(point1);

        // A repeated point gives a zero-length edge and returns early, leaving Normal and Offset
        // as they were.
        length1 = (float) Math.sqrt(pr.MathFuncs.DotProduct(vec01, vec01));

        if (length1 != 0)
            length2 = (float) Math.sqrt(pr.MathFuncs.DotProduct(vec02, vec02));
        else
            return;

        if (length2 != 0) {
            if (length1 > length2)
                maxl = length1;
            else
                maxl = length2;
        } else
            return;

        // Scaling both edges by the longer length keeps the cross product near unit size; Normal
        // comes from the cross product of the edges to point2 and point3, so swapping those two
        // points flips the plane.
        invl = 1.0f / maxl;
        vec01.multiply(invl);
        vec02.multiply(invl);
        pr.MathFuncs.CrossProduct(Normal, vec01, vec02);

        maxl = (float) Math.sqrt(pr.MathFuncs.DotProduct(Normal, Normal));
        // Collinear points leave the zero cross product in Normal and keep the old Offset.
        if (maxl != 0) {
            invl = 1.f / maxl;
            Normal.multiply(invl);
            Offset = -pr.MathFuncs.DotProduct(point1, Normal);
        }
    }

    public float DistanceFromPoint(PRPoint3 p) {
        return (PR.get().MathFuncs.DotProduct(Normal, p) + Offset);
    }

    public float DistanceFromPoint4(PRPoint4 p) {
        return ((p.x * Normal.x) + (p.y * Normal.y) + (p.z * Normal.z) + Offset);
    }

    public void Normalize() {
        float mag;

        mag = (float) Math.sqrt(Normal.x * Normal.x + Normal.y * Normal.y + Normal.z * Normal.z);

        if (mag != 0)
            mag = 1.0f / mag;

        Normal.x = Normal.x * mag;
        Normal.y = Normal.y * mag;
        Normal.z = Normal.z * mag;
        Offset *= mag;
    }

    int ClassifyPoint(PRPoint4 pt) {
        float d = Normal.x * pt.x + Normal.y * pt.y + Normal.z * pt.z + Offset;
        return d < 0 ? PR.HalfSpaceNegative : d > 0 ? PR.HalfSpacePositive : PR.HalfSpaceOnPlane;
    }

}
