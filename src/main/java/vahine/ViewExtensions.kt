package vahine

import android.annotation.SuppressLint
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.free.ai.generate.master.util.RtlUtil
import java.util.WeakHashMap

private const val FAST_CLICK_INTERVAL_MS = 500L
private const val PRESSED_ALPHA = 0.6f

private val lastClickTimes = WeakHashMap<View, Long>()

/** Dims the view while it is pressed; clicks still reach its click listener. */
@SuppressLint("ClickableViewAccessibility")
fun View.addPressEffect() {
    setOnTouchListener { v, event ->
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> v.alpha = PRESSED_ALPHA
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.alpha = 1f
        }
        false
    }
}

/** True when this view was clicked less than 500 ms ago; the time of this click is kept. */
fun View.isFastClick(): Boolean {
    val now = SystemClock.elapsedRealtime()
    val last = lastClickTimes[this]
    lastClickTimes[this] = now
    return last != null && now - last < FAST_CLICK_INTERVAL_MS
}

/** With [enable], mirrors the view horizontally in right-to-left locales (e.g. a back arrow). */
fun View.autoMirror(enable: Boolean) {
    scaleX = if (enable && RtlUtil.isRtl()) -1f else 1f
}

/** INVISIBLE when [hidden], else VISIBLE. */
fun View.hide(hidden: Boolean) {
    visibility = if (hidden) View.INVISIBLE else View.VISIBLE
}

fun View.setVisibleOrGone(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

@ColorInt
fun View.getColor(@ColorRes id: Int): Int = ContextCompat.getColor(context, id)
