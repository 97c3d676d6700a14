package com.telvetix.app.activities;

import java.util.ArrayList;

import unnamed.DetailPayload;

/**
 * Deferred callback to WallpaperDetailActivity$2. The constructor used fixes kind, and kind
 * decides how payload is cast.
 */
public final class DetailRunnable implements Runnable {
    public final byte kind;
    public final WallpaperDetailActivity$2 owner;
    public final Object payload;
    public final String label;

    public DetailRunnable(final WallpaperDetailActivity$2 owner, final DetailPayload payload, final String label) {
        // Kind 0 carries a DetailPayload for deliverResult.
        this.kind = 0;
        this.owner = owner;
        this.payload = payload;
        this.label = label;
    }

    public DetailRunnable(final WallpaperDetailActivity$2 owner, final String label, final ArrayList payload) {
        this.kind = 1;
        this.owner = owner;
        this.label = label;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                WallpaperDetailActivity$2.deliverResult(this.owner, (DetailPayload) this.payload, this.label);
                return;
            }
            // Any kind other than 0 is treated as a list delivery, so payload must be an
            // ArrayList.
            default: {
                WallpaperDetailActivity$2.deliverList(this.owner, this.label, (ArrayList) this.payload);
                return;
            }
        }
    }
}
