package com.SelteRa.prengine;

/**
 * Plain mutable 4-component vector; the default constructor gives all zeros.
 */
public class PRPoint4 {

    public float x;
    public float y;
    public float z;
    public float w;

    public PRPoint4() {
    }

    public PRPoint4(float xValue, float yValue, float zValue, float wValue) {
        x = xValue;
        y = yValue;
        z = zValue;
        w = wValue;
    }
}
