/*
 * Loads the customer service page from BusConfig.kfUrl into a WebView with JavaScript on. A system
 * back press steps back through the web page's history and leaves only when there is none left.
 */
package com.yt.hjtd.aext.ui.withdraw

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebViewClient
import app.base.BaseFragment
import app.base.core.click.ClickHelper.click
import app.config.BusConfig
import app.databinding.WithdrawKfBinding
import com.android.base.navigation.NavHelper
import com.yt.hjtd.R

/**
 * Customer service for withdrawals: the service web page (BusConfig.kfUrl) in a WebView. Back goes back in the
 * page's history first.
 */
class WithdrawKfFragment : BaseFragment<WithdrawKfBinding>() {

    override fun getToolbarTitle(): String = "客服"

    override fun getLayoutId(): Int = R.id.withdrawKfFragment

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        WithdrawKfBinding.inflate(inflater, container, false)

    override fun onViewMCreated(view: View, savedInstanceState: Bundle?) {
        // The toolbar arrow leaves at once and skips the web history that onBackPressed walks.
        binding.ivBack.click { NavHelper.findNavController(this, getLayoutId())?.navigateUp() }
        binding.webView.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps link loads inside this WebView instead of handing them to
        // another app.
        binding.webView.webViewClient = WebViewClient()
        binding.webView.loadUrl(BusConfig.kfUrl)
    }

    override fun onBackPressed() {
        if (binding.webView.canGoBack()) {
            binding.webView.goBack()
        } else {
            // Navigates up only while this page is the current destination; otherwise nothing
            // happens.
            NavHelper.findNavController(this, getLayoutId())?.navigateUp()
        }
    }
}
