package com.yt.hjtd

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import app.base.BaseFragment
import app.databinding.ActivityMainBinding
import app.main.flow.MainViewModel
import app.popup.PopupHelper
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * The one activity: hosts the pages (res/navigation/nav_main.xml), owns the MainViewModel they share and runs the
 * collectors that drive the circle red bag's wheel (lunView) and the reward popups. It starts on the splash.
 */
class MainActivity : AppCompatActivity() {

    val viewModel: MainViewModel by viewModels()

    lateinit var mBinding: ActivityMainBinding
        private set

    private val navHost: NavHostFragment
        get() = supportFragmentManager.findFragmentById(R.id.navHost) as NavHostFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        // The wheel shows over the main page only.
        navHost.navController.addOnDestinationChangedListener { _, destination, _ ->
            mBinding.lunView.visibility = if (destination.id == R.id.mainFragment) View.VISIBLE else View.GONE
        }
        lifecycleScope.launch { CashFlowCollector(this@MainActivity).run() }
        lifecycleScope.launch { FlagFlowCollector(this@MainActivity).run() }
        lifecycleScope.launch { LunNumFlowCollector(this@MainActivity).run() }
        lifecycleScope.launch { RedbagFlowCollector(this@MainActivity).run() }
        lifecycleScope.launch { SpinCountFlowCollector(this@MainActivity).run() }
        lifecycleScope.launch { SpinTickFlowCollector(this@MainActivity).run() }
        // The user's game message (box, circle red bag, reward range), loaded now and again on each trigger.
        lifecycleScope.launch { viewModel.getMessageFlow().collect() }
        // A claimed turn of the circle red bag: the message is loaded again for the wheel's new state.
        lifecycleScope.launch {
            viewModel.getCircleReportFlow().collect { viewModel.getMessageLoadingState().value = true }
        }
        viewModel.getMessageLoadingState().value = true
        viewModel.loadConfig()
        if (savedInstanceState == null) {
            viewModel.openSplash()
        }
    }

    /** The wheel has turned [count] rounds: each round claims one turn of the circle red bag, the last one as such. */
    fun onLuckDrawResult(count: Int) {
        if (count <= 0) return
        val rounds = viewModel.gameMessageState.value?.circleRedBag?.detail?.count ?: 0
        viewModel.getCircleClaimState().value = if (count >= rounds) 1 else 0
    }

    /** Leaving the app: asks first. */
    fun tryFinish() {
        PopupHelper.showConfirmMessagePopup(this, "确定要退出吗？", { finish() }, {})
    }

    /** Back goes to the page on top. */
    override fun onBackPressed() {
        val page = navHost.childFragmentManager.primaryNavigationFragment
        if (page is BaseFragment<*>) page.onBackPressed() else super.onBackPressed()
    }
}
