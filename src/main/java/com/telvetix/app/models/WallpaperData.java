/*
 * Bundles the five lists that make up one load of wallpaper content: banners, wallpapers, category
 * infos, featured banner items and popular items. The constructor keeps the given list references
 * as they are, so equals, hashCode and toString read whatever those lists hold at call time. A
 * caller that later changes one of those lists changes this object's equality and hash as well.
 * Any list may be null; the comparisons and the hash treat a null list as a value of its own.
 */
package com.telvetix.app.models;

import com.telvetix.app.featuredbanners.FeaturedWallpapersAdapter;
import com.telvetix.app.popularwalls.PopularItem;

import java.util.List;
import java.util.Objects;


public final class WallpaperData {
    private final List<Banner> banners;
    private final List<Wallpaper> wallpapers;
    private final List<CategoryInfo> categories;
    private final List<FeaturedWallpapersAdapter.BannerItem> featuredWallpaperBanners;
    private final List<PopularItem> popularWallpapers;

    public WallpaperData(List<Banner> banners, List<Wallpaper> wallpapers, List<CategoryInfo> categories, List<FeaturedWallpapersAdapter.BannerItem> featuredWallpaperBanners, List<PopularItem> popularWallpapers) {
        this.banners = banners;
        this.wallpapers = wallpapers;
        this.categories = categories;
        this.featuredWallpaperBanners = featuredWallpaperBanners;
        this.popularWallpapers = popularWallpapers;
    }

    public List<Banner> banners() {
        return this.banners;
    }

    public List<CategoryInfo> categories() {
        return this.categories;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof WallpaperData) {
            WallpaperData wallpaperData = (WallpaperData) obj;
            // Compares field by field with List.equals, so two lists match only when they hold
            // equal elements in the same order.
            return Objects.equals(this.banners, wallpaperData.banners) && Objects.equals(this.wallpapers, wallpaperData.wallpapers) && Objects.equals(this.categories, wallpaperData.categories) && Objects.equals(this.featuredWallpaperBanners, wallpaperData.featuredWallpaperBanners) && Objects.equals(this.popularWallpapers, wallpaperData.popularWallpapers);
        }
        return false;
    }

    public List<FeaturedWallpapersAdapter.BannerItem> featuredWallpaperBanners() {
        return this.featuredWallpaperBanners;
    }

    @Override
    public final int hashCode() {
        // Folds banners, wallpapers, categories, featuredWallpaperBanners and popularWallpapers in
        // that order with a multiplier of 31; if only banners is non-null with hash h, the result
        // is h*31^4 = h*923521.
        return Objects.hashCode(this.popularWallpapers) + ((Objects.hashCode(this.featuredWallpaperBanners) + ((Objects.hashCode(this.categories) + ((Objects.hashCode(this.wallpapers) + (Objects.hashCode(this.banners) * 31)) * 31)) * 31)) * 31);
    }

    public List<PopularItem> popularWallpapers() {
        return this.popularWallpapers;
    }

    @Override
    public final String toString() {
        Object[] values = {this.banners, this.wallpapers, this.categories, this.featuredWallpaperBanners, this.popularWallpapers};
        // Names pair with values by index, so both must keep the same order.
        String[] names = "banners;wallpapers;categories;featuredWallpaperBanners;popularWallpapers".split(";");
        StringBuilder sb = new StringBuilder("WallpaperData[");
        for (int i = 0; i < names.length; i++) {
            sb.append(names[i]);
            sb.append("=");
            sb.append(values[i]);
            if (i != names.length - 1) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }

    public List<Wallpaper> wallpapers() {
        return this.wallpapers;
    }
}
