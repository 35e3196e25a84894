/*
 * Shows the user's coin balance. While the page is started, it collects the withdraw list from a
 * new WithdrawRepository and writes cashConfig().price() into tvCoin. Both back paths go through
 * onBackPressed, which navigates up only while this page is the current destination.
 */
package com.yt.hjtd.aext.ui.coin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.base.BaseFragment
import app.base.core.click.ClickHelper.click
import app.databinding.CoinBinding
import app.withdraw.WithdrawRepository
import com.android.base.navigation.NavHelper
import com.yt.hjtd.R

/**
 * The coin page, opened from the mine tab: the user's coin balance, as the withdraw list reports it.
 */
class CoinFragment : BaseFragment<CoinBinding>() {

    override fun getToolbarTitle(): String = "金币"

    /**
     * This is the navigation destination id, not a layout; NavHelper compares it with the current
     * destination.
     */
    override fun getLayoutId(): Int = R.id.coinFragment

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        CoinBinding.inflate(inflater, container, false)

    override fun onViewMCreated(view: View, savedInstanceState: Bundle?) {
        binding.ivBack.click { onBackPressed() }
        // launchWhenStarted pauses the collection while the page is stopped.
        lifecycleScope.launchWhenStarted {
            WithdrawRepository().withdrawList().collect {
                binding.tvCoin.text = it.cashConfig().price().toString()
            }
        }
    }

    override fun onBackPressed() {
        NavHelper.findNavController(this, getLayoutId())?.navigateUp()
    }
}
