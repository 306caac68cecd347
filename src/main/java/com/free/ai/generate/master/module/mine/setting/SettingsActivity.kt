/*
 * Builds the settings list and handles taps on its rows. A lazily built SettingsAdapter holds a
 * fixed list of SettingItem rows. initView installs the adapter with a click handler that picks an
 * action from each row's title resource. initData starts two feeds: a VipStatusListener that
 * clears a cached watermark flag for non-VIP users, and a collector that pushes the feedback
 * unread value to the feedback row as a change payload. The listener is added in initData and
 * removed in onDestroy.
 */
package com.free.ai.generate.master.module.mine.setting

import android.content.ClipboardManager
import android.util.Size
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.free.ai.generate.master.R
import com.free.ai.generate.master.base.base.BaseActivity
import com.free.ai.generate.master.base.base.BrowserToolbarActivity
import com.free.ai.generate.master.cache.AppCache
import com.free.ai.generate.master.common.FeedbackUnreadState
import com.free.ai.generate.master.module.feedback.FeedbackActivity
import com.free.ai.generate.master.module.feedback.HelpActivity
import com.free.ai.generate.master.module.purchase.PurchaseActivity
import com.free.ai.generate.master.pop.ScorePopup
import com.free.ai.generate.master.util.dp2px
import com.free.ai.generate.master.util.AppToast
import com.free.ai.generate.master.util.purchase.VipInfoManager
import com.free.ai.generate.master.util.purchase.VipStatusListener
import grained.DeviceIdUtil
import com.free.ai.generate.master.common.link.openUrl
import kotlinx.coroutines.launch
import skullcap.SettingsBinding
import vahine.RateManager
import vahine.autoMirror
import vahine.setVisibleOrGone
import absolutization.AppEnv

class SettingsActivity : BaseActivity<SettingsBinding>() {

    /**
     * Built on first access from initView or the unread collector, when applicationContext is
     * ready. The version name has its dots stripped and is parsed as an integer, so it must hold
     * only digits and dots. For example, "3.1.24" gives 3124, which meets the threshold and shows
     * the new label on the upgrade row. "3.1.23" gives 3123 and passes 0 instead.
     */
    private val adapter by lazy {
        val appVersion =
            Integer.parseInt(AppEnv.instance().appInfo.mVersionName.replace(".", ""))
        val show = appVersion >= 3124
        val watermarkImgSize = Size(23.dp2px(), 18.dp2px())
        val versionImgSize = Size(28.dp2px(), 18.dp2px())

        // Click handling and the unread lookup match rows by titleRes, not position, so reordering
        // these rows does not affect them. Each title must still appear only once, because
        // indexOfFirst takes the first match.
        SettingsAdapter(
            listOf(
                SettingItem(
                    R.string.settings_remove_watermark,
                    R.drawable.gine_ic_set_watermark,
                    R.drawable.gine_ic_pro,
                    watermarkImgSize,
                    true,
                    showDivider = true
                ),
                SettingItem(
                    R.string.settings_rate,
                    R.drawable.gine_ic_set_rate,
                ),
                SettingItem(
                    R.string.settings_feedback,
                    R.drawable.gine_ic_set_contact,
                ),
                SettingItem(
                    R.string.settings_help,
                    R.drawable.gine_ic_set_help,
                    showDivider = true
                ),
                SettingItem(
                    R.string.settings_about_us,
                    R.drawable.gine_ic_set_about,
                ),
                SettingItem(
                    R.string.settings_upgrade,
                    R.drawable.gine_ic_set_updates,
                    if (show) R.drawable.gine_ic_set_new_lable else 0,
                    versionImgSize,
                    false,
                    rightHint = "V3.1.24"
                ),
                SettingItem(
                    R.string.settings_did,
                    R.drawable.gine_ic_set_id,
                    rightHint = DeviceIdUtil.getDeviceId(applicationContext)
                )
            )
        )
    }


    override fun initData() {
        // The listener property is already set here, because property initializers run at
        // construction, before any lifecycle callback.
        VipInfoManager.getInstance().addListener(vipStatusListener)
        // Posting defers the collector until the recycler view runs its queued work.
        // repeatOnLifecycle cancels collection when the screen stops and starts it again each time
        // the screen reaches STARTED.
        binding.recyclerView.post {
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    FeedbackUnreadState.unread.collect {
                        // 查找feedback的 index
                        val index =
                            adapter.items.indexOfFirst { bean -> bean.titleRes == R.string.settings_feedback }
                        // If no row has the feedback title, indexOfFirst gives -1 and the value is
                        // dropped. Otherwise the unread value is sent as a payload, so only that
                        // row is rebound.
                        if (index != -1)
                            adapter.notifyItemChanged(index, it)
                    }
                }
            }
        }
        VipInfoManager.getInstance().liveData().observe(this) { }
    }

    private val vipStatusListener = VipStatusListener {
        syncWatermarkState(it)
    }

    override fun onDestroy() {
        VipInfoManager.getInstance().removeListener(vipStatusListener)
        super.onDestroy()
    }

    // 只有 PRO 状态下，才接受 Cache 里可能存储的去水印成功状态。
    private fun syncWatermarkState(pro: Boolean) {
        // 实际去水印状态是 Cache 逻辑里存的数据，但既然非VIP不能去水印，所以只保留Cache里的去水印状态的话，该状态也只能是false
        val cacheRemove = AppCache.getAutoRemoveWatermark()
        // For example, pro false with a cached true resets the cache. Pro true, or a cached false,
        // leaves the cache unchanged.
        if (!pro && cacheRemove) {
            // 强制重置缓存中的备份数据为 false，确保以后状态正确
            AppCache.setAutoRemoveWatermark(false)
        }
    }

    override fun initView() {
        binding.back.autoMirror(true)
        binding.back.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        // The action comes from the row's title resource. pos is used only to target the rebind of
        // the tapped row.
        adapter.setOnItemClickListener { itemInfo, pos ->
            when (itemInfo.titleRes) {
                R.string.settings_remove_watermark -> {
                    // A VIP tap flips the cached flag. The new value, computed from a single read,
                    // is sent as the payload and then written back. Non-VIP users are sent to
                    // PurchaseActivity with a source tag instead.
                    if (VipInfoManager.getInstance().isVip) {
                        val autoRemove = AppCache.getAutoRemoveWatermark()
                        adapter.notifyItemChanged(pos, !autoRemove)
                        AppCache.setAutoRemoveWatermark(!autoRemove)
                    } else {
                        PurchaseActivity.start(this, "setting_remove_watermark")
                    }
                }

                R.string.settings_did -> {
                    val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                    // Copies the same id that the row shows as its hint, then confirms with a
                    // toast.
                    clipboard.setText(DeviceIdUtil.getDeviceId(applicationContext))
                    AppToast(this).show(R.string.copy_success)
                }

                R.string.settings_about_us -> {
                    AboutUsActivity.start(this)
                }

                R.string.settings_privacy -> {
                    BrowserToolbarActivity.launch(
                        this,
                        getString(R.string.settings_privacy),
                        "https://www.app.example/static/privacy-policy.html"
                    )
                }

                R.string.settings_terms -> {
                    BrowserToolbarActivity.launch(
                        this,
                        getString(R.string.settings_terms),
                        "https://www.app.example/static/user_agreement.html"
                    )
                }

                R.string.settings_feedback -> {
                    FeedbackActivity.start(this, "setting")
                }

                R.string.settings_upgrade -> {
                    openUrl(
                        this,
                        "https://play.google.com/store/apps/details?id=com.free.ai.generate.master"
                    )
                }

                R.string.settings_rate -> {
                    // Once the user has rated, a toast is shown and the early return skips the
                    // popup. Otherwise the score popup opens.
                    if (RateManager.hasRated()) {
                        AppToast(this).show(R.string.dialog_rate_toast)
                        return@setOnItemClickListener
                    }
                    ScorePopup(this).showPopupWindow()
                }

                R.string.settings_help -> {
                    HelpActivity.start(this, 2)
                }

                else -> {
                }
            }
        }
        binding.recyclerView.adapter = adapter
        // The unsubscribe button is made visible unconditionally, whatever the VIP state.
        binding.btnUnsubscribe.setVisibleOrGone(true)
    }

    override fun createBinding(): SettingsBinding = SettingsBinding.inflate(layoutInflater)
}
