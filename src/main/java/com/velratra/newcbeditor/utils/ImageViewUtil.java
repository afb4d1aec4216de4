/*
 * Computes where an image lands inside a view when it is scaled to fit while keeping its aspect
 * ratio, and centred. The public method passes straight through to the private helper. The helper
 * returns the image's bounds in view coordinates.
 */
package com.velratra.newcbeditor.utils;

import android.graphics.Rect;

public class ImageViewUtil {

    public static Rect getBitmapRectCenterInside(int imageWidth, int imageHeight,
                                           int viewWidth, int viewHeight) {

        return getBitmapRectCenterInsideHelper(imageWidth, imageHeight, viewWidth, viewHeight);
    }

    private static Rect getBitmapRectCenterInsideHelper(int imageWidth, int imageHeight,
                                                      int viewWidth, int viewHeight) {

        // A zero image side gives an infinite scale, since double division by zero does not throw.
        final double widthScale = (double) viewWidth / (double) imageWidth;
        final double heightScale = (double) viewHeight / (double) imageHeight;

        // If both scales are infinite the image keeps its own size
        double widthAfter = imageWidth;
        double heightAfter = imageHeight;

        if(widthScale != Double.POSITIVE_INFINITY || heightScale != Double.POSITIVE_INFINITY) {

            // The smaller scale decides the fit. For a 200x100 image in a 400x400 view, the scales
            // are 2 and 4. Width is chosen, so the height becomes 100*400/200 = 200, and the width
            // becomes 400.
            if (widthScale <= heightScale) {
                heightAfter = (double) imageHeight * viewWidth / imageWidth;
                widthAfter = viewWidth;
            } else {
                widthAfter = (double) imageWidth * viewHeight / imageHeight;
                heightAfter = viewHeight;
            }
        }

        final int bitmapLeft;
        final int bitmapTop;
        final int bitmapRight;
        final int bitmapBottom;

        // Continuing the example, the width fills the view, so left is 0 and top is
        // round((400-200)/2) = 100. This gives Rect(0, 100, 400, 300).
        if(widthAfter == viewWidth) {

            bitmapLeft = 0;
            bitmapTop = (int) Math.round((viewHeight - heightAfter)/2);

        } else if(heightAfter == viewHeight) {

            bitmapLeft = (int) Math.round((viewWidth - widthAfter)/2);
            bitmapTop = 0;

        } else {

            bitmapLeft = (int) Math.round((viewWidth - widthAfter)/2);
            bitmapTop = (int) Math.round((viewHeight - heightAfter)/2);
        }

        // Ceil rounds fractional scaled sizes up, so the rectangle covers the whole scaled image.
        bitmapRight = bitmapLeft + (int) Math.ceil(widthAfter);
        bitmapBottom = bitmapTop + (int) Math.ceil(heightAfter);

        return new Rect(bitmapLeft, bitmapTop, bitmapRight, bitmapBottom);
    }
}
