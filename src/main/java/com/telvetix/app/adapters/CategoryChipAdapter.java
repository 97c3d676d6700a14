/*
 * Renders checkable chips, a synthetic "All" entry followed by the supplied categories, with one
 * selected chip. selectedPosition is shared by binding, click handling and updateCategories: a
 * click moves it and rebinds the old and new chips, and an update rebuilds the list and carries
 * the selection over by name. The listener receives the selected Category itself, so callers need
 * not account for the extra first entry.
 */
package com.telvetix.app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.telvetix.app.R;
import com.telvetix.app.models.Category;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import androidx.recyclerview.widget.DiffUtil;

public class CategoryChipAdapter extends RecyclerView.Adapter<CategoryChipAdapter.ChipViewHolder> {

    private final List<Category> categoryList;
    private final OnCategorySelectedListener listener;
    /**
     * Index into categoryList including "All"; 0 selects "All", so positions are one higher than
     * in the caller's list.
     */
    private int selectedPosition = 0;

    public interface OnCategorySelectedListener {
        void onCategorySelected(Category category);
    }

    public CategoryChipAdapter(List<Category> categoryList, OnCategorySelectedListener listener) {
        this.categoryList = new ArrayList<>();
        this.listener = listener;

        // Always add "All" as the first category
        this.categoryList.add(new Category("All", "", 0));

        if (categoryList != null) {
            this.categoryList.addAll(categoryList);
        }
    }

    @Override
    public ChipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_category_chip, parent, false);
        return new ChipViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChipViewHolder holder, int position) {
        Category category = categoryList.get(position);
        holder.chip.setText(category.name());
        // Checked state comes from selectedPosition on every bind, so a recycled chip cannot keep
        // a stale check.
        holder.chip.setChecked(position == selectedPosition);

        holder.chip.setOnClickListener(v -> {
            // The position is read at click time because the list may have changed since this chip
            // was bound.
            int adapterPosition = holder.getBindingAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION) {
                int previousPosition = selectedPosition;
                selectedPosition = adapterPosition;
                
                // Both rows are rebound so the old chip unchecks and the new one checks; tapping
                // the already selected chip rebinds it and still notifies the listener.
                notifyItemChanged(previousPosition);
                notifyItemChanged(selectedPosition);
                
                if (listener != null) {
                    listener.onCategorySelected(categoryList.get(selectedPosition));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    /**
     * Updates the category list and dispatches the computed diff to the adapter.
     */
    public void updateCategories(List<Category> newCategories) {
        List<Category> updated = new ArrayList<>();
        updated.add(new Category("All", "", 0));
        if (newCategories != null) {
            updated.addAll(newCategories);
        }

        // Find position of currently selected item by name to preserve selection
        String selectedName = selectedPosition < categoryList.size() ? 
                categoryList.get(selectedPosition).name() : "All";
        
        // The selection follows its name into the new list and falls back to 0, "All", when the
        // name is gone. If "Nature" was at 3 and is now the first caller category, it moves to 2;
        // with duplicate names the first match wins.
        int newSelectedPosition = 0;
        for (int i = 0; i < updated.size(); i++) {
            if (Objects.equals(updated.get(i).name(), selectedName)) {
                newSelectedPosition = i;
                break;
            }
        }

        final int oldSelected = selectedPosition;
        final int finalNewSelected = newSelectedPosition;

        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() { return categoryList.size(); }
            @Override
            public int getNewListSize() { return updated.size(); }
            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                return Objects.equals(categoryList.get(oldItemPosition).name(), updated.get(newItemPosition).name());
            }
            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                boolean contentSame = categoryList.get(oldItemPosition).equals(updated.get(newItemPosition));
                // Folding the selection flag into content equality makes DiffUtil rebind any chip
                // whose checked state changes, even when its Category is equal.
                boolean selectionSame = (oldItemPosition == oldSelected) == (newItemPosition == finalNewSelected);
                return contentSame && selectionSame;
            }
        });

        // The list is replaced only after calculateDiff has read the old contents, and
        // selectedPosition is set before dispatch so rebinding chips read the new selection.
        categoryList.clear();
        categoryList.addAll(updated);
        selectedPosition = finalNewSelected;
        
        diffResult.dispatchUpdatesTo(this);
    }

    public static class ChipViewHolder extends RecyclerView.ViewHolder {
        final Chip chip;

        public ChipViewHolder(View itemView) {
            super(itemView);
            chip = itemView.findViewById(R.id.categoryChip);
        }
    }
}
