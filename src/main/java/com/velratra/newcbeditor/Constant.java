package com.velratra.newcbeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * App-wide helpers.
 */
public class Constant {

    /**
     * Opens the link in a browser. A context that is not an Activity needs a new task to start
     * one.
     */
    public static void viewContentOfUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
