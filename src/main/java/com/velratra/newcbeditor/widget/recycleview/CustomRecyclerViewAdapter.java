package com.velratra.newcbeditor.widget.recycleview;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Common base type of the grid adapters.
 */
public abstract class CustomRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
}
