package com.fendetra.autoclick.activities

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

import com.fendetra.autoclick.R

/**
 * Shows the page at the "EXTRA_URL" extra in a WebView, with the "EXTRA_TITLE" extra as the
 * action bar title. Links open inside the same WebView; back goes back in its history first.
 */
class WebActivity : BaseBackActivity() {
    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        intent.getStringExtra("EXTRA_TITLE")?.let { supportActionBar?.title = it }
        webView = findViewById(R.id.webView)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = WebViewClient()
        val url = intent.getStringExtra("EXTRA_URL")
        if (url != null) {
            webView.loadUrl(url)
        }
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }
}
