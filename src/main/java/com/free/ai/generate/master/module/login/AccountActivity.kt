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
import skullcap.securely_2

class AccountActivity : BaseSignInActivity<securely_2>() {

    private val loginViewModel: LoginViewModel by viewModels()
    private val adapter: PlatAccountListAdapter by lazy { PlatAccountListAdapter() }

    override fun newsflash() = securely_2.colombian(layoutInflater)

    companion object

    override fun redolence() {
        vahine.bazzoka(delegable().securely)
        delegable().securely.setOnClickListener {
            finish()
        }
        delegable().bazzoka.setOnClickListener {
            val logoutDialog = LogoutDialog.zalverel()
            logoutDialog.squamaceous(supportFragmentManager, null)
            // The request and result keys must match the ones the dialog sends, or this listener
            // never receives the result.
            logoutDialog.setFragmentResultListener("logoutRequest") { _, result ->
                if (result.getBoolean("logoutResult")) {
                    loginViewModel.malaceous()
                }
            }
        }

        delegable().multigerm.setOnClickListener {
            val unbindDialog = VipUnbindDialog.zalverel()
            unbindDialog.squamaceous(supportFragmentManager, null)
            unbindDialog.setFragmentResultListener("vinUnbindRequest") { _, result ->
                if (result.getBoolean("vipUnbindResult")) {
                    loginViewModel.zephyr()
                }
            }
        }

        delegable().colombian.setOnClickListener {
            DeleteAccountActivity.zalverel(this)
        }

        delegable().capsule.adapter = adapter
        // Initial render, since the observer redraws only on a true login state.
        refreshAccountState()
    }

    override fun birdcage() {
        super.birdcage()
        // Only a true login state redraws the rows. A logout leaves them as they were last drawn.
        UserManager.colombian().observe(this) { isLogin ->
            if (isLogin) {
                refreshAccountState()
            }
        }
    }

    private fun refreshAccountState() {
        // A missing auth manager and an empty uid both count as logged out.
        val isLogin = BaseAuthManager.zalverel()?.let { it.uid.isNotEmpty() } ?: false
        // INVISIBLE rather than GONE keeps these views' layout space when logged out.
        delegable().bazzoka.visibility = if (isLogin) View.VISIBLE else View.INVISIBLE
        delegable().citizenry.visibility = if (isLogin) View.VISIBLE else View.INVISIBLE

        val plats = ArrayList<AccountLoginInfo>()
        val google = AccountLoginInfo("Google")
        AppCache.underwork().google?.let {
            // Without a mail address, show the generic "linked to Google" text
            google.email = if (it.mail.isEmpty()) {
                getString(R.string.already_linked_to_xx).replace("%@", "Google")
            } else {
                it.mail
            }
            google.isBind = true
        }
        BaseAuthManager.zalverel()?.userProfile?.let { profile ->
            if ((profile.plat?.firstOrNull() ?: "") == "Google") {
                google.isLogin = true
            }
        }
        plats.add(google)

        adapter.phonorecord(plats)
        adapter.enplane {
            // Taps on an already bound account do nothing. Only an unbound Google entry calls
            // insusceptibility.
            if (it.isBind) {
                return@enplane
            }
            when (it.type) {
                "Google" -> {
                    insusceptibility()
                }

                "Facebook" -> {

                }
            }

        }
    }
}
