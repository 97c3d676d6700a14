/*
 * Shows categories in a RecyclerView, each row with a Glide-loaded thumbnail, its name, a
 * pluralized wallpaper count and compact view and download totals. The adapter keeps its own copy
 * of the category list, replaced by updateCategories through a DiffUtil diff, and a separate stats
 * map keyed by category name that setCategoryStats swaps in and onBindViewHolder reads. Clicks
 * travel from each view holder to the listener as an adapter position, which callers can turn back
 * into a Category with getCategoryAt.
 */
package com.telvetix.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telvetix.app.R;
import com.telvetix.app.data.WallpaperStatsRepository;
import com.telvetix.app.models.Category;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import androidx.recyclerview.widget.DiffUtil;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    /**
     * Owned copy of the data: the caller's list is copied in, so later changes to it have no
     * effect until updateCategories.
     */
    private final List<Category> categoryList;
    private final OnCategoryClickListener onCategoryClickListener;
    /**
     * Never null, since setCategoryStats replaces a null argument with an empty map.
     */
    private Map<String, WallpaperStatsRepository.CategoryStats> categoryStats = new HashMap<>();

    public interface OnCategoryClickListener {
        void onCategoryClick(int position);
    }

    public CategoryAdapter(List<Category> categoryList, OnCategoryClickListener listener) {
        this.categoryList = new ArrayList<>();
        this.onCategoryClickListener = listener;

        if (categoryList != null) {
            this.categoryList.addAll(categoryList);
        }
    }

    /**
     * Set category stats for displaying views and downloads
     */
    public void setCategoryStats(Map<String, WallpaperStatsRepository.CategoryStats> stats) {
        // Copying keeps later edits by the caller out until the next call; every row is then
        // rebound because any category's totals may have changed.
        this.categoryStats = stats != null ? new HashMap<>(stats) : new HashMap<>();
        notifyItemRangeChanged(0, categoryList.size());
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_category, parent, false);
        // The same listener instance is passed to every holder.
        return new CategoryViewHolder(view, onCategoryClickListener);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        Category category = categoryList.get(position);

        // Clear previous image
        Glide.with(holder.categoryImage)
                .clear(holder.categoryImage);

        // Load category thumbnail
        Glide.with(holder.categoryImage)
                .load(category.thumbnailUrl())
                .override(400, 400)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(R.drawable.placeholder_category)
                .error(R.drawable.error_category)
                .into(holder.categoryImage);

        // Set category name
        holder.categoryName.setText(category.name());

        // Set wallpaper count as plurals
        int wallpaperCount = category.wallpaperCount();
        // Counts of zero or below hide the line; positive counts pick the matching plural form,
        // with the number passed again as the format argument.
        if (wallpaperCount > 0) {
            holder.categoryCount.setText(holder.itemView.getResources().getQuantityString(
                    R.plurals.walls_count, wallpaperCount, wallpaperCount));
            holder.categoryCount.setVisibility(View.VISIBLE);
        } else {
            holder.categoryCount.setVisibility(View.GONE);
        }

        // Set views and downloads counts
        WallpaperStatsRepository.CategoryStats stats = categoryStats.get(category.name());
        // Stats are matched by category name; a category absent from the map shows 0 for both
        // totals.
        if (stats != null) {
            holder.categoryViews.setText(formatCount(stats.views()));
            holder.categoryDownloads.setText(formatCount(stats.downloads()));
        } else {
            holder.categoryViews.setText("0");
            holder.categoryDownloads.setText("0");
        }
    }

    /**
     * One decimal in Locale.US keeps a dot separator: 1500 gives "1.5K", 2345678 gives "2.3M", and
     * values below 1000, negatives included, print as plain integers.
     */
    private String formatCount(long count) {
        if (count >= 1_000_000) {
            return String.format(Locale.US, "%.1fM", count / 1_000_000.0);
        } else if (count >= 1_000) {
            return String.format(Locale.US, "%.1fK", count / 1_000.0);
        }
        return String.valueOf(count);
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    /**
     * Updates the category list and dispatches the computed diff to the adapter.
     */
    public void updateCategories(List<Category> newCategories) {
        // A null list is ignored and leaves the rows unchanged; an empty list clears them.
        if (newCategories == null)
            return;

        // oldList is the same object as categoryList, so the diff is calculated synchronously
        // before the clear below; clearing first would make the old size zero.
        final List<Category> oldList = categoryList;
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldList.size();
            }

            @Override
            public int getNewListSize() {
                return newCategories.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPos, int newItemPos) {
                Category oldCat = oldList.get(oldItemPos);
                Category newCat = newCategories.get(newItemPos);
                // Items are identified by name, so a renamed category counts as a removal plus an
                // insertion.
                return Objects.equals(oldCat.name(), newCat.name());
            }

            @Override
            public boolean areContentsTheSame(int oldItemPos, int newItemPos) {
                Category oldCat = oldList.get(oldItemPos);
                Category newCat = newCategories.get(newItemPos);
                // Any change to name, thumbnail, count or icon marks the contents as different,
                // which makes DiffUtil rebind that row.
                return Objects.equals(oldCat.name(), newCat.name()) &&
                        Objects.equals(oldCat.thumbnailUrl(), newCat.thumbnailUrl()) &&
                        oldCat.wallpaperCount() == newCat.wallpaperCount() &&
                        Objects.equals(oldCat.icon(), newCat.icon());
            }
        });

        // Update list
        categoryList.clear();
        categoryList.addAll(newCategories);

        // Apply changes to adapter
        result.dispatchUpdatesTo(this);
    }

    /**
     * Gets category at the specific adapter position.
     */
    public Category getCategoryAt(int position) {
        // Returns null outside 0..size-1 instead of throwing, so callers must handle null.
        if (position >= 0 && position < categoryList.size()) {
            return categoryList.get(position);
        }
        return null;
    }

    /**
     * ViewHolder for category items.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView categoryImage;
        final TextView categoryName;
        final TextView categoryCount;
        final TextView categoryViews;
        final TextView categoryDownloads;
        /**
         * Captured at creation; with a null listener clicks do nothing.
         */
        final OnCategoryClickListener onCategoryClickListener;

        public CategoryViewHolder(View itemView, OnCategoryClickListener listener) {
            super(itemView);
            categoryImage = itemView.findViewById(R.id.categoryImage);
            categoryName = itemView.findViewById(R.id.categoryName);
            categoryCount = itemView.findViewById(R.id.categoryCount);
            categoryViews = itemView.findViewById(R.id.categoryViews);
            categoryDownloads = itemView.findViewById(R.id.categoryDownloads);
            this.onCategoryClickListener = listener;

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onCategoryClickListener != null) {
                // The current binding position is sent, not the one at bind time; NO_POSITION
                // appears while the item is being removed or not yet laid out, and such clicks are
                // dropped.
                int position = getBindingAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    onCategoryClickListener.onCategoryClick(position);
                }
            }
        }
    }
}
