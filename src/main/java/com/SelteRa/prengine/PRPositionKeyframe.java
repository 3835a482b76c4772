/*
 * Keyframe adding a relative position and a position matrix.
 */
package com.SelteRa.prengine;

public class PRPositionKeyframe extends PRKeyframe {

    PRMatrix PositionMatrix = new PRMatrix();
    PRPoint3 RelativePosition = new PRPoint3();

    PRPositionKeyframe() {
    }
}
