// Stand-in for androidx's ContextCompat: the calls the app makes, handed on to the framework's
// Context methods (all present at the app's minimum SDK).
package androidx.core.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.File;

public class ContextCompat {

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }

    /**
     * PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for this app.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static File getDataDir(Context context) {
        return context.getDataDir();
    }
}
