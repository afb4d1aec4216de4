package com.velratra.newcbeditor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

/**
 * The erase view of ImageEditorActivity, inflated from activity_image_editor1. It uses HoverView's
 * erase, repair, magic and undo logic under its own mode numbers: 0 repair, 1 eraser (the start
 * mode), 2 magic erase, MAGIC_MODE_RESTORE a tap restores the connected area. Zoom is separate
 * from the mode. Without a bitmap it draws nothing and takes no touches.
 */
public class PaintView extends HoverView {

    public static final int MAGIC_MODE_RESTORE = 3;

    private int paintMode = 1;
    private boolean isZoom;
    /**
     * A bitmap set before the view had a size; it is fitted in onSizeChanged.
     */
    private Bitmap pendingBitmap;

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMode(int mode) {
        paintMode = mode;
        if (!isZoom) {
            switchMode(toHoverMode(mode));
        }
    }

    @Override
    public int getMode() {
        return paintMode;
    }

    private static int toHoverMode(int mode) {
        switch (mode) {
            case 0:
                return UNERASE_MODE;
            case 2:
                return MAGIC_MODE;
            case MAGIC_MODE_RESTORE:
                return MAGIC_RESTORE_MODE;
            default:
                return ERASE_MODE;
        }
    }

    /**
     * Eraser and repair share one circle size, the one the size seekbar shows.
     */
    public void setSize(int size, int mode) {
        setEraseOffset(size);
    }

    /**
     * While zoom is on, drag and pinch move and scale the picture and nothing is edited.
     */
    public void setIs_zoom(boolean is_zoom) {
        isZoom = is_zoom;
        switchMode(is_zoom ? MOVING_MODE : toHoverMode(paintMode));
    }

    /**
     * Runs the last magic restore again at the current threshold, from the picture before it.
     */
    public void magicRestoreBitmap() {
        rerunMagic(true);
    }

    public int getUndoCount() {
        return undoList.size();
    }

    public int getRedoCount() {
        return redoList.size();
    }

    /**
     * The picture to edit, fitted into the view (once the view has a size).
     */
    public void setBackgroundBitmap(Bitmap bitmap) {
        if (getWidth() > 0 && getHeight() > 0) {
            fit(bitmap, getWidth(), getHeight());
        } else {
            pendingBitmap = bitmap;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (pendingBitmap != null && w > 0 && h > 0) {
            fit(pendingBitmap, w, h);
            pendingBitmap = null;
        }
    }

    private void fit(Bitmap bitmap, int viewWidth, int viewHeight) {
        float scale = Math.min((float) viewWidth / bitmap.getWidth(), (float) viewHeight / bitmap.getHeight());
        setImage(bitmap, scale, viewWidth, viewHeight);
    }

    /**
     * The edited picture at its own size, transparent where erased.
     */
    public Bitmap getBitmapTransparent() {
        return save();
    }
}
