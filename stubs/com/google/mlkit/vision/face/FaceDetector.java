// Stand-in for ML Kit's com.google.mlkit.vision.face.FaceDetector (no registry here serves ML
// Kit); FaceDetection.getClient gives one.
package com.google.mlkit.vision.face;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;

import java.io.Closeable;
import java.util.List;

public interface FaceDetector extends Closeable {

    /** Finds the faces in the image; the task completes on the options' executor. */
    Task<List<Face>> process(InputImage image);

    @Override
    void close();
}
