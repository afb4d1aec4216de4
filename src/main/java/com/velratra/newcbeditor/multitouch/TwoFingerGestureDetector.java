package com.velratra.newcbeditor.multitouch;

import android.view.MotionEvent;

/**
 * Follows the first two pointers down. On each move of two or more pointers it calls handleMove
 * with their previous and current positions. A pointer going down or up restarts from the
 * positions of the pointers then down, so a changed pair does not give a jump.
 */
abstract class TwoFingerGestureDetector {

    protected float mPrevX1, mPrevY1, mPrevX2, mPrevY2;
    protected float mCurrX1, mCurrY1, mCurrX2, mCurrY2;
    private boolean mActive;

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // The pointer going up is still in its ACTION_POINTER_UP event and is left out.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int remaining = event.getPointerCount() - (skip >= 0 ? 1 : 0);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || remaining < 2) {
            mActive = false;
            return true;
        }
        int first = skip == 0 ? 1 : 0;
        int second = skip == 0 || skip == 1 ? 2 : 1;
        mCurrX1 = event.getX(first);
        mCurrY1 = event.getY(first);
        mCurrX2 = event.getX(second);
        mCurrY2 = event.getY(second);
        if (action == MotionEvent.ACTION_MOVE && mActive) {
            handleMove();
        }
        mPrevX1 = mCurrX1;
        mPrevY1 = mCurrY1;
        mPrevX2 = mCurrX2;
        mPrevY2 = mCurrY2;
        mActive = true;
        return true;
    }

    protected abstract void handleMove();
}
