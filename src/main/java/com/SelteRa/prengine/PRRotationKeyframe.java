/*
 * Rotation keyframe holding absolute and relative quaternions and a rotation matrix, each created
 * per key.
 */
package com.SelteRa.prengine;

public class PRRotationKeyframe extends PRKeyframe {

    public PRQuaternion AbsoluteRotation = new PRQuaternion();
    public PRQuaternion RelativeRotation = new PRQuaternion();
    public PRMatrix RotationMatrix = new PRMatrix();

    PRRotationKeyframe() {
    }
}
