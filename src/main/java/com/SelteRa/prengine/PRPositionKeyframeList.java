/*
 * Position keys held in KeyList, appended in order by AddKey and sampled by Interpolate.
 * Interpolate writes into pt the position at frame between the keys lower and upper, which the
 * caller chooses to bracket the frame. The segment is blended linearly when the upper key carries
 * KF_LINEAR_KEY. Otherwise it follows a Hermite curve whose end tangents come from each key's
 * tension, continuity and bias and from the neighbouring keys.
 */
package com.SelteRa.prengine;

public class PRPositionKeyframeList extends PRKeyframeList {
    PRPositionKeyframe AddKey() {
        PRPositionKeyframe key = new PRPositionKeyframe();
        KeyList.add(key);
        // Size is kept equal to the number of keys after every add.
        Size = KeyList.size();
        return key;
    }

    void Interpolate(float frame, int lower, int upper, PRPoint3 pt) {

        PRPositionKeyframe lower_keyminus = null;
        PRPositionKeyframe upper_keyplus = null;
        float d10, dd0, ds1, dd0a, dd0b, ds1a, ds1b, adj0 = 0, adj1 = 0;
        float tlength, factor;
        float lower_frame, upper_frame;
        int max_pos_key = GetNumKeys() - 1, linearFlag = 0xF0000;
        PRPositionKeyframe lower_key;
        PRPositionKeyframe upper_key;


        // With a single key the result is that key's position, whatever frame, lower and upper
        // are.
        if (max_pos_key == 0) {
            lower_key = (PRPositionKeyframe) KeyList.get(0);
            pt.copy(lower_key.RelativePosition);
        } else {
            lower_key = (PRPositionKeyframe) KeyList.get(lower);
            upper_key = (PRPositionKeyframe) KeyList.get(upper);
            if (lower > 0)
                lower_keyminus = (PRPositionKeyframe) KeyList.get(lower - 1);
            if (upper < max_pos_key)
                upper_keyplus = (PRPositionKeyframe) KeyList.get(upper + 1);
            lower_frame = lower_key.FrameNumber;
            upper_frame = upper_key.FrameNumber;
            tlength = upper_frame - lower_frame;
            // For keys at frames 10 and 20, frame 15 gives factor 0.5; keys on the same frame give
            // 0 rather than dividing by zero.
            if (lower_frame != upper_frame)
                factor = (frame - lower_frame) / tlength;
            else
                factor = 0;

            // KF_LINEAR_KEY on the upper key selects linear blending for this segment.
            linearFlag = upper_key.SplineFlags & PR.KF_LINEAR_KEY;

            //*******************************
            //Perform linear interpolation.
            //*******************************
            if (linearFlag > 0) {
                PR.get().MathFuncs.LinearInterpolate(pt, lower_key.RelativePosition, upper_key.RelativePosition, factor);
            } else {
                //******************************
                //Perform hermite interpolation.
                //******************************
                if (LastTime != factor) {
                    // The basis weights h1 to h4 in Hermite are recomputed only when factor
                    // differs from LastTime.
                    Hermite(factor, Hermite);
                }
                // dd0a and dd0b weight the incoming and outgoing chords for the tangent leaving
                // the lower key, and ds1a and ds1b do the same for the tangent arriving at the
                // upper key. With tension, continuity and bias all zero, every weight is 1.
                dd0a =
                        (1.0f - lower_key.SplineTension) * (1.0f + lower_key.SplineContinuity)
                                * (1.0f + lower_key.SplineBias);
                dd0b =
                        (1.0f - lower_key.SplineTension) * (1.0f - lower_key.SplineContinuity)
                                * (1.0f - lower_key.SplineBias);
                ds1a =
                        (1.0f - upper_key.SplineTension) * (1.0f - upper_key.SplineContinuity)
                                * (1.0f + upper_key.SplineBias);
                ds1b =
                        (1.0f - upper_key.SplineTension) * (1.0f + upper_key.SplineContinuity)
                                * (1.0f - upper_key.SplineBias);
                // adj0 and adj1 rescale a tangent for uneven key spacing: keys at frames 0, 10 and
                // 30 with lower 1 and upper 2 give tlength 20 and adj0 = 20 / 30. Each is read
                // only when its neighbour key exists.
                if (lower != 0)
                    adj0 = tlength / (upper_frame - lower_keyminus.FrameNumber);
                if (upper != max_pos_key)
                    adj1 = tlength / (upper_keyplus.FrameNumber - lower_frame);
                d10 = upper_key.RelativePosition.x - lower_key.RelativePosition.x;
                // With no key before lower, the tangent is the chord d10 times the mean of the two
                // weights, which is d10 itself when tension, continuity and bias are zero; ds1
                // uses the same rule at the last key.
                if (lower == 0)
                    dd0 = 0.5f * (dd0a + dd0b) * d10;
                else
                    dd0 = adj0
                            * ((lower_key.RelativePosition.x - lower_keyminus.RelativePosition.x) * dd0a
                            + dd0b * d10);

                if (upper == max_pos_key)
                    ds1 = 0.5f * (ds1a + ds1b) * d10;
                else
                    ds1 =
                            adj1
                                    * (ds1a * d10 + (upper_keyplus.RelativePosition.x - upper_key.RelativePosition.x)
                                    * ds1b);

                // h1 and h2 weight the two key positions and h3 and h4 the two tangents; the y and
                // z blocks below repeat this with the same weights and spacing factors.
                pt.x =
                        lower_key.RelativePosition.x * Hermite.h1 + upper_key.RelativePosition.x
                                * Hermite.h2 + Hermite.h3 * dd0 + Hermite.h4 * ds1;

                d10 = upper_key.RelativePosition.y - lower_key.RelativePosition.y;
                if (lower == 0)
                    dd0 = 0.5f * (dd0a + dd0b) * d10;
                else
                    dd0 = adj0
                            * ((lower_key.RelativePosition.y - lower_keyminus.RelativePosition.y) * dd0a
                            + dd0b * d10);

                if (upper == max_pos_key)
                    ds1 = 0.5f * (ds1a + ds1b) * d10;
                else
                    ds1 =
                            adj1
                                    * (ds1a * d10 + (upper_keyplus.RelativePosition.y - upper_key.RelativePosition.y)
                                    * ds1b);

                pt.y =
                        lower_key.RelativePosition.y * Hermite.h1 + upper_key.RelativePosition.y
                                * Hermite.h2 + Hermite.h3 * dd0 + Hermite.h4 * ds1;

                d10 = upper_key.RelativePosition.z - lower_key.RelativePosition.z;
                if (lower == 0)
                    dd0 = 0.5f * (dd0a + dd0b) * d10;
                else
                    dd0 = adj0
                            * ((lower_key.RelativePosition.z - lower_keyminus.RelativePosition.z) * dd0a
                            + dd0b * d10);

                if (upper == max_pos_key)
                    ds1 = 0.5f * (ds1a + ds1b) * d10;
                else
                    ds1 =
                            adj1
                                    * (ds1a * d10 + (upper_keyplus.RelativePosition.z - upper_key.RelativePosition.z)
                                    * ds1b);

                pt.z =
                        lower_key.RelativePosition.z * Hermite.h1 + upper_key.RelativePosition.z
                                * Hermite.h2 + Hermite.h3 * dd0 + Hermite.h4 * ds1;
            }
        }
    }


}
