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
        Flags |= PR.FLAG_UPDATEMATRIX;
    }


    /**
     * FLAG_COPY replaces every bit, including the FLAG_UPDATEMATRIX mark set by Move; other
     * operations leave Flags unchanged.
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
