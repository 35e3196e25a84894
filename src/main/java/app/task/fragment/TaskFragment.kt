package app.task.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseFragment
import app.base.core.click.ClickHelper.click
import app.common.core.util.ViewUtils
import app.databinding.FragmentTaskBinding
import app.minepage.ui.RewardViewModel
import app.popup.reward.RewardPopup
import com.yt.hjtd.R
import com.yt.hjtd.aext.net.model.TaskResult
import com.yt.hjtd.aext.net.model.TaskInfoData
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.yt.hjtd.aext.net.model.LookVideoModel

/**
 * The task tab: the coin balance, the 7-day sign-in card with its sign button and a reward video, and the daily
 * tasks, each claimed for its coins (a timed task once its countdown ends).
 */
class TaskFragment : BaseFragment<FragmentTaskBinding>() {

    private val taskViewModel: TaskViewModel by viewModels()
    private val rewardViewModel: RewardViewModel by viewModels()
    private val adapter = TaskAdapter { claimTask(it) }
    private var signDetail = TaskResult.SignDetail()
    private var loadJob: Job? = null

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): FragmentTaskBinding {
        return FragmentTaskBinding.inflate(inflater, container, false)
    }

    override fun onViewMCreated(view: View, savedInstanceState: Bundle?) {
        binding.rvTask.layoutManager = LinearLayoutManager(mActivity)
        binding.rvTask.adapter = adapter
        binding.tvSign.click {
            taskViewModel.signState.value = true
        }
        binding.tvDouble.click {
            ViewUtils.showViews(binding.pbLoading)
            DoubleRewardAdDialog(this)()
        }
        showSignDetail()
        lifecycleScope.launch { SignResultLauncher(this@TaskFragment)(this) }
        lifecycleScope.launchWhenStarted {
            launch {
                rewardViewModel.rewardFlow().collect {
                    binding.tvCoin.text = "我的金币：$it"
                }
            }
            launch {
                taskViewModel.timeValueFlow.collect { tick ->
                    // Each tick is one second gone for every timed task still counting.
                    if (tick > 0) {
                        adapter.tasks.filter { it.countTime > 0 }.forEach { it.countTime-- }
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }
        loadTasks()
    }

    /** Reads the tasks and the sign-in progress again. */
    internal fun loadTasks() {
        loadJob?.cancel()
        loadJob = lifecycleScope.launchWhenStarted {
            taskViewModel.taskListFlow.collect { result ->
                signDetail = result.signDetail
                showSignDetail()
                // A timed task keeps counting from where it was: the countdown runs on, it does not start again.
                result.tasks.forEach { task -> adapter.tasks.find { it.id == task.id }?.let { task.countTime = it.countTime } }
                adapter.tasks.clear()
                adapter.tasks.addAll(result.tasks)
                adapter.notifyDataSetChanged()
                taskViewModel.timeState.value = taskViewModel.maxTaskTime
            }
        }
    }

    private fun showSignDetail() {
        binding.tvSignTitle.text = "已连续签到${signDetail.signedDays}天"
        val days = listOf(binding.tvDay1, binding.tvDay2, binding.tvDay3, binding.tvDay4, binding.tvDay5, binding.tvDay6)
        days.forEachIndexed { index, day -> day.isSelected = signDetail.signedDays > index }
        binding.ivDay7.isSelected = signDetail.signedDays >= 7
        binding.tvDay1.click { SignDay1Click(signDetail, this)(it) }
        binding.tvDay2.click { SignDay2Click(signDetail, this)(it) }
        binding.tvDay3.click { SignDay3Click(signDetail, this)(it) }
        binding.tvDay4.click { SignDay4Click(signDetail, this)(it) }
        binding.tvDay5.click { SignDay5Click(signDetail, this)(it) }
        binding.tvDay6.click { SignDay6Click(signDetail, this)(it) }
        binding.ivDay7.click { SignDay7ImageClick(signDetail, this)(it) }
    }

    private fun claimTask(task: TaskInfoData) {
        ViewUtils.showViews(binding.pbLoading)
        taskViewModel.rewardTask(task.id, { e ->
            dismissDialog()
            ShowErrorToast()(e)
        }) { reward -> RewardClaimAction(this, reward)() }
    }

    /** Marks the claimed task done by reading the tasks again, then runs [onDone]. */
    internal fun claimReward(id: Int, onDone: () -> Unit) {
        loadTasks()
        onDone()
    }

    /** Shows what a reward video paid, or that it paid nothing. */
    internal fun handleLookVideo(bean: LookVideoModel) {
        dismissDialog()
        val bonus = bean.info.bonus
        rewardViewModel.rewardValue.value = bonus
        RewardPopup.showBonusPopup(mActivity, bonus, 0, {}, {})
    }

    /** Hides the wait shown while a claim or a reward video runs. */
    internal fun dismissDialog() {
        ViewUtils.hideViews(binding.pbLoading)
    }

    internal fun getRewardViewModel(): RewardViewModel = rewardViewModel

    internal fun getTaskViewModel(): TaskViewModel = taskViewModel

    /** The day cells already signed, so the day being signed now is this plus one. */
    internal fun getCurrentIndex(): Int = signDetail.signedDays

    override fun getPageTitle(): String = "任务"

    override fun getTabIconRes(): Int = R.drawable.ic_tab_mine

    override fun getToolbarTitle(): String = "任务"

    companion object {
        fun create() = TaskFragment()
    }
}

/** The sign-in results, as the sign flow's collector names them. */
internal val TaskViewModel.signResult
    get() = signFlow
