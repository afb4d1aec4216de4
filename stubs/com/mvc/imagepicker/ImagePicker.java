// Stand-in for the mvc ImagePicker library: takes a photo with the camera for a result, the photo
// going into a file in the app's external cache, and hands back the photo's Uri.
package com.mvc.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class ImagePicker {
    /** Request code of the camera call; other results are not the picker's. */
    private static final int PICK_IMAGE_ID = 234;
    private static final String TEMP_IMAGE_NAME = "tempImage.jpg";

    /**
     * Starts the camera for a result, asking it to write the photo into the external cache file.
     */
    public static void pickImage(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getTempFile(activity)));
        activity.startActivityForResult(intent, PICK_IMAGE_ID);
    }

    /**
     * For the picker's own request code and RESULT_OK: the Uri in the result's data if any, else
     * the cache file's Uri. Otherwise null.
     */
    public static Uri getImageFromResult(Context context, int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_IMAGE_ID || resultCode != Activity.RESULT_OK) {
            return null;
        }
        if (data != null && data.getData() != null) {
            return data.getData();
        }
        return Uri.fromFile(getTempFile(context));
    }

    private static File getTempFile(Context context) {
        return new File(context.getExternalCacheDir(), TEMP_IMAGE_NAME);
    }
}
