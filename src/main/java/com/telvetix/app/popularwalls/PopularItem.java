/*
 * Holds one popular-wallpaper entry, a wallpaper id and a priority, and counts as enabled unless
 * its flag is explicitly false.
 */
package com.telvetix.app.popularwalls;

public class PopularItem {
    private Boolean enabled;
    private int priority;
    private String wallpaperId;

    public int getPriority() {
        return priority;
    }

    public String getWallpaperId() {
        return wallpaperId;
    }

    public boolean isEnabled() {
        return enabled == null || enabled;
    }
}
