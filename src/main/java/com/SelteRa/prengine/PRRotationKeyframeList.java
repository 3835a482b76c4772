package com.SelteRa.prengine;

public class PRRotationKeyframeList extends PRKeyframeList {

    PRRotationKeyframe AddKey() {
        PRRotationKeyframe key = new PRRotationKeyframe();
        KeyList.add(key);
        Size = KeyList.size();
        return key;
    }

    /**
     * Writes into q the rotation at frame, a spherical blend of the two keys' AbsoluteRotation; a
     * single key is copied unchanged.
     */
    void Interpolate(float frame, int lower, int upper, PRQuaternion q) {
        PRRotationKeyframe lower_key = (PRRotationKeyframe) KeyList.get(lower);
        PRRotationKeyframe upper_key = (PRRotationKeyframe) KeyList.get(upper);
        float factor = 0;

        if (upper_key.FrameNumber != lower_key.FrameNumber)
            factor = (frame - lower_key.FrameNumber) / (upper_key.FrameNumber - lower_key.FrameNumber);
        lower_key.AbsoluteRotation.Slerp(q, upper_key.AbsoluteRotation, factor, 0);
    }
}
