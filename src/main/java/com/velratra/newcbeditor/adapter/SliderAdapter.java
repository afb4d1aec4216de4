/*
 * Feeds an auto image slider from a list of SliderModel items: each page is inflated from
 * slider_lyt, Glide loads the item's picture center-cropped and the item's text becomes the title.
 * A tap on a page passes that item's link to Constant.viewContentOfUrl. The page count is the list
 * size, read on each call.
 */
package com.velratra.newcbeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velratra.newcbeditor.Constant;
import com.velratra.newcbeditor.R;
import com.velratra.newcbeditor.model.SliderModel;
import com.bumptech.glide.Glide;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;

public class SliderAdapter extends SliderViewAdapter<SliderAdapter.SliderViewHolder> {
    private Context context;
    private ArrayList<SliderModel> sliderDataArrayList;

    // constructor
    public SliderAdapter(Context context, ArrayList<SliderModel> sliderDataArrayList) {
        this.context = context;
        // The list is kept by reference, not copied, so getCount and the bind step read whatever
        // the caller's list holds at that moment.
        this.sliderDataArrayList = sliderDataArrayList;
    }

    @Override
    public SliderViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.slider_lyt, parent, false);
        return new SliderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SliderViewHolder viewHolder, int position) {
        // The listener looks the item up again at tap time through this copy, so it uses the
        // list's contents when tapped, not when bound.
        final int pos = position;
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constant.viewContentOfUrl(context,sliderDataArrayList.get(pos).getLink());
            }
        });
        Glide.with(context).load(sliderDataArrayList.get(position).getImage()).centerCrop().into(viewHolder.imageViewBackground);
        // A line break is appended to every title, so a title such as Sale is shown with an extra
        // empty line below it.
        viewHolder.text_title.setText(sliderDataArrayList.get(position).getText()+"\n");
    }

    @Override
    public int getCount() {
        return sliderDataArrayList.size();
    }

    public static class SliderViewHolder extends SliderViewAdapter.ViewHolder {
        View itemView;
        ImageView imageViewBackground;
        TextView text_title;

        public SliderViewHolder(View itemView) {
            super(itemView);
            imageViewBackground = itemView.findViewById(R.id.myImage);
            text_title = itemView.findViewById(R.id.text_title);
            this.itemView = itemView;
        }
    }
}
