/*
 * Shows the withdrawal page: a three-column grid of withdrawal options, a panel with the selected
 * option's unmet condition and progress, and a switch for the receiving state. The view model
 * flows are collected in manageFlow, and they feed back through the public call* bridges and
 * showList, which fills withdrawList and selects a default item. selectItem, clearSelection and
 * updateDetail share the selected field and the selected flags in withdrawList, so a tap marks one
 * row and redraws the detail panel. Withdrawal requests are published to
 * cashViewModel.withdrawState, either from the withdraw button or from a second tap on the
 * selected item.
 */
package com.yt.hjtd.aext.ui.withdraw

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.android.base.helper.SpanUtils
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.yt.hjtd.App
import com.yt.hjtd.aext.R
import com.yt.hjtd.aext.net.model.VmBarrage
import com.yt.hjtd.aext.ui.withdraw.data.WeChatWithdraw
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import app.log.Logger
import app.channel.ChannelChecker
import app.base.BaseFragment
import app.config.BusConfig
import app.config.AppConfigHolder
import app.config.LocalSpConfig
import app.config.DjInfoStore
import shared.app.core.common.format.FormatUtils
import app.network.repository.AppRepository
import shared.app.core.common.number.NumberParser
import app.main.flow.MainViewModel
import app.databinding.WithdrawBinding
import app.helper.track.EventTracker
import app.withdraw.WithdrawViewModel
import app.withdraw.adapter.WithdrawAdapter
import app.popup.reward.RewardPopup
import app.cache.local.BusLocalDataStore
import app.theme.colors.ThemeColors
import app.common.lib.bus.event.EventBus
import app.common.lib.bus.event.observe
import app.base.core.click.ClickHelper
import com.android.base.navigation.NavHelper
import app.bus.util.StringUtils
import base.util.ToastUtil
import app.common.core.util.ViewUtils
import app.client.main.ui.widget.dialog.DialogPopup

class WithdrawFragment : BaseFragment<WithdrawBinding>() {

    override fun getToolbarTitle(): String {
        return "提现页"
    }

    override fun getLayoutId(): Int {
        // The value comes from R.id rather than R.layout, and the same value is passed to
        // NavHelper.findNavController wherever this fragment navigates.
        return R.id.withdrawFragment
    }

    val cashViewModel by viewModels<WithdrawViewModel>()

    val sharedViewModel by activityViewModels<MainViewModel>()

    /**
     * Holds the item whose row is marked selected. selectItem compares it by reference, so a
     * second tap on the same object starts a withdrawal.
     */
    var selected: WeChatWithdraw? = null

    /**
     * This is the list the adapter was built with, so showList changes its contents in place and
     * then notifies the adapter.
     */
    private val withdrawList = mutableListOf<WeChatWithdraw>()

    private val adapter = WithdrawAdapter(withdrawList)

    /** Set while a failed turn-on puts the switch back, so that its listener sends nothing. */
    private var revertingSwitch = false

    override fun onPageHide() {
        super.onPageHide()
        Logger.log(logTag(), "pageHideAfter")
    }

    override fun onPageShow() {
        super.onPageShow()
        Logger.log(logTag(), "pageShowAfter")
        ImmersionBar.with(this).hideBar(BarHide.FLAG_SHOW_BAR).statusBarDarkFont(true).init()
        // Runs on every show, not just the first, so the view model is told to load again each
        // time the page comes back into view.
        cashViewModel.enabledState.value = true
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): WithdrawBinding {
        return WithdrawBinding.inflate(inflater, container, false)
    }

    override fun onViewMCreated(view: View, savedInstanceState: Bundle?) {
        // Both blocks wait until the lifecycle reaches STARTED. The code below them runs right
        // away, during view creation.
        lifecycleScope.launchWhenStarted {
            Logger.log("onViewMCreated")
            initTag()
            initClicks()
            initRecycler()
        }
        lifecycleScope.launchWhenStarted {
            manageFlow()
        }
        binding.tvHelp.text = if (AppConfigHolder.getInstance().getConfig().isReviewMode()) {
            hostActivity().getString(R.string.str_withdraw_help_review)
        } else {
            hostActivity().getString(R.string.str_withdraw_help)
        }
        // 上报从起始时间到现在经过的秒数
        val start = App.lifecycleManager?.startTime ?: 0L
        val diff = System.currentTimeMillis() - start
        // Integer division to seconds truncates, so 90,500 ms is reported as 90. The result of the
        // report is not observed.
        AppRepository.get().reportDuration(diff / 1000).subscribe()

        (sharedViewModel.gameMessageState.value)?.let {
            // The select popup opens only for a pending state that has no checkState yet.
            // BusLocalDataStore.firstCashSelect is cleared first, so it opens at most once while
            // that flag stays false.
            if (it.isPending() && it.checkState == null) {
                val store = BusLocalDataStore
                if (store.firstCashSelect) {
                    store.firstCashSelect = false
                    showPopup()
                }
            }
        }
        // A null game state gives a null status, which is not 0, so the switch row is shown in
        // that case.
        if ((sharedViewModel.gameMessageState.value)?.status == 0) {
            ViewUtils.hideViews(binding.switchLayout)
        } else {
            ViewUtils.showViews(binding.switchLayout)
        }
        // Checked means checkState is 0. A toggle sends 0 for on and 1 for off, which matches this
        // mapping.
        binding.switchReceive.isChecked = (sharedViewModel.gameMessageState.value)?.checkState == 0
        binding.switchReceive.setOnCheckedChangeListener { _, isChecked ->
            if (revertingSwitch) return@setOnCheckedChangeListener
            sharedViewModel.pushSelectCash(if (isChecked) {
                0
            } else {
                1
            }, object : Callback<Void> {
                override fun success(data: Void?) {
                    ToastUtil.show(if (isChecked) {
                        "收款状态创建成功"
                    } else {
                        "收款状态关闭成功"
                    })
                }

                override fun fail(msg: String?) {
                    ToastUtil.show("设置失败${msg}")
                    // Only a failed turn-on is reverted, with no request of its own.
                    if (isChecked) {
                        revertingSwitch = true
                        // A failed turn-off keeps the switch off. Only a failed turn-on is set
                        // back to checked=false.
                        binding.switchReceive.isChecked = !isChecked
                        revertingSwitch = false
                    }
                }

            })
        }

    }

    fun initRecycler() {
        adapter.click = {
            Logger.log("点击事件: ${it.index}")
            selectItem(it)
        }
        val layoutManager = GridLayoutManager(hostActivity(), 3)

        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // View type 2 takes one of the three spans, so three of those items share a row.
                // Every other type takes all three spans and fills a row alone.
                return if (adapter.getItemViewType(position) == 2) {
                    1
                } else {
                    3
                }
            }
        }
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = adapter
    }

    private fun selectItem(item: WeChatWithdraw) {
        //如果是在提现状态就直接提现了
        if (selected === item) {
            selected?.let {
                cashViewModel.withdrawState.value = it
            }
        }
        clearSelection()
        // item.index is used as the position in withdrawList. An index at or beyond the size
        // leaves no row marked and skips the detail update.
        if (withdrawList.size > item.index) {
            withdrawList[item.index].selected = true
            adapter.notifyItemChanged(item.index)
            selected = item
            item.updateDetail()
        }
    }

    private fun clearSelection() {
        selected?.let {
            // The flag is cleared on the held object and again on the list entry at its index,
            // because the two may be different objects.
            it.selected = false
            if (withdrawList.size > it.index) {
                withdrawList[it.index].selected = false
                adapter.notifyItemChanged(it.index)
            }
        }
    }

    fun initClicks() {
        // Only the visibility depends on kfUrl. The service click handler below is attached in
        // every case.
        if (!StringUtils.isEmpty(BusConfig.kfUrl)) {
            ViewUtils.showViews(binding.ivService)
        }
        with(ClickHelper) {
            binding.ivService.click {
                NavHelper.findNavController(this@WithdrawFragment, getLayoutId())
                    ?.navigate(WithdrawFragmentDirections.actionWithdrawFragmentToWithdrawKfFragment())
            }
            binding.ivBack.click {
                NavigateUpAction(this@WithdrawFragment).invoke()
            }
            binding.tvWithdraw.click {
                Logger.log("点击提现按钮=$selected")
                // While checkState is off the first click shows a one-time tip, and the withdrawal
                // goes through only from its callback. The event below is reported on every click,
                // even with nothing selected.
                if (ChannelChecker.isCheckStateOff() && !LocalSpConfig.cashHintState) {
                    LocalSpConfig.cashHintState = true
                    // PublishWithdrawLambda receives this fragment, and per the comment above, the
                    // withdrawal goes through from the tip's callback.
                    RewardPopup.showWithdrawTip(hostActivity(), PublishWithdrawLambda(this@WithdrawFragment))
                } else {
                    selected?.let {
                        cashViewModel.withdrawState.value = it
                    }
                }

                EventTracker.track("提现页", "提现")
            }

            binding.tvHistory.click {
                NavHelper.findNavController(this@WithdrawFragment, getLayoutId())
                    ?.navigate(WithdrawFragmentDirections.actionWithdrawFragmentToWithdrawHistoryFragment())
            }
        }

    }

    fun initTag() {
        observe(arrayOf("event_http_yb")) {
            sharedViewModel.stopRewardEffect()
            // On this event the reward effect is stopped and a warning popup is shown. Its
            // callback pops this page, or finishes the activity when there is nothing to pop.
            RewardPopup.showWarningPopup(hostActivity(), 4, "") {
                if (NavHelper.findNavController(this@WithdrawFragment, getLayoutId())?.navigateUp() != true) {
                    hostActivity().finish()
                }
            }
        }
        /**
         * 收到提现更新事件时，页面可见则刷新
         */
        observe(arrayOf("EVENT_UPDATE_CASH")) {
            // Updates that arrive while the page is hidden are ignored here. onPageShow sets the
            // same state when the page is shown again.
            if (isVisible) {
                cashViewModel.enabledState.value = true
            }
        }
    }

    /**
     * 展示提现消息提示
     */
    private fun WeChatWithdraw.showRewardHint() {

        // The shortfall is condition minus current value from cashLimitState. For example, 7
        // required days with 3 done shows "还差4天". Kinds other than 5 to 8 show nothing.
        val limit = cashViewModel.cashLimitState.value

        when (kind) {
            5 -> {
                ToastUtil.show(
                    "连续登录${condition.days}天即可领取，还差${condition.days - limit.days}天哦～"
                )
            }

            6 -> {
                ToastUtil.show(
                    "累计观看${condition.watchCount}个广告即可领取，还差${condition.watchCount - limit.watchLimit}个"
                )
            }

            7 -> {
                ToastUtil.show(
                    "活跃度达到${condition.points}点即可领取，还差${condition.points - limit.activity.points}点"
                )
            }

            8 -> {
                ToastUtil.show(condition.note)
            }
        }

    }


    /**
     * 更新提现信息
     */
    private fun WeChatWithdraw.updateDetail() {
        // Type 0 items hide the condition panel and return early, so the progress bar and its text
        // keep their previous values.
        if (type == 0) {
            ViewUtils.hideViews(binding.detailLayout.conditionLayout)
            return
        }
        var total = 100
        var progress = 0

        val limit = cashViewModel.cashLimitState.value

        val spanBuilder = SpanUtils.j(binding.detailLayout.tvCondition)

        // The panel is hidden for ready items, but the span text and progress below are still
        // computed for them.
        if (isReady) {
            ViewUtils.hideViews(binding.detailLayout.conditionLayout)
        } else {
            ViewUtils.showViews(binding.detailLayout.conditionLayout)
        }

        ViewUtils.hideViews(binding.detailLayout.tvActivityProgress)

        // Only the first unmet condition is shown, checked in this order: days, ad watches,
        // activity points, then a note. For example, days 7 against 3 gives total 7, progress 3
        // and "3/7".
        if (condition.days > limit.days) {
            total = condition.days
            progress = limit.days
            val needed = condition.days
            val diff = condition.days - limit.days
            spanBuilder.a("连续登录")
            spanBuilder.a("${needed}天")
            spanBuilder.f(ThemeColors.red)
            spanBuilder.a("即可领取，还差")
            spanBuilder.a("${diff}天")
            spanBuilder.f(ThemeColors.red)

        } else if (condition.watchCount > limit.watchLimit) {
            total = condition.watchCount
            progress = limit.watchLimit
            val needed = condition.watchCount
            val diff = condition.watchCount - limit.watchLimit

            spanBuilder.a("累计观看")
            spanBuilder.a("$needed" + "个")
            spanBuilder.f(ThemeColors.red)
            spanBuilder.a("广告即可领取，还差")
            spanBuilder.a("$diff")
            spanBuilder.f(ThemeColors.red)
            spanBuilder.a("个")
        } else if (condition.points > limit.activity.points) {
            total = condition.points
            progress = limit.activity.points
            val needed = condition.points
            val diff = condition.points - limit.activity.points
            ViewUtils.showViews(binding.detailLayout.tvActivityProgress)
            spanBuilder.a("活跃度达到")
            spanBuilder.a("$needed" + "点")
            spanBuilder.f(ThemeColors.red)
            spanBuilder.a("即可领取，还差")
            spanBuilder.a("$diff" + "点")
            spanBuilder.f(ThemeColors.red)

            // The percentage is current over total times 100. For example, current 30 with total
            // 120 shows 25, labelled with the next point count, points + 1.
            binding.detailLayout.tvActivityProgress.text = "【获得${limit.activity.points + 1}点进度】：${
                FormatUtils.formatDecimal(
                    limit.activity.current.toDouble() / limit.activity.total * 100
                )
            }%"

        } else if (condition.note.isNotEmpty()) {
            // Only the digits of the note are kept. For example, a note with "50" gives num "50",
            // and both total and progress become 50, so the bar shows full as 50/50.
            val num = condition.note.filter { it.isDigit() }
            spanBuilder.a("今日")
            spanBuilder.a("${num}个")
            spanBuilder.f(ThemeColors.red)
            spanBuilder.a("名额已经用完，明天早点来哦～")

            total = NumberParser.parse(num)
            progress = NumberParser.parse(num)
        } else {
            ViewUtils.hideViews(binding.detailLayout.conditionLayout)
        }

        spanBuilder.d()

        val progressBar = binding.detailLayout.progressBar
        progressBar.setMax(total)
        binding.detailLayout.tvProgress.text = "$progress/$total"
        progressBar.progress = progress

    }


    private fun sendBarrage(amount: Long) {
        val message = VmBarrage.Barrage().apply {
            setAvatar(DjInfoStore.avatar)
            name = DjInfoStore.nickname
            // Long integer division drops the remainder, so 250 becomes 2.
            setMoney(amount / 100)
        }
        EventBus.post("EVENT_BARRAGE", message)
    }

    private suspend fun manageFlow() {
        // coroutineScope suspends until every child collector ends. All of them run at once inside
        // the launchWhenStarted block that called this.
        coroutineScope {

            launch {
                walletDataCoroutine(this@WithdrawFragment)
            }
            launch {
                balanceCoroutine(this@WithdrawFragment)
            }
            launch {
                // Null check results are dropped before they reach the collector, which receives
                // this fragment.
                cashViewModel.checkResult().filterNotNull().collect(WithdrawCheckCollector(this@WithdrawFragment))
            }

            launch {
                cashResultCoroutine(this@WithdrawFragment)
            }
            launch {
                // collectLatest cancels the handling of an earlier value when a new one arrives.
                // Only a false result shows the failure toast.
                cashViewModel.redbag.collectLatest {
                    Logger.log("发红包结果")
                    if (!it) {
                        ToastUtil.show("奖励发放失败，请稍后重试")
                    }
                }
            }
            launch {
                eventReceiveCoroutine(arrayOf("EVENT_UPDATE_CASH")) {
                    if (isVisible) {
                        cashViewModel.refreshState().value = true
                    }
                }
            }
        }
    }

    private fun showPopup() {
        (sharedViewModel.gameMessageState.value)?.let {
            if (it.isPending() && it.checkState == null) {
                RewardPopup.showSelectPopup(hostActivity()) { checked, popup ->
                    sharedViewModel.pushSelectCash(checked, object : Callback<Void> {
                        override fun success(data: Void?) {
                            ToastUtil.show(if (checked == 0) {
                                "收款状态创建成功"
                            } else {
                                "继续保持良好的交易行为哦～"
                            })
                            DialogPopup.dismiss(popup)
                        }

                        override fun fail(msg: String?) {
                            ToastUtil.show("设置失败${msg}")
                            if (checked == 0) {
                                // A failed turn-on leaves the switch off.
                                binding.switchReceive.isChecked = false
                            }
                        }
                    })
                }
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Back runs the base handling first, then pops this fragment's navigation controller.
        NavHelper.findNavController(this, getLayoutId())?.navigateUp()
    }

    /**
     * These public functions forward to private members, for the objects that receive this
     * fragment in manageFlow and initClicks.
     */
    fun callSendBarrage(amount: Long) = sendBarrage(amount)

    fun callShowList(list: List<WeChatWithdraw>) = showList(list)

    fun callShowRewardHint(w: WeChatWithdraw) = w.showRewardHint()

    private fun showList(list: List<WeChatWithdraw>) {
        // An empty list is ignored, so the grid keeps the items it already shows.
        if (list.isEmpty()) return
        run {
            Logger.log("manageShow: ${list.size}")
            withdrawList.clear()
            withdrawList.addAll(list)
            adapter.notifyDataSetChanged()
            // The first type 0 item that is not ready sets the timestamp state and becomes the
            // selection. If there is no such item, the current selection is kept.
            list.find { it.type == 0 && !it.isReady }.let {
                if (it != null) {
                    sharedViewModel.getTimestampState().value = it.timestamp
                    selectItem(it)
                }
            }
        }
    }

}
