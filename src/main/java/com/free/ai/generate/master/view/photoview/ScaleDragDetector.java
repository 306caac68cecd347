/*
 * Turns raw MotionEvents into drag, fling and pinch-scale callbacks on an OnGestureListener. Each
 * event goes first to a ScaleGestureDetector, which reports the scale factor and the focus shift
 * since its last callback. It then goes to handleTouch, which follows one active pointer, starts
 * dragging once movement passes the touch slop, and on release measures velocity to decide on a
 * fling. A VelocityTracker lives from ACTION_DOWN until ACTION_UP or ACTION_CANCEL. After every
 * event the active pointer index is looked up again from its id.
 */
package com.free.ai.generate.master.view.photoview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

class ScaleDragDetector {
    /**
     * Position of the active pointer at the last reported drag step (or at touch down), from which
     * the next drag delta is measured.
     */
    private float lastTouchX;
    private float lastTouchY;
    /**
     * Minimum fling speed in pixels per second, from ViewConfiguration; slower releases end
     * without a fling.
     */
    private final float minimumFlingVelocity;
    private final OnGestureListener gestureListener;
    /**
     * Becomes true once movement from the down point reaches touchSlop, and stays true until the
     * next ACTION_DOWN.
     */
    private boolean dragging;
    /**
     * The index below is re-resolved from this id after every event.
     */
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * Index of the active pointer within the current event; it can be -1 when the id is not found,
     * which the getters below tolerate.
     */
    private int activePointerIndex = 0;
    /**
     * Distance in pixels a pointer must travel before a drag starts.
     */
    private final float touchSlop;
    private final ScaleGestureDetector scaleDetector;

    /**
     * Falls back to the first pointer's x when the stored index cannot be read from this event, so
     * a stale or -1 index never aborts handling.
     */
    private float getActiveX(MotionEvent ev) {
        try {
            return ev.getX(activePointerIndex);
        } catch (Exception e) {
            return ev.getX();
        }
    }

    private float getActiveY(MotionEvent ev) {
        try {
            return ev.getY(activePointerIndex);
        } catch (Exception e) {
            return ev.getY();
        }
    }

    ScaleDragDetector(Context context, OnGestureListener listener) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
        gestureListener = listener;

        // The listener remembers the previous focus point, so that each onScale can report how far
        // the focus moved since the last one.
        ScaleGestureDetector.OnScaleGestureListener scaleGestureListener = new ScaleGestureDetector.OnScaleGestureListener() {
            private float lastFocusX;
            private float lastFocusY = 0;

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Seeds the focus at gesture start, so the first shift reported is measured from
                // there and not from a previous pinch.
                lastFocusX = detector.getFocusX();
                lastFocusY = detector.getFocusY();
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                // Returning false here tells ScaleGestureDetector the event was not handled, so it
                // keeps accumulating movement until a usable factor arrives.
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor))
                    return false;

                // Focus shift example: focus moving from (100, 200) to (110, 195) is reported as
                // scaleDx 10 and scaleDy -5.
                if (scaleFactor >= 0) {
                    gestureListener.onScale(scaleFactor,
                            detector.getFocusX(), detector.getFocusY(),
                            detector.getFocusX() - lastFocusX,
                            detector.getFocusY() - lastFocusY);
                    lastFocusX = detector.getFocusX();
                    lastFocusY = detector.getFocusY();
                }
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {

            }
        };

        scaleDetector = new ScaleGestureDetector(context, scaleGestureListener);
    }


    /**
     * True while ScaleGestureDetector has a pinch in progress.
     */
    public boolean isScaling() {
        return scaleDetector.isInProgress();
    }


    /**
     * The scale detector must see every event before drag handling. An IllegalArgumentException
     * from either step is swallowed, and the event still counts as consumed.
     */
    public boolean onTouchEvent(MotionEvent event) {
        try {
            scaleDetector.onTouchEvent(event);
            return handleTouch(event);
        } catch (IllegalArgumentException e) {
            return true;
        }
    }

    private boolean handleTouch(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The first pointer becomes active, and a new tracker starts collecting velocity
                // for this gesture.
                activePointerId = event.getPointerId(0);
                VelocityTracker vt = VelocityTracker.obtain();
                velocityTracker = vt;
                if (null != vt) {
                    vt.addMovement(event);
                }
                lastTouchX = getActiveX(event);
                lastTouchY = getActiveY(event);
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                final float x = getActiveX(event);
                final float y = getActiveY(event);
                // Deltas are measured from the last reported point, so until dragging starts they
                // grow from the down position.
                final float dx = x - lastTouchX, dy = y - lastTouchY;
                // Slop example: with touchSlop 8, a move of (6, 6) gives about 8.49, so dragging
                // starts and that whole delta goes to onDrag.
                if (!dragging)
                    dragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;

                if (dragging) {
                    gestureListener.onDrag(dx, dy);
                    lastTouchX = x;
                    lastTouchY = y;
                    // The tracker is fed only while dragging, so the fling velocity reflects drag
                    // motion only.
                    if (null != velocityTracker) {
                        velocityTracker.addMovement(event);
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;

            // A fling is considered only if the gesture became a drag; taps release without one.
            case MotionEvent.ACTION_UP:
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                if (dragging) {
                    if (null != velocityTracker) {
                        lastTouchX = getActiveX(event);
                        lastTouchY = getActiveY(event);
                        // Velocity in pixels per second
                        velocityTracker.addMovement(event);
                        velocityTracker.computeCurrentVelocity(1000);
                        final float vX = velocityTracker.getXVelocity(), vY = velocityTracker.getYVelocity();
                        // If the velocity is greater than minVelocity, perform a fling
                        if ((Math.max(Math.abs(vX), Math.abs(vY)) >= minimumFlingVelocity)) {
                            // Velocity is passed negated, so a vX of 1200 px/s arrives as -1200.
                            gestureListener.onFling(lastTouchX, lastTouchY, -vX, -vY);
                        }
                    }
                }
                // The tracker is recycled on every release, whether or not a fling was sent.
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }

                break;

            // When the active pointer lifts, tracking moves to the other of the first two
            // pointers, and the last touch point is reset there so the next delta does not jump.
            case MotionEvent.ACTION_POINTER_UP:
                final int pointerIndex = Util.getPointerIndex(event.getAction());
                final int pointerId = event.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(newPointerIndex);
                    lastTouchX = event.getX(newPointerIndex);
                    lastTouchY = event.getY(newPointerIndex);
                }
                break;
            default:
        }

        // Pointer indices can shift between events as pointers come and go, so the index is looked
        // up again from the id; with no active id, pointer id 0 is used.
        activePointerIndex = event.findPointerIndex(activePointerId != MotionEvent.INVALID_POINTER_ID ? activePointerId : 0);
        return true;
    }

    /**
     * Null outside a gesture: created on ACTION_DOWN and released on ACTION_UP or ACTION_CANCEL.
     */
    private VelocityTracker velocityTracker;

    public boolean isDragging() {
        return dragging;
    }
}
