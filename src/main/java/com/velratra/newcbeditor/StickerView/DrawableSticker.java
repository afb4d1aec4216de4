package com.velratra.newcbeditor.StickerView;

import android.graphics.drawable.Drawable;

/**
 * A sticker showing a drawable, such as the rendered text of the text screen.
 */
public class DrawableSticker extends Sticker {

    public DrawableSticker(Drawable drawable) {
        super(drawable);
    }
}
