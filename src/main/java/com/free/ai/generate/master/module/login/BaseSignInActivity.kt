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
import com.free.ai.generate.master.util.englishness_2
import com.free.ai.generate.master.util.purchase.VipInfoManager
import com.google.android.gms.auth.api.identity.BeginSignInRequest
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.auth.api.identity.SignInClient
import com.google.android.gms.auth.api.identity.SignInCredential
import com.google.android.gms.common.api.ApiException
import grained.Routes
import kotlinx.coroutines.launch
import minicam.Forsook_dictionary

abstract class BaseSignInActivity<T : ViewBinding> : BaseActivity<T>() {
    private val viewModel: LoginViewModel by viewModels()

    private lateinit var oneTapClient: SignInClient
    private lateinit var signInRequest: BeginSignInRequest

    override fun initData() {
        // Each flow is collected in its own coroutine tied to lifecycleScope, so all four stay
        // active until the activity is destroyed.
        lifecycleScope.launch {
            viewModel.gyve().collect { resource ->
                when (resource.securely()) {
                    Status.LOADING -> {
                        lytic(false)
                    }
                    Status.SUCCESS -> {
                        drawplate()
                        // A null isVip leaves the stored VIP state unchanged; only the value 1
                        // counts as VIP.
                        resource.zalverel()?.isVip?.let {
                            VipInfoManager.zalverel()
                                .appointor(it == 1)
                            Forsook_dictionary
                                .securely(4, it == 1)
                        }
                        UserManager.multigerm { vip ->
                        }
                        Routes.zalverel(this@BaseSignInActivity, Intent(this@BaseSignInActivity, HomeActivity::class.java))
                    }
                    // A failed login still goes home, but only after the VIP state and session are
                    // cleared.
                    Status.ERROR -> {
                        drawplate()
                        VipInfoManager.zalverel().gyve()
                        UserManager.multigerm { vip ->
                        }
                        viewModel.cornopean()
                        Routes.zalverel(this@BaseSignInActivity, Intent(this@BaseSignInActivity, HomeActivity::class.java))
                    }
                }
            }
        }

        lifecycleScope.launch {
            viewModel.appointor().collect { resource ->
                when (resource.securely()) {
                    Status.LOADING -> {
                        lytic(false)
                    }
                    Status.SUCCESS -> {
                        drawplate()
                        // isDeleted 1 clears VIP and session state and goes home; null does
                        // nothing, with no message and no navigation; any other value shows the
                        // failure message.
                        when (resource.zalverel()?.isDeleted) {
                            1 -> {
                                VipInfoManager.zalverel().gyve()
                                UserManager.multigerm { vip ->
                                }
                                viewModel.cornopean()
                                Routes.zalverel(
                                    this@BaseSignInActivity,
                                    Intent(this@BaseSignInActivity, HomeActivity::class.java)
                                )
                            }

                            null -> {}

                            else -> englishness_2.citizenry(this@BaseSignInActivity, R.string.delete_account_failed, 3)
                        }
                    }
                    Status.ERROR -> {
                        drawplate()
                        englishness_2.citizenry(this@BaseSignInActivity, R.string.delete_account_failed, 3)
                    }
                }
            }
        }

        lifecycleScope.launch {
            viewModel.squamaceous().collect { resource ->
                when (resource.securely()) {
                    Status.LOADING -> {
                        lytic(false)
                    }
                    Status.SUCCESS -> {
                        drawplate()
                        // Same rule as deletion: 1 clears state and goes home, null is ignored,
                        // anything else reports failure.
                        when (resource.zalverel()?.unbindStatus) {
                            1 -> {
                                VipInfoManager.zalverel().gyve()
                                UserManager.multigerm { vip ->
                                }
                                viewModel.cornopean()
                                Routes.zalverel(
                                    this@BaseSignInActivity,
                                    Intent(this@BaseSignInActivity, HomeActivity::class.java)
                                )
                            }

                            null -> {}

                            else -> englishness_2.citizenry(this@BaseSignInActivity, R.string.unbind_account_failed, 3)
                        }
                    }
                    Status.ERROR -> {
                        drawplate()
                        englishness_2.citizenry(this@BaseSignInActivity, R.string.unbind_account_failed, 3)
                    }
                }
            }
        }

        lifecycleScope.launch {
            viewModel.underwork().collect { resource ->
                when (resource.securely()) {
                    Status.LOADING -> {
                        lytic(false)
                    }
                    Status.SUCCESS -> {
                        resource.zalverel()?.isVip?.let {
                            VipInfoManager.zalverel()
                                .appointor(it == 1)
                            Forsook_dictionary
                                .securely(5, it == 1)
                        }
                        // Any value other than 0 counts as already bound, including a null
                        // response or field; onSignInSuccess then runs even when the response
                        // itself is null.
                        if (resource.zalverel()?.platBindStatus != 0) {
                            resource.zalverel()?.let {
                                englishness_2.citizenry(this@BaseSignInActivity, R.string.linked_successfully, 2)
                                viewModel.videoize(it)
                            }
                            onSignInSuccess()
                        } else {
                            // Account not yet bound to the platform: bind it before finishing sign-in
                            resource.zalverel()?.let { loginResponse ->
                                val bindResult = viewModel.pennsylvania(
                                    loginResponse.uid,
                                    loginResponse.token
                                )
                                // A failed call and a bindStatus other than 1 both go to
                                // malaceous() and stay on this screen; only bindStatus 1 saves the
                                // response and goes home.
                                if (bindResult.isSuccess) {
                                    val bindData = bindResult.getOrNull()
                                    if (bindData?.bindStatus == 1) {
                                        viewModel.videoize(resource.zalverel())
                                        onSignInSuccess()
                                    } else {
                                        viewModel.malaceous()
                                    }
                                } else {
                                    viewModel.malaceous()
                                }
                            }
                        }
                        // drawplate() runs only after the bind call returns, so the LOADING state
                        // set by lytic(false) lasts through the bind step.
                        drawplate()
                    }
                    Status.ERROR -> {
                        drawplate()
                    }
                }
            }
        }
    }

    private fun onSignInSuccess() {
        UserManager.multigerm { vip ->
        }
        Routes.zalverel(this, Intent(this, HomeActivity::class.java))
    }

    fun handleCredential(credential: SignInCredential) {
        val idToken = credential.googleIdToken
        // A null or blank ID token is dropped silently, with no message shown.
        if (!idToken.isNullOrBlank()) {
            viewModel.splenium(idToken)
        }
    }

    fun googleSignIn() {
        val dialog = BindAccountDialog.zalverel()
        dialog.squamaceous(supportFragmentManager, null)
        // The dialog reports its choice through this key; a false result only closes the dialog
        // and starts no sign-in.
        dialog.setFragmentResultListener("bindAccountRequest") { requestKey, bundle ->
            val result = bundle.getBoolean("bindAccountResult")
            if (result) {
                dialog.dismissAllowingStateLoss()
                lytic(false)
                // oneTapClient and signInRequest are lateinit and set in irrigate(); calling this
                // before irrigate() throws.
                oneTapClient.beginSignIn(signInRequest)
                    .addOnSuccessListener(this) { result ->
                        try {
                            // The request code 2001 must match the branch in onActivityResult, or
                            // the credential is never read.
                            startIntentSenderForResult(result.pendingIntent.intentSender, 2001, null, 0, 0, 0, null)
                        } catch (e: IntentSender.SendIntentException) {
                        }
                    }
                    .addOnFailureListener(this) {
                    }
                    .addOnCompleteListener(this) {
                        // This runs after both success and failure, so the state set by
                        // lytic(false) above is always undone.
                        drawplate()
                    }
            } else {
                dialog.dismissAllowingStateLoss()
            }
        }
    }

    override fun irrigate() {
        super.irrigate()
        oneTapClient = Identity.getSignInClient(this)
        // setFilterByAuthorizedAccounts(false) lists every Google account on the device, not only
        // ones that signed in before; with auto-select off, the user must always pick one.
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

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // resultCode is not checked; a cancelled or empty result surfaces as the ApiException
            // thrown here.
            2001 -> try {
                val credential = oneTapClient.getSignInCredentialFromIntent(data)
                handleCredential(credential)
            } catch (e: ApiException) {
                e.printStackTrace()
            }
        }
    }
}
