/*
 * Extends Glide's RequestManager so that the request builders it hands out are GlideRequest
 * objects. Overriding as lets base methods that build through it, such as asBitmap, asGif and
 * downloadOnly, return GlideRequest too, so their casts hold. The plain load overloads start a
 * Drawable request. Default options are always stored as GlideOptions.
 */
package com.telvetix.app.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;

import java.io.File;
import java.net.URL;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;

public class GlideRequests extends RequestManager {
    public GlideRequests(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public GlideRequests addDefaultRequestListener(RequestListener listener) {
        super.addDefaultRequestListener(listener);
        return this;
    }

    @Override
    public synchronized GlideRequests applyDefaultRequestOptions(RequestOptions options) {
        super.applyDefaultRequestOptions(options);
        return this;
    }

    @Override
    public <ResourceType> GlideRequest<ResourceType> as(Class<ResourceType> resourceClass) {
        // Each builder is bound to this manager, so its loads follow this manager's lifecycle
        // pauses and clears.
        return new GlideRequest<>(this.glide, this, resourceClass, this.context);
    }

    @Override
    public GlideRequest<Bitmap> asBitmap() {
        return (GlideRequest)super.asBitmap();
    }

    @Override
    public GlideRequest<Drawable> asDrawable() {
        return this.as(Drawable.class);
    }

    public GlideRequest<File> asFile() {
        // Turns on skipMemoryCache, so File results are never placed in or read from the memory
        // cache.
        return this.as(File.class).apply(RequestOptions.skipMemoryCacheOf(true));
    }

    @Override
    public GlideRequest<GifDrawable> asGif() {
        return (GlideRequest)super.asGif();
    }

    @Override
    public synchronized GlideRequests clearOnStop() {
        super.clearOnStop();
        return this;
    }

    public GlideRequest<File> download(Object model) {
        // Same as downloadOnly().load(model): it fetches the data into the disk cache and yields
        // its File.
        return this.downloadOnly().load(model);
    }

    @Override
    public GlideRequest<File> downloadOnly() {
        return (GlideRequest)super.downloadOnly();
    }

    public GlideRequest<Drawable> load(Bitmap bitmap) {
        // Each load overload here starts a Drawable request; call asBitmap or as first to get
        // another result type.
        return this.asDrawable().load(bitmap);
    }

    public GlideRequest<Drawable> load(Drawable drawable) {
        return this.asDrawable().load(drawable);
    }

    public GlideRequest<Drawable> load(Uri uri) {
        return this.asDrawable().load(uri);
    }

    public GlideRequest<Drawable> load(File file) {
        return this.asDrawable().load(file);
    }

    public GlideRequest<Drawable> load(Integer resourceId) {
        return this.asDrawable().load(resourceId);
    }

    public GlideRequest<Drawable> load(Object model) {
        return this.asDrawable().load(model);
    }

    @Override
    public GlideRequest<Drawable> load(String string) {
        return (GlideRequest)super.load(string);
    }

    @Deprecated
    public GlideRequest<Drawable> load(URL url) {
        return this.asDrawable().load(url);
    }

    public GlideRequest<Drawable> load(byte[] bytes) {
        return this.asDrawable().load(bytes);
    }

    public GlideRequests setDefaultRequestOptions(RequestOptions options) {
        // Synchronized on this manager, like applyDefaultRequestOptions, so concurrent option
        // updates do not interleave.
        synchronized(this) {
            this.setRequestOptions(options);
            return this;
        }
    }

    /**
     * A plain RequestOptions is copied into a fresh GlideOptions through apply before it is
     * stored.
     */
    @Override
    public void setRequestOptions(RequestOptions options) {
        // Options are always stored as GlideOptions
        if (options instanceof GlideOptions) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions((new GlideOptions()).apply(options));
        }
    }
}
