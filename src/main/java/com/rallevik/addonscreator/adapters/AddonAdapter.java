/*
 * Binds a list of Item models to rows of item_content, one row per entry and in list order. Each
 * row shows the item's bitmap icon and its name. The constructor stores the caller's list itself,
 * so changes to it show only after the owner notifies the adapter.
 */
package com.rallevik.addonscreator.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rallevik.addonscreator.R;
import com.rallevik.addonscreator.models.Item;

import java.util.ArrayList;

/**
 * The items, blocks and functions of one addon, each with its icon and name.
 */
public class AddonAdapter extends RecyclerView.Adapter<AddonAdapter.ViewHolder> {

    private final ArrayList<Item> items;
    private final Activity activity;

    public AddonAdapter(ArrayList<Item> items, String addonName, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing parent still
        // lets the row's layout params be resolved.
        return new ViewHolder(activity.getLayoutInflater().inflate(R.layout.item_content, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // position indexes straight into the held list, so it must stay within the size that
        // getItemCount reported.
        Item item = items.get(position);
        holder.icon.setImageBitmap(item.getImageIcon());
        holder.name.setText(item.getmName());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Finds the icon and name views once per inflated row, so each bind only sets their contents.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.row_icon);
            name = itemView.findViewById(R.id.row_name);
        }
    }
}
