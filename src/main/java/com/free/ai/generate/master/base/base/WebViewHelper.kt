package com.free.ai.generate.master.base.base

import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

object WebViewHelper {

    /** Routes the WebView's navigation through client and its page events through chrome. */
    fun setClients(webView: WebView, client: WebViewClient, chrome: WebChromeClient) {
        webView.webViewClient = client
        webView.webChromeClient = chrome
    }
}
