/*
 * Wraps a context so a view can be given a slide-up or slide-down animation from the app's anim
 * resources. Each call loads a fresh animation and starts it on the view at once.
 */
package com.velratra.newcbeditor.util;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.velratra.newcbeditor.R;

/**
 * Plays the slide animations on the home screen's menus.
 */
public class AnimUtil {

    private Context context;

    public AnimUtil(Context context) {
        this.context = context;
    }

    public void loadSlideUpAnimation(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_up));
    }

    public void loadSlideDownAnimation(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_down));
    }
}
