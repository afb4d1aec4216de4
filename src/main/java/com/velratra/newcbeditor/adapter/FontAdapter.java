/*
 * The context and list come through the constructor, the listener through setEventListener, which
 * must be called before any cell is tapped because onClick uses it without a null check. Each bind
 * builds the cell's typeface from assets and sets a click listener on the text view.
 */
package com.velratra.newcbeditor.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velratra.newcbeditor.R;
import com.velratra.newcbeditor.model.FontModel;

import java.util.ArrayList;

/**
 * Shows each font as a cell with a sample text drawn in that font, loaded from
 * assets/&lt;font name lowercased&gt;.ttf. A tap reports the cell's position to the listener.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.ViewHolder> {
    private Context context;
    private ArrayList<FontModel> list;
    private EventListener eventListener;

    public FontAdapter(Context context, ArrayList<FontModel> list) {
        this.context = context;
        this.list = list;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public interface EventListener {
        void onItemViewClicked(int position);

        void onDeleteMember(int id);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_font, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        FontModel model = list.get(position);
        // The asset name comes from the model, e.g. "Roboto" becomes "roboto.ttf", so every font
        // name must match a file in assets. The typeface is loaded again on every bind, including
        // rebinds of recycled cells.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), model.getFont_name().toLowerCase() + ".ttf");
        holder.tv_font.setTypeface(typeface);
        holder.tv_font.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured when the cell was bound is what gets reported.
                eventListener.onItemViewClicked(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_font;

        public ViewHolder(View itemView) {
            super(itemView);
            // Only this text view gets the click listener, not the whole item view.
            tv_font = (TextView) itemView.findViewById(R.id.tv_font);
        }
    }
}
