/*
 * An abstract activity base that runs Google One Tap sign-in and reacts to four result streams
 * from LoginViewModel: logout, account deletion, unbinding and sign-in. beforeInflate builds the
 * SignInClient and its request. googleSignIn shows a BindAccountDialog and, only on a true result,
 * starts One Tap, whose intent returns through onActivityResult under request code 2001.
 * handleCredential then hands the ID token to the view model, whose signInState is collected in
 * initData. Each stream shows loading on LOADING and hides it on SUCCESS or ERROR, and
 * beforeInflate must run before googleSignIn or onActivityResult touch the lateinit fields.
 */
package com.free.ai.generate.master.module.login

import android.content.Intent
import android.content.IntentSender
import androidx.activity.viewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.free.ai.generate.master.R
import com.free.ai.generate.master.base.base.BaseActivity
import com.free.ai.generate.master.common.Status
import com.free.ai.generate.master.common.UserManager
import com.free.ai.generate.master.module.home.HomeActivity
import com.free.ai.generate.master.module.login.dialog.BindAccountDialog
import com.free.ai.generate.master.module.login.viewmodel.LoginViewModel
import com.free.ai.generate.master.util.AppToast
import com.free.ai.generate.master.util.purchase.VipInfoManager
import com.google.android.gms.auth.api.identity.BeginSignInRequest
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.auth.api.identity.SignInClient
import com.google.android.gms.auth.api.identity.SignInCredential
import com.google.android.gms.common.api.ApiException
import grained.ActivityNavigator
import kotlinx.coroutines.launch
import minicam.VipStatusNotifier

/**
 * Subclasses choose the binding type T and inherit the sign-in flow and all four result
 * collectors.
 */
abstract class BaseSignInActivity<T : ViewBinding> : BaseActivity<T>() {
    /**
     * One activity-scoped view model serves all four collectors and the sign-in calls, so every
     * stream reacts to actions started anywhere in this activity.
     */
    private val viewModel: LoginViewModel by viewModels()

    private lateinit var oneTapClient: SignInClient
    private lateinit var signInRequest: BeginSignInRequest

    /**
     * Each stream gets its own launch because collect suspends for as long as the flow keeps
     * emitting, so a single coroutine would never reach the later collectors.
     */
    override fun initData() {
        lifecycleScope.launch {
            viewModel.logoutState.collect { resource ->
                when (resource.status) {
                    Status.LOADING -> {
                        showLoading(false)
                    }
                    Status.SUCCESS -> {
                        hideLoading()
                        // isVip 1 sets VIP and posts true, any other non-null value sets non-VIP
                        // and posts false, and null skips both calls.
                        resource.data?.isVip?.let {
                            VipInfoManager.getInstance()
                                .setVip(it == 1)
                            // The first argument is 4 here and 5 in the sign-in branch.
                            VipStatusNotifier
                                .post(4, it == 1)
                        }
                        // The callback body is empty, so the synced vip value is not used here.
                        UserManager.syncUserBenefitWithServer { vip ->
                        }
                        ActivityNavigator.startActivity(this@BaseSignInActivity, Intent(this@BaseSignInActivity, HomeActivity::class.java))
                    }
                    // Even when logout fails, the local VIP data and the session are cleared and
                    // HomeActivity opens, so the user ends up signed out either way.
                    Status.ERROR -> {
                        hideLoading()
                        VipInfoManager.getInstance().clear()
                        UserManager.syncUserBenefitWithServer { vip ->
                        }
                        viewModel.clearSession()
                        ActivityNavigator.startActivity(this@BaseSignInActivity, Intent(this@BaseSignInActivity, HomeActivity::class.java))
                    }
                }
            }
        }

        lifecycleScope.launch {
            viewModel.deleteState.collect { resource ->
                when (resource.status) {
                    Status.LOADING -> {
                        showLoading(false)
                    }
                    Status.SUCCESS -> {
                        hideLoading()
                        // isDeleted 1 clears VIP data and the session and goes home, null only
                        // leaves the loading hidden, and any other value, such as 0, shows the
                        // failure toast.
                        when (resource.data?.isDeleted) {
                            1 -> {
                                VipInfoManager.getInstance().clear()
                                UserManager.syncUserBenefitWithServer { vip ->
                                }
                                viewModel.clearSession()
                                ActivityNavigator.startActivity(
                                    this@BaseSignInActivity,
                                    Intent(this@BaseSignInActivity, HomeActivity::class.java)
                                )
                            }

                            null -> {}

                            else -> AppToast(this@BaseSignInActivity, 3).show(R.string.delete_account_failed)
                        }
                    }
                    Status.ERROR -> {
                        hideLoading()
                        AppToast(this@BaseSignInActivity, 3).show(R.string.delete_account_failed)
                    }
                }
            }
        }

        lifecycleScope.launch {
            viewModel.unbindState.collect { resource ->
                when (resource.status) {
                    Status.LOADING -> {
                        showLoading(false)
                    }
                    Status.SUCCESS -> {
                        hideLoading()
                        // Same rule as deletion: unbindStatus 1 clears local state and goes home,
                        // null does nothing more, and any other value, such as 0, shows the unbind
                        // failure toast.
                        when (resource.data?.unbindStatus) {
                            1 -> {
                                VipInfoManager.getInstance().clear()
                                UserManager.syncUserBenefitWithServer { vip ->
                                }
                                viewModel.clearSession()
                                ActivityNavigator.startActivity(
                                    this@BaseSignInActivity,
                                    Intent(this@BaseSignInActivity, HomeActivity::class.java)
                                )
                            }

                            null -> {}

                            else -> AppToast(this@BaseSignInActivity, 3).show(R.string.unbind_account_failed)
                        }
                    }
                    Status.ERROR -> {
                        hideLoading()
                        AppToast(this@BaseSignInActivity, 3).show(R.string.unbind_account_failed)
                    }
                }
            }
        }

        lifecycleScope.launch {
            viewModel.signInState.collect { resource ->
                when (resource.status) {
                    Status.LOADING -> {
                        showLoading(false)
                    }
                    Status.SUCCESS -> {
                        resource.data?.isVip?.let {
                            VipInfoManager.getInstance()
                                .setVip(it == 1)
                            VipStatusNotifier
                                .post(5, it == 1)
                        }
                        // Any value other than 0 takes this branch, including null data. For
                        // example, platBindStatus 1 shows the toast, saves the response and goes
                        // home, while null data skips the toast and save but still calls
                        // onSignInSuccess.
                        if (resource.data?.platBindStatus != 0) {
                            resource.data?.let {
                                AppToast(this@BaseSignInActivity, 2).show(R.string.linked_successfully)
                                viewModel.saveSignIn(it)
                            }
                            onSignInSuccess()
                        } else {
                            // Account not yet bound to the platform: bind it before finishing sign-in
                            resource.data?.let { loginResponse ->
                                val bindResult = viewModel.bindAccount(
                                    loginResponse.uid,
                                    loginResponse.token
                                )
                                // A failed call and a bindStatus other than 1 both go to
                                // logout() and stay on this screen; only bindStatus 1 saves the
                                // response and goes home.
                                if (bindResult.isSuccess) {
                                    // A successful result with null data gives bindData null,
                                    // whose bindStatus is not 1, so it takes the logout path.
                                    val bindData = bindResult.getOrNull()
                                    if (bindData?.bindStatus == 1) {
                                        viewModel.saveSignIn(loginResponse)
                                        onSignInSuccess()
                                    } else {
                                        viewModel.logout()
                                    }
                                } else {
                                    viewModel.logout()
                                }
                            }
                        }
                        // hideLoading() runs only after the bind call returns, so the LOADING state
                        // set by showLoading(false) lasts through the bind step.
                        hideLoading()
                    }
                    // A sign-in error only hides the loading; no message is shown.
                    Status.ERROR -> {
                        hideLoading()
                    }
                }
            }
        }
    }

    /**
     * Both sign-in branches finish through here, and it is the only place that saves nothing
     * itself, so callers save the response first.
     */
    private fun onSignInSuccess() {
        UserManager.syncUserBenefitWithServer { vip ->
        }
        ActivityNavigator.startActivity(this, Intent(this, HomeActivity::class.java))
    }

    /**
     * A null or blank token is ignored without any message, so nothing is sent and no loading
     * state appears.
     */
    fun handleCredential(credential: SignInCredential) {
        val idToken = credential.googleIdToken
        if (!idToken.isNullOrBlank()) {
            viewModel.googleSignIn(idToken)
        }
    }

    /**
     * A true result from the dialog starts One Tap, while a false result only dismisses the dialog
     * and leaves the user signed out.
     */
    fun googleSignIn() {
        val dialog = BindAccountDialog.newInstance()
        dialog.showDialog(supportFragmentManager, null)
        // The listener matches results by the key bindAccountRequest. A bundle without
        // bindAccountResult reads as false through getBoolean's default, which is handled as a
        // decline.
        dialog.setFragmentResultListener("bindAccountRequest") { requestKey, bundle ->
            val result = bundle.getBoolean("bindAccountResult")
            if (result) {
                dialog.dismissAllowingStateLoss()
                showLoading(false)
                // oneTapClient and signInRequest are lateinit and set in beforeInflate(); calling this
                // before beforeInflate() throws.
                oneTapClient.beginSignIn(signInRequest)
                    .addOnSuccessListener(this) { result ->
                        try {
                            // Request code 2001 must match the case in onActivityResult, or the
                            // returned credential is never read.
                            startIntentSenderForResult(result.pendingIntent.intentSender, 2001, null, 0, 0, 0, null)
                        } catch (e: IntentSender.SendIntentException) {
                        }
                    }
                    .addOnFailureListener(this) {
                    }
                    .addOnCompleteListener(this) {
                        // This runs after both success and failure, so the state set by
                        // showLoading(false) above is always undone.
                        hideLoading()
                    }
            } else {
                dialog.dismissAllowingStateLoss()
            }
        }
    }

    /**
     * The client and request are built before the layout is inflated, so they exist before any UI
     * can call googleSignIn. Filtering by authorized accounts is off, so every Google account on
     * the device is offered, and auto-select is off, so the user must pick one.
     */
    override fun beforeInflate() {
        super.beforeInflate()
        oneTapClient = Identity.getSignInClient(this)
        signInRequest = BeginSignInRequest.builder()
            .setGoogleIdTokenRequestOptions(
                BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                    .setSupported(true)
                    .setServerClientId(getString(R.string.google_client_id))
                    .setFilterByAuthorizedAccounts(false)
                    .build()
            )
            .setAutoSelectEnabled(false)
            .build()
    }

    /**
     * Only request code 2001 is handled here, and other codes go to super alone. An ApiException
     * from reading the credential is printed and ends the attempt; the loading state was already
     * cleared by the complete listener.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            2001 -> try {
                val credential = oneTapClient.getSignInCredentialFromIntent(data)
                handleCredential(credential)
            } catch (e: ApiException) {
                e.printStackTrace()
            }
        }
    }
}
