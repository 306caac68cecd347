/*
 * A bottom sheet that lets the user share one image or video to a chosen social platform. The
 * media Uri and a video flag come from the fragment arguments under the keys "uri" and "isVideo"
 * and are read lazily on first use. initView fills a grid of platforms from PlatformAdapter, and a
 * tap on an item goes to shareTo, which closes the sheet, asks SharePlatFormViewModel to do the
 * platform-specific share and logs a "click_share" event.
 */
package com.free.ai.generate.master.view.dialog

import android.app.Application
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowCompat
import androidx.fragment.app.viewModels
import com.blankj.utilcode.util.SizeUtils
import com.free.ai.generate.master.R
import com.free.ai.generate.master.base.base.BaseDialogFragment
import com.free.ai.generate.master.common.SharePlatform
import com.free.ai.generate.master.common.viewmodel.SharePlatFormViewModel
import com.free.ai.generate.master.module.aiart.adapter.PlatformAdapter
import com.free.ai.generate.master.view.GridSpacingItemDecoration
import com.yolo.base.app.BaseApplication
import minicam.EventTracker
import skullcap.ShareBinding
import vahine.addPressEffect

class ShareDialog : BaseDialogFragment<ShareBinding>() {

    private val viewModel: SharePlatFormViewModel by viewModels()

    private val platformAdapter by lazy { PlatformAdapter() }

    private val uri: Uri? by lazy {
        arguments?.getParcelable<Uri>(KEY_URI)
    }

    /**
     * The outer ?: false covers null arguments, and the default of getBoolean covers a missing
     * key, so the flag is false in both cases.
     */
    private val isVideo: Boolean by lazy {
        (arguments?.getBoolean(KEY_IS_VIDEO, false)) ?: false
    }

    override fun initData() {

    }

    private fun shareTo(platform: SharePlatform) {
        // The dialog closes before the Uri check, so a tap still closes the sheet even when no Uri
        // was passed and nothing is shared.
        dismissAllowingStateLoss()
        val app: Application = BaseApplication.instance
        val uri = uri ?: return
        // Platforms with no branch here fall into the empty else, so for them a tap only closes
        // the sheet.
        when (platform) {
            SharePlatform.TWITTER -> {
                // Twitter, TikTok and Other all go through the same shareMedia call; only the
                // logged value differs. Every event is logged as "text2png", whatever isVideo
                // says.
                viewModel.shareMedia(app, uri, isVideo)
                EventTracker.logEvent("click_share", "text2png", value = "twitter")
            }

            SharePlatform.INSTAGRAM -> {
                viewModel.shareToInstagram(app, uri)
                EventTracker.logEvent("click_share", "text2png", value = "instagram")
            }

            SharePlatform.FACEBOOK -> {
                viewModel.shareToFacebook(app, uri)
                EventTracker.logEvent("click_share", "text2png", value = "facebook")
            }

            SharePlatform.TIKTOK -> {
                viewModel.shareMedia(app, uri, isVideo)
                EventTracker.logEvent("click_share", "text2png", value = "tiktok")
            }

            SharePlatform.WHATSAPP -> {
                viewModel.shareToWhatsapp(app, uri)
                EventTracker.logEvent("click_share", "text2png", value = "whatsapp")
            }

            SharePlatform.OTHER -> {
                viewModel.shareMedia(app, uri, isVideo)
                EventTracker.logEvent("click_share", "text2png", value = "other")
            }

            else -> {}
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        binding.close.addPressEffect()
        binding.close.setOnClickListener {
            dismissAllowingStateLoss()
        }
        binding.recyclerView.adapter = platformAdapter
        // The guard stops a second GridSpacingItemDecoration from stacking on the same
        // RecyclerView if initView runs again, which would double the spacing.
        if (binding.recyclerView.itemDecorationCount == 0) {
            binding.recyclerView.addItemDecoration(
                GridSpacingItemDecoration(
                    6,
                    0,
                    SizeUtils.dp2px(17.5f)
                )
            )
        }
        platformAdapter.setOnItemClick {
            shareTo(it)
        }
    }

    override fun createBinding(): ShareBinding {
        return ShareBinding.inflate(layoutInflater, null, false)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // With decor fitting off and a transparent status bar, the window can draw behind the
            // system bars.
            WindowCompat.setDecorFitsSystemWindows(this, false)
            //统一设置样式
            statusBarColor = Color.TRANSPARENT
            val params = attributes
            params.gravity = Gravity.BOTTOM
            // The width is full, the height wraps the content and the gravity is bottom, so the
            // sheet sits along the bottom edge.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            attributes = params
            // The transparent window background lets the layout's own background and shape show
            // instead of the default dialog frame.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The animation style is set on the dialog window here, after the view exists, so opening
        // and closing use R.style.animate_dialog.
        dialog?.window?.setWindowAnimations(R.style.animate_dialog)
    }

    companion object {
        private const val KEY_URI = "uri"
        private const val KEY_IS_VIDEO = "isVideo"
    }
}
