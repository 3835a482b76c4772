/*
 * Plain two-component float point; the no-argument constructor sets both to zero.
 */
package com.SelteRa.prengine;

public class PRPoint2 {

    public float x;

    public float y;

    public PRPoint2() {
        x = 0.0f;
        y = 0.0f;
    }

    public PRPoint2(float xValue, float yValue) {
        x = xValue;
        y = yValue;
    }
}
