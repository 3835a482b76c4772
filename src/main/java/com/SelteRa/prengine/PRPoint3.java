package com.SelteRa.prengine;

/**
 * Mutable 3D vector. add, sub and multiply change this vector in place and return it.
 */
public class PRPoint3 {

    public float x;
    public float y;
    public float z;

    public PRPoint3() {
    }

    public PRPoint3(float xValue, float yValue, float zValue) {
        x = xValue;
        y = yValue;
        z = zValue;
    }

    public PRPoint3 add(PRPoint3 p) {
        x += p.x;
        y += p.y;
        z += p.z;
        return this;
    }

    public PRPoint3 sub(PRPoint3 p) {
        x -= p.x;
        y -= p.y;
        z -= p.z;
        return this;
    }

    public PRPoint3 multiply(float f) {
        x *= f;
        y *= f;
        z *= f;
        return this;
    }

    public PRPoint3 multiplyLocal(float f) {
        return multiply(f);
    }

    public float dot(PRPoint3 p) {
        return x * p.x + y * p.y + z * p.z;
    }

    /**
     * Returns a new vector, this cross p.
     */
    public PRPoint3 cross(PRPoint3 p) {
        return new PRPoint3(y * p.z - z * p.y, z * p.x - x * p.z, x * p.y - y * p.x);
    }

    public float length() {
        return (float) Math.sqrt(dot(this));
    }

    /**
     * A zero vector stays zero.
     */
    public void normalize() {
        float l = length();
        if (l > 0)
            multiply(1.0f / l);
    }

    public void copy(PRPoint3 p) {
        x = p.x;
        y = p.y;
        z = p.z;
    }
}
