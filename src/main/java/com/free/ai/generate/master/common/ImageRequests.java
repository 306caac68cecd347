package com.free.ai.generate.master.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Narrows the base manager's loaders to this package's videorecord_2 builders. Each override only
 * casts the superclass result.
 */
public class ImageRequests extends RequestManager {

    public ImageRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode requestManagerTreeNode, @NonNull Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    // Options of another type are wrapped into ImageRequestOptions before being applied.
    @Override
    protected void setRequestOptions(@NonNull RequestOptions toSet) {
        // Wrapping ensures super.setRequestOptions always receives an ImageRequestOptions, which that
        // class's casting setters depend on.
        if (toSet instanceof ImageRequestOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new ImageRequestOptions().apply(toSet));
        }
    }

    @NonNull
    public videorecord_2<Drawable> loadBitmap(Bitmap bitmap) {
        // The casts assume the superclass builds through the overridden as(). If it does not,
        // they throw ClassCastException.
        return (videorecord_2<Drawable>) super.load(bitmap);
    }

    @NonNull
    @Override
    public videorecord_2<Drawable> load(String uri) {
        return (videorecord_2<Drawable>) super.load(uri);
    }

    @NonNull
    public videorecord_2<Drawable> loadResourceId(Integer resourceId) {
        return (videorecord_2<Drawable>) super.load(resourceId);
    }

    @NonNull
    public videorecord_2<File> downloadOnly() {
        return (videorecord_2<File>) super.downloadOnly();
    }

    @NonNull
    public videorecord_2<File> asFile() {
        return (videorecord_2<File>) super.asFile();
    }

    @NonNull
    @Override
    public videorecord_2<Bitmap> asBitmap() {
        return (videorecord_2<Bitmap>) super.asBitmap();
    }

    @NonNull
    @Override
    public videorecord_2<Drawable> asDrawable() {
        return (videorecord_2<Drawable>) super.asDrawable();
    }

    @NonNull
    @Override
    public <ResourceType> videorecord_2<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // The builder is constructed directly so every load returns this package's videorecord_2
        // subtype, using the inherited glide and context fields.
        return new videorecord_2<>(glide, this, resourceClass, context);
    }
}
