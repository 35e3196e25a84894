package com.yt.hjtd.normalbus.ui.browser

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity

/** The browser page: shows one web address (the agreements) in a WebView; Back goes back in its history first. */
class BrowserActivity : AppCompatActivity() {

    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webView = WebView(this)
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        webView.loadUrl(intent.getStringExtra(EXTRA_URL).orEmpty())
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    companion object {
        private const val EXTRA_URL = "url"

        fun open(activity: Activity, url: String) {
            activity.startActivity(Intent(activity, BrowserActivity::class.java).putExtra(EXTRA_URL, url))
        }

        /** [open] under the other names pages use. */
        fun launch(activity: Activity, url: String) = open(activity, url)

        fun start(activity: Activity, url: String) = open(activity, url)
    }
}

/** The name some pages use for the browser page. */
typealias BrowserManorActivity = BrowserActivity
