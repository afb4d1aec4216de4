// Stand-in for androidx's ActivityCompat: requestPermissions handed on to the framework Activity;
// the answer comes back through the activity's onRequestPermissionsResult.
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
