package com.telvetix.app.models;

import java.util.Objects;


/**
 * Equal when both name and icon match; a null field matches only another null.
 */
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
            return Objects.equals(this.name, categoryInfo.name) && Objects.equals(this.icon, categoryInfo.icon);
        }
        return false;
    }

    @Override
    public final int hashCode() {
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
        Object[] objArr = {this.name, this.icon};
        // Each name pairs with objArr at the same index; adding a field means updating both in the
        // same order.
        String[] strArrSplit = "name;icon".length() == 0 ? new String[0] : "name;icon".split(";");
        StringBuilder sbA = new StringBuilder("CategoryInfo[");
        for (int i = 0; i < strArrSplit.length; i++) {
            sbA.append(strArrSplit[i]);
            sbA.append("=");
            sbA.append(objArr[i]);
            if (i != strArrSplit.length - 1) {
                sbA.append(", ");
            }
        }
        sbA.append("]");
        return sbA.toString();
    }
}
