package com.free.ai.generate.master.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

/**
 * The app's entry to Glide, in the shape of Glide's generated GlideApp: each with() returns the
 * ImageRequests that the registered request-manager factory built for that owner.
 */
public final class GlideApp {

    private GlideApp() {
    }

    @NonNull
    public static ImageRequests with(@NonNull Context context) {
        return ImageRequestHelper.forContext(context);
    }

    @NonNull
    @SuppressWarnings("deprecation")
    public static ImageRequests with(@NonNull Activity activity) {
        return (ImageRequests) Glide.with(activity);
    }

    @NonNull
    public static ImageRequests with(@NonNull FragmentActivity activity) {
        return ImageRequestHelper.forActivity(activity);
    }

    @NonNull
    public static ImageRequests with(@NonNull Fragment fragment) {
        return ImageRequestHelper.forFragment(fragment);
    }

    @NonNull
    public static ImageRequests with(@NonNull View view) {
        return ImageRequestHelper.forView(view);
    }
}
