package com.velratra.newcbeditor.multitouch;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Reports how far the focus, the mean position of the pointers down, moved since the last event.
 */
public class MoveGestureDetector {

    private final SimpleOnMoveGestureListener mListener;
    private final PointF mFocusDelta = new PointF();
    private float mPrevFocusX, mPrevFocusY;
    private boolean mActive;

    public MoveGestureDetector(Context context, SimpleOnMoveGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mActive = false;
            return true;
        }
        // The pointer going up is still in its ACTION_POINTER_UP event. It is left out, so the
        // focus of the pointers that stay becomes the new start and the next move gives no jump.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float sumX = 0, sumY = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                sumX += event.getX(i);
                sumY += event.getY(i);
                count++;
            }
        }
        float focusX = sumX / count;
        float focusY = sumY / count;
        if (action == MotionEvent.ACTION_MOVE && mActive) {
            mFocusDelta.set(focusX - mPrevFocusX, focusY - mPrevFocusY);
            mListener.onMove(this);
        }
        mPrevFocusX = focusX;
        mPrevFocusY = focusY;
        mActive = true;
        return true;
    }

    /**
     * The focus movement of the last move event, in pixels.
     */
    public PointF getFocusDelta() {
        return mFocusDelta;
    }

    public static class SimpleOnMoveGestureListener {
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }
}
