/*
 * Describes one wallpaper by its id, title, image and thumbnail URLs, category, download count and
 * resolution, plus a favorite flag that starts false. Only favorite and id have setters, and
 * identity rests on those two fields. The class is Serializable so whole instances can be written
 * out.
 */
package com.telvetix.app.models;

import java.io.Serializable;

public class Wallpaper implements Serializable {
    private String category;
    private int downloads;
    private boolean favorite;
    private String id;
    private String imageUrl;
    private String resolution;
    private String thumbnailUrl;
    private String title;

    /**
     * Leaves every string null and downloads at 0.
     */
    public Wallpaper() {
        this.favorite = false;
    }

    public Wallpaper(String id, String title, String imageUrl, String thumbnailUrl, String category, int downloads, String resolution) {
        this.id = id;
        this.title = title;
        this.imageUrl = imageUrl;
        this.thumbnailUrl = thumbnailUrl;
        this.category = category;
        this.downloads = downloads;
        this.resolution = resolution;
        this.favorite = false;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Wallpaper wallpaper = (Wallpaper) obj;
        // A favorite and a non-favorite copy with the same id are not equal, and an instance with
        // a null id equals only itself.
        if (this.favorite != wallpaper.favorite) {
            return false;
        }
        String id = this.id;
        return id != null && id.equals(wallpaper.id);
    }

    public String getCategory() {
        return this.category;
    }

    public int getDownloads() {
        return this.downloads;
    }

    public String getId() {
        return this.id;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getResolution() {
        return this.resolution;
    }

    public String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    public String getTitle() {
        return this.title;
    }

    @Override
    public int hashCode() {
        // Uses only id; equal objects still hash alike because equals also requires matching ids.
        // A null id hashes to 0.
        String id = this.id;
        if (id != null) {
            return id.hashCode();
        }
        return 0;
    }

    public boolean isFavorite() {
        return this.favorite;
    }

    public void setFavorite(boolean isFavorite) {
        this.favorite = isFavorite;
    }

    public void setId(String id) {
        this.id = id;
    }
}
