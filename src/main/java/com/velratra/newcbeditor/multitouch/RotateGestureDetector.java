package com.velratra.newcbeditor.multitouch;

import android.content.Context;

/**
 * Reports how far the line through two fingers turned since the last event.
 */
public class RotateGestureDetector extends TwoFingerGestureDetector {

    private final SimpleOnRotateGestureListener mListener;
    private float mRotationDegreesDelta;

    public RotateGestureDetector(Context context, SimpleOnRotateGestureListener listener) {
        mListener = listener;
    }

    @Override
    protected void handleMove() {
        float delta = angle(mCurrX1, mCurrY1, mCurrX2, mCurrY2) - angle(mPrevX1, mPrevY1, mPrevX2, mPrevY2);
        // A turn across the ±180° line is taken the short way round.
        if (delta > 180) {
            delta -= 360;
        } else if (delta < -180) {
            delta += 360;
        }
        mRotationDegreesDelta = delta;
        mListener.onRotate(this);
    }

    /**
     * The angle of the line from the first to the second finger, in degrees, counter-clockwise
     * positive as seen on the screen (whose y axis points down).
     */
    private static float angle(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y1 - y2, x2 - x1));
    }

    /**
     * The turn of the last move event in degrees: positive counter-clockwise on the screen,
     * negative clockwise.
     */
    public float getRotationDegreesDelta() {
        return mRotationDegreesDelta;
    }

    public static class SimpleOnRotateGestureListener {
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }
}
