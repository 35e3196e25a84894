/*
 * Runs the main tab screen: a pager of child pages chosen by account type, a box overlay with a
 * countdown, and reactions to navigation codes. Once the view is created, manageFlow watches the
 * activity-scoped indexState and, for code 0 on this destination, calls startGame. startGame
 * rebuilds the tabs, registers event-bus handlers and the box click, and starts the initFlow
 * collectors. Tab clicks write currentTabState, whose collector moves the pager and shows or hides
 * the box. boxDetailState drives applyBoxDetail, and the countdown that method starts writes back
 * to boxDetailState when it ends.
 */
package com.yt.hjtd.normalbus.ui.main

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.yt.hjtd.MainActivity
import com.yt.hjtd.R
import com.yt.hjtd.aext.net.model.BoxDetail
import app.common.lib.bus.event.EventBus
import app.common.lib.bus.event.observe
import app.base.core.click.ClickHelper
import com.android.base.navigation.NavHelper
import app.bus.utils.SpanBuilder
import app.bus.util.TimeUtil
import base.util.ToastUtil
import app.common.core.util.ViewUtils
import app.popup.reward.RewardPopup
import app.bus.core.feature.page.home.DjHomeFragment
import app.bus.core.feature.page.recommend.RecommendFragment
import app.bus.core.feature.page.history.HistoryFragment
import app.task.fragment.TaskFragment
import app.channel.AdUnitIds
import app.cache.local.BusLocalDataStore
import app.bus.core.config.holder.ConfigHolders
import app.ad.dialog.RewardDialogBuilder
import app.base.BaseFragment
import app.main.flow.MainViewModel
import app.bus.core.ui.screen.main.MainPagerAdapter
import app.minepage.ui.MinePageFragment
import app.bus.core.ui.screen.profile.ProfileTab
import app.client.main.ui.widget.dialog.DialogPopup
import app.bus.core.ui.widget.tip.NetworkTip
import app.databinding.MainBinding
import app.log.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlin.random.Random

class MainFragment : BaseFragment<MainBinding>() {

    /**
     * Forwards the hide to each child page in fragments; the list stays empty until setupTabs
     * fills it, so before startGame nothing is forwarded.
     */
    override fun onPageHide() {
        super.onPageHide()
        Logger.log("pageHide")
        for (fragment in fragments){
            if (fragment is BaseFragment<*>) {
                fragment.onPageHide()
            }
        }
    }


    /**
     * Each show restores a visible status bar with dark icons, then forwards the show to every
     * child page, as onPageHide does.
     */
    override fun onPageShow() {
        super.onPageShow()
        Logger.log("pageShow")
        ImmersionBar.with(this)
            .hideBar(BarHide.FLAG_SHOW_BAR)
            .statusBarDarkFont(true)
            .init()
        for (fragment in fragments){
            if (fragment is BaseFragment<*>) {
                fragment.onPageShow()
            }
        }
    }

    /**
     * Shared with the host activity and its other fragments, so states such as indexState and
     * boxDetailState outlive this fragment's view.
     */
    private val viewModel: MainViewModel by activityViewModels()


    /**
     * Runs manageFlow; started in onViewMCreated and cancelled in onDestroyView.
     */
    private var viewCreatedJob: Job? = null
    /**
     * These two hold the latest startGame's coroutines: the bus handlers and box click in one, the
     * initFlow collectors in the other.
     */
    private var loadDataJob: Job? = null
    private var startGameJob: Job? = null
    private lateinit var fragmentAdapter: MainPagerAdapter
    /**
     * Child pages in tab order. setupTabs clears and refills this list and hands the same list to
     * the adapter, and configureTab and the dual-flag collector index into it by tab position.
     */
    private val fragments = mutableListOf<BaseFragment<*>>()
    /**
     * Only one countdown runs at a time, because startBoxCountdown cancels the previous timer
     * first.
     */
    private var boxTimer: CountDownTimer? = null
    /**
     * Kept so the next setupTabs can detach it before a new mediator attaches.
     */
    private var tabMediator: TabLayoutMediator? = null
    /**
     * Last text written by onTick; openBox puts it in front of the wait tip, so the toast shows
     * the time left as of the last tick.
     */
    private var boxTimeText: String = ""

    //开始游戏
    fun startGame(){
        // Called from manageFlow on index code 0. The handlers, box click and collectors start
        // only once the fragment is started, while setupTabs runs right away.
        Logger.log("进入主页面")
        // A new start takes the place of the last one: its bus handlers and collectors end.
        loadDataJob?.cancel()
        startGameJob?.cancel()
        loadDataJob = lifecycleScope.launchWhenStarted {
            Logger.log("LoginFragment===加载数据")
            initTag()
            setupLottieClick()
        }
        startGameJob = lifecycleScope.launchWhenStarted {
            initFlow()
        }
        setupTabs()
    }


    /**
     * Reached from the box click and the EVNT_BOX_CALL event. Without box state nothing happens,
     * and while a countdown runs only a toast shows. With no opens left and no countdown, it also
     * does nothing.
     */
    private fun openBox() {
        val boxDetail = viewModel.boxDetailState.value
        if (boxDetail == null) return
        if (boxDetail.countdownSeconds > 0) {
            ToastUtil.show("$boxTimeText${getString(R.string.str_box_countdown_tip)}")
            return
        }
        if (boxDetail.remainingCount > 0){
            val config = viewModel.gameMessageState.value
            if (config == null) return
            val rewardRange = config.rewardRange ?: return
            // nextLong's upper bound is exclusive, so the +1 makes the top reachable: a range of
            // [10, 50] yields 10 to 50 inclusive. The range needs two entries, and nextLong throws
            // unless the first is at most the second.
            val amountAward = Random.nextLong(rewardRange[0], (rewardRange[1] +1))
            // The finish popup is handed on to boxLookVideo so it can be dismissed once the video
            // reward succeeds.
            RewardPopup.showFinishPopup(mActivity,amountAward){boxLookVideo(it)}
        }
    }

    /**
     * 显示宝箱奖励弹窗
     */
    private fun boxLookVideo(popup:DialogPopup){
        // The dialog shows a zero amount; its ad callback passes the chosen ad id and the finish
        // popup on to requestBoxLookVideo.
        val dialog = RewardDialogBuilder.create(
            host = mActivity,
            rewardTitle = "宝箱奖励",
            rewardAmount = 0,
            adUnitId = AdUnitIds.rewardAdId
        ) { adId -> requestBoxLookVideo(popup, adId) }
        dialog.onSkip { amount -> showSkipVideoToast(amount) }
        dialog.onCancel { }
        dialog.onInput { text -> }
        dialog.show("")
    }

    /**
     * 领取宝箱
     */
    private fun requestBoxLookVideo(popup:DialogPopup,adId: Int){
        // Runs the reward video under the key box. On success the finish popup closes and the
        // returned detail becomes boxDetailState, which, for accounts that collect it in initFlow,
        // reaches applyBoxDetail and restarts the countdown or the animation.
        viewModel.requestLookVideo(
            adId = adId,
            actionKey = "box",
            clickAwardEnabled = true,
            onAdFrequent = {
                ToastUtil.show("视频播放频繁，请稍后再试")
            },
            onSuccess = { data->
                DialogPopup.dismiss(popup)
                val boxDetail = data.boxDetail
                viewModel.boxDetailState.value=boxDetail
                val redBagDetail = data.redBagDetail
                if(redBagDetail.shouldShow){
                    // When the response flags a red bag, the bonus popup's first callback plays
                    // the reward effect and its second posts the award count and a follow-up event
                    // on the bus.
                    RewardPopup.showBonusPopup(
                        mActivity, redBagDetail.bonusAmount, 4, {
                            viewModel.playRewardEffect()
                        },{
                            EventBus.post("EVENT_BOX_AWARD", redBagDetail.awardCount)
                            EventBus.post("EVNT_BOX_CALL_BACK")
                        })
                }
            }
        )
    }

    private fun showSkipVideoToast(amount: Double) {
        val str = mActivity.resources.getString(R.string.str_skip_video)
        ToastUtil.show(str)
    }

    /**
     * 设置底部标签的标题和图标
     */
    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        // Every tab uses the same custom layout, with title and icon taken from the child page at
        // the same position, so tabs and fragments must keep the same order.
        tab.setCustomView(R.layout.tab_item_layout)
        val tabTitle = tab.customView?.findViewById<TextView>(R.id.tabTitle)
        val tabIcon = tab.customView?.findViewById<ImageView>(R.id.tabIcon)
        tabTitle?.text = fragments.get(position).pageTitle
        tabIcon?.setImageResource(fragments.get(position).tabIconRes)
    }

    /**
     * Registers bus handlers in the calling scope, loadDataJob. A missing network shows a tip, and
     * a button click plays the click effect. A box call opens the box, and a finished load hides
     * the top banner and clears firstComing, so later setupTabs calls no longer show the banner.
     */
    private fun CoroutineScope.initTag() {
        observe(arrayOf("event_http_no_net")) { any ->
            val tip = SpanBuilder.of("请检查网络").build()
            NetworkTip.show(tip)
        }
        observe(arrayOf("EVENT_BTN_CLICK")) { any ->
            viewModel.playClickEffect()
        }
        observe(arrayOf("EVNT_BOX_CALL")) { any ->
            openBox()
        }
        observe(arrayOf("EVENT_LOAD_FINISH")) { any ->
            ViewUtils.hideViews(binding.topBanner)
            BusLocalDataStore.firstComing=false
        }
    }


    /**
     * Tapping the box animation plays the click effect and takes the same openBox path as the
     * EVNT_BOX_CALL event.
     */
    private fun setupLottieClick() {
        with(ClickHelper) {
            binding.boxLottie.click {
                viewModel.playClickEffect()
                openBox()
            }
        }
    }

    /**
     * 监听标签、宝箱和首页状态flow
     */
    private suspend fun initFlow(){
        // coroutineScope keeps initFlow suspended while its three collectors run, so cancelling
        // startGameJob stops all of them together.
        coroutineScope {
            launch {
                viewModel.currentTabState.collectLatest {
                    // Guards the pager index: with only two tabs for visitor or bind-first
                    // accounts, a stored index such as 3 leaves the pager where it is.
                    if(binding.tabLayout.tabCount>it){
                        binding.viewPager.currentItem=it
                    }
                    // The task hint disappears the first time the task tab is shown, and setupTabs
                    // keeps it hidden afterwards through hasClickedTask.
                    if(it==viewModel.taskTabIndex && !BusLocalDataStore.hasClickedTask){
                        BusLocalDataStore.hasClickedTask = true
                        ViewUtils.hideViews(binding.tabHint)
                    }
                    // The box is hidden on the tabs isBoxTabIndex lists; elsewhere it shows only
                    // while opens remain.
                    if (isBoxTabIndex(it)) {
                        ViewUtils.hideViews(binding.boxTimerText, binding.boxLottie)
                    } else {
                        val boxDetail = viewModel.boxDetailState.value
                        if ((boxDetail?.remainingCount ?: 0) > 0) {
                            ViewUtils.showViews(binding.boxTimerText, binding.boxLottie)
                        } else {
                            ViewUtils.hideViews(binding.boxTimerText, binding.boxLottie)
                        }
                    }
                }
            }
            launch {
                val configHolder=ConfigHolders.AppConfigHolder
                // Box state is collected only for accounts that are neither visitors nor
                // bind-first, and the account is checked once, when this collector starts.
                if(!configHolder.account().isLoginVisitor && !configHolder.account().isBindFirst){
                    // filterNotNull skips a null state, so applyBoxDetail always receives a
                    // detail.
                    viewModel.boxDetailState.filterNotNull().collectLatest {
                        applyBoxDetail(it)
                    }
                }
            }
            launch {
                // The home tab shows ic_tab_home_top unless both flags are true, in which case it
                // shows the home page's own icon.
                viewModel.dualFlagState.collectLatest {
                    val tab = binding.tabLayout.getTabAt(0)
                    val tabIcon = tab?.customView?.findViewById<ImageView>(R.id.tabIcon)
                    if(viewModel.dualFlagState.value.first && viewModel.dualFlagState.value.second){
                        tabIcon?.setImageResource(fragments.get(0).tabIconRes)
                    }else{
                        tabIcon?.setImageResource(R.drawable.ic_tab_home_top)
                    }
                }
            }
        }

    }

    @SuppressLint("WrongConstant")
    private fun setupTabs() {
        // Visibility comes first. Visitors lose the banner, hint and box; other accounts see the
        // banner only while firstComing holds, and the hint only until the task tab has been seen.
        val configHolder=ConfigHolders.AppConfigHolder
        if(configHolder.account().isLoginVisitor){
            ViewUtils.hideViews(binding.topBanner,binding.tabHint,binding.boxLottie,binding.boxTimerText)
        }else{
            if(BusLocalDataStore.firstComing){
                ViewUtils.showViews(binding.topBanner)
            }
            if(BusLocalDataStore.hasClickedTask){
                ViewUtils.hideViews(binding.tabHint)
            }
        }
        fragments.clear()
        // The page set depends on the account. Bind-first is checked before visitor, and each of
        // these gets two tabs; any other account gets five. Positions such as 1 in onTabSelected
        // refer to this order.
        if(configHolder.account().isBindFirst){
            ViewUtils.hideViews(binding.boxLottie,binding.boxTimerText,binding.tabHint,binding.topBanner)
            fragments.add(ProfileTab.create())
            fragments.add(MinePageFragment.create())
        }else if(configHolder.account().isLoginVisitor){
            fragments.add(DjHomeFragment.create())
            fragments.add(MinePageFragment.create())
        }else{
            fragments.add(DjHomeFragment.create())
            fragments.add(RecommendFragment.create())
            fragments.add(HistoryFragment.create())
            fragments.add(TaskFragment.create())
            fragments.add(MinePageFragment.create())
        }
        fragmentAdapter = MainPagerAdapter(this, fragments)
        binding.viewPager.adapter = fragmentAdapter
        // A page limit equal to the page count keeps every child alive, and with swiping off only
        // tab clicks change the page.
        binding.viewPager.offscreenPageLimit = fragments.size
        binding.viewPager.isUserInputEnabled = false
        // The tabs of an earlier start let go of the pager before the new ones attach.
        tabMediator?.detach()
        // Old selection listeners are removed so a repeated startGame does not play the click
        // effect or write currentTabState twice per click.
        binding.tabLayout.clearOnTabSelectedListeners()
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
             configureTab(tab, position)
        }.also { tabMediator = it }.attach()
        binding.tabLayout.addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab?) {
                viewModel.playClickEffect()
                tab?.let {
                    // Selection is set on every tab's title and icon, so only the chosen tab
                    // appears selected.
                    for (i in 0 until fragments.size){
                        val tabAt : TabLayout.Tab? = binding.tabLayout.getTabAt(i)
                        val tabTitle = tabAt?.customView?.findViewById<TextView>(R.id.tabTitle)
                        val tabIcon = tabAt?.customView?.findViewById<ImageView>(R.id.tabIcon)
                        tabTitle?.isSelected=it.position==i
                        tabIcon?.isSelected=it.position==i
                    }
                    // The new position goes into currentTabState, whose collector syncs the pager
                    // and the box visibility.
                    viewModel.currentTabState.value=it.position
                    // Position 1 is the recommend page for full accounts and MinePage for
                    // visitors; outside bind-first it gets a black bar, and every other case gets
                    // white.
                    if(!configHolder.account().isBindFirst && it.position==1){
                        binding.tabLayout.setBackgroundColor(Color.parseColor("#000000"))
                    }else{
                        binding.tabLayout.setBackgroundColor(Color.parseColor("#ffffff"))
                    }
                    it.customView
                }
            }
            override fun onTabReselected(tab: TabLayout.Tab?) {
                viewModel.playClickEffect()
                tab?.let {
                    // Tapping the home tab again while the flags are not both true posts
                    // EVENT_HOMEPAGE_TOP and sets both flags, which makes the dual-flag collector
                    // restore the page's own icon.
                    if(it.position == 0){
                        if(!(viewModel.dualFlagState.value.first && viewModel.dualFlagState.value.second)){
                            EventBus.post("EVENT_HOMEPAGE_TOP")
                            viewModel.dualFlagState.value=Pair(true,true)
                        }
                    }
                }
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

        })
    }


    override fun getToolbarTitle(): String = "主页"

    override fun getDestinationId(): Int = R.id.mainFragment

    /**
     * manageFlow and the bus handlers end with the view.
     */
    override fun onDestroyView() {
        viewCreatedJob?.cancel()
        loadDataJob?.cancel()
        // The countdown writes to the view: it starts again from the box state with the next view.
        boxTimer?.cancel()
        super.onDestroyView()
        Logger.log("onDestroyView")
    }

    /**
     * After the base handling, the host MainActivity decides through tryFinish whether to finish.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if(mActivity is MainActivity){
            (mActivity as MainActivity).tryFinish()
        }
    }
    /**
     * True only when indexState is 0 or 1 and the nav controller's current destination is this
     * fragment; a missing controller gives false.
     */
    private fun isOnHomeDestination():Boolean{
        Logger.log("是否可用===${viewModel.indexState.value}===${NavHelper.findNavController(this,getDestinationId())?.currentDestination?.id == R.id.mainFragment}")
        var check=false
        if(viewModel.indexState.value==0 || viewModel.indexState.value==1){
            check=NavHelper.findNavController(this,getDestinationId())?.currentDestination?.id == R.id.mainFragment
        }
        return check
    }

    /**
     * Acts on indexState codes only while this fragment is the current destination. 0 starts the
     * game, while 2, 3 and 5 navigate to the splash, login and ZhuXiao screens. The login
     * direction is marked as coming from main, and other codes are ignored.
     */
    private suspend fun manageFlow() {
        coroutineScope {
            launch {
                viewModel.indexState.collectLatest { code ->
                    val currentDestination = NavHelper.findNavController(this@MainFragment,getDestinationId())?.currentDestination
                    Logger.log("页面监听==${currentDestination?.label}==$code")
                    if (currentDestination?.id != R.id.mainFragment) {
                        return@collectLatest
                    }
                    when (code) {
                        0 -> {
                            if (isOnHomeDestination()) {
                                startGame()
                            }

                        }
                        2 -> {
                            val direction = MainFragmentDirections.actionMainFragmentToSplashFragment()
                            NavHelper.findNavController(this@MainFragment,getDestinationId())?.navigate(direction)
                        }
                        3 -> {
                            val direction = MainFragmentDirections.actionMainFragmentToLoginFragment()
                            direction.setFromMain(true)
                            NavHelper.findNavController(this@MainFragment,getDestinationId())?.navigate(direction)
                        }
                        5 -> {
                            val direction = MainFragmentDirections.actionMainFragmentToZhuXiaoFragment()
                            NavHelper.findNavController(this@MainFragment,getDestinationId())?.navigate(direction)
                        }
                    }
                }
            }
        }
    }

    /**
     * The box tab indices come from the view model's recommendTabIndex, taskTabIndex and mineTabIndex.
     */
    private fun isBoxTabIndex(index: Int): Boolean {
        // Both the tab collector and applyBoxDetail use this to hide the box on these tabs.
        return index == viewModel.taskTabIndex || index == viewModel.mineTabIndex || index == viewModel.recommendTabIndex
    }

    /**
     * With opens left, the overlay shows or hides by tab, then either runs the countdown with the
     * animation reset to its first frame, or plays the animation under the open text. With no
     * opens left, both views stop and hide. Example: remainingCount 2 and countdownSeconds 30
     * start a 30-second countdown, whose end sets countdownSeconds to 0 and brings this method
     * back through the open branch.
     */
    private fun applyBoxDetail(detail: BoxDetail) {
        Logger.log("宝箱剩余次数=${detail.remainingCount}}")
        if (detail.remainingCount > 0) {
            if (isBoxTabIndex(viewModel.currentTabState.value)) {
                ViewUtils.hideViews(binding.boxTimerText, binding.boxLottie)
            } else {
                    ViewUtils.showViews(binding.boxTimerText, binding.boxLottie)
            }
            if (detail.countdownSeconds > 0) {
                binding.boxLottie.cancelAnimation()
                binding.boxLottie.progress = 0f
                startBoxCountdown(detail)
            } else {
                // Checking isAnimating avoids restarting the animation when the same open state
                // arrives again.
                if (!binding.boxLottie.isAnimating) {
                    binding.boxLottie.playAnimation()
                }
                binding.boxTimerText.text = mActivity.getString(R.string.str_box_open)
            }

        } else {
            binding.boxLottie.cancelAnimation()
            ViewUtils.hideViews(binding.boxTimerText, binding.boxLottie)
        }
    }
    private fun startBoxCountdown(detail: BoxDetail) {
        boxTimer?.cancel()
        // Seconds become milliseconds as a Long: 90 seconds gives 90000 ms, ticking once a second.
        val millis = detail.countdownSeconds * 1000L
        boxTimer = object : CountDownTimer(millis, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Each tick stores the text for openBox's toast as well as showing it.
                val timeStr = TimeUtil.timeMS(millisUntilFinished)
                boxTimeText=timeStr
                binding.boxTimerText.text = boxTimeText
            }

            // Clearing countdownSeconds in the shared state, instead of changing the views here,
            // lets the box collector move the overlay into its open state through applyBoxDetail.
            override fun onFinish() {
                boxTimer = null
                viewModel.boxDetailState.value = viewModel.boxDetailState.value?.copy(
                    countdownSeconds = 0)
            }
        }
        boxTimer?.start()
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): MainBinding {
        // attachToParent is false because the fragment framework adds the returned view itself.
        return MainBinding.inflate(inflater, container, false)
    }

    /**
     * manageFlow starts once the fragment is started and keeps reacting to indexState until
     * onDestroyView cancels it.
     */
    override fun onViewMCreated(view: View, savedInstanceState: Bundle?) {
        viewCreatedJob = lifecycleScope.launchWhenStarted {
            manageFlow()
        }
        Logger.log("是否可用==${isOnHomeDestination()}")
    }

}
