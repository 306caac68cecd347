/*
 * Sign-in screen that relies on BaseSignInActivity for the actual sign-in flow. The back button
 * closes the screen, and the login button calls the inherited googleSignIn() unless the tap is a
 * fast repeat.
 */
package com.free.ai.generate.master.module.login

import android.view.LayoutInflater
import android.view.View
import androidx.activity.viewModels
import com.free.ai.generate.master.module.login.viewmodel.LoginViewModel
import skullcap.ActivitySignInBinding
import vahine.autoMirror
import vahine.isFastClick

class SignInActivity : BaseSignInActivity<ActivitySignInBinding>() {

    /**
     * The view model is obtained lazily through viewModels(), so it is only created on first
     * access.
     */
    private val viewModel: LoginViewModel by viewModels()

    companion object {

    }

    override fun createBinding(): ActivitySignInBinding {
        return ActivitySignInBinding.inflate(LayoutInflater.from(this))
    }

    override fun initView() {
        binding.back.autoMirror(true)
        binding.back.setOnClickListener { onBackClick(it) }
        binding.loginButton.setOnClickListener { onLoginClick(it) }
    }

    private fun onLoginClick(view: View) {
        // Repeated taps within the fast-click window are dropped, so googleSignIn() is not started
        // twice.
        if (view.isFastClick()) { return }
        googleSignIn()
    }

    /**
     * Back closes this screen without starting any sign-in.
     */
    private fun onBackClick(view: View) {
        finish()
    }
}
