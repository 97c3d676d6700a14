/*
 * Empty AppGlideModule subclass that adds no options or components of its own.
 */
package com.telvetix.app.glide;

import com.bumptech.glide.module.AppGlideModule;

public final class MyAppGlideModule extends AppGlideModule {
}
