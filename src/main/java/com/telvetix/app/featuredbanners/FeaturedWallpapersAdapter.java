/*
 * Supplies the featured-banner pages. The constructor keeps only the non-null, enabled items and
 * orders them from highest to lowest priority. Binding fills the title and subtitle and loads the
 * image with Glide, adding a thumbnail when one is given. Clicks on clickable items go to the
 * listener. getDurationMs gives the controller how long each page stays on screen.
 */
package com.telvetix.app.featuredbanners;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;
import com.telvetix.app.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class FeaturedWallpapersAdapter extends RecyclerView.Adapter<FeaturedWallpapersAdapter.BannerViewHolder> {

    /**
     * Immutable banner data; the get and is methods only return the matching record components.
     */
    public record BannerItem(String id, String imageUrl, String thumbnailUrl, boolean clickable, String action,
            String url, int priority, boolean enabled, long durationMs, String title, String subtitle,
            String wallpaperId) {

        public String getId() { return id(); }
        public String getImageUrl() { return imageUrl(); }
        public String getThumbnailUrl() { return thumbnailUrl(); }
        public boolean isClickable() { return clickable(); }
        public String getAction() { return action(); }
        public String getUrl() { return url(); }
        public int getPriority() { return priority(); }
        public boolean isEnabled() { return enabled(); }
        public long getDurationMs() { return durationMs(); }
        public String getTitle() { return title(); }
        public String getSubtitle() { return subtitle(); }
        public String getWallpaperId() { return wallpaperId(); }
    }

    public interface OnBannerClickListener {
        void onBannerClick(BannerItem item);
    }

    private final OnBannerClickListener clickListener;
    /**
     * Filled once in the constructor and never changed afterwards, so positions stay fixed for the
     * adapter's lifetime.
     */
    private final List<BannerItem> bannerItems = new ArrayList<>();

    public FeaturedWallpapersAdapter(List<BannerItem> items, OnBannerClickListener listener) {
        this.clickListener = listener;
        // A null list leaves the adapter empty, with an item count of 0.
        if (items != null) {
            for (BannerItem item : items) {
                if (item != null && item.isEnabled()) {
                    bannerItems.add(item);
                }
            }
            // Reversed order puts the highest priority first: priorities 1, 5, 3 become 5, 3, 1.
            // List.sort is stable, so equal priorities keep their input order.
            bannerItems.sort(Comparator.comparingInt(BannerItem::getPriority).reversed());
        }
    }

    /**
     * Positions outside the list, and durations of zero or less, fall back to 5000 ms. For
     * example, durationMs 8000 gives 8000, while 0 or -1 gives 5000.
     */
    public long getDurationMs(int position) {
        if (position >= 0 && position < bannerItems.size()) {
            long durationMs = bannerItems.get(position).getDurationMs();
            if (durationMs > 0L) {
                return durationMs;
            }
        }
        return 5000L;
    }

    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_featured_banner, parent, false);
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BannerViewHolder holder, int position) {
        BannerItem item = bannerItems.get(position);

        // Null text becomes an empty string, so a recycled holder never keeps the previous
        // banner's title or subtitle.
        holder.title.setText(item.getTitle() != null ? item.getTitle() : "");
        holder.subtitle.setText(item.getSubtitle() != null ? item.getSubtitle() : "");

        String imageUrl = item.getImageUrl();
        String thumbUrl = item.getThumbnailUrl();

        // A thumbnail request is added only when both URLs are non-blank and differ. Glide shows
        // the thumbnail until the full image has loaded.
        if (thumbUrl != null && !thumbUrl.trim().isEmpty() && imageUrl != null && !imageUrl.trim().isEmpty() && !thumbUrl.equals(imageUrl)) {
            Glide.with(holder.image)
                    .load(imageUrl)
                    .thumbnail(Glide.with(holder.image).load(thumbUrl))
                    .centerCrop()
                    .into(holder.image);
        } else {
            // Without a usable, distinct thumbnail, only imageUrl is loaded.
            Glide.with(holder.image)
                    .load(imageUrl)
                    .centerCrop()
                    .into(holder.image);
        }

        // Setting the listener on every bind replaces the one left from the item this holder
        // showed before.
        holder.itemView.setOnClickListener(view -> onBannerClicked(item, view));
        // This must come after setOnClickListener, because setting a listener makes the view
        // clickable. This line then turns clicking back off for items that are not clickable.
        holder.itemView.setClickable(item.isClickable());
    }

    private void onBannerClicked(BannerItem item, View view) {
        // The clickable flag is checked again here, and a null listener means clicks are ignored.
        if (item.isClickable() && clickListener != null) {
            clickListener.onBannerClick(item);
        }
    }

    @Override
    public int getItemCount() {
        return bannerItems.size();
    }

    /**
     * Holds the image, title and subtitle views, looked up by ID once when the holder is created
     * so that binding does not search for them again.
     */
    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        final ShapeableImageView image;
        final TextView title, subtitle;

        public BannerViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.featuredImage);
            title = itemView.findViewById(R.id.featuredTitle);
            subtitle = itemView.findViewById(R.id.featuredSubtitle);
        }
    }
}
