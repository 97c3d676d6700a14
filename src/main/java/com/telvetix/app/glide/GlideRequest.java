/*
 * Wraps Glide's RequestBuilder so that every chained option call returns GlideRequest rather than
 * the base type, letting callers keep one typed builder through a whole chain. Most methods just
 * call the base method and cast its result, which relies on the base builder returning this object
 * or a copy of it. A few add logic: error(Object) builds a fallback request from a clone of this
 * one, the thumbnail list and varargs forms nest several requests into one chain, and transform
 * with varargs merges several transformations. GlideRequests.as creates new requests through the
 * first constructor.
 */
package com.telvetix.app.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;

import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;

public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Starts an empty request tied to the given Glide instance and manager; GlideRequests.as calls
     * this for each typed request it hands out.
     */
    public GlideRequest(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Copies another builder's settings into a request that produces transcodeClass instead;
     * getDownloadOnlyRequest uses this to turn a request into a File request.
     */
    public GlideRequest(Class<TranscodeType> transcodeClass, RequestBuilder other) {
        super(transcodeClass, other);
    }

    @Override
    public GlideRequest<TranscodeType> addListener(RequestListener listener) {
        // Appends to the listeners already set, unlike listener, which replaces them all with this
        // one.
        return (GlideRequest)super.addListener(listener);
    }

    @Override
    public GlideRequest<TranscodeType> apply(BaseRequestOptions<?> options) {
        return (GlideRequest)super.apply(options);
    }

    @Override
    public GlideRequest<TranscodeType> autoClone() {
        // After this, changing an option on a locked request works on a copy instead of failing,
        // so a shared base request can be reused as a template.
        return (GlideRequest)super.autoClone();
    }

    @Override
    public GlideRequest<TranscodeType> centerCrop() {
        return (GlideRequest)super.centerCrop();
    }

    public GlideRequest<TranscodeType> centerInside() {
        return (GlideRequest)super.centerInside();
    }

    public GlideRequest<TranscodeType> circleCrop() {
        return (GlideRequest)super.circleCrop();
    }

    @Override
    public GlideRequest<TranscodeType> clone() {
        // Used by error(Object) to give the error request the same options as this one.
        return (GlideRequest)super.clone();
    }

    @Override
    public GlideRequest<TranscodeType> decode(Class<?> resourceClass) {
        return (GlideRequest)super.decode(resourceClass);
    }

    public GlideRequest<TranscodeType> disallowHardwareConfig() {
        return (GlideRequest)super.disallowHardwareConfig();
    }

    @Override
    public GlideRequest<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequest)super.diskCacheStrategy(strategy);
    }

    @Override
    public GlideRequest<TranscodeType> dontAnimate() {
        return (GlideRequest)super.dontAnimate();
    }

    @Override
    public GlideRequest<TranscodeType> dontTransform() {
        return (GlideRequest)super.dontTransform();
    }

    @Override
    public GlideRequest<TranscodeType> downsample(DownsampleStrategy strategy) {
        return (GlideRequest)super.downsample(strategy);
    }

    public GlideRequest<TranscodeType> encodeFormat(Bitmap.CompressFormat format) {
        return (GlideRequest)super.encodeFormat(format);
    }

    public GlideRequest<TranscodeType> encodeQuality(int quality) {
        return (GlideRequest)super.encodeQuality(quality);
    }

    @Override
    public GlideRequest<TranscodeType> error(int resourceId) {
        return (GlideRequest)super.error(resourceId);
    }

    @Override
    public GlideRequest<TranscodeType> error(Drawable drawable) {
        return (GlideRequest)super.error(drawable);
    }

    @Override
    public GlideRequest<TranscodeType> error(RequestBuilder errorBuilder) {
        return (GlideRequest)super.error(errorBuilder);
    }

    /**
     * A null model clears any error request. Otherwise a clone of this request loads the model, so
     * it shares every option set so far; options set on this request after the call are not passed
     * on to it. Clearing error and thumbnail on the clone stops the error request from carrying
     * over an earlier error request or loading this request's thumbnail again.
     */
    public GlideRequest<TranscodeType> error(Object model) {
        RequestBuilder result;
        if (model == null) {
            result = this.error((RequestBuilder)null);
        } else {
            // Error request loads the given model with this request's options, without its own error or thumbnail
            result = this.error(this.clone().error((RequestBuilder)null).thumbnail((RequestBuilder)null).load(model));
        }

        return (GlideRequest)result;
    }

    @Override
    public GlideRequest<TranscodeType> fallback(int resourceId) {
        // Shown when the model is null, as opposed to error, which covers failed loads.
        return (GlideRequest)super.fallback(resourceId);
    }

    @Override
    public GlideRequest<TranscodeType> fallback(Drawable drawable) {
        return (GlideRequest)super.fallback(drawable);
    }

    public GlideRequest<TranscodeType> fitCenter() {
        return (GlideRequest)super.fitCenter();
    }

    @Override
    public GlideRequest<TranscodeType> format(DecodeFormat format) {
        return (GlideRequest)super.format(format);
    }

    public GlideRequest<TranscodeType> frame(long frameTimeMicros) {
        // Picks which video frame to decode, by its time in microseconds.
        return (GlideRequest)super.frame(frameTimeMicros);
    }

    @Override
    public GlideRequest<File> getDownloadOnlyRequest() {
        // Builds a File request from this request's settings, then applies the base class's
        // download-only options over them.
        return new GlideRequest<>(File.class, this).apply(RequestBuilder.DOWNLOAD_ONLY_OPTIONS);
    }

    @Override
    public GlideRequest<TranscodeType> listener(RequestListener listener) {
        // Replaces any listeners added before; use addListener to keep them.
        return (GlideRequest)super.listener(listener);
    }

    @Override
    public GlideRequest<TranscodeType> load(Bitmap bitmap) {
        return (GlideRequest)super.load(bitmap);
    }

    @Override
    public GlideRequest<TranscodeType> load(Drawable drawable) {
        return (GlideRequest)super.load(drawable);
    }

    @Override
    public GlideRequest<TranscodeType> load(Uri uri) {
        return (GlideRequest)super.load(uri);
    }

    @Override
    public GlideRequest<TranscodeType> load(File file) {
        return (GlideRequest)super.load(file);
    }

    @Override
    public GlideRequest<TranscodeType> load(Integer resourceId) {
        return (GlideRequest)super.load(resourceId);
    }

    @Override
    public GlideRequest<TranscodeType> load(Object model) {
        return (GlideRequest)super.load(model);
    }

    @Override
    public GlideRequest<TranscodeType> load(String string) {
        return (GlideRequest)super.load(string);
    }

    @Override
    @Deprecated
    public GlideRequest<TranscodeType> load(URL url) {
        return (GlideRequest)super.load(url);
    }

    @Override
    public GlideRequest<TranscodeType> load(byte[] bytes) {
        return (GlideRequest)super.load(bytes);
    }

    @Override
    public GlideRequest<TranscodeType> lock() {
        // Freezes the options so later changes throw unless autoClone was called; returns itself
        // directly because the base call needs no cast.
        super.lock();
        return this;
    }

    @Override
    public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean onlyFromCache) {
        // When true, the request fails instead of fetching the model if no cached copy exists.
        return (GlideRequest)super.onlyRetrieveFromCache(onlyFromCache);
    }

    /**
     * The optional forms apply the transformation only to resource types that have a matching one
     * and skip the others instead of failing.
     */
    @Override
    public GlideRequest<TranscodeType> optionalCenterCrop() {
        return (GlideRequest)super.optionalCenterCrop();
    }

    @Override
    public GlideRequest<TranscodeType> optionalCenterInside() {
        return (GlideRequest)super.optionalCenterInside();
    }

    public GlideRequest<TranscodeType> optionalCircleCrop() {
        return (GlideRequest)super.optionalCircleCrop();
    }

    @Override
    public GlideRequest<TranscodeType> optionalFitCenter() {
        return (GlideRequest)super.optionalFitCenter();
    }

    public GlideRequest<TranscodeType> optionalTransform(Transformation transformation) {
        return (GlideRequest)super.optionalTransform(transformation);
    }

    public <Y> GlideRequest<TranscodeType> optionalTransform(Class<Y> resourceClass, Transformation<Y> transformation) {
        return (GlideRequest)super.optionalTransform(resourceClass, transformation);
    }

    @Override
    public GlideRequest<TranscodeType> override(int size) {
        // Uses size for both width and height, so override(200) is the same as override(200, 200).
        return (GlideRequest)super.override(size);
    }

    @Override
    public GlideRequest<TranscodeType> override(int width, int height) {
        return (GlideRequest)super.override(width, height);
    }

    @Override
    public GlideRequest<TranscodeType> placeholder(int resourceId) {
        return (GlideRequest)super.placeholder(resourceId);
    }

    @Override
    public GlideRequest<TranscodeType> placeholder(Drawable drawable) {
        return (GlideRequest)super.placeholder(drawable);
    }

    @Override
    public GlideRequest<TranscodeType> priority(Priority priority) {
        return (GlideRequest)super.priority(priority);
    }

    @Override
    public <Y> GlideRequest<TranscodeType> set(Option<Y> option, Y value) {
        return (GlideRequest)super.set(option, value);
    }

    @Override
    public GlideRequest<TranscodeType> signature(Key signature) {
        // The key becomes part of the cache key, so changing it makes earlier cached results miss.
        return (GlideRequest)super.signature(signature);
    }

    @Override
    public GlideRequest<TranscodeType> sizeMultiplier(float multiplier) {
        // Scales the target size; for example, 0.5 on a 400 by 300 target loads at 200 by 150.
        return (GlideRequest)super.sizeMultiplier(multiplier);
    }

    @Override
    public GlideRequest<TranscodeType> skipMemoryCache(boolean skip) {
        return (GlideRequest)super.skipMemoryCache(skip);
    }

    @Override
    public GlideRequest<TranscodeType> theme(Resources.Theme theme) {
        return (GlideRequest)super.theme(theme);
    }

    @Override
    @Deprecated
    public GlideRequest<TranscodeType> thumbnail(float sizeMultiplier) {
        // Loads the same model at the given fraction of the target size as a thumbnail.
        return (GlideRequest)super.thumbnail(sizeMultiplier);
    }

    @Override
    public GlideRequest<TranscodeType> thumbnail(RequestBuilder thumbnailRequest) {
        return (GlideRequest)super.thumbnail(thumbnailRequest);
    }

    /**
     * Nests the list into one chain and sets its head as this request's thumbnail. For [a, b, c]
     * the loop starts at c, makes c the thumbnail of b, then b the thumbnail of a, so this request
     * gets a, whose thumbnail is b, whose thumbnail is c. Null entries are skipped, so [a, null,
     * c] gives a then c.
     */
    public GlideRequest<TranscodeType> thumbnail(List<RequestBuilder<TranscodeType>> thumbnails) {
        Object result;
        RequestBuilder chain;
        // A null or empty list goes to the else branch and clears any thumbnail.
        if (thumbnails != null && !thumbnails.isEmpty()) {
            chain = null;
            int index = thumbnails.size() - 1;

            // Walk from the last entry so each request becomes the thumbnail of the one before it
            while(true) {
                if (index < 0) {
                    break;
                }

                RequestBuilder current = thumbnails.get(index);
                if (current != null) {
                    if (chain == null) {
                        result = current;
                    } else {
                        result = current.thumbnail(chain);
                    }

                    chain = (RequestBuilder)result;
                }

                --index;
            }

            // If every entry was null, chain is still null here, and this also clears the
            // thumbnail.
            result = this.thumbnail(chain);
        } else {
            result = this.thumbnail((RequestBuilder)null);
        }

        return (GlideRequest)result;
    }

    @SafeVarargs
    public final GlideRequest<TranscodeType> thumbnail(RequestBuilder... thumbnails) {
        RequestBuilder result;
        // A null or zero-length array clears the thumbnail, as the list form does.
        if (thumbnails != null && thumbnails.length != 0) {
            result = this.thumbnail(Arrays.<RequestBuilder<TranscodeType>>asList(thumbnails));
        } else {
            result = this.thumbnail((RequestBuilder)null);
        }

        return (GlideRequest)result;
    }

    public GlideRequest<TranscodeType> timeout(int timeoutMillis) {
        return (GlideRequest)super.timeout(timeoutMillis);
    }

    @Override
    public GlideRequest<TranscodeType> transform(Transformation transformation) {
        // Replaces earlier transformations on this request rather than adding to them.
        return (GlideRequest)super.transform(transformation);
    }

    public <Y> GlideRequest<TranscodeType> transform(Class<Y> resourceClass, Transformation<Y> transformation) {
        return (GlideRequest)super.transform(resourceClass, transformation);
    }

    /**
     * With two or more entries, they are merged into one MultiTransformation that runs them in
     * array order. With one entry, it is applied alone. With none, nothing changes and this
     * request is returned, though the lock check in selfOrThrowIfLocked still runs.
     */
    public GlideRequest<TranscodeType> transform(Transformation... transformations) {
        GlideRequest result;
        if (transformations.length > 1) {
            result = this.transform(new MultiTransformation(transformations));
        } else if (transformations.length == 1) {
            result = this.transform(transformations[0]);
        } else {
            result = (GlideRequest)this.selfOrThrowIfLocked();
        }

        return result;
    }

    @Deprecated
    public GlideRequest<TranscodeType> transforms(Transformation... transformations) {
        return this.transform(new MultiTransformation(transformations));
    }

    @Override
    public GlideRequest<TranscodeType> transition(TransitionOptions transitionOptions) {
        // Sets how the loaded resource is animated into its target, such as a cross-fade.
        return (GlideRequest)super.transition(transitionOptions);
    }

    @Override
    public GlideRequest<TranscodeType> useAnimationPool(boolean flag) {
        return (GlideRequest)super.useAnimationPool(flag);
    }

    @Override
    public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (GlideRequest)super.useUnlimitedSourceGeneratorsPool(flag);
    }
}
