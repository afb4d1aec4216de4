// Stand-in for the support library's android.support.v4.app.FragmentActivity: Glide 3.7.0 tests
// "instanceof FragmentActivity" in Glide.with(...), so the class must exist. No screen extends it.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
