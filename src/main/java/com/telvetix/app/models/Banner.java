/*
 * Read-only data holder for one banner: there are no setters, so values change only through JSON
 * parsing. The two flags are boxed Booleans, so an absent key reads as null rather than false, and
 * callers must check for null before unboxing them.
 */
package com.telvetix.app.models;

/**
 * One entry of the catalogue's banners list. Gson fills the fields from the JSON keys of the same
 * names; a key that is missing leaves the field null, or 0 for durationMs.
 */
public class Banner {
    private String action;
    private Boolean clickable;
    /**
     * Primitive, so it can never be null; CollectionsTest gives each banner its own value to time
     * how long it stays on screen.
     */
    private long durationMs;
    private Boolean enabled;
    private String imageUrl;
    private String url;

    public String getAction() {
        return this.action;
    }

    public Boolean getClickable() {
        return this.clickable;
    }

    public long getDurationMs() {
        return this.durationMs;
    }

    public Boolean getEnabled() {
        return this.enabled;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getUrl() {
        return this.url;
    }
}
