package com.velratra.newcbeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.velratra.newcbeditor.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * Grid cells of picture files (My Photos, the albums). Each cell is a square a third of the
 * screen wide, showing its picture scaled down and center-cropped; a tap reports its position.
 */
public class MyPhotosAdapter extends RecyclerView.Adapter<MyPhotosAdapter.ViewHolder> {
    private Context context;
    private List<File> itemList;
    private OnItemClickListener onItemClickListener;
    /**
     * Side of a cell in pixels: three columns across the screen.
     */
    private int cellSize;

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    public MyPhotosAdapter(Context context, List<File> itemList, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.itemList = itemList;
        this.onItemClickListener = onItemClickListener;
        cellSize = context.getResources().getDisplayMetrics().widthPixels / 3;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_photo, parent, false);
        view.getLayoutParams().height = cellSize;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Picasso decodes the file off the main thread, already scaled down to the cell.
        Picasso.with(context).load(itemList.get(position)).resize(cellSize, cellSize).centerCrop().into(holder.iv_photo);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_photo;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_photo = itemView.findViewById(R.id.iv_photo);
        }
    }
}
