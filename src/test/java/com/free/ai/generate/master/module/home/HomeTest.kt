/*
 * Robolectric tests for the home screen and its tabs against the local backend: tab switching, the
 * templates list with paging and NSFW filtering, the network error dialog and its retry, model
 * picture sync, help, the Mine page's VIP card and unread badge, saved works and their deletion,
 * and back handling. home() launches the activity and idles; shownPage() identifies the page as
 * the single resumed fragment. started() drains nextStarted(), so tests call it once to discard
 * older intents before the action they check. The After hook resets the shared state tests change:
 * purchase store, VIP info, unread count and saved works.
 */
package com.free.ai.generate.master.module.home

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.EncryptUtils
import com.free.ai.generate.master.BackendRule
import com.free.ai.generate.master.R
import com.free.ai.generate.master.app
import com.free.ai.generate.master.cache.AppCache
import com.free.ai.generate.master.closeActivities
import com.free.ai.generate.master.common.FeedbackUnreadState
import com.free.ai.generate.master.data.model.ExportedPicture
import com.free.ai.generate.master.idle
import com.free.ai.generate.master.launch
import com.free.ai.generate.master.module.aiart.AiArtFragment
import com.free.ai.generate.master.module.feedback.HelpActivity
import com.free.ai.generate.master.module.feedback.bean.FeedbackUnreadResponse
import com.free.ai.generate.master.module.media.viewmodel.ModelDirectory
import com.free.ai.generate.master.module.mine.MineFragment
import com.free.ai.generate.master.module.mine.MineWorksFragment
import com.free.ai.generate.master.module.purchase.PaidStore
import com.free.ai.generate.master.module.purchase.PurchaseActivity
import com.free.ai.generate.master.module.templates.TemplatesFragment
import com.free.ai.generate.master.module.templates.adapter.TemplateAdapter
import com.free.ai.generate.master.nextStarted
import com.free.ai.generate.master.util.purchase.VipInfoManager
import com.free.ai.generate.master.view.dialog.MyWorkDeleteDialog
import com.free.ai.generate.master.view.dialog.NetworkErrorDialog
import com.free.ai.generate.master.view.dialog.PhotoDialog
import com.free.ai.generate.master.view.dialog.PurchaseUpgradeDialog
import com.free.ai.generate.master.waitFor
import com.google.android.material.tabs.TabLayout
import com.yolo.iap.IapManager
import com.yolo.iap.UnavailableStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.net.URI

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    @get:Rule
    val backend = BackendRule()

    @After
    fun reset() {
        closeActivities()
        IapManager.store = UnavailableStore
        // VIP info is cleared together with the store swap so a purchase made in one test does not
        // show in the next.
        VipInfoManager.getInstance().clear()
        FeedbackUnreadState.setCount(FeedbackUnreadResponse())
        AppCache.saveExportedPictures(mutableListOf())
        // The hook polls until the saved works cache reads empty or null before the next test
        // starts.
        waitFor { AppCache.getSavedPictureCache().isNullOrEmpty() }
    }

    private fun home(): HomeActivity = launch<HomeActivity>(Intent(app, HomeActivity::class.java)).get().also { idle() }

    /**
     * single() fails if none or several fragments are resumed, so this also checks that only the
     * shown tab is active.
     */
    private fun HomeActivity.shownPage(): Fragment = supportFragmentManager.fragments.single { it.isResumed }

    private fun HomeActivity.tab(id: Int): Fragment {
        findViewById<View>(id).performClick()
        idle()
        return shownPage()
    }

    /** The class names of all activities started so far, oldest first. */
    private fun started() = generateSequence { nextStarted() }.map { it.component?.className }.toList()

    /**
     * Returns the one fragment of type T among this page's child fragments, which is where the
     * dialogs under test are expected.
     */
    private inline fun <reified T : Fragment> Fragment.dialog(): T =
        childFragmentManager.fragments.filterIsInstance<T>().single()

    @Test
    fun opensOnAiArtAndEachTabShowsItsPage() {
        val home = home()
        assertTrue(home.shownPage() is AiArtFragment)
        // The selected flag follows the tab: after the templates tap, AI art is no longer
        // selected.
        assertTrue(home.findViewById<View>(R.id.tabAiArt).isSelected)
        assertTrue(home.tab(R.id.tabTemplates) is TemplatesFragment)
        assertTrue(home.findViewById<View>(R.id.tabTemplates).isSelected)
        assertFalse(home.findViewById<View>(R.id.tabAiArt).isSelected)
        assertTrue(home.tab(R.id.tabMine) is MineFragment)
        assertTrue(home.tab(R.id.tabAiArt) is AiArtFragment)
    }

    @Test
    fun templatesListCategoriesAndPageOnWithoutNsfw() {
        val page = home().tab(R.id.tabTemplates).requireView()
        val tabs = page.findViewById<TabLayout>(R.id.tabLayout)
        // Four tabs are expected, For you plus the three backend categories, with 13 items in the
        // For you list.
        waitFor { tabs.tabCount == 4 }
        assertEquals(listOf("For you", "Popular", "Portrait", "Video"), (0 until 4).map { tabs.getTabAt(it)!!.text.toString() })
        val forYou = page.findViewById<RecyclerView>(R.id.forYouList)
        waitFor { forYou.adapter!!.itemCount == 13 }

        tabs.getTabAt(1)!!.select()
        idle()
        val list = page.findViewById<RecyclerView>(R.id.categoryList)
        assertTrue(list.isShown && !forYou.isShown)
        val adapter = list.adapter as TemplateAdapter
        // Waits for the first row's thumbnail to have a drawable, so the row is bound before its
        // name is read.
        waitFor { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<ImageView>(R.id.thumbnail)?.drawable != null }
        assertEquals("Oil Painting", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.name).text)
        // Scrolling to the last item makes paging load more until all 12 free Popular templates
        // are present, ending with Neon Glow and without the NSFW ones.
        list.scrollToPosition(adapter.itemCount - 1)
        waitFor { adapter.itemCount == 12 }
        val names = adapter.snapshot().items.map { it.name }
        assertEquals("Neon Glow", names.last())
        assertFalse("Swimsuit Glam" in names || "Boudoir" in names)
    }

    @Test
    fun backendDownShowsNetworkErrorAndItsRetryLoads() {
        backend.server.stop()
        val templates = home().tab(R.id.tabTemplates)
        // Only a NetworkErrorDialog whose dialog is showing counts; singleOrNull returns null when
        // none or more than one is showing.
        fun shownError() = templates.childFragmentManager.fragments.filterIsInstance<NetworkErrorDialog>().singleOrNull { it.dialog?.isShowing == true }
        waitFor { shownError() != null }
        val first = shownError()!!
        // Retrying while the server is still down must dismiss this dialog and show a new
        // instance, told apart by identity.
        first.requireView().findViewById<View>(R.id.securely).performClick()
        waitFor { shownError().let { it != null && it !== first } }
        // The server restarts on the port the app already uses, so the next retry reaches it, the
        // categories load and no error dialog remains.
        backend.server.start(URI(System.getProperty("app.base.url")).port)
        shownError()!!.requireView().findViewById<View>(R.id.securely).performClick()
        val tabs = templates.requireView().findViewById<TabLayout>(R.id.tabLayout)
        waitFor { tabs.tabCount == 4 }
        assertTrue(templates.childFragmentManager.fragments.none { it is NetworkErrorDialog })
    }

    @Test
    fun homeCopiesModelDemosAndDownloadsOnlyMissingOrChangedModelPictures() {
        home()
        val dir = ModelDirectory.instance.directory
        // The two demo files must exist and be non-empty right after home() returns, without
        // waiting.
        assertTrue(File(dir, "neo_model_demo.webp").length() > 0 && File(dir, "neo_model_demo_small.webp").length() > 0)
        fun pictures() = dir.listFiles { f -> f.name.endsWith(".png") }!!.toList()
        // Six PNG model pictures are expected, each named by the MD5 of its content, which the
        // later check uses to detect a changed file.
        waitFor { pictures().size == 6 }
        val (kept, changed) = pictures()
        // The first file gets a marked modification time and the second wrong content; a second
        // launch must rewrite only the second, so its MD5 matches its name again while the first
        // keeps its time.
        kept.setLastModified(1_000_000)
        changed.writeText("changed")
        home()
        waitFor { EncryptUtils.encryptMD5File2String(changed).equals(changed.nameWithoutExtension, ignoreCase = true) }
        assertEquals(1_000_000L, kept.lastModified())
    }

    @Test
    fun aiArtHelpOpensTheGuide() {
        val home = home()
        // Drains intents already started so the check below sees only the one from the help tap.
        started()
        home.shownPage().requireView().findViewById<View>(R.id.help).performClick()
        assertEquals(listOf(HelpActivity::class.java.name), started())
    }

    @Test
    fun mineShowsVipCardStateItsUpgradeAndUnreadBadge() {
        val mine = home().tab(R.id.tabMine)
        val view = mine.requireView()
        val (tryNow, upgrade, badge) = listOf(R.id.tryNow, R.id.upgrade, R.id.tvFeedbackUnread).map { view.findViewById<View>(it) }
        // Without VIP the card shows try-now, hides upgrade and badge and shows the no_vip_info
        // text; tapping it opens PurchaseActivity with open_source settings_vip_card.
        assertTrue(tryNow.isShown && !upgrade.isShown && !badge.isShown)
        assertEquals(app.getString(R.string.no_vip_info), view.findViewById<TextView>(R.id.vipInfo).text)
        started()
        view.findViewById<View>(R.id.vipCard).performClick()
        val purchase = nextStarted()!!
        assertEquals(PurchaseActivity::class.java.name, purchase.component!!.className)
        assertEquals("settings_vip_card", purchase.getStringExtra("open_source"))

        // A weekly subscription switches the card to upgrade with an expiry line, and buying
        // through the upgrade dialog leads to the lifetime text with upgrade hidden.
        IapManager.store = PaidStore().apply { buy("subs", "vip_weekly") }
        VipInfoManager.getInstance().refresh()
        idle()
        assertTrue(!tryNow.isShown && upgrade.isShown && view.findViewById<View>(R.id.alreadyProIcon).isShown)
        assertTrue(view.findViewById<TextView>(R.id.vipInfo).text.startsWith("Valid until "))
        view.findViewById<View>(R.id.vipCard).performClick()
        idle()
        mine.dialog<PurchaseUpgradeDialog>().requireView().findViewById<View>(R.id.purchase).performClick()
        waitFor { view.findViewById<TextView>(R.id.vipInfo).text == "You are already lifetime PRO" }
        assertFalse(upgrade.isShown)

        // The badge follows the unread count: 2 shows it and 0 hides it.
        FeedbackUnreadState.setCount(FeedbackUnreadResponse(2))
        idle()
        assertTrue(badge.isShown)
        FeedbackUnreadState.setCount(FeedbackUnreadResponse(0))
        idle()
        assertFalse(badge.isShown)
    }

    @Test
    fun mineWorksTabsShowSavedWorksAndOneCanBeDeleted() {
        // One image work and one video work are saved first; the boolean argument is true only for
        // the video, and each is expected in its own tab.
        val image = ExportedPicture(File(app.filesDir, "work.png").path, false, 1)
        val video = ExportedPicture(File(app.filesDir, "work.mp4").path, true, 2)
        AppCache.saveExportedPictures(mutableListOf(image, video))
        waitFor { AppCache.getSavedPictureCache()!!.size == 2 }
        val mine = home().tab(R.id.tabMine)
        val tabs = mine.requireView().findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("Art image", "Art video"), (0..1).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tabName).text.toString() })
        waitFor { mine.childFragmentManager.fragments.filterIsInstance<MineWorksFragment>().size == 2 }
        // Pages are keyed by their isVideo argument so the image and video lists are told apart
        // whatever order they were added in.
        val pages = mine.childFragmentManager.fragments.filterIsInstance<MineWorksFragment>()
            .associateBy { it.requireArguments().getBoolean("isVideo") }
        val images = pages.getValue(false)
        val list = images.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.findViewHolderForAdapterPosition(0) != null }
        assertEquals(1, list.adapter!!.itemCount)
        val videoList = pages.getValue(true).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { videoList.adapter!!.itemCount == 1 }

        val item = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.image)
        // A tap opens PhotoDialog; a long press opens MyWorkDeleteDialog, whose colombian button
        // deletes the item.
        item.performClick()
        idle()
        images.dialog<PhotoDialog>()
        item.performLongClick()
        idle()
        images.dialog<MyWorkDeleteDialog>().requireView().findViewById<View>(R.id.colombian).performClick()
        idle()
        // Only the image list empties and shows its empty view; the video list keeps its item and
        // the cache ends holding just the video.
        assertEquals(0, list.adapter!!.itemCount)
        assertTrue(images.requireView().findViewById<View>(R.id.empty).visibility == View.VISIBLE)
        assertEquals(1, videoList.adapter!!.itemCount)
        waitFor { AppCache.getSavedPictureCache() == listOf(video) }
    }

    @Test
    fun backSendsTheAppToTheBackground() {
        val home = home()
        started()
        // Back must not finish the home screen; it starts the launcher with MAIN and HOME instead.
        home.onBackPressed()
        assertFalse(home.isFinishing)
        val intent = nextStarted()!!
        assertEquals(Intent.ACTION_MAIN, intent.action)
        assertTrue(intent.hasCategory(Intent.CATEGORY_HOME))
    }
}
