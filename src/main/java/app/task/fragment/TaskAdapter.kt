/*
 * Binds each row from the tasks list, which its owner fills and mutates and then refreshes with
 * notifyDataSetChanged. The action label and its enabled state follow the task's state.
 */
package app.task.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.core.click.ClickHelper.click
import app.bus.util.TimeUtil
import app.databinding.ItemTaskBinding
import com.yt.hjtd.aext.net.model.TaskInfoData

/**
 * The task page's daily tasks: a done task says so, a timed task counts down its seconds, any other one can be
 * claimed through [claim].
 */
internal class TaskAdapter(private val claim: (TaskInfoData) -> Unit) : RecyclerView.Adapter<TaskAdapter.Holder>() {

    val tasks = mutableListOf<TaskInfoData>()

    class Holder(val binding: ItemTaskBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(ItemTaskBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val task = tasks[position]
        val binding = holder.binding
        binding.tvTitle.text = task.title
        binding.tvReward.text = "+${task.reward}金币"
        // For example, countTime 30 shows timeMS(30000), and countTime 0 on an unfinished task
        // shows "领取".
        binding.tvAction.text = when {
            task.done -> "已完成"
            task.countTime > 0 -> TimeUtil.timeMS(task.countTime * 1000L)
            else -> "领取"
        }
        // Only a task that is not done and whose countdown has reached 0 or below is enabled.
        binding.tvAction.isEnabled = !task.done && task.countTime <= 0
        binding.tvAction.click { claim(task) }
    }

    override fun getItemCount(): Int = tasks.size
}
