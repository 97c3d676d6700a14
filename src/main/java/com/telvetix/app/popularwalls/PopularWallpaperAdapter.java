/*
 * Shows a list of wallpapers as thumbnail tiles in a RecyclerView and reports taps to a single
 * listener. The items list is the shared state: submit replaces its contents, the binding and
 * count methods read it, and a click looks up the holder's current position in it to find the
 * tapped wallpaper.
 */
package com.telvetix.app.popularwalls;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telvetix.app.R;
import com.telvetix.app.models.Wallpaper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PopularWallpaperAdapter extends RecyclerView.Adapter<PopularWallpaperAdapter.VH> {
    private final List<Wallpaper> items = new ArrayList<>();
    private final OnWallpaperClick listener;

    public interface OnWallpaperClick {
        void onClick(Wallpaper wallpaper);
    }

    public static class VH extends RecyclerView.ViewHolder {
        final ImageView image;

        public VH(View view) {
            super(view);
            this.image = view.findViewById(R.id.popularImage);
        }
    }

    public PopularWallpaperAdapter(OnWallpaperClick listener) {
        this.listener = listener;
    }

    private void onItemClick(VH vh, View view) {
        int bindingAdapterPosition = vh.getBindingAdapterPosition();
        // NO_POSITION means the holder no longer has an adapter position, for example after removal, so the
        // click is dropped.
        if (bindingAdapterPosition == RecyclerView.NO_POSITION) {
            return;
        }
        // A null listener makes taps do nothing.
        if (this.listener != null) {
            this.listener.onClick(this.items.get(bindingAdapterPosition));
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        Wallpaper wallpaper = this.items.get(position);
        // Shows the placeholder drawable while loading and the error drawable if the load fails,
        // cropping the image to fill the tile with no fade-in.
        Glide.with(holder.image).load(wallpaper.getThumbnailUrl()).centerCrop().placeholder(R.drawable.placeholder_wallpaper).error(R.drawable.error_wallpaper).dontAnimate().into(holder.image);
        // Looks up the position at click time rather than capturing position, so clicks stay correct
        // after items shift.
        holder.itemView.setOnClickListener(view -> onItemClick(holder, view));
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_popular_wallpaper, parent, false));
    }

    public void submit(List<Wallpaper> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        // Only refresh when the list of ids actually changed
        boolean sameIds = list.size() == this.items.size();
        for (int i = 0; sameIds && i < list.size(); i++) {
            sameIds = Objects.equals(list.get(i).getId(), this.items.get(i).getId());
        }
        // The contents are replaced even when the ids match, so later clicks and binds use the new
        // objects although the visible rows are not redrawn.
        this.items.clear();
        this.items.addAll(list);
        if (!sameIds) {
            notifyDataSetChanged();
        }
    }
}
