/*
 * Holds a list of drawable resource ids and shows each in a plain ImageView built in code, with no
 * layout file. Binding sets the image and a click listener that passes the id, not the position,
 * to the listener given to the constructor.
 */
package com.velratra.newcbeditor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.velratra.newcbeditor.util.DisplayMetricsHandler;
import com.velratra.newcbeditor.widget.recycleview.CustomRecyclerViewAdapter;

import java.util.ArrayList;

/**
 * Shows the bundled background drawables, one square cell each, in a three-column grid. A tap
 * reports the drawable id of the cell.
 */
public class BGOfflineAdapter extends CustomRecyclerViewAdapter {

    private Context context;
    private ArrayList<Integer> images;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int rid);
    }

    public BGOfflineAdapter(Context context, ArrayList<Integer> images, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.images = images;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        // A third of the screen width high, so the cells of the three columns are square.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayMetricsHandler.getScreenWidth() / 3));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is used; it only
        // carries the ImageView as itemView, which onBindViewHolder casts back.
        return new RecyclerView.ViewHolder(imageView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The final rid is captured by the click listener, so a tap reports the id bound here;
        // rebinding a recycled cell replaces the listener with one for its new id.
        final int rid = images.get(position);
        ImageView imageView = (ImageView) holder.itemView;
        imageView.setImageResource(rid);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No null check is made, so the constructor's listener must not be null.
                onItemClickListener.onItemClick(v, rid);
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }
}
