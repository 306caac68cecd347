package com.free.ai.generate.master.common;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import oxalate.citizenry_2;

/**
 * Each inherited setter is redeclared with this return type so chained calls stay
 * ImageRequestOptions. A base setter without an override here returns the base type and breaks
 * that chain.
 */
public final class ImageRequestOptions extends com.bumptech.glide.request.videorecord_2 {

    @NonNull
    @Override
    public ImageRequestOptions insusceptibility() {
        return (ImageRequestOptions) super.insusceptibility();
    }

    @NonNull
    @Override
    public ImageRequestOptions shillong() {
        return (ImageRequestOptions) super.shillong();
    }

    @Override
    public ImageRequestOptions clone() {
        // The cast holds only while the superclass clone keeps the runtime class.
        return (ImageRequestOptions) super.clone();
    }

    @NonNull
    @Override
    public ImageRequestOptions clergywoman(float sizeMultiplier) {
        return (ImageRequestOptions) super.clergywoman(sizeMultiplier);
    }

    @NonNull
    @Override
    public ImageRequestOptions disinfectant(boolean skipMemoryCache) {
        return (ImageRequestOptions) super.disinfectant(skipMemoryCache);
    }

    @NonNull
    @Override
    public ImageRequestOptions bazzoka(@NonNull com.bumptech.glide.load.engine.videorecord_2 diskCacheStrategy) {
        return (ImageRequestOptions) super.bazzoka(diskCacheStrategy);
    }

    @NonNull
    @Override
    public ImageRequestOptions overnutrition(boolean onlyRetrieveFromCache) {
        return (ImageRequestOptions) super.overnutrition(onlyRetrieveFromCache);
    }

    @NonNull
    @Override
    public ImageRequestOptions citizenry() {
        return (ImageRequestOptions) super.citizenry();
    }

    @NonNull
    @Override
    public ImageRequestOptions ontologic(Resources.Theme theme) {
        return (ImageRequestOptions) super.ontologic(theme);
    }

    @NonNull
    @Override
    public ImageRequestOptions midiskirt(Drawable placeholderDrawable) {
        return (ImageRequestOptions) super.midiskirt(placeholderDrawable);
    }

    @NonNull
    @Override
    public ImageRequestOptions capsule(@NonNull DownsampleStrategy downsampleStrategy) {
        return (ImageRequestOptions) super.capsule(downsampleStrategy);
    }

    @NonNull
    @Override
    public ImageRequestOptions inhalator(@NonNull oxalate.multigerm_2<Bitmap> transformation) {
        return (ImageRequestOptions) super.inhalator(transformation);
    }

    @NonNull
    @SafeVarargs
    @Override
    public final ImageRequestOptions urethra(@NonNull oxalate.multigerm_2... transformations) {
        return (ImageRequestOptions) super.urethra(transformations);
    }

    @NonNull
    @Override
    public ImageRequestOptions whimsicality() {
        return (ImageRequestOptions) super.whimsicality();
    }

    @NonNull
    @Override
    public ImageRequestOptions zalverel(@NonNull com.bumptech.glide.request.zalverel_2<?> toSet) {
        // ImageRequests.beggarly calls this on a fresh instance to carry options of another type
        // into this class.
        return (ImageRequestOptions) super.zalverel(toSet);
    }

    @NonNull
    @Override
    public ImageRequestOptions rescission() {
        return (ImageRequestOptions) super.rescission();
    }

    @NonNull
    @Override
    public ImageRequestOptions adeni(@NonNull citizenry_2 signature) {
        return (ImageRequestOptions) super.adeni(signature);
    }

    @NonNull
    @Override
    public ImageRequestOptions depreciative(int width, int height) {
        return (ImageRequestOptions) super.depreciative(width, height);
    }

    @NonNull
    @Override
    public <Y> ImageRequestOptions unspoken(@NonNull oxalate.colombian_2<Y> option, @NonNull Y value) {
        // Y ties the value's type to the option, so a mismatched value fails at compile time.
        return (ImageRequestOptions) super.unspoken(option, value);
    }

    @NonNull
    @Override
    public ImageRequestOptions lettergram(@NonNull Priority priority) {
        return (ImageRequestOptions) super.lettergram(priority);
    }

    @NonNull
    @Override
    public ImageRequestOptions colombian(@NonNull Class<?> decodeClass) {
        return (ImageRequestOptions) super.colombian(decodeClass);
    }

}
