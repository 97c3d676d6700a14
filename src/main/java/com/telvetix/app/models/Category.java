/*
 * Holds one category as an immutable value: a name, a thumbnail URL, a wallpaper count and an
 * optional icon. Equality, hashing and the text form each cover all four fields, so two instances
 * built from the same values are interchangeable as map keys or list entries.
 */
package com.telvetix.app.models;

import java.util.Objects;


public final class Category {
    private final String name;
    private final String thumbnailUrl;
    private final int wallpaperCount;
    private final String icon;

    /**
     * Leaves icon null for callers that have none; equals and toString then treat it like any
     * other null field.
     */
    public Category(String name, String thumbnailUrl, int wallpaperCount) {
        this(name, thumbnailUrl, wallpaperCount, null);
    }

    public Category(String name, String thumbnailUrl, int wallpaperCount, String icon) {
        this.name = name;
        this.thumbnailUrl = thumbnailUrl;
        this.wallpaperCount = wallpaperCount;
        this.icon = icon;
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof Category) {
            Category category = (Category) o;
            return this.wallpaperCount == category.wallpaperCount && Objects.equals(this.name, category.name) && Objects.equals(this.thumbnailUrl, category.thumbnailUrl) && Objects.equals(this.icon, category.icon);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in the order wallpaperCount, name, thumbnailUrl, icon, multiplying by
        // 31 between steps; with count 1 and all strings null the result is ((1*31+0)*31+0)*31+0 =
        // 29791.
        return Objects.hashCode(this.icon) + ((Objects.hashCode(this.thumbnailUrl) + ((Objects.hashCode(this.name) + (this.wallpaperCount * 31)) * 31)) * 31);
    }

    public String icon() {
        return this.icon;
    }

    public String name() {
        return this.name;
    }

    public String thumbnailUrl() {
        return this.thumbnailUrl;
    }

    @Override
    public final String toString() {
        Object[] values = {this.name, this.thumbnailUrl, this.wallpaperCount, this.icon};
        // Names pair with values by index, so their order must match it; the output looks like
        // "Category[name=..., thumbnailUrl=..., wallpaperCount=3, icon=null]".
        String[] names = "name;thumbnailUrl;wallpaperCount;icon".split(";");
        StringBuilder sb = new StringBuilder("Category[");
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

    public int wallpaperCount() {
        return this.wallpaperCount;
    }
}
