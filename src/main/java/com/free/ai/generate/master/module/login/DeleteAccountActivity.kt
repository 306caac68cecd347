/*
 * Screen where the user deletes their account after confirming in a dialog. Tapping the delete
 * button opens ConfirmDeleteDialog, and a positive answer calls viewModel.deleteAccount().
 * initData collects viewModel.deleteState and maps each status to UI work. On success it clears
 * the local session and VIP data, asks for a benefit sync, then opens HomeActivity. The state
 * collector and the dialog result listener are the only links between this screen and the view
 * model.
 */
package com.free.ai.generate.master.module.login

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import androidx.core.text.HtmlCompat
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import com.free.ai.generate.master.R
import com.free.ai.generate.master.base.base.BaseActivity
import com.free.ai.generate.master.common.Status
import com.free.ai.generate.master.common.UserManager
import com.free.ai.generate.master.module.home.HomeActivity
import com.free.ai.generate.master.module.login.dialog.ConfirmDeleteDialog
import com.free.ai.generate.master.module.login.viewmodel.LoginViewModel
import com.free.ai.generate.master.util.purchase.VipInfoManager
import grained.ActivityNavigator
import kotlinx.coroutines.launch
import skullcap.ActivityDeleteAccountBinding
import vahine.addPressEffect

class DeleteAccountActivity : BaseActivity<ActivityDeleteAccountBinding>() {

    companion object {
        /**
         * Starts this screen from any Context with a plain explicit Intent and no extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, DeleteAccountActivity::class.java))
        }
    }

    private val viewModel: LoginViewModel by viewModels()

    override fun createBinding() = ActivityDeleteAccountBinding.inflate(layoutInflater)

    override fun initData() {
        // 监听账户删除结果
        lifecycleScope.launch {
            // The collector runs in lifecycleScope, so it is cancelled when the activity is
            // destroyed. Each state the view model emits is handled in order.
            viewModel.deleteState.collect {
                when (it.status) {
                    Status.SUCCESS -> {
                        hideLoading()
                        // The session and VIP info are cleared before the benefit sync and
                        // navigation start. The sync's callback is empty, so its outcome is
                        // ignored here.
                        viewModel.clearSession()
                        VipInfoManager.getInstance().clear()
                        UserManager.syncUserBenefitWithServer { }
                        ActivityNavigator.startActivity(this@DeleteAccountActivity, Intent(this@DeleteAccountActivity, HomeActivity::class.java))
                    }
                    // On failure only the loading indicator is removed and the user stays on this
                    // screen. They can tap delete again to retry.
                    Status.ERROR -> {
                        hideLoading()
                    }
                    Status.LOADING -> {
                        showLoading(false)
                    }
                    else -> {}
                }
            }
        }
    }

    override fun initView() {
        binding.back.addPressEffect()
        binding.back.setOnClickListener { onBackClick(it) }
        binding.deleteButton.setOnClickListener { showConfirmDialog(it) }

        // The tip strings contain HTML markup, which is parsed into styled text rather than shown
        // as raw tags.
        binding.tips1.text = HtmlCompat.fromHtml(getString(R.string.delete_account_tips1), HtmlCompat.FROM_HTML_MODE_LEGACY)
        binding.tips2.text = HtmlCompat.fromHtml(getString(R.string.delete_account_tips2), HtmlCompat.FROM_HTML_MODE_LEGACY)
        binding.tips3.text = HtmlCompat.fromHtml(getString(R.string.delete_account_tips3), HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    /**
     * 点击删除账户按钮，弹出确认对话框
     */
    private fun showConfirmDialog(v: View) {
        val dialog = ConfirmDeleteDialog.newInstance()
        dialog.show(supportFragmentManager, null)
        // The dialog reports its choice as a fragment result under this key. A missing
        // deleteResult reads as false, so only an explicit true starts deletion.
        dialog.setFragmentResultListener("confirmDeleteRequest") { _, bundle ->
            if (bundle.getBoolean("deleteResult")) {
                viewModel.deleteAccount()
            }
        }
    }

    private fun onBackClick(v: View) {
        finish()
    }

}
