// Stand-in for ML Kit's com.google.mlkit.vision.face.FaceDetectorOptions and its Builder (no
// registry here serves ML Kit). The constants carry ML Kit's values. The stand-in detector finds
// faces by their eyes only, so the modes are kept but change nothing; the executor is used.
package com.google.mlkit.vision.face;

import java.util.concurrent.Executor;

public class FaceDetectorOptions {

    public static final int LANDMARK_MODE_NONE = 1;
    public static final int LANDMARK_MODE_ALL = 2;
    public static final int CONTOUR_MODE_NONE = 1;
    public static final int CONTOUR_MODE_ALL = 2;
    public static final int CLASSIFICATION_MODE_NONE = 1;
    public static final int CLASSIFICATION_MODE_ALL = 2;
    public static final int PERFORMANCE_MODE_FAST = 1;
    public static final int PERFORMANCE_MODE_ACCURATE = 2;

    private final int performanceMode;
    private final int contourMode;
    private final int landmarkMode;
    private final int classificationMode;
    private final Executor executor;

    private FaceDetectorOptions(Builder builder) {
        performanceMode = builder.performanceMode;
        contourMode = builder.contourMode;
        landmarkMode = builder.landmarkMode;
        classificationMode = builder.classificationMode;
        executor = builder.executor;
    }

    /** The executor detection runs on, or null for the detector's own thread. */
    Executor getExecutor() {
        return executor;
    }

    public static class Builder {
        private int performanceMode = PERFORMANCE_MODE_FAST;
        private int contourMode = CONTOUR_MODE_NONE;
        private int landmarkMode = LANDMARK_MODE_NONE;
        private int classificationMode = CLASSIFICATION_MODE_NONE;
        private Executor executor;

        public Builder setPerformanceMode(int performanceMode) {
            this.performanceMode = performanceMode;
            return this;
        }

        public Builder setContourMode(int contourMode) {
            this.contourMode = contourMode;
            return this;
        }

        public Builder setLandmarkMode(int landmarkMode) {
            this.landmarkMode = landmarkMode;
            return this;
        }

        public Builder setClassificationMode(int classificationMode) {
            this.classificationMode = classificationMode;
            return this;
        }

        public Builder setExecutor(Executor executor) {
            this.executor = executor;
            return this;
        }

        public FaceDetectorOptions build() {
            return new FaceDetectorOptions(this);
        }
    }
}
