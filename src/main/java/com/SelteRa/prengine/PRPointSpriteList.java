/*
 * Fixed-size pool of point sprites animated on the CPU and drawn as GL points. SetMaxSprites must
 * run first, because it allocates the sprite slots and vertex arrays that Add, Update and Render
 * use. Add activates a free slot, and Update ages, moves and recolors each live sprite, then packs
 * them into vertexBuffer. Render draws the packed count with blending on and depth writes off.
 */
package com.SelteRa.prengine;

import android.opengl.GLES20;

public class PRPointSpriteList extends PREngineResource {

    PRMatrix WorldMatrix;
    /**
     * One past the highest slot ever used; the loops scan only this prefix, and it never shrinks
     * when sprites expire.
     */
    int NumSprites;
    int MaxSprites;
    /**
     * Compared against each sprite's TimeValue, which grows by 100 per unit of ticks.
     */
    float TimeLimit;
    PRPoint3 Gravity;
    float PointSize;
    /**
     * Number of sprites packed by the last Update; Render draws exactly this many points.
     */
    int NumActiveSprites;
    int ColorCycle;
    int NumColors;
    PRTexture Texture;
    PR_POINT_SPRITE[] SpriteList;
    float[] PSVertexBuffer;

    private FastFloatBuffer vertexBuffer;


    /**
     * Up to eight color keys per channel, with ColorCycleTime holding each key's time in TimeValue
     * units.
     */
    float[] ColorCycleA = new float[8];
    float[] ColorCycleB = new float[8];
    float[] ColorCycleG = new float[8];
    float[] ColorCycleR = new float[8];
    float[] ColorCycleTime = new float[8];

    PRPointSpriteList() {
        PRPoint3 position = new PRPoint3(0.0f, 0.0f, 0.0f);
        Gravity = new PRPoint3(0.0f, 0.0f, 0.0f);
        WorldMatrix = new PRMatrix();
        NumSprites = 0;
        MaxSprites = 0;
        TimeLimit = 0.0f;
        PointSize = 0.0f;
        NumActiveSprites = 0;
        ColorCycle = 0;
        for (int i = 0; i < 8; i++) {
            ColorCycleR[i] = 0.0f;
            ColorCycleG[i] = 0.0f;
            ColorCycleB[i] = 0.0f;
            ColorCycleA[i] = 0.0f;
            ColorCycleTime[i] = 0.0f;
        }
        NumColors = 0;
        Texture = null;
        SpriteList = null;
        PSVertexBuffer = null;
        SetPosition(position);
    }

    ;

    public void SetMaxSprites(int maxsprites) {
        MaxSprites = maxsprites;
        SpriteList = new PR_POINT_SPRITE[maxsprites];
        for (int i = 0; i < maxsprites; i++) {
            SpriteList[i] = new PR_POINT_SPRITE();
        }
        // The float array and the native buffer have the same length, so Update can copy the whole
        // array every frame.
        PSVertexBuffer = new float[maxsprites * 33];
        vertexBuffer = new FastFloatBuffer(maxsprites * 33);
        vertexBuffer.put(PSVertexBuffer);
        vertexBuffer.position(0);
    }

    ;

    public void SetPosition(PRPoint3 position) {
        PR.get().MatrixTranslate(WorldMatrix, position.x, position.y, position.z);
    }

    ;

    public void SetTimeLimit(float timelimit) {
        TimeLimit = timelimit;
    }

    ;

    public void SetSize(float Size) {
        PointSize = Size;
    }

    ;

    public void SetGravity(PRPoint3 gravity) {
        // The passed object is kept, not copied, so later changes to it affect every sprite.
        Gravity = gravity;
    }

    ;

    public void SetTexture(PRTexture tex) {
        Texture = tex;
    }

    ;

    /**
     * Any state above zero turns on color cycling in Update, and numcolors limits how many keys it
     * searches.
     */
    public void SetColorCycle(int state, int numcolors) {
        ColorCycle = state;
        NumColors = numcolors;
    }

    ;

    public void SetColor(int num, float r, float g, float b, float a, float time) {
        ColorCycleR[num] = r;
        ColorCycleG[num] = g;
        ColorCycleB[num] = b;
        ColorCycleA[num] = a;
        ColorCycleTime[num] = time;
    }

    ;

    /**
     * Takes the first inactive slot; when all MaxSprites slots are active the call does nothing.
     * The sprite keeps the passed Position and Velocity objects, so Update moves those same
     * objects.
     */
    public void Add(PRPoint3 Position, PRPoint3 Velocity) {
        PR_POINT_SPRITE ps;
        int i = 0;


        while (i < MaxSprites) {
            ps = SpriteList[i];
            if (ps.Active == false) {
                ps.Active = true;
                ps.Position = Position;
                ps.Velocity = Velocity;
                ps.TimeValue = 0;
                ps.Color.x = 1;
                ps.Color.y = 1;
                ps.Color.z = 1;
                ps.Color.w = 1;
                if (i + 1 > NumSprites)
                    NumSprites = i + 1;
                if (NumSprites > MaxSprites)
                    NumSprites = MaxSprites;
                break;
            }
            i++;
        }
    }

    ;

    public void Update(float ticks) {
        PR_POINT_SPRITE ps;
        int i;
        float r, g, b, a, t, it;
        int keyi = 0;

        for (i = 0; i < NumSprites; i++) {
            ps = SpriteList[i];
            if (ps.Active) {
                // A sprite expires once its age passes TimeLimit: with ticks 0.02 the age grows by
                // 2 per call, so a TimeLimit of 100 keeps it moving for 50 calls.
                ps.TimeValue += (100.0f * ticks);
                if (ps.TimeValue > TimeLimit)
                    ps.Active = false;
                else {
                    // Gravity changes velocity before velocity moves the position, a semi-implicit
                    // Euler step.
                    ps.Velocity.x += (Gravity.x * ticks);
                    ps.Velocity.y += (Gravity.y * ticks);
                    ps.Velocity.z += (Gravity.z * ticks);
                    ps.Position.x += ps.Velocity.x * ticks;
                    ps.Position.y += ps.Velocity.y * ticks;
                    ps.Position.z += ps.Velocity.z * ticks;
                    if (ColorCycle > 0) {
                        t = ps.TimeValue;
                        if (t <= 0) {
                            ps.Color.x = 0;
                            ps.Color.y = 0;
                            ps.Color.z = 0;
                            ps.Color.w = 0;
                        } else {
                            // Find the first color key past the current time, at most the eighth, then
                            // blend with the previous key
                            keyi = 0;
                            while ((keyi < NumColors) && (keyi < 7) && (ColorCycleTime[keyi] <= t)) keyi++;

                            // Worked example with keys at times 0, 50 and 100: at t = 60 the
                            // search stops at keyi 2, and t becomes (60 - 100) / (50 - 100) = 0.8.
                            // The color is then 0.8 of key 1 plus 0.2 of key 2, so the weight t
                            // belongs to the earlier key, and the clamp keeps it within 0 to 1.
                            it = ColorCycleTime[keyi - 1];
                            t -= ColorCycleTime[keyi];
                            t /= (it - ColorCycleTime[keyi]);
                            if (t > 1.0f)
                                t = 1.0f;
                            if (t < 0.0f)
                                t = 0.0f;
                            it = 1.0f - t;
                            r = (ColorCycleR[keyi - 1] * t) + (ColorCycleR[keyi] * it);
                            g = (ColorCycleG[keyi - 1] * t) + (ColorCycleG[keyi] * it);
                            b = (ColorCycleB[keyi - 1] * t) + (ColorCycleB[keyi] * it);
                            a = (ColorCycleA[keyi - 1] * t) + (ColorCycleA[keyi] * it);
                            ps.Color.x = r;
                            ps.Color.y = g;
                            ps.Color.z = b;
                            ps.Color.w = a;
                        }
                    }
                }
            }
        }


        // Active sprites are packed back to back at eight floats each (position, point size,
        // RGBA), so the first NumActiveSprites points in the buffer are all live.
        NumActiveSprites = 0;
        int idx = 0;
        for (i = 0; i < NumSprites; i++) {
            ps = SpriteList[i];
            if (ps.Active) {
                PSVertexBuffer[idx++] = ps.Position.x;
                PSVertexBuffer[idx++] = ps.Position.y;
                PSVertexBuffer[idx++] = ps.Position.z;
                PSVertexBuffer[idx++] = PointSize;
                PSVertexBuffer[idx++] = ps.Color.x;
                PSVertexBuffer[idx++] = ps.Color.y;
                PSVertexBuffer[idx++] = ps.Color.z;
                PSVertexBuffer[idx++] = ps.Color.w;
                NumActiveSprites++;
            }
        }

        // Rewinding before and after the copy makes the shader read the buffer from its start.
        vertexBuffer.position(0);
        vertexBuffer.put(PSVertexBuffer);

        vertexBuffer.position(0);

    }

    public void Render() {
        if (NumActiveSprites != 0) {
            PR pr = PR.get();
            PRShader CurrentShader;
            // Depth writes are off so overlapping blended sprites do not hide each other; both
            // states are restored after the draw.
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glDepthMask(false);
            pr.SetWorldTransform(WorldMatrix);
            pr.Texture.Bind(Texture);
            CurrentShader = pr.PointSpriteShader;
            pr.PointSpriteShader.Enable(vertexBuffer);
            GLES20.glDrawArrays(GLES20.GL_POINTS, 0, NumActiveSprites);
            CurrentShader.Disable();
            GLES20.glDisable(GLES20.GL_BLEND);
            GLES20.glDepthMask(true);
        }
    }


}
