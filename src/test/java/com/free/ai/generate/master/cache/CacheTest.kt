/*
 * Robolectric tests for the preference-backed caches AppCache and NetworkCache. Values written
 * through the setters must read back equal after a simulated restart, entries never set or set to
 * null or empty must read back as defaults, and one-shot guide flags must answer true once and
 * false afterwards. restart() is the shared step between writes and reads, so each check covers
 * both the flush to storage and the loss of in-memory state.
 */
package com.free.ai.generate.master.cache

import android.app.QueuedWork
import com.free.ai.generate.master.module.aiart.bean.PromptHistory
import com.free.ai.generate.master.module.feedback.bean.FeedbackMessage
import com.free.ai.generate.master.module.home.bean.ModelPicture
import com.free.ai.generate.master.module.login.bean.response.PlatProfile
import com.free.ai.generate.master.module.login.bean.response.SignInResponse
import com.free.ai.generate.master.module.templates.bean.response.AiTemplateResponse
import com.free.ai.generate.master.module.templates.bean.response.TemplateCategoryResponse
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowContextImpl

@RunWith(RobolectricTestRunner::class)
class CacheTest {

    /** Flushes pending preference writes and drops every in-memory store, as a process restart does. */
    private fun restart() {
        // Blocks until queued asynchronous preference writes are done; without it the reset that
        // follows could drop writes still pending.
        QueuedWork.waitToFinish()
        ShadowContextImpl.reset()
    }

    @Test
    fun storedValuesReadBackAfterRestart() = runBlocking {
        // Every value differs from its default, so a getter falling back to a default after
        // restart fails the equality checks instead of passing by chance.
        val user = SignInResponse("u1", "tok", PlatProfile(mail = "a@b.c"), isVip = 0, platBindStatus = 1)
        val prompts = listOf(PromptHistory("a cat", 5L), PromptHistory("a dog", 6L))
        val categories = listOf(TemplateCategoryResponse(1, "Popular", listOf(AiTemplateResponse("t1", "Oil", "http://x/1.png", "image", 1, 0))))
        val pictures = listOf(ModelPicture("m1", "http://x/o.png", "http://x/t.png"))
        // One message has text and no image, the other an image and no text, so both shapes must
        // survive storing and reading.
        val feedback = listOf(FeedbackMessage(7L, "hi", "", "user", 9L, 1), FeedbackMessage(8L, "", "http://x/i.png", "assistant", 10L, 1))
        AppCache.setLoginUserInfo(user)
        AppCache.setUserBenefitImageCount(3L)
        AppCache.setUserBenefitVideoCount(1L)
        AppCache.setGalleryScanResult(mutableListOf("/sdcard/DCIM", "/sdcard/Pictures"))
        AppCache.setGalleryLastScanId(42L)
        AppCache.setAutoRemoveWatermark(true)
        AppCache.setPromptHistoryList(prompts)
        NetworkCache.saveTemplateCategoryData(categories)
        NetworkCache.saveModelPicture(pictures)
        NetworkCache.setFeedbackList(feedback)
        restart()

        // These checks rely on the stored types comparing by value, so equality means every field
        // was written and read back.
        assertEquals(user, AppCache.getLoginUserInfo())
        assertEquals(3L, AppCache.getUserBenefitImageCount())
        assertEquals(1L, AppCache.getUserBenefitVideoCount())
        assertEquals(listOf("/sdcard/DCIM", "/sdcard/Pictures"), AppCache.getGalleryScanResult())
        assertEquals(42L, AppCache.getGalleryLastScanId())
        assertTrue(AppCache.getAutoRemoveWatermark())
        assertEquals(prompts, AppCache.getPromptHistoryList())
        assertEquals(categories, NetworkCache.getTemplateCategoryData())
        assertEquals(pictures, NetworkCache.getModelPicture())
        assertEquals(feedback, NetworkCache.getFeedbackList())
    }

    @Test
    fun nothingStoredReadsDefaultsAndClearedValuesReadDefaultsAgain() = runBlocking {
        // On a fresh store each getter falls back to a default: an empty SignInResponse, zero
        // counts, false and empty lists, never null.
        assertEquals(SignInResponse(), AppCache.getLoginUserInfo())
        assertEquals(0L, AppCache.getUserBenefitImageCount())
        assertEquals(0L, AppCache.getUserBenefitVideoCount())
        assertEquals(emptyList<String>(), AppCache.getGalleryScanResult())
        assertEquals(0L, AppCache.getGalleryLastScanId())
        assertFalse(AppCache.getAutoRemoveWatermark())
        assertEquals(emptyList<PromptHistory>(), AppCache.getPromptHistoryList())
        assertEquals(emptyList<TemplateCategoryResponse>(), NetworkCache.getTemplateCategoryData())
        assertEquals(emptyList<ModelPicture>(), NetworkCache.getModelPicture())
        assertEquals(emptyList<FeedbackMessage>(), NetworkCache.getFeedbackList())

        // Storing null after a real user must leave the user getter on its default after the
        // restart, and an empty gallery list must read back empty.
        AppCache.setLoginUserInfo(SignInResponse("u1", "tok"))
        AppCache.setLoginUserInfo(null)
        AppCache.setGalleryScanResult(mutableListOf())
        restart()
        assertEquals(SignInResponse(), AppCache.getLoginUserInfo())
        assertEquals(emptyList<String>(), AppCache.getGalleryScanResult())
    }

    @Test
    fun oneTimeGuidesShowOnceAcrossRestarts() {
        // The help guide only has its first value checked; the other three flags are consumed by
        // their first call and must stay consumed across the restart.
        assertTrue(AppCache.getTextToImgHelpGuide())
        assertTrue(AppCache.consumeTemplateGuide())
        assertTrue(AppCache.popAiArtStyleGuideVisible())
        assertTrue(AppCache.checkAndMarkRateSecondDay())
        restart()
        assertFalse(AppCache.consumeTemplateGuide())
        assertFalse(AppCache.popAiArtStyleGuideVisible())
        assertFalse(AppCache.checkAndMarkRateSecondDay())
        // The inspiration guide was not touched before, so its first call is still true after the
        // restart and the second is false.
        assertTrue(AppCache.consumeTextToImgInspirationGuide())
        assertFalse(AppCache.consumeTextToImgInspirationGuide())
    }
}
