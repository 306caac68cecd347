/*
 * Robolectric tests that drive repositories, the template paging source, the photo upload flow and
 * the shared HTTP client against a local test backend supplied by BackendRule. Flow results come
 * back wrapped with a Status, so tests check status and data rather than exceptions, except where
 * a call throws directly. VIP state is switched by swapping IapManager.store and then calling
 * VipInfoManager's refresh, and the After hook swaps back to UnavailableStore so no test inherits
 * paid access.
 */
package com.free.ai.generate.master.http

import androidx.paging.PagingSource
import com.free.ai.generate.master.BackendRule
import com.free.ai.generate.master.app
import com.free.ai.generate.master.cache.NetworkCache
import com.free.ai.generate.master.common.Status
import com.free.ai.generate.master.http.exception.ResponseErrorException
import com.free.ai.generate.master.module.feedback.bean.request.AddFeedbackParams
import com.free.ai.generate.master.module.feedback.repository.FeedbackRemoteDataSource
import com.free.ai.generate.master.module.feedback.repository.FeedbackRepository
import com.free.ai.generate.master.module.home.repository.HomeLocalDataSource
import com.free.ai.generate.master.module.home.repository.HomeRemoteDataSource
import com.free.ai.generate.master.module.home.repository.HomeRepository
import com.free.ai.generate.master.module.purchase.PaidStore
import com.free.ai.generate.master.module.templates.bean.response.AiTemplateResponse
import com.free.ai.generate.master.module.templates.pagesource.TemplatesPagingSource
import com.free.ai.generate.master.module.templates.repository.TemplateRepository
import com.free.ai.generate.master.module.templates.repository.UploadPhotoRepository
import com.free.ai.generate.master.util.purchase.VipInfoManager
import com.free.ai.generate.master.util.unwrap
import com.google.gson.internal.LazilyParsedNumber
import com.yolo.iap.IapManager
import com.yolo.iap.UnavailableStore
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import wainrope.UploadPhotoUrlParams
import wainrope.TemplateCategoryParams
import java.io.File

@RunWith(RobolectricTestRunner::class)
class NetworkTest {

    @get:Rule
    val backend = BackendRule()

    @After
    fun unpaid() {
        // Each store swap in these tests is followed by refresh() so VipInfoManager picks up the
        // new store.
        IapManager.store = UnavailableStore
        VipInfoManager.getInstance().refresh()
    }

    /**
     * Collects the category flow and expects exactly one emitted result; single() throws if there
     * are none or several.
     */
    private fun categories() = runBlocking { TemplateRepository.fetchTemplateCategory().toList() }.single()

    private fun ids(list: List<AiTemplateResponse>) = list.map { it.id }

    /**
     * A null key makes a Refresh load of 5 items and any other key an Append from that key,
     * matching how Paging asks for the first and later pages.
     */
    private fun load(key: Int?) = runBlocking {
        val source = TemplatesPagingSource(TemplateCategoryParams("1"))
        source.load(if (key == null) PagingSource.LoadParams.Refresh(null, 5, false) else PagingSource.LoadParams.Append(key, 5, false))
    }

    @Test
    fun categoriesLeaveOutNsfwTemplatesUnlessVip() {
        val free = categories()
        assertEquals(Status.SUCCESS, free.status)
        // Free users get 12, 4 and 3 templates across the three categories, none flagged NSFW, and
        // the same result must be written to NetworkCache.
        assertEquals(listOf("Popular", "Portrait", "Video"), free.data!!.map { it.tagName })
        assertEquals(listOf(12, 4, 3), free.data!!.map { it.templates.size })
        assertTrue(free.data!!.flatMap { it.templates }.none { it.isNsfw == 1 })
        assertEquals(free.data, runBlocking { NetworkCache.getTemplateCategoryData() })

        // With a lifetime purchase the counts grow to 14, 5 and 4, so 2, 1 and 1 templates were
        // filtered out for free users, t105 among them.
        IapManager.store = PaidStore().apply { buy("inapp", "vip_lifetime") }
        VipInfoManager.getInstance().refresh()
        val vip = categories().data!!
        assertEquals(listOf(14, 5, 4), vip.map { it.templates.size })
        assertTrue("t105" in ids(vip[0].templates))
    }

    @Test
    fun templateListLoadsPageAfterPage() {
        val loaded = mutableListOf<String>()
        var key: Int? = null
        val keys = mutableListOf<Int?>()
        // Pages load until nextKey is null; keys 2, 3 and null mean three pages of 5, 5 and 2 out
        // of 12 templates, with t105 and t109 absent from the free list.
        do {
            val page = load(key) as PagingSource.LoadResult.Page
            loaded += ids(page.data)
            key = page.nextKey
            keys += key
        } while (key != null)
        assertEquals(listOf(2, 3, null), keys)
        assertEquals(listOf("t101", "t102", "t103", "t104", "t106", "t107", "t108", "t110", "t111", "t112", "t113", "t114"), loaded)
    }

    @Test
    fun uploadedImageIsServedAtItsAccessUrl() = runBlocking {
        val repository = UploadPhotoRepository()
        val target = repository.getUploadPhotoUrl(UploadPhotoUrlParams().apply { prefix = "feedback"; suffix = ".png" })
        // Bytes from the indices 0 to 299, wrapped into byte range, give content whose exact round
        // trip can be compared.
        val bytes = ByteArray(300) { it.toByte() }
        val file = File(app.cacheDir, "photo.png").apply { writeBytes(bytes) }

        // A URL with a forged signature must be rejected, reported as false rather than thrown;
        // the signed URL then succeeds and the access URL returns the same bytes.
        assertFalse(repository.uploadPhotoSuspend(target.uploadUrl.substringBefore("?") + "?signature=forged", file.path))
        assertTrue(repository.uploadPhotoSuspend(target.uploadUrl, file.path))
        val served = OkHttpClient().newCall(Request.Builder().url(target.accessUrl).build()).execute()
        assertArrayEquals(bytes, served.body!!.bytes())
    }

    @Test
    fun backendErrorReachesCallerWithItsMessage() = runBlocking {
        // A request with neither tag nor id is rejected by the backend with state 400, and unwrap
        // turns that response into a ResponseErrorException carrying the server's message.
        val thrown = runCatching { HttpClient.getApiService().getTemplateList(RequestContent.create()).unwrap() }
            .exceptionOrNull() as ResponseErrorException
        assertEquals(400, thrown.state())
        assertEquals("tagId or id is required", thrown.error())

        // Sending a conversation with no messages must yield one ERROR result whose message is the
        // backend's text.
        val sent = FeedbackRepository(FeedbackRemoteDataSource()).sendMessages(AddFeedbackParams().apply { conversationId = "c1" }).toList().single()
        assertEquals(Status.ERROR, sent.status)
        assertEquals("No messages", sent.message)
    }

    @Test
    fun callsEndInAnErrorWithTheServerStopped() {
        // With the server stopped each path fails in its own way: flows emit an ERROR result, the
        // paging source returns LoadResult.Error, and getUploadPhotoUrl throws.
        backend.server.stop()
        assertEquals(Status.ERROR, categories().status)
        assertTrue(load(null) is PagingSource.LoadResult.Error)
        runBlocking {
            assertEquals(Status.ERROR, HomeRepository(HomeLocalDataSource(), HomeRemoteDataSource()).fetchModelPicture().toList().single().status)
            val params = AddFeedbackParams().apply { conversationId = "c1" }
            assertEquals(Status.ERROR, FeedbackRepository(FeedbackRemoteDataSource()).sendMessages(params).toList().single().status)
            assertTrue(runCatching { UploadPhotoRepository().getUploadPhotoUrl(UploadPhotoUrlParams()) }.isFailure)
        }
    }

    @Test
    fun appGsonParsesIntsLongsAndDecimals() {
        // The app's Gson keeps whole numbers as Int or Long by size, so 7 is Int and 3000000000,
        // above the Int maximum, is Long; 2.5 and 1e3 become Double, and a value too big for Long
        // stays a LazilyParsedNumber.
        val numbers = HttpClient.gson.fromJson("[7, 3000000000, 2.5, 1e3, 123456789012345678901234]", List::class.java)
        assertEquals(listOf(7, 3000000000L, 2.5, 1000.0), numbers.take(4))
        assertEquals(listOf(Int::class.javaObjectType, Long::class.javaObjectType), numbers.take(2).map { it!!.javaClass })
        assertEquals(LazilyParsedNumber("123456789012345678901234"), numbers[4])
    }
}
