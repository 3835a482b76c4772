package com.SelteRa.prengine;

public class PRRenderElement extends PRSceneNode {
    int Flags;
    public PRTransformation Transformation = new PRTransformation();
    PR.PRElementSortMode SortMode;
    float TransformedDepth;

    PRRenderElement() {

    }

    ;

    public int GetFlags() {
        return Flags;
    }

    public void Move(PRPoint3 vec) {
        Transformation.Position.add(vec);
        // Mark the world transform for recalculation
        Flags |= 0x1000;
    }


    /**
     * FLAG_COPY replaces every bit, including the 0x1000 mark set by Move; other operations leave
     * Flags unchanged.
     */
    void SetFlags(int newflags, PR.PRFlagOperation operation) {
        if (operation == PR.PRFlagOperation.FLAG_SET)
            Flags |= newflags;
        else if (operation == PR.PRFlagOperation.FLAG_CLEAR)
            Flags &= ~newflags;
        else if (operation == PR.PRFlagOperation.FLAG_COPY)
            Flags = newflags;
    }


    public void SetSortMode(PR.PRElementSortMode sortmode) {
        SortMode = sortmode;
    }

}
