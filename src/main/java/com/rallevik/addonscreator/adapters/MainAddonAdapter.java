/*
 * Shows each saved addon as an item_addon row with its icon, name and description. A tap starts
 * CreateAddonActivity for that addon. The tap sends the name, description and icon bitmap as
 * extras, plus status true. AddonJobsTest opens an addon's listing with that same status flag and
 * a title.
 */
package com.rallevik.addonscreator.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rallevik.addonscreator.R;
import com.rallevik.addonscreator.activities.CreateAddonActivity;
import com.rallevik.addonscreator.models.MainItem;

import java.util.ArrayList;

/**
 * Home list: one row per saved addon; a tap opens the addon in CreateAddonActivity's view mode.
 */
public class MainAddonAdapter extends RecyclerView.Adapter<MainAddonAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<MainItem> list;

    public MainAddonAdapter(Context context, ArrayList<MainItem> list, Intent intent) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the context given to the constructor. attachToRoot is false, so
        // RecyclerView adds the row.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_addon, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MainItem item = list.get(position);
        // an addon without pack_icon.png shows the default icon
        if (item.getImageResource() != null) {
            holder.icon.setImageBitmap(item.getImageResource());
        } else {
            holder.icon.setImageResource(R.drawable.ic_icon);
        }
        holder.name.setText(item.getMenuName());
        holder.description.setText(item.getMenuDescription());
        // The listener captures this row's item. Each rebind replaces the listener, so a recycled
        // row opens the addon it currently shows.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, CreateAddonActivity.class);
            intent.putExtra("title", item.getMenuName());
            intent.putExtra("description", item.getMenuDescription());
            // This can be null for an addon without an icon, the same case that shows the default
            // icon above.
            intent.putExtra("thumbnail", item.getImageResource());
            // true asks CreateAddonActivity for view mode instead of a new-addon form.
            intent.putExtra("status", true);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name, description;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.row_icon);
            name = itemView.findViewById(R.id.row_name);
            description = itemView.findViewById(R.id.row_description);
        }
    }
}
