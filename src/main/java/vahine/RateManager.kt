package vahine

import balame.YoloCache

/** Whether the user has already rated the app; kept across restarts. */
object RateManager {

    private const val KEY_HAS_RATED = "sp_key_rate_has_rated"

    fun hasRated(): Boolean = YoloCache.getBoolean(KEY_HAS_RATED, false)

    fun setRated() {
        YoloCache.put(KEY_HAS_RATED, true)
    }
}
