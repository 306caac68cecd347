/*
 * Shows the about screen: initData sets a fixed version label, and initView wires the back button
 * and two rows that open the privacy policy and user agreement pages in BrowserToolbarActivity
 * with localized titles. Other screens open it through the companion start method, as
 * SettingsActivity does.
 */
package com.free.ai.generate.master.module.mine.setting

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import com.free.ai.generate.master.R
import com.free.ai.generate.master.base.base.BaseActivity
import com.free.ai.generate.master.base.base.BrowserToolbarActivity
import skullcap.AboutUsBinding
import vahine.autoMirror

class AboutUsActivity : BaseActivity<AboutUsBinding>() {

    override fun createBinding(): AboutUsBinding {
        return AboutUsBinding.inflate(layoutInflater)
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // The label is a literal rather than read from the package info, so it must be edited by
        // hand for each release.
        binding.version.text = "v3.1.24"
    }

    override fun initView() {
        binding.back.autoMirror(true)
        binding.back.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        binding.privacy.setOnClickListener {
            BrowserToolbarActivity.launch(
                this,
                getString(R.string.settings_privacy),
                "https://www.app.example/static/privacy-policy.html"
            )
        }
        binding.terms.setOnClickListener {
            BrowserToolbarActivity.launch(
                this,
                getString(R.string.settings_terms),
                "https://www.app.example/static/user_agreement.html"
            )
        }
    }

    companion object {
        fun start(context: Context) {
            val starter = Intent(context, AboutUsActivity::class.java)
            context.startActivity(starter)
        }
    }
}
