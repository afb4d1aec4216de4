// Stand-in for androidx's AppCompatActivity: a plain framework Activity whose support action bar
// calls hand on to the framework's own action bar (setActionBar / getActionBar).
package androidx.appcompat.app;

import android.app.ActionBar;
import android.app.Activity;

import androidx.appcompat.widget.Toolbar;

public class AppCompatActivity extends Activity {

    /**
     * Makes the toolbar this screen's action bar. The theme must have no window action bar.
     */
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
