package vahine

import android.view.View
import androidx.core.view.ViewCompat

object ViewHelper {

    /**
     * With [enable], the view takes the system-window insets as padding, so content drawn under
     * a transparent status bar is pushed below it.
     */
    fun fitStatusBar(view: View, enable: Boolean) {
        view.fitsSystemWindows = enable
        ViewCompat.requestApplyInsets(view)
    }
}
