/*
 * Keeps a growing list of slides and shows each one's image, fetched with Volley when the slide is
 * bound. addList appends and redraws. Nothing here removes slides, so two calls show both batches.
 * One request queue is made per adapter and reused for every image request.
 */
package com.rallevik.addonscreator.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.rallevik.addonscreator.R;
import com.rallevik.addonscreator.models.SliderItem;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The home slider's slides; each one shows its image, loaded from the backend with Volley.
 */
public class SliderAdapter extends SliderViewAdapter<SliderAdapter.ViewHolder> {

    private final Context context;
    private final RequestQueue requestQueue;
    private final List<SliderItem> items = new ArrayList<>();

    public SliderAdapter(Context context) {
        this.context = context;
        // Volley.newRequestQueue makes and starts a queue with its own worker threads, held for as
        // long as this adapter lives.
        this.requestQueue = Volley.newRequestQueue(context);
    }

    public void addList(List<SliderItem> list) {
        items.addAll(list);
        // Redraws every slide, because the appended range is not reported on its own.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_slide, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each bind queues a fresh request for the slide's address. Width and height 0 mean the
        // image is decoded at full size, and the listener sets the bitmap on the holder's view.
        // The error listener is null, so a failed load leaves the view as it was.
        requestQueue.add(new ImageRequest(items.get(position).getImage(), holder.image::setImageBitmap,
                0, 0, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.ARGB_8888, null));
    }

    static class ViewHolder extends SliderViewAdapter.ViewHolder {
        final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.slide_image);
        }
    }
}
