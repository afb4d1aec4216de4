// Stand-in for androidx's GridLayoutManager: the RecyclerView stand-in shows spanCount columns.
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        columns = spanCount;
    }
}
