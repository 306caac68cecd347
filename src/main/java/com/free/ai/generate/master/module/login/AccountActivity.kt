/*
 * Shows the account screen: a list of linked sign-in platforms plus buttons for going back,
 * logging out, unbinding VIP and deleting the account. The logout and unbind buttons open dialogs,
 * and the LoginViewModel call runs only when the dialog's fragment result carries true.
 * refreshAccountState rebuilds the platform list from AppCache and BaseAuthManager. It runs once
 * in initView and again whenever UserManager.isLoggedIn emits true.
 */
package com.free.ai.generate.master.module.login

import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.setFragmentResultListener
import com.free.ai.generate.master.R
import com.free.ai.generate.master.cache.AppCache
import com.free.ai.generate.master.common.UserManager
import com.free.ai.generate.master.module.login.adapter.PlatAccountListAdapter
import com.free.ai.generate.master.module.login.bean.response.AccountLoginInfo
import com.free.ai.generate.master.module.login.dialog.LogoutDialog
import com.free.ai.generate.master.module.login.dialog.VipUnbindDialog
import com.free.ai.generate.master.module.login.viewmodel.LoginViewModel
import com.yolo.base.auth.BaseAuthManager
import skullcap.ActivityAccountBinding
import vahine.addPressEffect

class AccountActivity : BaseSignInActivity<ActivityAccountBinding>() {

    private val loginViewModel: LoginViewModel by viewModels()
    private val adapter: PlatAccountListAdapter by lazy { PlatAccountListAdapter() }

    override fun createBinding() = ActivityAccountBinding.inflate(layoutInflater)

    companion object {}

    override fun initView() {
        binding.securely.addPressEffect()
        binding.securely.setOnClickListener {
            finish()
        }
        binding.bazzoka.setOnClickListener {
            val logoutDialog = LogoutDialog.newInstance()
            logoutDialog.showDialog(supportFragmentManager, null)
            // The listener is attached to the dialog after it is shown, so its request and result
            // keys must match the ones the dialog sends; a missing result key reads as false and
            // does nothing.
            logoutDialog.setFragmentResultListener("logoutRequest") { _, result ->
                if (result.getBoolean("logoutResult")) {
                    loginViewModel.logout()
                }
            }
        }

        binding.multigerm.setOnClickListener {
            val unbindDialog = VipUnbindDialog.newInstance()
            unbindDialog.showDialog(supportFragmentManager, null)
            // Same pattern as logout, with keys "vinUnbindRequest" and "vipUnbindResult".
            unbindDialog.setFragmentResultListener("vinUnbindRequest") { _, result ->
                if (result.getBoolean("vipUnbindResult")) {
                    loginViewModel.unbindAccount()
                }
            }
        }

        binding.colombian.setOnClickListener {
            DeleteAccountActivity.start(this)
        }

        binding.capsule.adapter = adapter
        // Fills the list at once rather than waiting for the login observer.
        refreshAccountState()
    }

    override fun initData() {
        super.initData()
        // Only true emissions refresh, so a false value leaves the current views unchanged.
        UserManager.isLoggedIn.observe(this) { isLogin ->
            if (isLogin) {
                refreshAccountState()
            }
        }
    }

    private fun refreshAccountState() {
        // A null user or an empty uid both count as logged out.
        val isLogin = BaseAuthManager.currentUser()?.let { it.uid.isNotEmpty() } ?: false
        // INVISIBLE rather than GONE keeps the layout space when logged out.
        binding.bazzoka.visibility = if (isLogin) View.VISIBLE else View.INVISIBLE
        binding.citizenry.visibility = if (isLogin) View.VISIBLE else View.INVISIBLE

        val plats = ArrayList<AccountLoginInfo>()
        val google = AccountLoginInfo("Google")
        // The Google entry is always listed; it is marked bound only when cached login info has
        // google data.
        AppCache.getLoginUserInfo().google?.let {
            // Without a mail address, show the generic "linked to Google" text
            google.email = if (it.mail.isEmpty()) {
                getString(R.string.already_linked_to_xx).replace("%@", "Google")
            } else {
                it.mail
            }
            google.isBind = true
        }
        BaseAuthManager.currentUser()?.userProfile?.let { profile ->
            if ((profile.plat?.firstOrNull() ?: "") == "Google") {
                google.isLogin = true
            }
        }
        plats.add(google)

        adapter.setData(plats)
        adapter.setOnItemClick {
            // Taps on an already bound account do nothing. Only an unbound Google entry calls
            // googleSignIn.
            if (it.isBind) {
                return@setOnItemClick
            }
            when (it.type) {
                "Google" -> {
                    googleSignIn()
                }

                "Facebook" -> {

                }
            }

        }
    }
}
