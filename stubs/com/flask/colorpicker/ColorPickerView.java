// Stand-in for the flask colour picker's ColorPickerView: a row of `density` colour swatches (the
// hues around the colour wheel, fully saturated and bright). A touch picks the swatch under it and
// tells the listeners. The first swatch (red) is picked at the start. Both wheel types look alike.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class ColorPickerView extends View {
    private final Paint paint = new Paint();
    private final ArrayList<OnColorSelectedListener> listeners = new ArrayList<>();
    private Integer[] colors = new Integer[0];
    private int selected;

    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }

    public ColorPickerView(Context context) {
        super(context);
        paint.setStrokeWidth(6f);
    }

    /**
     * Makes `density` swatches, evenly spread around the hue wheel; the first is picked.
     */
    public void setDensity(int density) {
        colors = new Integer[density];
        for (int i = 0; i < density; i++) {
            colors[i] = Color.HSVToColor(new float[]{360f * i / density, 1f, 1f});
        }
        selected = 0;
        invalidate();
    }

    public void addOnColorSelectedListener(OnColorSelectedListener listener) {
        listeners.add(listener);
    }

    /**
     * The picked colour, or white when there are no swatches.
     */
    public int getSelectedColor() {
        return colors.length == 0 ? Color.WHITE : colors[selected];
    }

    public Integer[] getAllColors() {
        return colors;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, colors.length == 0 ? 0 : width / colors.length);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (float) getWidth() / Math.max(colors.length, 1);
        for (int i = 0; i < colors.length; i++) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colors[i]);
            canvas.drawRect(i * cell, 0, (i + 1) * cell, getHeight(), paint);
        }
        if (colors.length > 0) {
            // The picked swatch is framed in black.
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLACK);
            canvas.drawRect(selected * cell + 3, 3, (selected + 1) * cell - 3, getHeight() - 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (colors.length == 0 || getWidth() == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            int index = (int) (event.getX() * colors.length / getWidth());
            selected = Math.max(0, Math.min(colors.length - 1, index));
            invalidate();
            for (OnColorSelectedListener listener : listeners) {
                listener.onColorSelected(colors[selected]);
            }
        }
        return true;
    }
}
