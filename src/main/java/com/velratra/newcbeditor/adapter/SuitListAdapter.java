/*
 * Lists suit drawables as tiles in a RecyclerView and reports taps to a single
 * OnItemClickListener. selectPos holds the highlighted index and starts at 0. Binding gives that
 * row a selection background and no click handler, while every other row gets a handler that
 * updates selectPos and calls the listener. Rows after index 4 get a lock background first.
 * Nothing in the adapter redraws rows when selectPos changes, so a new selection shows only once
 * rows are bound again.
 */
package com.velratra.newcbeditor.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.velratra.newcbeditor.R;
import com.velratra.newcbeditor.activities.MainActivity;

import java.util.List;

public class SuitListAdapter extends RecyclerView.Adapter<SuitListAdapter.ViewHolder> {
    public OnItemClickListener onItemClickListener;
    private Context context;
    private static final String TAG = "TAG";
    private List<Drawable> itemList;
    private int selectPos = 0;

    public SuitListAdapter(Context context, List<Drawable> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    public OnItemClickListener getOnItemClickListener() {
        return this.onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_suit, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        try {
           // Index 5 onward gets the lock background; if such a row is also the selected one, the
           // selection background set below replaces it.
           if (position > 4){
               holder.iv_suit.setBackgroundResource(R.drawable.ic_lock);
           }
            // Backgrounds here are only ever set, never reset, so turning off recycling keeps a
            // lock or selection background from reappearing at another position.
            holder.setIsRecyclable(false);
            Drawable model = itemList.get(position);
            if (selectPos == position)
                holder.iv_suit.setBackgroundResource(R.drawable.bg_select_face);
            else {
                holder.iv_suit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemClickListener != null) {
                            // selectPos changes only when a listener is set; with no listener a
                            // tap does nothing.
                            selectPos = position;
                            onItemClickListener.onItemClick(position);
                        }
                    }
                });
            }
            // Tile width follows the action bar height in pixels, e.g. a height of 56 gives a
            // width of 76.
            holder.iv_suit.getLayoutParams().width = MainActivity.actionBarHeight + 20;
            holder.iv_suit.setImageDrawable(model);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_suit;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_suit = (ImageView) itemView.findViewById(R.id.iv_suit);

        }
    }

    public int getSelectPos() {
        return selectPos;
    }

    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
    }

}
