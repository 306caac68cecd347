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
 * Narrows the base manager's loaders to this package's ImageRequest builders. Each override only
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
    public ImageRequest<Drawable> loadBitmap(Bitmap bitmap) {
        // The casts assume the superclass builds through the overridden as(). If it does not,
        // they throw ClassCastException.
        return (ImageRequest<Drawable>) super.load(bitmap);
    }

    @NonNull
    @Override
    public ImageRequest<Drawable> load(String uri) {
        return (ImageRequest<Drawable>) super.load(uri);
    }

    @NonNull
    public ImageRequest<Drawable> loadResourceId(Integer resourceId) {
        return (ImageRequest<Drawable>) super.load(resourceId);
    }

    @NonNull
    public ImageRequest<File> downloadOnly() {
        return (ImageRequest<File>) super.downloadOnly();
    }

    @NonNull
    public ImageRequest<File> asFile() {
        return (ImageRequest<File>) super.asFile();
    }

    @NonNull
    @Override
    public ImageRequest<Bitmap> asBitmap() {
        return (ImageRequest<Bitmap>) super.asBitmap();
    }

    @NonNull
    @Override
    public ImageRequest<Drawable> asDrawable() {
        return (ImageRequest<Drawable>) super.asDrawable();
    }

    @NonNull
    @Override
    public <ResourceType> ImageRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // The builder is constructed directly so every load returns this package's ImageRequest
        // subtype, using the inherited glide and context fields.
        return new ImageRequest<>(glide, this, resourceClass, context);
    }
}
