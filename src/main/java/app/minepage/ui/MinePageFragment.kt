/*
 * Builds the "mine" tab screen: it fills the user header from DjInfoStore, wires each settings row
 * to navigation, links, cache clearing or an update check, and shows a feed ad. On view creation
 * the views are set up first, then event observers start once the lifecycle is started, and each
 * onResume reloads the ad and restarts the coin-balance collection. Incoming box-award events play
 * a coin animation that ends by refreshing the header. The review/limit-mode check from
 * AppConfigHolder is read in several places and decides which rows, labels and tab index apply.
 */
package app.minepage.ui

import adsdk.listener.DislikeListener
import adsdk.listener.TemplateEventListener
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.heytap.msp.mobad.api.R
import com.yt.hjtd.App
import com.yt.hjtd.normalbus.network.model.VmVersion
import com.yt.hjtd.normalbus.ui.browser.BrowserManorActivity
import com.yt.hjtd.normalbus.ui.zhuxiao.ZhuxiaoActivity
import app.common.lib.bus.event.observe
import app.base.core.click.ClickHelper
import com.android.base.navigation.NavHelper
import base.image.CacheManager
import base.image.ImageLoader
import base.util.ToastUtil
import app.common.core.util.ViewUtils
import base.utils.ThreadUtil
import base.net.error.ApiException
import base.cache.CacheStore
import app.base.pref.BaseConfig
import app.ad.AdRenderFactory
import app.ad.image.StaticAd
import app.channel.AdUnitIds
import app.channel.ChannelChecker
import app.config.AppConfigHolder
import app.databinding.FragmentMineBinding
import app.base.BaseFragment
import app.constant.AgreementUrls
import app.network.callback.ApiCallback
import app.network.repository.VersionRepository
import app.popup.PopupHelper
import app.helper.QqHelper
import app.helper.track.EventTracker
import app.config.BusConfig
import app.config.DjInfoStore
import app.main.common.user.UserManager
import com.yt.hjtd.normalbus.ui.main.MainFragmentDirections
import app.main.flow.MainViewModel
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.log.Logger

class MinePageFragment : BaseFragment<FragmentMineBinding>() {

    /**
     * Scoped to the activity, so this fragment shares its tab state, login trigger and circle-flow
     * control with the host and its sibling tabs.
     */
    private val userViewModel: MainViewModel by activityViewModels()
    private val rewardViewModel: RewardViewModel by viewModels()
    /**
     * Read once when the fragment is constructed, so a later change to BusConfig.showImgAd is not
     * seen by this instance.
     */
    private val showAd = BusConfig.isShowImgAd
    /**
     * Holds the current coin-balance collection so onResume can cancel it before starting a new
     * one, keeping at most one collector alive.
     */
    private var rewardJob: Job? = null

    override fun releaseResources() {
        super.releaseResources()
    }

    override fun onSaveInstanceState(outState: Bundle) {

    }

    override fun initData() {
    }

    private suspend fun initFlow() {
        coroutineScope {
            launch {
            }
        }
    }

    /**
     * The coin parameter is not read; the awarded amount reaches the screen only through the
     * refresh done in animaFinish.
     */
    private fun playCoinAnimation(coin: Long, animaFinish: () -> Unit) {
        ViewUtils.showViews(binding.avCoin)
        binding.avCoin.playAnimation()
        // The listener removes itself on end, so repeated awards do not pile up listeners that
        // would each hide avCoin again.
        binding.avCoin.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                ViewUtils.hideViews(binding.avCoin)
                binding.avCoin.removeAnimatorListener(this)
            }
        })
        // The reward animation starts 600 ms after the coin animation, once the circle flow is
        // stopped, and flies toward tvCurJb before calling animaFinish.
        binding.animationView.postDelayed({
            userViewModel.stopCircleFlow()
            binding.animationView.playRewardAnimation(binding.tvCurJb) {
                Logger.log("金币动画完成了=")
                animaFinish.invoke()
            }
        }, 600)
    }

    private fun bindClickListeners() {
        // with(ClickHelper) brings the click extension into scope for every row below.
        with(ClickHelper) {
            binding.groupAmount.click(isGlobal = false) {
                val action = MainFragmentDirections.actionMainFragmentToWithdrawFragment()
                // getDestinationId() selects which NavController to use; if none is found the safe
                // call skips navigation silently.
                NavHelper.findNavController(this@MinePageFragment, getDestinationId())?.navigate(action)
                EventTracker.track("我的", "提现")
            }
            binding.groupCoin.click(isGlobal = false) {
                val action = MainFragmentDirections.actionMainFragmentToCoinFragment()
                NavHelper.findNavController(this@MinePageFragment, getDestinationId())?.navigate(action)
            }
            binding.tvInvite.click {
            }
            binding.tvQq.text = "官方QQ群:" + BusConfig.qqGroupNumber

            binding.groupHelp.click(isGlobal = false) {
                QqHelper.joinQqGroup(getHostActivity(), BusConfig.getQqGroupKey())
                EventTracker.track("我的", "帮助")
            }
            binding.groupClear.click(isGlobal = false) {
                clearCache()
            }
            binding.groupUpdate.click(isGlobal = false) {
                checkUpdate()
            }
            binding.groupProtocol.click(isGlobal = false) {
                BrowserManorActivity.start(getHostActivity(), AgreementUrls.userAgreementUrl())
                EventTracker.track("我的", "用户协议")

            }
            binding.groupSecret.click(isGlobal = false) {
                BrowserManorActivity.start(getHostActivity(), AgreementUrls.privacyPolicyUrl())
                EventTracker.track("我的", "隐私政策")

            }
            // 隐藏备案号
            ViewUtils.hideViews(binding.groupBeian)
            binding.groupBeian.click(isGlobal = false) {
            }

            binding.groupAccount.click(isGlobal = false) {
                ZhuxiaoActivity.start(getHostActivity())
                EventTracker.track("我的", "注销账户")
            }
            // The label set in refreshUserInfo matches this branch: visitors get "log in" and the
            // login flow, others get the logout dialog; the event is tracked in both cases.
            binding.groupExit.click(isGlobal = false) {
                if (DjInfoStore.isVisitor) {
                    userViewModel.openLogin()
                } else
                    PopupHelper.showLogoutDialog(getHostActivity())

                EventTracker.track("我的", "退出登录")
            }
        }
    }

    private fun initViews() {
        if (!BusConfig.isQqShow) {
            ViewUtils.hideViews(binding.groupHelp)
        }
        // Review or limit mode hides the withdraw and coin rows; the same condition also changes
        // the invite label and the tab index returned by getTargetTab.
        if (AppConfigHolder.getInstance().getConfig().isReviewMode() || AppConfigHolder.getInstance().getConfig().isLimitMode()) {
            ViewUtils.hideViews(binding.groupAmount, binding.groupCoin)
        }
        binding.refreshLayout.setEnableRefresh(true)
        binding.refreshLayout.setEnableLoadMore(false)
        binding.refreshLayout.setEnableOverScrollBounce(true)
        binding.refreshLayout.setEnableOverScrollDrag(true)
        // Pull-to-refresh only reloads the ad and finishes at once, without waiting for the ad to
        // load; load-more is off.
        binding.refreshLayout.setOnRefreshListener {
            showHomeAd()
            binding.refreshLayout.finishRefresh()
        }
        refreshUserInfo()
        binding.tvVersion.text = "v1.0.2"
    }

    /**
     * Image memory is cleared on the calling thread and image disk cache on a background thread,
     * so the success toast appears before that disk work ends. CacheStore's disk cache, by
     * contrast, is cleared on the calling thread.
     */
    private fun clearCache() {
        CacheManager.getInstance().clearMemory()
        ThreadUtil.execute {
            CacheManager.getInstance().clearDiskCache()
        }
        BaseConfig.reset(App.instance().applicationContext, false)
        CacheStore.getInstance()
            .clearMemoryCache()
        CacheStore.getInstance().clearDiskCache()
        ToastUtil.show("清除成功")
        EventTracker.track("我的", "清除缓存")
    }

    override fun getPageTitle() = "我的"

    override fun getTabIconRes() = R.drawable.ic_tab_mine

    override fun getToolbarTitle() = "我的页面"

    override fun getDestinationId() = R.id.mainFragment


    /**
     * Views and click handlers are set up synchronously; the two coroutines start only once the
     * fragment reaches STARTED.
     */
    override fun onViewMCreated(view: View, savedInstanceState: Bundle?) {
        getRootLayout().setEnabled(false)
        lifecycleScope.launchWhenStarted {
            initFlow()
        }
        lifecycleScope.launchWhenStarted {
            initTag()
        }
        initViews()
        bindClickListeners()
    }

    /**
     * The award payload must be a Long, since the cast throws otherwise, and the animation plays
     * only while the current tab equals getTargetTab().
     */
    private fun initTag() {
        observe(arrayOf("EVENT_LOGIN_SUCCESS", "EVENT_REFRESH_USER")) {
            refreshUserInfo()
        }
        observe(arrayOf("EVENT_BOX_AWARD")) { data ->
            Logger.log("宝箱奖励")
            if (userViewModel.currentTabState.value == getTargetTab())
                playCoinAnimation(data as Long) { refreshUserInfo() }
        }
    }

    /**
     * The avatar is loaded at 30 dp with the launcher icon as the error image; the id label reads
     * "user id" in review or limit mode and "invite code" otherwise, but shows the same uid in
     * both cases.
     */
    private fun refreshUserInfo() {
        ImageLoader.with(getHostActivity()).load(DjInfoStore.avatar)
            .override(ViewUtils.dp2px(30))
            .error(R.mipmap.ic_launcher).into(binding.ivHead)
        binding.tvNickname.text = DjInfoStore.nickname
        binding.tvInvite.text =
            if (AppConfigHolder.getInstance().getConfig().isReviewMode() || AppConfigHolder.getInstance().getConfig()
                    .isLimitMode()
            ) "用户id:" + DjInfoStore.userId else "邀请码:" + DjInfoStore.userId
        if (DjInfoStore.isVisitor)
            binding.tvExit.text = "立即登录"
        else
            binding.tvExit.text = "退出登录"
    }

    override fun onResume() {
        super.onResume()
        // Keeps the system bars shown with dark status-bar text each time the tab resumes.
        ImmersionBar.with(getHostActivity())
            .hideBar(BarHide.FLAG_SHOW_BAR)
            .statusBarDarkFont(true)
            .init()
        showHomeAd()


        // Every resume reloads the ad and launches this collection in place of the last one.
        rewardJob?.cancel()
        rewardJob = lifecycleScope.launchWhenStarted {
            // Upstream work runs on IO, nulls are dropped, and each balance is written to tvCurJb
            // on Main.
            rewardViewModel.rewardFlow().flowOn(Dispatchers.IO).filterNotNull().onEach {
                binding.tvCurJb.text = it.toString()
            }.flowOn(Dispatchers.Main).launchIn(this)
        }


    }

    /**
     * Tab index compared with currentTabState: 1 in review or limit mode, 4 otherwise.
     */
    fun getTargetTab() =
        if (AppConfigHolder.getInstance().getConfig().isReviewMode() || AppConfigHolder.getInstance().getConfig().isLimitMode()) 1 else 4

    /**
     * With ads disabled the container is hidden and nothing loads. Otherwise the ad is requested
     * at 351 wide by (351 * 0.6875F).toInt() = 241 high. On load, the renderer for renderType
     * draws into the ad frame, and the container is shown even if the factory returns no renderer.
     * Any close, dislike or load failure hides it again.
     */
    private fun showHomeAd() {
        if (!showAd) {
            hideAdContainer()
            return
        }
        StaticAd.create(
            getHostActivity(),
            "首页静态图广告",
            0,
            binding.layoutAd.adFrameLayoutPopWindow,
            AdUnitIds.getFeedAdId(),
            351,
            (351 * 0.6875F).toInt()
        ).apply {
            setOnLoadListener {
                it.run {
                    Logger.log("静态图广告=$renderType")
                    val renderView = AdRenderFactory.createRenderer(renderType)
                    renderView?.setOnCloseListener {
                        hideAdContainer()
                    }
                    renderView?.render(it, this@MinePageFragment.activity, binding.layoutAd.adFrameLayoutPopWindow)
                    ViewUtils.showViews(binding.adContainer)
                    // Only for renderType 3 are dislike and template listeners attached; in both,
                    // selecting, cancelling or closing hides the container.
                    if (renderType == 3) {
                        setDislikeListener(object : DislikeListener {
                            override fun onSelected(position: Int, s: String) {
                                hideAdContainer()
                            }

                            override fun onCancel() {
                                hideAdContainer()
                            }

                        })
                        setTemplateEventListener(object : TemplateEventListener {
                            override fun onRenderSuccess() {
                            }

                            override fun onADClosed() {
                                hideAdContainer()
                            }

                            override fun onAdClick() {
                            }

                            override fun onAdFail(msg: String?) {
                            }

                            override fun onAdShow() {
                            }

                            override fun onRenderFail() {
                            }

                        })
                    }
                }
            }
            setOnFailListener {
                hideAdContainer()
            }
            load(false)
        }

    }

    private fun hideAdContainer() {
        ViewUtils.hideViews(binding.adContainer)
    }


    /**
     * The "checking" toast is shown first. Restricted channels skip the network and report the
     * latest version. Otherwise the callback, bound to getDisposables(), shows the update dialog
     * only for a non-null model with hasNewVersion(); a null model also reports the latest
     * version, and failures go to the base handler.
     */
    private fun checkUpdate() {
        ToastUtil.show("正在检查更新……")
        if (ChannelChecker.isRestrictedChannel()) {
            ToastUtil.show("当前已是最新版本~")
        } else {
            VersionRepository.getInstance().checkVersion()
                .subscribe(object : ApiCallback<VmVersion?>(getDisposables()) {
                    override fun onFailure(apiException: ApiException) { super.onFailure(apiException) }

                    override fun onSuccess(model: VmVersion?) {
                        if (model != null && model.hasNewVersion()) {
                            model.showUpdateDialog(getHostActivity())
                        } else {
                            ToastUtil.show("当前已是最新版本~")
                        }

                    }
                })
        }

    }


    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FragmentMineBinding {
        return FragmentMineBinding.inflate(inflater, container, false)
    }


    /**
     * Both factories return a fresh fragment with no arguments; create() simply delegates to
     * newInstance().
     */
    companion object {
        @JvmStatic
        fun newInstance(
        ): MinePageFragment {
            return MinePageFragment().apply {
            }
        }

        fun create() = newInstance()
    }
}

/** A visitor account: its exit row offers to log in. */
private val DjInfoStore.isVisitor: Boolean
    get() = AppConfigHolder.getInstance().account().isLoginVisitor

/**
 * Comes from UserManager.uid() rather than from a DjInfoStore field.
 */
private val DjInfoStore.userId: Long
    get() = UserManager.uid()

/**
 * Read once into showAd at construction.
 */
private val BusConfig.isShowImgAd: Boolean
    get() = showImgAd

private val BusConfig.qqGroupNumber: String
    get() = qq

/**
 * Passed to QqHelper.joinQqGroup by the help row.
 */
private fun BusConfig.getQqGroupKey(): String = qqAndroidKey

/**
 * When false, initViews hides the help row.
 */
private val BusConfig.isQqShow: Boolean
    get() = qqShow

/**
 * Ad unit used for the feed ad in showHomeAd.
 */
private fun AdUnitIds.getFeedAdId(): Int = feedAdId
