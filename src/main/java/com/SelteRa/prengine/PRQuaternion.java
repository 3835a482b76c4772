/*
 * Quaternion with vector as its x, y, z part and rotation as its scalar part. It builds a rotation
 * from an axis and an angle, combines rotations, turns them into a 4x4 matrix and interpolates
 * between them. The default value is vector (1, 0, 0) with scalar 0.
 */
package com.SelteRa.prengine;

public class PRQuaternion {

    PRPoint3 vector;
    float rotation;

    PRQuaternion() {
        vector = new PRPoint3();
        vector.x = 1.0f;
        vector.y = 0.0f;
        vector.z = 0.0f;
        rotation = 0.0f;
    }

    /**
     * r is in radians and is halved, so r = pi gives scalar 0 and vector v; v must have unit
     * length for the result to be a unit quaternion.
     */
    void FromVector(PRPoint3 v, float r) {
        float s, c;
        float f = r * 0.5f;
        s = (float) Math.sin(f);
        c = (float) Math.cos(f);
        vector.x = (v.x * s);
        vector.y = (v.y * s);
        vector.z = (v.z * s);
        rotation = c;
    }

    /**
     * Hamilton product of this times b, returned as a new object with both operands unchanged.
     */
    PRQuaternion multiply(PRQuaternion b) {
        PRQuaternion q = new PRQuaternion();
        q.rotation =
                (rotation * b.rotation) - (vector.x * b.vector.x) - (vector.y * b.vector.y) - (vector.z * b.vector.z);
        q.vector.x = (rotation * b.vector.x) + (vector.x * b.rotation) + (vector.y * b.vector.z) - (vector.z * b.vector.y);
        q.vector.y = (rotation * b.vector.y) + (vector.y * b.rotation) + (vector.z * b.vector.x) - (vector.x * b.vector.z);
        q.vector.z = (rotation * b.vector.z) + (vector.z * b.rotation) + (vector.x * b.vector.y) - (vector.y * b.vector.x);
        return q;
    }

    void ToMatrix(PRMatrix out) {
        float wx, wy, wz, xx, yy, yz, xy, xz, zz, Nq, f;

        Nq = vector.x * vector.x + vector.y * vector.y + vector.z * vector.z + rotation * rotation;

        // f = 2 / squared norm lets a non-unit quaternion still give a rotation; a zero quaternion
        // gives f = 0 and so the identity matrix.
        if (Nq > 0)
            f = 2.0f / Nq;
        else
            f = 0.0f;

        float xs = vector.x * f;
        float ys = vector.y * f;
        float zs = vector.z * f;
        wx = rotation * xs;
        wy = rotation * ys;
        wz = rotation * zs;
        xx = (vector.x) * xs;
        xy = (vector.x) * ys;
        xz = vector.x * zs;
        yy = vector.y * ys;
        yz = vector.y * zs;
        zz = vector.z * zs;

        out.m[0] = 1 - (yy + zz);
        out.m[1] = xy - wz;
        out.m[2] = xz + wy;
        out.m[3] = 0;
        out.m[4] = xy + wz;
        out.m[5] = 1 - (xx + zz);
        out.m[6] = yz - wx;
        out.m[7] = 0;
        out.m[8] = xz - wy;
        out.m[9] = yz + wx;
        out.m[10] = 1 - (xx + yy);
        out.m[11] = 0;
        out.m[12] = 0;
        out.m[13] = 0;
        out.m[14] = 0;
        out.m[15] = 1;
    }

    /**
     * Interpolates from this toward b by step and writes the result into q: step 0 gives this, and
     * step 1 with spin 0 gives b. spin adds that many half-turns to the arc.
     */
    void Slerp(PRQuaternion q, PRQuaternion b, float step, int spin) {
        float cos_t, phi, theta, beta, inv_sin_t;
        int bflip;

        cos_t = (vector.x) * b.vector.x + vector.y * b.vector.y + vector.z * b.vector.z + rotation * b.rotation;

        // A negative dot product puts b on the far side, so b's weight is negated to take the
        // shorter arc.
        if (cos_t < 0.0) {
            cos_t = -cos_t;
            bflip = 1;
        } else
            bflip = 0;

        // Nearly equal quaternions use a plain linear blend, since sin(theta) would be close to
        // zero.
        if ((1.0f - cos_t) < PR.PR_EPSILON)
            beta = 1.0f - step;
        else {
            theta = (float) Math.acos(cos_t);
            phi = theta + spin * PR.PR_PI;
            inv_sin_t = 1.0f / (float) Math.sin(theta);
            beta = (float) Math.sin((theta - step * phi)) * inv_sin_t;
            step = (float) Math.sin((step * phi)) * inv_sin_t;
        }

        if (bflip == 1)
            step = -step;

        q.vector.x = (vector.x) * beta + b.vector.x * step;
        q.vector.y = vector.y * beta + b.vector.y * step;
        q.vector.z = vector.z * beta + b.vector.z * step;
        q.rotation = rotation * beta + b.rotation * step;
    }


}
