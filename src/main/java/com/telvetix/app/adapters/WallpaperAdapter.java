/*
 * Displays wallpapers as thumbnail cards with an optional favorite toggle, and filters them by
 * title text. Two lists are kept: wallpapers is what is displayed, and originalList is the full
 * set the filter searches. updateWallpapers and replaceWallpapers reset both lists, while a filter
 * pass changes only the displayed one. Each holder remembers the wallpaper it last bound and
 * reports taps through the listener. Glide loads the thumbnails, and a loading animation runs
 * until the load ends or the view is recycled.
 */
package com.telvetix.app.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telvetix.app.R;
import com.telvetix.app.models.Wallpaper;
import com.telvetix.app.views.ColorfulLoadingView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import com.bumptech.glide.load.DataSource;
import androidx.recyclerview.widget.DiffUtil;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.WallpaperViewHolder> implements Filterable {

    public interface OnWallpaperClickListener {
        void onWallpaperClick(Wallpaper wallpaper);
        void onFavoriteClick(Wallpaper wallpaper, int position);
    }

    /**
     * Rows currently displayed, which is a filtered subset of originalList while a title filter is
     * applied.
     */
    private final List<Wallpaper> wallpapers = new ArrayList<>();
    /**
     * Swapped for a fresh copy on each update, never refilled, so a filter pass on the worker
     * thread keeps iterating the list it started with.
     */
    private volatile List<Wallpaper> originalList = new ArrayList<>();
    private final Context context;
    /**
     * Applied to every holder created, deciding whether the favorite icon is ever shown.
     */
    private final boolean showFavoriteIcon;
    private final OnWallpaperClickListener listener;

    public WallpaperAdapter(List<Wallpaper> wallpapers, Context context,
                            boolean showFavoriteIcon, OnWallpaperClickListener listener) {
        // A null list leaves both lists empty. Otherwise both start with the same items.
        if (wallpapers != null) {
            this.wallpapers.addAll(wallpapers);
            this.originalList.addAll(wallpapers);
        }
        this.context = context;
        this.showFavoriteIcon = showFavoriteIcon;
        this.listener = listener;
    }

    @NonNull
    @Override
    public WallpaperViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the adapter's own context rather than the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.item_wallpaper, parent, false);
        return new WallpaperViewHolder(view, showFavoriteIcon, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull WallpaperViewHolder holder, int position) {
        Wallpaper wallpaper = wallpapers.get(position);
        holder.bind(wallpaper);
    }

    @Override
    public int getItemCount() {
        return wallpapers.size();
    }

    /**
     * Returns a copy of the displayed rows, which may be a filtered subset rather than the full
     * set.
     */
    public List<Wallpaper> getItems() {
        return new ArrayList<>(wallpapers);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                List<Wallpaper> filteredList = new ArrayList<>();

                String query = constraint == null ? "" : constraint.toString().trim();

                if (query.isEmpty()) {
                    filteredList.addAll(originalList);
                } else {
                    String filterPattern = query.toLowerCase();

                    for (Wallpaper wallpaper : originalList) {
                        if (wallpaper.getTitle() != null &&
                                wallpaper.getTitle().toLowerCase().contains(filterPattern)) {
                            filteredList.add(wallpaper);
                        }
                    }
                }

                FilterResults results = new FilterResults();
                results.values = filteredList;
                results.count = filteredList.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            public void publishResults(CharSequence constraint, FilterResults results) {
                List<Wallpaper> filteredList = results.values instanceof List
                        ? (List<Wallpaper>) results.values
                        : new ArrayList<>();

                DiffUtil.Callback callback = new WallpaperDiffCallback(wallpapers, filteredList);
                DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(callback);

                wallpapers.clear();
                wallpapers.addAll(filteredList);

                diffResult.dispatchUpdatesTo(WallpaperAdapter.this);
            }
        };
    }

    public static class WallpaperViewHolder extends RecyclerView.ViewHolder {
        private final ImageView wallpaperImage;
        private final ImageView favoriteIcon;
        private final TextView wallpaperTitle;
        private final ColorfulLoadingView loader;
        private final boolean showFavoriteIcon;
        private final OnWallpaperClickListener listener;
        /**
         * Set by bind and read by both click listeners. While it is null, taps are ignored.
         */
        private Wallpaper currentWallpaper;

        public WallpaperViewHolder(@NonNull View itemView, boolean showFavoriteIcon, OnWallpaperClickListener listener) {
            super(itemView);
            this.showFavoriteIcon = showFavoriteIcon;
            this.listener = listener;
            wallpaperImage = itemView.findViewById(R.id.wallpaperImage);
            favoriteIcon = itemView.findViewById(R.id.favoriteIcon);
            wallpaperTitle = itemView.findViewById(R.id.wallpaperTitle);
            loader = itemView.findViewById(R.id.wallpaperLoader);
            loader.setStyle(ColorfulLoadingView.Style.DOTS);

            setupClickListeners();
        }

        /**
         * The listeners are attached once per holder, not per bind. They rely on currentWallpaper
         * to point at whatever item is bound now.
         */
        private void setupClickListeners() {
            itemView.setOnClickListener(v -> {
                if (listener != null && currentWallpaper != null) {
                    listener.onWallpaperClick(currentWallpaper);
                }
            });

            if (favoriteIcon != null) {
                favoriteIcon.setOnClickListener(v -> {
                    if (listener != null && currentWallpaper != null) {
                        // The position passed out is the holder's position at tap time. Taps on a
                        // holder with no position, such as one being removed, are dropped.
                        int position = getBindingAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onFavoriteClick(currentWallpaper, position);
                        }
                    }
                });
            }
        }

        public void bind(Wallpaper wallpaper) {
            currentWallpaper = wallpaper;
            // Clears the previous request before reuse so a late load for an earlier item cannot
            // land in this view. The loader is also stopped in case that earlier load was still
            // running.
            Glide.with(wallpaperImage).clear(wallpaperImage);
            loader.stopLoading();
            wallpaperImage.setImageDrawable(null);

            // A null item shows the placeholder and a blank title and hides the favorite icon,
            // with no image load started.
            if (wallpaper == null) {
                wallpaperImage.setImageResource(R.drawable.placeholder_wallpaper);
                if (wallpaperTitle != null) {
                    wallpaperTitle.setText("");
                }
                if (favoriteIcon != null) {
                    favoriteIcon.setVisibility(View.GONE);
                }
                return;
            }

            if (wallpaperTitle != null) {
                wallpaperTitle.setText(wallpaper.getTitle());
            }

            if (favoriteIcon != null) {
                if (showFavoriteIcon) {
                    favoriteIcon.setVisibility(View.VISIBLE);
                    favoriteIcon.setImageResource(wallpaper.isFavorite() ?
                            R.drawable.ic_favorite_filled : R.drawable.ic_favorite_border);
                } else {
                    favoriteIcon.setVisibility(View.GONE);
                }
            }

            String imageUrl = wallpaper.getThumbnailUrl();
            if (imageUrl != null && !imageUrl.isEmpty()) {
                // The loader starts before the request. Both callbacks stop it and return false,
                // so Glide still puts the image or the error drawable into the view itself.
                loader.startLoading();

                // DiskCacheStrategy.RESOURCE caches the decoded, center-cropped result rather than
                // the original download. dontAnimate shows the image without a fade.
                Glide.with(wallpaperImage)
                        .load(imageUrl)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .placeholder(R.drawable.placeholder_wallpaper)
                        .error(R.drawable.error_wallpaper)
                        .dontAnimate()
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                loader.stopLoading();
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                loader.stopLoading();
                                return false;
                            }
                        })
                        .into(wallpaperImage);
            } else {
                // A null or empty thumbnail URL shows the placeholder and leaves the loader
                // stopped.
                wallpaperImage.setImageResource(R.drawable.placeholder_wallpaper);
            }
        }
    }

    /**
     * A null list is ignored rather than clearing the grid. The diff runs from the displayed rows,
     * possibly a filtered subset, to the full new list, so any active filter is dropped visually.
     * originalList gets a fresh copy so that a filter pass already running keeps iterating its old
     * list.
     */
    public void updateWallpapers(List<Wallpaper> newWallpapers) {
        if (newWallpapers == null) {
            return;
        }

        // The callback reads wallpapers directly, so it must be computed before the clear below,
        // or the old side would have size zero.
        DiffUtil.Callback callback = new WallpaperDiffCallback(wallpapers, newWallpapers);
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(callback);

        wallpapers.clear();
        wallpapers.addAll(newWallpapers);

        originalList = new ArrayList<>(newWallpapers);

        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * Ids are compared position by position against the displayed rows. For example, old [1, 2, 3]
     * to new [1, 2, 3] with a new title on 2 takes the diff path and rebinds only row 2. New [1,
     * 3, 2] fails the check and refreshes every row. Two empty lists pass and dispatch nothing.
     */
    public void replaceWallpapers(List<Wallpaper> newList) {
        if (newList == null) {
            return;
        }

        // Same ids in the same order: apply a diff; otherwise refresh the whole list.
        boolean sameSizeAndOrder = newList.size() == wallpapers.size();
        if (sameSizeAndOrder) {
            for (int i = 0; i < newList.size(); i++) {
                // Objects.equals treats two null ids as equal, so rows with null ids at the same
                // position pass the check.
                if (!Objects.equals(newList.get(i).getId(), wallpapers.get(i).getId())) {
                    sameSizeAndOrder = false;
                    break;
                }
            }
        }

        if (sameSizeAndOrder) {
            updateWallpapers(newList);
            return;
        }

        wallpapers.clear();
        wallpapers.addAll(newList);
        originalList = new ArrayList<>(newList);
        // Rebinds every visible row with no item animations, because no diff was computed for a
        // changed order or size.
        notifyDataSetChanged();
    }

    @Override
    public void onViewRecycled(@NonNull WallpaperViewHolder holder) {
        holder.loader.stopLoading();
        holder.loader.setVisibility(View.GONE);
        Glide.with(holder.wallpaperImage).clear(holder.wallpaperImage);
        super.onViewRecycled(holder);
    }

    /**
     * Holds the given lists by reference without copying them, so neither may change until
     * calculateDiff returns. A null list counts as size zero.
     */
    static class WallpaperDiffCallback extends DiffUtil.Callback {
        private final List<Wallpaper> oldList;
        private final List<Wallpaper> newList;

        public WallpaperDiffCallback(List<Wallpaper> oldList, List<Wallpaper> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            return oldList != null ? oldList.size() : 0;
        }

        @Override
        public int getNewListSize() {
            return newList != null ? newList.size() : 0;
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Rows are matched by id, so a wallpaper keeps its row across changes to any other
            // field.
            return Objects.equals(oldList.get(oldItemPosition).getId(),
                    newList.get(newItemPosition).getId());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Only the fields compared below trigger a rebind. For example, isFavorite flipping
            // from false to true rebinds the row so the icon switches to filled. A change in any
            // field not listed leaves the row as it is.
            Wallpaper oldItem = oldList.get(oldItemPosition);
            Wallpaper newItem = newList.get(newItemPosition);

            return Objects.equals(oldItem.getTitle(), newItem.getTitle()) &&
                    Objects.equals(oldItem.getImageUrl(), newItem.getImageUrl()) &&
                    Objects.equals(oldItem.getThumbnailUrl(), newItem.getThumbnailUrl()) &&
                    Objects.equals(oldItem.getCategory(), newItem.getCategory()) &&
                    oldItem.getDownloads() == newItem.getDownloads() &&
                    Objects.equals(oldItem.getResolution(), newItem.getResolution()) &&
                    oldItem.isFavorite() == newItem.isFavorite();
        }
    }
}
