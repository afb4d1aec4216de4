package com.velratra.newcbeditor.StickerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the stickers of the static list mStickers, so a new home screen shows the stickers placed
 * before it. While unlocked, a touch selects the topmost sticker under the finger: one finger drags
 * it, two fingers scale and rotate it about its centre. The selected sticker gets a frame. A touch
 * on no sticker, or any touch while locked, is not consumed, so it reaches the views below.
 */
public class StickerView extends View {

    public static List<Sticker> mStickers = new ArrayList<>();

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM_ROTATE = 2;

    /**
     * Stickers added before the view had a size. They are centred in onSizeChanged.
     */
    private final List<Sticker> mPending = new ArrayList<>();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mFramePath = new Path();
    private Sticker mSelected;
    private boolean mLocked;
    private int mMode = MODE_NONE;
    private float mLastX, mLastY;
    private float mLastDistance, mLastAngle;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * Adds the sticker at the centre of the view, scaled down to fit if it is larger, and selects
     * it.
     */
    public void addSticker(Sticker sticker) {
        mStickers.add(sticker);
        if (getWidth() > 0 && getHeight() > 0) {
            centre(sticker);
        } else {
            mPending.add(sticker);
        }
        mSelected = sticker;
        invalidate();
    }

    /**
     * Locked: touches pass through and no frame is drawn.
     */
    public void setLocked(boolean locked) {
        mLocked = locked;
        invalidate();
    }

    /**
     * Hides the selected sticker's frame; the next touch on a sticker selects again.
     */
    public void setControlItemsHidden() {
        mSelected = null;
        invalidate();
    }

    private void centre(Sticker sticker) {
        float scale = Math.min(1f, Math.min((float) getWidth() / sticker.getWidth(), (float) getHeight() / sticker.getHeight()));
        sticker.getMatrix().reset();
        sticker.getMatrix().postScale(scale, scale);
        sticker.getMatrix().postTranslate((getWidth() - sticker.getWidth() * scale) / 2f, (getHeight() - sticker.getHeight() * scale) / 2f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            for (Sticker sticker : mPending) {
                centre(sticker);
            }
            mPending.clear();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Sticker sticker : mStickers) {
            sticker.draw(canvas);
        }
        if (!mLocked && mSelected != null && mStickers.contains(mSelected)) {
            float[] p = mSelected.getMappedCorners();
            mFramePath.reset();
            mFramePath.moveTo(p[0], p[1]);
            mFramePath.lineTo(p[2], p[3]);
            mFramePath.lineTo(p[4], p[5]);
            mFramePath.lineTo(p[6], p[7]);
            mFramePath.close();
            canvas.drawPath(mFramePath, mFramePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLocked) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mSelected = findSticker(event.getX(), event.getY());
                invalidate();
                if (mSelected == null) {
                    mMode = MODE_NONE;
                    return false;
                }
                mMode = MODE_DRAG;
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (mSelected != null && event.getPointerCount() >= 2) {
                    mMode = MODE_ZOOM_ROTATE;
                    mLastDistance = distance(event);
                    mLastAngle = angle(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mMode == MODE_DRAG) {
                    mSelected.getMatrix().postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    mLastX = event.getX();
                    mLastY = event.getY();
                    invalidate();
                } else if (mMode == MODE_ZOOM_ROTATE && event.getPointerCount() >= 2) {
                    float distance = distance(event);
                    float angle = angle(event);
                    PointF centre = mSelected.getMappedCenter();
                    if (mLastDistance > 0) {
                        float scale = distance / mLastDistance;
                        mSelected.getMatrix().postScale(scale, scale, centre.x, centre.y);
                    }
                    mSelected.getMatrix().postRotate(angle - mLastAngle, centre.x, centre.y);
                    mLastDistance = distance;
                    mLastAngle = angle;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                if (mMode == MODE_ZOOM_ROTATE) {
                    // The finger left on the screen goes on dragging.
                    int remaining = event.getActionIndex() == 0 ? 1 : 0;
                    mMode = MODE_DRAG;
                    mLastX = event.getX(remaining);
                    mLastY = event.getY(remaining);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mMode = MODE_NONE;
                return true;
        }
        return true;
    }

    /**
     * The topmost sticker under (x, y), or null.
     */
    private Sticker findSticker(float x, float y) {
        for (int i = mStickers.size() - 1; i >= 0; i--) {
            if (mStickers.get(i).contains(x, y)) {
                return mStickers.get(i);
            }
        }
        return null;
    }

    private float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
