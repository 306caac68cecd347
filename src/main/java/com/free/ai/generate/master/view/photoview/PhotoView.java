/*
 * Shows a drawable through a matrix made of baseMatrix, refitted whenever the drawable or size
 * changes, and suppMatrix, which gestures and animations edit in view coordinates. Touches feed
 * ScaleDragDetector and a GestureDetector for taps and double taps. Drags, pinches, zoom steps and
 * fling steps all edit suppMatrix and then call checkAndDisplayMatrix. That method shifts the
 * picture back into bounds, installs the combined matrix and passes the new display rect to the
 * matrix listener.
 */
package com.free.ai.generate.master.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that fits its picture in the view and lets the user zoom it (pinch or double tap) and
 * pan it (drag or fling) without leaving empty space inside the view while the picture is larger
 * than it. A single tap goes to the click listener and the OnViewTapListener.
 */
public class PhotoView extends AppCompatImageView implements OnGestureListener {

    /**
     * Scales are relative to the fitted picture, so 1 is the size baseMatrix gives.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 1.75f;
    private static final float MAX_SCALE = 3.0f;
    /**
     * Milliseconds per animated zoom, both for double tap and for the spring-back after a pinch.
     */
    private static final int ZOOM_DURATION = 200;

    private final Interpolator interpolator = new AccelerateDecelerateInterpolator();
    /** Fits the drawable into the view. */
    private final Matrix baseMatrix = new Matrix();
    /** The user's zoom and pan on top of baseMatrix. */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Refilled by each getDrawMatrix call, so a returned matrix is overwritten by the next call.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Shared by every getDisplayRect result, so read it before anything recomputes it.
     */
    private final RectF displayRect = new RectF();
    private final float[] matrixValues = new float[9];

    private ScaleDragDetector scaleDragDetector;
    private GestureDetector gestureDetector;
    /**
     * Kept so a new touch can stop it. Null when no fling has started or after a cancel.
     */
    private FlingRunnable currentFling;

    private OnMatrixChangedListener matrixChangedListener;
    private OnScaleListener scaleListener;
    private OnViewTapListener viewTapListener;
    private com.free.ai.generate.master.view.photoview.OnDragListener dragListener;
    private OnFlingListener flingListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setScaleType(ScaleType.MATRIX);
        // Gets this view as its OnGestureListener, so its drag, scale and fling callbacks land in
        // the overrides below.
        scaleDragDetector = new ScaleDragDetector(context, this);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
                }
                // The tap listener runs before the click listener, and the tap is consumed either
                // way.
                performClick();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Steps min -> mid -> max -> min around the tapped point.
                float scale = getScale();
                // For example, 1.2 or a pinched 0.8 goes to 1.75, 2.5 goes to 3, and 3 or more
                // goes back to 1.
                float target = scale < MID_SCALE ? MID_SCALE : (scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE);
                onZoom(target, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only informs the single-fling listener. Panning comes from ScaleDragDetector,
                // and onTouchEvent ignores what the detector returns.
                return flingListener != null && flingListener.onFling(e1, e2, velocityX, velocityY);
            }
        });
        // Runs once the detectors exist, so the guard in updateBaseMatrix lets it through. The
        // base stays identity until the view has a size.
        updateBaseMatrix();
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        matrixChangedListener = listener;
    }

    public void setOnScaleChangeListener(OnScaleListener listener) {
        scaleListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    public void setOnViewDragListener(com.free.ai.generate.master.view.photoview.OnDragListener listener) {
        dragListener = listener;
    }

    public void setOnSingleFlingListener(OnFlingListener listener) {
        flingListener = listener;
    }

    /** The user's zoom: 1 is the fitted picture. */
    public float getScale() {
        suppMatrix.getValues(matrixValues);
        // The length of the matrix's first column is the scale even under rotation. With only
        // scale and translate edits it equals MSCALE_X, for example 2 after postScale(2) from
        // identity.
        return (float) Math.hypot(matrixValues[Matrix.MSCALE_X], matrixValues[Matrix.MSKEW_Y]);
    }

    /** The picture's bounds in view coordinates, or null without a picture. */
    public RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        // Maps the drawable's intrinsic bounds through the combined matrix, so the rect includes
        // both the fit and the user's zoom and pan.
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(displayRect);
        return displayRect;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Zoom and pan work through the image matrix, so the scale type stays MATRIX.
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBaseMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateBaseMatrix();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a picture there is nothing to zoom or pan, so plain ImageView handling applies.
        if (getDrawable() == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ViewParent parent = getParent();
                if (parent != null) {
                    // Keeps a scrolling parent from taking over the gesture, so pans inside the
                    // picture stay with this view.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                cancelFling();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A pinch below the fitted size springs back.
                if (getScale() < MIN_SCALE) {
                    RectF rect = getDisplayRect();
                    if (rect != null) {
                        onZoom(MIN_SCALE, rect.centerX(), rect.centerY());
                    }
                }
                break;
            default:
        }
        // Both detectors see every event, and returning true keeps the rest of the gesture coming
        // to this view.
        scaleDragDetector.onTouchEvent(ev);
        gestureDetector.onTouchEvent(ev);
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // During a pinch, movement arrives through onScale's scaleDx and scaleDy, so a drag here
        // would move the picture twice.
        if (scaleDragDetector.isScaling()) {
            return;
        }
        if (dragListener != null) {
            dragListener.onDrag(dx, dy);
        }
        // The bounds check can undo the move. With a picture exactly as wide as the view, a drag
        // of dx 30 gets boundDelta -30.
        suppMatrix.postTranslate(dx, dy);
        checkAndDisplayMatrix();
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        // Each fling gets a fresh runnable with its own scroller, with bounds taken from the
        // current display rect.
        currentFling = new FlingRunnable(getContext());
        currentFling.fling(getViewWidth(), getViewHeight(), (int) velocityX, (int) velocityY);
        AnimationHelper.post(this, currentFling);
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY, float scaleDx, float scaleDy) {
        float scale = getScale();
        // Zooming in stops at MAX_SCALE; zooming out may go below MIN_SCALE until the finger lifts.
        if ((scale < MAX_SCALE || scaleFactor < 1f) && (scale > MIN_SCALE / 2 || scaleFactor > 1f)) {
            if (scaleListener != null) {
                scaleListener.onScale(scaleFactor, focusX, focusY);
            }
            suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            suppMatrix.postTranslate(scaleDx, scaleDy);
            checkAndDisplayMatrix();
        }
    }

    @Override
    public void onZoom(float scale, float px, float py) {
        // Starts from the scale at this moment, so a zoom begun mid-animation still ends at the
        // target.
        AnimationHelper.post(this, new AnimatedZoomRunnable(getScale(), scale, px, py));
    }

    private void cancelFling() {
        if (currentFling != null) {
            currentFling.cancel();
            currentFling = null;
        }
    }

    private int getViewWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getViewHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private Matrix getDrawMatrix() {
        drawMatrix.set(baseMatrix);
        // postConcat applies suppMatrix after baseMatrix, so zoom focus points and pans are in
        // view pixels, not drawable pixels.
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    /** Fits the picture into the view (centred, aspect kept) and drops the user's zoom and pan. */
    private void updateBaseMatrix() {
        // The ImageView constructor may set a drawable before this class's fields exist.
        if (scaleDragDetector == null) {
            return;
        }
        Drawable d = getDrawable();
        baseMatrix.reset();
        suppMatrix.reset();
        // With no picture, an empty one or a view not yet laid out, the base stays identity until
        // a later drawable or size change refits it.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0
                && getViewWidth() > 0 && getViewHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, getViewWidth(), getViewHeight());
            // CENTER keeps the aspect ratio: a 1000 by 500 picture in a 500 by 500 view is scaled
            // by 0.5 and moved down 125.
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        checkAndDisplayMatrix();
    }

    private void checkAndDisplayMatrix() {
        // Bounds are corrected before the matrix is installed, so the view and the listener only
        // see the corrected position.
        checkMatrixBounds();
        setImageMatrix(getDrawMatrix());
        RectF rect = getDisplayRect();
        if (matrixChangedListener != null && rect != null) {
            matrixChangedListener.onMatrixChanged(rect);
        }
    }

    /** Centres the picture on an axis where it is smaller than the view, else closes any gap at its edges. */
    private void checkMatrixBounds() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        float deltaX = boundDelta(rect.left, rect.right, getViewWidth());
        float deltaY = boundDelta(rect.top, rect.bottom, getViewHeight());
        suppMatrix.postTranslate(deltaX, deltaY);
    }

    private static float boundDelta(float start, float end, int viewSize) {
        float size = end - start;
        // With a view 500 wide: a picture 300 wide at 0 gets 100 and sits at 100..400. One 800
        // wide at 100 gets -100. One at -400..400 gets 100. One at -200..600 gets 0.
        if (size <= viewSize) {
            return (viewSize - size) / 2 - start;
        } else if (start > 0) {
            return -start;
        } else if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }

    private class AnimatedZoomRunnable implements Runnable {
        private final float focalX;
        private final float focalY;
        private final long startTime;
        private final float zoomStart;
        private final float zoomEnd;

        AnimatedZoomRunnable(float currentZoom, float targetZoom, float focalX, float focalY) {
            this.focalX = focalX;
            this.focalY = focalY;
            startTime = SystemClock.uptimeMillis();
            zoomStart = currentZoom;
            zoomEnd = targetZoom;
        }

        @Override
        public void run() {
            // t is clamped at 1, so the last step uses exactly zoomEnd and stops reposting.
            float t = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) ZOOM_DURATION);
            float scale = zoomStart + interpolator.getInterpolation(t) * (zoomEnd - zoomStart);
            // postScale multiplies, so each step scales by the ratio to the current scale. Going
            // from 1 to 1.75, t 0.5 gives 1.375, so from a current 1.1 the step is 1.25.
            float deltaScale = scale / getScale();
            if (scaleListener != null) {
                scaleListener.onScale(deltaScale, focalX, focalY);
            }
            suppMatrix.postScale(deltaScale, deltaScale, focalX, focalY);
            checkAndDisplayMatrix();
            if (t < 1f) {
                AnimationHelper.post(PhotoView.this, this);
            }
        }
    }

    private class FlingRunnable implements Runnable {
        private final OverScroller scroller;
        private int currentX;
        private int currentY;

        FlingRunnable(Context context) {
            scroller = new OverScroller(context);
        }

        void cancel() {
            scroller.forceFinished(true);
        }

        /** The velocities are the scroll position's, i.e. opposite to the finger's. */
        void fling(int viewWidth, int viewHeight, int velocityX, int velocityY) {
            RectF rect = getDisplayRect();
            if (rect == null) {
                return;
            }
            // Scroll positions are the negated picture offset. A picture 800 wide at left -100 in
            // a 500 view starts at 100 with range 0..300, and scrolling to 130 moves the picture
            // 30 to the left.
            int startX = Math.round(-rect.left);
            int startY = Math.round(-rect.top);
            // Where the picture is not larger than the view, min and max equal the start, so that
            // axis cannot move.
            int minX = startX;
            int maxX = startX;
            int minY = startY;
            int maxY = startY;
            if (viewWidth < rect.width()) {
                minX = 0;
                maxX = Math.round(rect.width() - viewWidth);
            }
            if (viewHeight < rect.height()) {
                minY = 0;
                maxY = Math.round(rect.height() - viewHeight);
            }
            currentX = startX;
            currentY = startY;
            // If neither axis can move, no fling is started and run returns at once because the
            // scroller is finished.
            if (minX != maxX || minY != maxY) {
                scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
            }
        }

        @Override
        public void run() {
            if (scroller.isFinished()) {
                return;
            }
            if (scroller.computeScrollOffset()) {
                int newX = scroller.getCurrX();
                int newY = scroller.getCurrY();
                // Negated because a growing scroll position means the picture moves toward smaller
                // coordinates.
                suppMatrix.postTranslate(currentX - newX, currentY - newY);
                checkAndDisplayMatrix();
                currentX = newX;
                currentY = newY;
                AnimationHelper.post(PhotoView.this, this);
            }
        }
    }
}
