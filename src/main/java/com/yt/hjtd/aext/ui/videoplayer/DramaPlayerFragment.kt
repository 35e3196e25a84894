package com.yt.hjtd.aext.ui.videoplayer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.ad.dialog.RewardDialogBuilder
import app.base.BaseFragment
import app.base.core.click.ClickHelper.click
import app.cache.local.DjDataMapper
import app.channel.AdUnitIds
import app.client.main.ui.widget.dialog.DialogPopup
import app.config.DjInfoStore
import app.databinding.DramaPlayerBinding
import app.dj.home.data.DjMainViewModel
import app.fensalio.repository.UnlockModel
import app.history.DjHisData
import app.main.flow.MainViewModel
import app.main.flow.data.CircleInfo
import app.main.flow.data.ItemTag
import app.popup.reward.RewardPopup
import base.util.ToastUtil
import com.android.base.navigation.NavHelper
import com.google.gson.Gson
import com.yt.hjtd.R
import com.yt.hjtd.aext.ui.videoplayer.data.dj.DPDrama
import com.yt.hjtd.normalbus.ui.main.MainFragmentDirections
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * The drama player: one episode of a drama at a time, with the previous and next episode. No video is played here:
 * the surface shows the episode, and while an unlocked episode is on screen its watched seconds are counted.
 *
 * The first [FREE_SETS] episodes are free; a later one plays once the server has it unlocked, through the unlock
 * popup's reward video ([UNLOCK_SETS] episodes at a time). Each episode shown is saved to history and reported;
 * its watched time feeds the circle red bag. Next on the last episode shows the drama-finished popup.
 */
class DramaPlayerFragment : BaseFragment<DramaPlayerBinding>() {

    private val viewModel: MainViewModel by activityViewModels()
    private val unlockModel: UnlockModel by viewModels()
    private lateinit var drama: DPDrama
    private var episode = 0
    private var playing = false
    private var seconds = 0L

    override fun getToolbarTitle(): String = "短剧"

    override fun getLayoutId(): Int = R.id.dramaPlayerFragment

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        DramaPlayerBinding.inflate(inflater, container, false)

    override fun onViewMCreated(view: View, savedInstanceState: Bundle?) {
        drama = Gson().fromJson(requireArguments().getString("drama"), DPDrama::class.java)
        binding.tvTitle.text = drama.title
        binding.ivBack.click { onBackPressed() }
        binding.btnPrev.click { if (episode > 1) show(episode - 1) }
        binding.btnNext.click { next() }
        lifecycleScope.launchWhenStarted {
            // The first episode shows once the unlocked episodes are known (or could not be loaded).
            launch { unlockModel.unlockDataFlow.collect { start() } }
            launch {
                unlockModel.errorMessageState.filterNotNull().collect {
                    ToastUtil.show(it)
                    start()
                }
            }
            unlockModel.videoIdState.value = drama.id
        }
        lifecycleScope.launchWhenResumed {
            while (true) {
                delay(1000)
                if (playing) tick()
            }
        }
    }

    /** Shows the episode the drama was opened at, unless one is already on screen. */
    private fun start() {
        if (episode == 0) show(drama.index.coerceIn(1, maxOf(drama.total, 1)))
    }

    private fun videoId(n: Int) = "${drama.id}_$n"

    private fun isLocked(n: Int) = n > FREE_SETS && unlockModel.isLocked(n)

    /** Shows episode [n]: a locked one asks to be unlocked, an unlocked one plays and is saved to history. */
    private fun show(n: Int) {
        leave()
        episode = n
        seconds = 0
        binding.tvEpisode.text = "第${n}集 / 共${drama.total}集"
        binding.tvTime.text = ""
        playing = !isLocked(n)
        if (!playing) {
            binding.tvState.text = "未解锁"
            unlock(n)
            return
        }
        binding.tvState.text = "播放中"
        drama.index = n
        viewModel.addHistory(
            DjHisData(hisId = drama.id.toString(), djData = DjDataMapper.toDjData(drama), hisTime = System.currentTimeMillis(),
                userId = DjInfoStore.DramaChannelConfig.currentUserId())
        )
        viewModel.reportDrama(drama.id.toString(), n, drama.title)
    }

    private fun tick() {
        seconds++
        binding.tvTime.text = "已观看${seconds}秒"
        viewModel.getCircleState().value = CircleInfo(videoId(episode), seconds)
    }

    private fun next() {
        if (episode < drama.total) {
            show(episode + 1)
            return
        }
        RewardPopup.dramaFinishedPopup(mActivity, drama.title) { replay -> if (replay) show(1) else onBackPressed() }
    }

    /** The unlock popup for episode [n]: its reward video unlocks [UNLOCK_SETS] episodes from [n] on the server. */
    private fun unlock(n: Int) {
        RewardPopup.showUnlockPopup(mActivity, "解锁剧集", UNLOCK_SETS, 0, {}) { popup ->
            RewardDialogBuilder.create(mActivity, "解锁剧集", 0, AdUnitIds.rewardAdId) {
                val sets = (n until n + UNLOCK_SETS).filter { it <= drama.total }
                unlockModel.pushUnLock(drama.id, sets, { ToastUtil.show(it) }) {
                    DialogPopup.dismiss(popup)
                    unlockModel.addUnlockSets(sets)
                    lifecycleScope.launch { unlockModel.unlockEvents.collect {} }
                    if (episode == n) show(n)
                }
            }.show("")
        }
    }

    override fun onPageHide() {
        super.onPageHide()
        viewModel.hideRedBagDialog()
    }

    /** Stops counting the episode on screen; the seconds watched of it go to the circle red bag's video time. */
    private fun leave() {
        if (playing && seconds > 0) viewModel.addVideoDuration(ItemTag(videoId(episode), seconds, seconds, episode))
        playing = false
    }

    override fun onBackPressed() {
        leave()
        NavHelper.findNavController(this, getLayoutId())?.navigateUp()
    }

    companion object {
        private const val FREE_SETS = 3
        private const val UNLOCK_SETS = 2

        /** Looks the drama up and opens it in the player from a tab of the main page, at [episode] if given. */
        fun open(from: Fragment, model: DjMainViewModel, id: String, episode: Int = 0) {
            model.loadDrama(id, { ToastUtil.show("短剧加载失败") }) { drama ->
                if (episode > 0) drama.index = episode
                NavHelper.findNavController(from, R.id.mainFragment)
                    ?.navigate(MainFragmentDirections.actionMainFragmentToDramaPlayerFragment(Gson().toJson(drama)))
            }
        }
    }
}
