// Stand-in for ML Kit's com.google.mlkit.vision.face.Face (no registry here serves ML Kit): one
// face found in an image, by its bounding box.
package com.google.mlkit.vision.face;

import android.graphics.Rect;

public class Face {

    private final Rect boundingBox;

    Face(Rect boundingBox) {
        this.boundingBox = boundingBox;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }
}
