package com.telvetix.app.glide;

import unnamed.AppGlideModule;

/**
 * Adds nothing to AppGlideModule; all behaviour is inherited.
 */
public final class MyAppGlideModule extends AppGlideModule {
}
