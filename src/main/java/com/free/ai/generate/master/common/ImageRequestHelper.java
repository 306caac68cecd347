package com.free.ai.generate.master.common;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.securely_2;

/**
 * Each factory casts what securely_2 returns to ImageRequests. If any other manager type comes
 * back, the cast throws ClassCastException.
 */
public final class ImageRequestHelper {

    @NonNull
    public static ImageRequests forView(@NonNull View view) {
        return (ImageRequests) securely_2.videoize(view);
    }

    @NonNull
    public static ImageRequests forActivity(@NonNull FragmentActivity activity) {
        return (ImageRequests) securely_2.englishness(activity);
    }

    @NonNull
    public static ImageRequests forContext(@NonNull Context context) {
        return (ImageRequests) securely_2.malaceous(context);
    }

    @NonNull
    public static ImageRequests forFragment(@NonNull Fragment fragment) {
        return (ImageRequests) securely_2.zephyr(fragment);
    }
}
