package com.free.ai.generate.master.util

import com.free.ai.generate.master.cache.AppCache

/**
 * Reward counts read on each start: how many generations text-to-image and AI art have had as
 * rewards from rewarded ads. AppStartup preloads the rewarded ad at start when either has some.
 */
object RewardCounts {
    private var textToRewardCount = 0
    private var aiRewardCount = 0

    /** Reads the stored reward counts. */
    fun load() {
        textToRewardCount = AppCache.getTextToRewardCount()
        aiRewardCount = AppCache.getAiRewardCount()
    }

    /** Text-to-image has had rewards. */
    fun hasTextToReward(): Boolean = textToRewardCount > 0

    /** AI art has had rewards. */
    fun hasAiReward(): Boolean = aiRewardCount > 0
}
