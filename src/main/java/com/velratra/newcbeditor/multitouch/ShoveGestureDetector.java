package com.velratra.newcbeditor.multitouch;

import android.content.Context;

/**
 * Reports a shove: two fingers moving up or down together.
 */
public class ShoveGestureDetector extends TwoFingerGestureDetector {

    private final SimpleOnShoveGestureListener mListener;
    private float mShovePixelsDelta;

    public ShoveGestureDetector(Context context, SimpleOnShoveGestureListener listener) {
        mListener = listener;
    }

    @Override
    protected void handleMove() {
        float dy1 = mCurrY1 - mPrevY1;
        float dy2 = mCurrY2 - mPrevY2;
        // Only a move of both fingers the same way is a shove.
        if ((dy1 > 0 && dy2 > 0) || (dy1 < 0 && dy2 < 0)) {
            mShovePixelsDelta = -(dy1 + dy2) / 2f;
            mListener.onShove(this);
        }
    }

    /**
     * The mean vertical move of the two fingers in the last shove, in pixels: positive up the
     * screen, negative down.
     */
    public float getShovePixelsDelta() {
        return mShovePixelsDelta;
    }

    public static class SimpleOnShoveGestureListener {
        public boolean onShove(ShoveGestureDetector detector) {
            return false;
        }
    }
}
