package com.velratra.newcbeditor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour gradient that picks the colour under the finger. On its own it shows the hues from left
 * to right, fading to white from top to bottom. Linked to such a view by setBrightnessGradientView,
 * it shows the brightness of that view's colour instead: black on the left to the colour on the
 * right.
 */
public class GradientView extends View {

    public interface OnColorChangedListener {
        void onColorChanged(GradientView view, int color);
    }

    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};

    private final Paint mPaint = new Paint();
    private OnColorChangedListener mListener;
    /**
     * The brightness view that follows this one, if any.
     */
    private GradientView mBrightnessView;
    /**
     * The hue view this one shows the brightness of, if it is a brightness view.
     */
    private GradientView mHueView;
    /**
     * The colour last picked here. A hue view starts at the top left colour, red.
     */
    private int mColor = Color.RED;

    public GradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBrightnessGradientView(GradientView view) {
        mBrightnessView = view;
        view.mHueView = this;
        view.invalidate();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (mHueView != null) {
            mPaint.setShader(new LinearGradient(0, 0, width, 0, Color.BLACK, mHueView.mColor, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, width, height, mPaint);
        } else {
            mPaint.setShader(new LinearGradient(0, 0, width, 0, HUES, null, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, width, height, mPaint);
            mPaint.setShader(new LinearGradient(0, 0, 0, height, 0x00FFFFFF, Color.WHITE, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, width, height, mPaint);
        }
    }

    /**
     * Picks the colour under the finger, the same one the gradient shows there, and reports it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
        float y = Math.max(0f, Math.min(1f, event.getY() / getHeight()));
        if (mHueView != null) {
            int color = mHueView.mColor;
            mColor = Color.rgb((int) (Color.red(color) * x), (int) (Color.green(color) * x), (int) (Color.blue(color) * x));
        } else {
            mColor = Color.HSVToColor(new float[]{x * 360f, 1f - y, 1f});
            if (mBrightnessView != null) {
                mBrightnessView.invalidate();
            }
        }
        if (mListener != null) {
            mListener.onColorChanged(this, mColor);
        }
        return true;
    }
}
