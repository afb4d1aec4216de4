/*
 * Provides a TextView that sets its typeface, in every constructor, from the bundled asset
 * aqua.ttf.
 */
package com.velratra.newcbeditor.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class FontTextView extends TextView {
    public FontTextView(Context context) {
        super(context);

        // Each instance loads the font file again. Typeface.createFromAsset throws a
        // RuntimeException if the asset cannot be read.
        Typeface t = Typeface.createFromAsset(  context.getAssets(),"aqua.ttf");
        setTypeface(t);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface t = Typeface.createFromAsset(  context.getAssets(),"aqua.ttf");
        setTypeface(t);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Typeface t = Typeface.createFromAsset(  context.getAssets(),"aqua.ttf");
        setTypeface(t);
    }

    /**
     * Only delegates to TextView, so drawing is unchanged.
     */
    @Override
    protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
    }
}
