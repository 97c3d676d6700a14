/*
 * Holds an immutable pair of a category name and an icon, with equality, hashing and the text form
 * all built from both fields.
 */
package com.telvetix.app.models;

import java.util.Objects;


public final class CategoryInfo {
    private final String name;
    private final String icon;

    public CategoryInfo(String name, String icon) {
        this.name = name;
        this.icon = icon;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof CategoryInfo) {
            CategoryInfo categoryInfo = (CategoryInfo) obj;
            // Objects.equals lets either field be null, so two instances with both fields null are
            // equal.
            return Objects.equals(this.name, categoryInfo.name) && Objects.equals(this.icon, categoryInfo.icon);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Computes hash(name)*31 + hash(icon), with a null field counting as 0; with both null the
        // result is 0.
        return Objects.hashCode(this.icon) + (Objects.hashCode(this.name) * 31);
    }

    public String icon() {
        return this.icon;
    }

    public String name() {
        return this.name;
    }

    @Override
    public final String toString() {
        Object[] values = {this.name, this.icon};
        // Each name pairs with values at the same index; adding a field means updating both in the
        // same order.
        String[] names = "name;icon".split(";");
        StringBuilder sb = new StringBuilder("CategoryInfo[");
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
}
