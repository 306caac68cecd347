package com.free.ai.generate.master.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.pennsylvania_2;
import com.bumptech.glide.manager.underwork_2;
import com.bumptech.glide.securely_2;

import java.io.File;

/**
 * Narrows the base manager's loaders to this package's videorecord_2 builders. Each override only
 * casts the superclass result.
 */
public class ImageRequests extends com.bumptech.glide.phonorecord_2 {

    public ImageRequests(@NonNull securely_2 glide, @NonNull pennsylvania_2 lifecycle, @NonNull underwork_2 requestManagerTreeNode, @NonNull Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    // Options of another type are wrapped into ImageRequestOptions before being applied.
    @Override
    protected void beggarly(@NonNull com.bumptech.glide.request.videorecord_2 toSet) {
        // Wrapping ensures super.beggarly always receives an ImageRequestOptions, which that
        // class's casting setters depend on.
        if (toSet instanceof ImageRequestOptions) {
            super.beggarly(toSet);
        } else {
            super.beggarly(new ImageRequestOptions().zalverel(toSet));
        }
    }

    @NonNull
    public videorecord_2<Drawable> loadBitmap(Bitmap bitmap) {
        // The casts assume the superclass builds through the overridden multigerm. If it does not,
        // they throw ClassCastException.
        return (videorecord_2<Drawable>) super.squamaceous(bitmap);
    }

    @NonNull
    @Override
    public videorecord_2<Drawable> malaceous(String uri) {
        return (videorecord_2<Drawable>) super.malaceous(uri);
    }

    @NonNull
    public videorecord_2<Drawable> loadResourceId(Integer resourceId) {
        return (videorecord_2<Drawable>) super.splenium(resourceId);
    }

    @NonNull
    public videorecord_2<File> downloadOnly() {
        return (videorecord_2<File>) super.galbraithian();
    }

    @NonNull
    public videorecord_2<File> asFile() {
        return (videorecord_2<File>) super.pennsylvania();
    }

    @NonNull
    @Override
    public videorecord_2<Bitmap> phonorecord() {
        return (videorecord_2<Bitmap>) super.phonorecord();
    }

    @NonNull
    @Override
    public videorecord_2<Drawable> bachelorship() {
        return (videorecord_2<Drawable>) super.bachelorship();
    }

    @NonNull
    @Override
    public <ResourceType> videorecord_2<ResourceType> multigerm(@NonNull Class<ResourceType> resourceClass) {
        // The builder is constructed directly so every load returns this package's videorecord_2
        // subtype, using the inherited enplane and phonorecord fields.
        return new videorecord_2<>(enplane, this, resourceClass, phonorecord);
    }
}
