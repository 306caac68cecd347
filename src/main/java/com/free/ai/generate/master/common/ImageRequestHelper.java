package com.free.ai.generate.master.common;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

/**
 * Each factory casts what Glide returns to ImageRequests. If any other manager type comes
 * back, the cast throws ClassCastException.
 */
public final class ImageRequestHelper {

    @NonNull
    public static ImageRequests forView(@NonNull View view) {
        return (ImageRequests) Glide.with(view);
    }

    @NonNull
    public static ImageRequests forActivity(@NonNull FragmentActivity activity) {
        return (ImageRequests) Glide.with(activity);
    }

    @NonNull
    public static ImageRequests forContext(@NonNull Context context) {
        return (ImageRequests) Glide.with(context);
    }

    @NonNull
    public static ImageRequests forFragment(@NonNull Fragment fragment) {
        return (ImageRequests) Glide.with(fragment);
    }
}
