/*
 * Shows a titled web page inside the toolbar screen of its parent class, taking the title, URL and
 * back behaviour from intent extras that launch writes. onCreate puts the layout into the parent's
 * content area, then installs the page clients, then loads the URL. Play store links and non-http
 * schemes are handed to other apps instead of the page. A progress bar follows loading and is
 * hidden at 100.
 */
package com.free.ai.generate.master.base.base

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import electronarcosis.BrowserBinding

class BrowserToolbarActivity : ToolbarActivity() {
    private lateinit var binding: BrowserBinding
    /**
     * Lazy, so the extra is read on first use, after the intent is set; a missing extra becomes an
     * empty string.
     */
    private val websiteTitle: String by lazy {
        intent.getStringExtra("browser_title") ?: ""
    }
    private val websiteUrl: String by lazy {
        intent.getStringExtra("browser_url") ?: ""
    }
    /**
     * When false, back closes the activity even if the page has history.
     */
    private val webViewCanGoBack: Boolean by lazy {
        intent.getBooleanExtra("web_view_can_back", false)
    }

    private fun setupWebView() {
        // Goes to ToolbarActivity's setTitle, which writes into a view that exists only after
        // super.onCreate has run.
        setTitle(websiteTitle)
        WebViewHelper.setClients(
            binding.webView,
            object : WebViewClient() {
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    val url = request!!.url.toString()
                    try {
                        when {
                            url.startsWith("market:") || url.startsWith("https://play.google.com/store/") || url.startsWith(
                                "http://play.google.com/store/"
                            ) -> {
                                Intent(Intent.ACTION_VIEW).apply {
                                    data = Uri.parse(url)
                                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                }.also { startActivity(it) }
                                return true
                            }

                            // Non-web schemes are handed to an external app instead of the WebView
                            !url.startsWith("http://") && !url.startsWith("https://") -> {
                                Intent(Intent.ACTION_VIEW).apply {
                                    if (resolveActivityInfo(packageManager, 0).exported) {
                                        data = Uri.parse(url)
                                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                        startActivity(this)
                                    }
                                }
                                // Returns true whether or not an app was started, so the WebView
                                // never tries to load the non-web URL itself.
                                return true
                            }
                        }
                    } catch (e: Throwable) {
                        // Any failure, such as no app to handle the intent, is swallowed and the
                        // navigation is still cancelled.
                        return true
                    }
                    // Plain http and https pages that are not store links fall through and load in
                    // the WebView.
                    return super.shouldOverrideUrlLoading(view, request)
                }
            },
            ProgressChromeClient()
        )
    }

    private fun loadWebsite() {
        // An empty URL, for example from a missing extra, leaves the page blank.
        if (TextUtils.isEmpty(websiteUrl)) return
        binding.webView.loadUrl(websiteUrl)
    }

    override fun onBackPressed() {
        if (webViewCanGoBack && binding.webView.canGoBack()) {
            binding.webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The parent routes setContentView into its content placeholder, so the page sits below
        // the app bar.
        binding = BrowserBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Clients are installed before loadUrl, so the first navigation is already intercepted.
        setupWebView()
        loadWebsite()
    }

    /**
     * Inner so it can reach the activity's binding.
     */
    inner class ProgressChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            newProgress.let {
                // At 100 the bar is hidden, and nothing here shows it again, so later loads in the
                // same activity show no progress.
                if (it == 100) {
                    binding.progressBar.visibility = View.GONE
                } else {
                    binding.progressBar.progress = it
                }
            }
        }
    }

    companion object {
        /**
         * Any failure to start the activity is printed and ignored; canGoBack defaults to false.
         */
        fun launch(ctx: Activity, title: String, url: String, canGoBack: Boolean = false) {
            kotlin.runCatching {
                Intent(ctx, BrowserToolbarActivity::class.java).apply {
                    putExtra("browser_title", title)
                    putExtra("browser_url", url)
                    putExtra("web_view_can_back", canGoBack)
                }.also { ctx.startActivity(it) }
            }.onFailure {
                it.printStackTrace()
            }
        }
    }
}
