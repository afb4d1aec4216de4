package com.velratra.newcbeditor.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Reads the system display metrics.
 */
public class DisplayMetricsHandler {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * The density bucket of the screen: "LDPI", "MDPI", "HDPI", "XHDPI", "XXHDPI" or "XXXHDPI".
     * A density between two buckets counts as the higher one.
     */
    public static String getDPI() {
        int density = Resources.getSystem().getDisplayMetrics().densityDpi;
        if (density <= DisplayMetrics.DENSITY_LOW) {
            return "LDPI";
        } else if (density <= DisplayMetrics.DENSITY_MEDIUM) {
            return "MDPI";
        } else if (density <= DisplayMetrics.DENSITY_HIGH) {
            return "HDPI";
        } else if (density <= DisplayMetrics.DENSITY_XHIGH) {
            return "XHDPI";
        } else if (density <= DisplayMetrics.DENSITY_XXHIGH) {
            return "XXHDPI";
        }
        return "XXXHDPI";
    }
}
