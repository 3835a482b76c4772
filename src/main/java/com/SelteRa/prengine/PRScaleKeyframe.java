package com.SelteRa.prengine;

/**
 * Scale key: RelativeScale is the same point as RelativePosition, so the position list's
 * interpolation blends scales too.
 */
public class PRScaleKeyframe extends PRPositionKeyframe {

    PRPoint3 RelativeScale = RelativePosition;

    PRScaleKeyframe() {
    }
}
