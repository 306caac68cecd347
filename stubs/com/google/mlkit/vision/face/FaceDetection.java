// Stand-in for ML Kit's com.google.mlkit.vision.face.FaceDetection (no registry here serves ML
// Kit). Its detector finds faces with the platform's android.media.FaceDetector on an RGB_565
// copy of the image and returns Tasks of the real play-services-tasks library.
// Limit: android.media.FaceDetector does its work in native code, which Robolectric does not
// run; on the JVM it finds no face, so there the detector reports no faces for every image.
package com.google.mlkit.vision.face;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FaceDetection {

    private FaceDetection() {
    }

    public static FaceDetector getClient(FaceDetectorOptions options) {
        return new PlatformFaceDetector(options.getExecutor());
    }

    private static final class PlatformFaceDetector implements FaceDetector {

        /** The most faces one image reports. */
        private static final int MAX_FACES = 10;

        /** Used when the options name no executor. */
        private static final ExecutorService OWN_THREAD = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "face-detection");
            thread.setDaemon(true);
            return thread;
        });

        private final Executor executor;
        private volatile boolean closed;

        PlatformFaceDetector(Executor executor) {
            this.executor = executor != null ? executor : OWN_THREAD;
        }

        @Override
        public Task<List<Face>> process(InputImage image) {
            if (closed) {
                return Tasks.forException(new IllegalStateException("This detector is already closed!"));
            }
            return Tasks.call(executor, () -> detect(image));
        }

        @Override
        public void close() {
            closed = true;
        }

        private static List<Face> detect(InputImage image) {
            Bitmap source = image.getBitmapInternal();
            if (image.getRotationDegrees() != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(image.getRotationDegrees());
                source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            }
            // The platform detector takes RGB_565 bitmaps of an even width only.
            int width = source.getWidth() - source.getWidth() % 2;
            int height = source.getHeight();
            Bitmap rgb565 = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            new Canvas(rgb565).drawBitmap(source, 0f, 0f, null);

            android.media.FaceDetector.Face[] found = new android.media.FaceDetector.Face[MAX_FACES];
            int count = new android.media.FaceDetector(width, height, MAX_FACES).findFaces(rgb565, found);
            rgb565.recycle();

            List<Face> faces = new ArrayList<>();
            PointF middle = new PointF();
            for (int i = 0; i < count; i++) {
                android.media.FaceDetector.Face face = found[i];
                if (face == null) continue;
                face.getMidPoint(middle);
                // A face is about two eye distances wide and three high around the eyes' middle.
                float eyes = face.eyesDistance();
                faces.add(new Face(new Rect(
                        Math.round(middle.x - eyes),
                        Math.round(middle.y - eyes),
                        Math.round(middle.x + eyes),
                        Math.round(middle.y + 2 * eyes))));
            }
            return faces;
        }
    }
}
