/*
 * Once both a photo and a view size exist, layoutImage places the photo and a starting frame.
 * Until then imageRect stays null, so nothing is drawn and touches are not taken. A touch-down
 * decides which frame edges the gesture moves, and each move event passes its offset to drag,
 * which clamps the frame to the photo and to a smallest size. getCroppedImage maps the frame from
 * view pixels back to bitmap pixels.
 */
package com.velratra.newcbeditor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velratra.newcbeditor.utils.ImageViewUtil;

/**
 * Shows a photo fitted in the view with a crop frame over it. A drag inside the frame moves it, a
 * drag on a corner or an edge resizes it; the frame stays on the photo. getCroppedImage cuts the
 * framed part out of the photo.
 */
public class CropOverlayView extends View {

    private Bitmap bitmap;
    /**
     * Where the photo is drawn in the view.
     */
    private Rect imageRect;
    private final RectF frame = new RectF();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Touch tolerance around the frame edges: 24 dp, in pixels.
     */
    private final float handle;
    /**
     * Smallest frame side an edge drag can leave: 40 dp, in pixels.
     */
    private final float minSize;

    // Which frame edges a drag moves; all four when it moves the whole frame.
    private boolean moveLeft, moveTop, moveRight, moveBottom;
    private float lastX, lastY;

    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        handle = 24 * density;
        minSize = 40 * density;
        // Translucent black, so the photo still shows through the shaded parts.
        shadePaint.setColor(0x99000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Before layout the size is 0 and layoutImage returns at once; onSizeChanged lays the
        // photo out later.
        layoutImage(getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Any size change resets the frame to the starting square.
        layoutImage(w, h);
    }

    /**
     * Fits the photo in the view and starts with a centred square frame of 80% of its shorter side.
     */
    private void layoutImage(int viewWidth, int viewHeight) {
        if (bitmap == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        imageRect = ImageViewUtil.getBitmapRectCenterInside(bitmap.getWidth(), bitmap.getHeight(), viewWidth, viewHeight);
        // For example, a 1000×600 image rectangle gives a 480 px square centred on it.
        float side = Math.min(imageRect.width(), imageRect.height()) * 0.8f;
        frame.set(imageRect.exactCenterX() - side / 2, imageRect.exactCenterY() - side / 2,
                imageRect.exactCenterX() + side / 2, imageRect.exactCenterY() + side / 2);
    }

    /**
     * The part of the photo under the frame, at the photo's resolution.
     */
    public Bitmap getCroppedImage() {
        // View-to-bitmap factors: a 2000 px wide bitmap shown 1000 px wide gives 2, so a frame
        // edge 100 px right of imageRect.left becomes bitmap column 200.
        float scaleX = (float) bitmap.getWidth() / imageRect.width();
        float scaleY = (float) bitmap.getHeight() / imageRect.height();
        // Clamping keeps rounding from reaching past the bitmap, so createBitmap gets a region
        // inside it.
        int left = Math.max(0, Math.round((frame.left - imageRect.left) * scaleX));
        int top = Math.max(0, Math.round((frame.top - imageRect.top) * scaleY));
        int right = Math.min(bitmap.getWidth(), Math.round((frame.right - imageRect.left) * scaleX));
        int bottom = Math.min(bitmap.getHeight(), Math.round((frame.bottom - imageRect.top) * scaleY));
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || imageRect == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
        // Shade the photo outside the frame.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, shadePaint);
        // The top and bottom bands span the full width, while the side bands only span the frame's
        // height, so no area is shaded twice.
        canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, shadePaint);
        canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, shadePaint);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (imageRect == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A side edge counts only when the touch is level with the frame's vertical span,
                // give or take the handle.
                boolean nearX = y > frame.top - handle && y < frame.bottom + handle;
                boolean nearY = x > frame.left - handle && x < frame.right + handle;
                moveLeft = nearX && Math.abs(x - frame.left) < handle;
                // When the frame is narrow enough for both side edges to be in reach, the left one
                // wins; the same holds for top over bottom.
                moveRight = nearX && !moveLeft && Math.abs(x - frame.right) < handle;
                moveTop = nearY && Math.abs(y - frame.top) < handle;
                moveBottom = nearY && !moveTop && Math.abs(y - frame.bottom) < handle;
                // Inside the frame but near no edge, the touch moves the whole frame.
                if (!moveLeft && !moveRight && !moveTop && !moveBottom && frame.contains(x, y)) {
                    moveLeft = moveTop = moveRight = moveBottom = true;
                }
                lastX = x;
                lastY = y;
                // A touch-down outside the frame and its edges is not consumed, so no move events
                // follow for that gesture.
                return moveLeft || moveTop || moveRight || moveBottom;
            case MotionEvent.ACTION_MOVE:
                // Uses the edge flags set at touch-down.
                drag(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                invalidate();
                break;
        }
        return true;
    }

    private void drag(float dx, float dy) {
        // All four flags are only set together by a drag started inside the frame.
        if (moveLeft && moveRight && moveTop && moveBottom) {
            // Move the whole frame, kept on the photo.
            dx = Math.max(imageRect.left - frame.left, Math.min(imageRect.right - frame.right, dx));
            dy = Math.max(imageRect.top - frame.top, Math.min(imageRect.bottom - frame.bottom, dy));
            // For example, with the frame 10 px from the photo's left edge, a dx of -30 is cut to
            // -10.
            frame.offset(dx, dy);
            return;
        }
        if (moveLeft) {
            // Left edge stays between the photo's left and minSize short of the right edge.
            frame.left = Math.max(imageRect.left, Math.min(frame.right - minSize, frame.left + dx));
        }
        if (moveRight) {
            // The right, top and bottom edges follow the same rule against the photo and the
            // opposite edge.
            frame.right = Math.min(imageRect.right, Math.max(frame.left + minSize, frame.right + dx));
        }
        if (moveTop) {
            frame.top = Math.max(imageRect.top, Math.min(frame.bottom - minSize, frame.top + dy));
        }
        if (moveBottom) {
            frame.bottom = Math.min(imageRect.bottom, Math.max(frame.top + minSize, frame.bottom + dy));
        }
    }
}
