/*
 * Narrows Glide's RequestOptions so every chained setter returns ImageRequestOptions rather than
 * the base type, which keeps a fluent chain typed for this package's request builders. Each
 * override delegates to super and casts its result. The casts rely on the base setters returning
 * either this instance or a clone of it, and both keep this runtime class. ImageRequests wraps
 * options of other types into this class before applying them.
 */
package com.free.ai.generate.master.common;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class ImageRequestOptions extends RequestOptions {

    /**
     * Locking freezes the options: a later setter call throws unless autoClone was enabled. In
     * that case the change goes to a copy and this instance stays as it was.
     */
    @NonNull
    @Override
    public ImageRequestOptions lock() {
        return (ImageRequestOptions) super.lock();
    }

    @NonNull
    @Override
    public ImageRequestOptions autoClone() {
        return (ImageRequestOptions) super.autoClone();
    }

    /**
     * Copying before changing shared or locked options leaves the original untouched for other
     * requests.
     */
    @Override
    public ImageRequestOptions clone() {
        return (ImageRequestOptions) super.clone();
    }

    /**
     * The multiplier must lie between 0 and 1, and values outside that range make Glide throw. For
     * a 400-pixel target, 0.5 loads at 200 pixels.
     */
    @NonNull
    @Override
    public ImageRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (ImageRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @NonNull
    @Override
    public ImageRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        return (ImageRequestOptions) super.skipMemoryCache(skipMemoryCache);
    }

    @NonNull
    @Override
    public ImageRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (ImageRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    /**
     * With true, a request that finds nothing in the memory or disk cache fails rather than
     * loading from its source.
     */
    @NonNull
    @Override
    public ImageRequestOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return (ImageRequestOptions) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    @NonNull
    @Override
    public ImageRequestOptions optionalCenterCrop() {
        return (ImageRequestOptions) super.optionalCenterCrop();
    }

    @NonNull
    @Override
    public ImageRequestOptions theme(Resources.Theme theme) {
        return (ImageRequestOptions) super.theme(theme);
    }

    @NonNull
    @Override
    public ImageRequestOptions placeholder(Drawable placeholderDrawable) {
        return (ImageRequestOptions) super.placeholder(placeholderDrawable);
    }

    @NonNull
    @Override
    public ImageRequestOptions downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        return (ImageRequestOptions) super.downsample(downsampleStrategy);
    }

    @NonNull
    @Override
    public ImageRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (ImageRequestOptions) super.transform(transformation);
    }

    @NonNull
    @SafeVarargs
    @Override
    public final ImageRequestOptions transform(@NonNull Transformation<Bitmap>... transformations) {
        return (ImageRequestOptions) super.transform(transformations);
    }

    @NonNull
    @Override
    public ImageRequestOptions optionalFitCenter() {
        return (ImageRequestOptions) super.optionalFitCenter();
    }

    @NonNull
    @Override
    public ImageRequestOptions apply(@NonNull BaseRequestOptions<?> toSet) {
        // ImageRequests.setRequestOptions calls this on a fresh instance to carry options of another type
        // into this class.
        return (ImageRequestOptions) super.apply(toSet);
    }

    @NonNull
    @Override
    public ImageRequestOptions optionalCenterInside() {
        return (ImageRequestOptions) super.optionalCenterInside();
    }

    @NonNull
    @Override
    public ImageRequestOptions signature(@NonNull Key signature) {
        return (ImageRequestOptions) super.signature(signature);
    }

    /**
     * Width and height are pixel sizes; override(200, 100) decodes for a 200 by 100 target instead
     * of the view's measured size.
     */
    @NonNull
    @Override
    public ImageRequestOptions override(int width, int height) {
        return (ImageRequestOptions) super.override(width, height);
    }

    /**
     * The type parameter Y makes the compiler reject a value whose type does not match the option.
     */
    @NonNull
    @Override
    public <Y> ImageRequestOptions set(@NonNull Option<Y> option, @NonNull Y value) {
        return (ImageRequestOptions) super.set(option, value);
    }

    @NonNull
    @Override
    public ImageRequestOptions priority(@NonNull Priority priority) {
        return (ImageRequestOptions) super.priority(priority);
    }

    @NonNull
    @Override
    public ImageRequestOptions decode(@NonNull Class<?> decodeClass) {
        return (ImageRequestOptions) super.decode(decodeClass);
    }

}
