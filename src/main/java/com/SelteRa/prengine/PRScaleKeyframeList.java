package com.SelteRa.prengine;

/**
 * Interpolates RelativeScale with the position list's code.
 */
public class PRScaleKeyframeList extends PRPositionKeyframeList {

    @Override
    PRScaleKeyframe AddKey() {
        PRScaleKeyframe key = new PRScaleKeyframe();
        KeyList.add(key);
        Size = KeyList.size();
        return key;
    }
}
