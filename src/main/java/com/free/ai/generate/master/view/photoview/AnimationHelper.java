/*
 * Runs a Runnable on the view's next animation frame on API 16 and later, and otherwise posts it
 * with a 16 ms delay, about one frame.
 */
package com.free.ai.generate.master.view.photoview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

class AnimationHelper {

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private static void postOnAnimationApi16(View view, Runnable runnable) {
		view.postOnAnimation(runnable);
	}

	public  static void post(View view, Runnable runnable) {
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			postOnAnimationApi16(view, runnable);
		else
			view.postDelayed(runnable, 16);
	}
}
