package com.velratra.newcbeditor.adapter;

import android.app.Activity;

/**
 * Built by MainActivity after the suits load. It is not attached to any view.
 */
public class MyPagerAdapter {

    private Activity activity;

    public MyPagerAdapter(Activity activity) {
        this.activity = activity;
    }
}
