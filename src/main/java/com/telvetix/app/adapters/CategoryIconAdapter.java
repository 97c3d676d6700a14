/*
 * Shows categories in a RecyclerView as an icon and a name, with the icon drawn by
 * CategoryIconResolver and row taps reported through OnCategoryClickListener. The adapter keeps
 * its own copy of the list. updateCategories replaces that copy by diffing old against new,
 * swapping the contents, then dispatching the changes. Click handling looks the item up by the
 * holder's position at tap time, so it reads whatever the list holds then.
 */
package com.telvetix.app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetix.app.R;
import com.telvetix.app.models.Category;
import com.telvetix.app.utils.CategoryIconResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import androidx.recyclerview.widget.DiffUtil;

public class CategoryIconAdapter extends RecyclerView.Adapter<CategoryIconAdapter.ViewHolder> {

    public interface OnCategoryClickListener {
        void onCategoryClick(Category category);
    }

    private final List<Category> categories;
    private final OnCategoryClickListener listener;

    public CategoryIconAdapter(List<Category> categories, OnCategoryClickListener listener) {
        // Copied so that the clear and addAll in updateCategories never touch the caller's list,
        // and outside edits cannot change rows without a notify.
        this.categories = new ArrayList<>(categories);
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_category_icon, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Category category = categories.get(position);
        holder.categoryName.setText(category.name());

        CategoryIconResolver.bind(holder.categoryIcon, category);

        // The position is read when the tap happens, not captured at bind time, because a diff
        // move can shift a row without rebinding it. NO_POSITION means the holder is being removed
        // or its position is pending.
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            if (listener != null) {
                listener.onCategoryClick(categories.get(pos));
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView categoryIcon;
        final TextView categoryName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            categoryIcon = itemView.findViewById(R.id.categoryIcon);
            categoryName = itemView.findViewById(R.id.categoryName);
        }
    }

    public void updateCategories(List<Category> newCategories) {
        // A null list is treated as empty, so every row is removed.
        final List<Category> updated = newCategories != null
                ? new ArrayList<>(newCategories)
                : new ArrayList<>();

        DiffUtil.Callback callback = new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return categories.size();
            }

            @Override
            public int getNewListSize() {
                return updated.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                // Rows are matched by name only, so a reorder such as [A, B] to [B, A] is
                // dispatched as moves. equals in areContentsTheSame then decides whether a matched
                // row is rebound.
                return Objects.equals(
                        categories.get(oldItemPosition).name(),
                        updated.get(newItemPosition).name()
                );
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                return categories.get(oldItemPosition).equals(updated.get(newItemPosition));
            }
        };

        // The diff must run while categories still holds the old items, because the callback reads
        // it for the old side. Dispatch comes after the swap so the adapter reports the new size
        // when RecyclerView asks.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(callback);
        categories.clear();
        categories.addAll(updated);
        result.dispatchUpdatesTo(this);
    }
}
