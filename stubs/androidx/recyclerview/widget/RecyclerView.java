// Stand-in for androidx's RecyclerView: a small working list/grid on the framework GridView. The
// layout manager gives the column count; the Adapter is itself a BaseAdapter whose getView creates
// and binds the ViewHolders, so the GridView shows, scrolls and reuses the item views.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

public class RecyclerView extends GridView {

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the number of columns; may come before or after setAdapter.
     */
    public void setLayoutManager(LayoutManager layout) {
        setNumColumns(layout.columns);
    }

    public void setAdapter(Adapter<?> adapter) {
        super.setAdapter(adapter);
    }

    @Override
    public Adapter<?> getAdapter() {
        return (Adapter<?>) super.getAdapter();
    }

    /**
     * Arranges the items. Here it only says how many columns the grid has.
     */
    public abstract static class LayoutManager {
        int columns = 1;
    }

    /**
     * Holds one item view. The holder is kept as its view's tag.
     */
    public abstract static class ViewHolder {
        public final View itemView;
        private boolean recyclable = true;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /**
         * A holder marked not recyclable is not bound again: its view gets replaced by a new one.
         */
        public final void setIsRecyclable(boolean recyclable) {
            this.recyclable = recyclable;
        }
    }

    /**
     * Makes and binds the holders. notifyDataSetChanged (from BaseAdapter) redraws the grid.
     */
    public abstract static class Adapter<VH extends ViewHolder> extends BaseAdapter {

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        @Override
        public int getCount() {
            return getItemCount();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @SuppressWarnings("unchecked")
        public View getView(int position, View convertView, ViewGroup parent) {
            VH holder = convertView == null ? null : (VH) convertView.getTag();
            if (holder == null || !((ViewHolder) holder).recyclable) {
                holder = onCreateViewHolder(parent, 0);
                holder.itemView.setTag(holder);
            }
            onBindViewHolder(holder, position);
            return holder.itemView;
        }
    }
}
