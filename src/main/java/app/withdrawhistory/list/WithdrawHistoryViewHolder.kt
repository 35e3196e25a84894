/*
 * Fills one withdrawal-history row from a WithdrawHistory: count, title, formatted amount, icon
 * visibility, and a status label with its colour. A null item writes nothing, so a recycled holder
 * keeps the previous row's texts and colours. create inflates the row binding without attaching it
 * to the parent, leaving attachment to RecyclerView.
 */
package app.withdrawhistory.list

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.common.core.util.ViewUtils
import app.databinding.WithdrawHistoryItemBinding
import com.app.core.util.format.AmountFormatter
import com.yt.hjtd.normalbus.network.model.WithdrawHistory

class WithdrawHistoryViewHolder(private val binding: WithdrawHistoryItemBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(history: WithdrawHistory?) {
        history?.run {
            // count is shown as plain digits, while amount goes through AmountFormatter.
            binding.amountText.text = (count).toString()
            binding.titleText.text = history.title
            binding.moneyText.text = AmountFormatter.format(amount)
            // Both branches are needed because holders are reused: without hideViews, an icon
            // shown for an earlier row would stay visible.
            if (showIcon) {
                ViewUtils.showViews(binding.iconView)
            } else {
                ViewUtils.hideViews(binding.iconView)
            }
            when {
                // Status 5 or 2 takes precedence over isReviewing, in the layout's own colour.
                status == 5 || status == 2 -> {
                    binding.statusText.text = binding.root.context.getString(com.yt.hjtd.aext.R.string.wxlq_ty)
                    binding.statusText.setTextColor(binding.root.context.getColor(com.yt.hjtd.aext.R.color.text_sub))
                }
                // Reached only for statuses other than 5 and 2. For example, status 1 with
                // isReviewing true shows 审核中, while status 2 with isReviewing true takes the first
                // branch.
                isReviewing -> {
                    binding.statusText.text = "审核中"
                    binding.statusText.setTextColor(Color.parseColor("#969491"))
                }
                else -> {
                    // Fallback for every other status that is not under review, with its own
                    // string and a fixed colour, so each branch sets both text and colour and no
                    // recycled value survives.
                    binding.statusText.text = binding.root.context.getString(com.yt.hjtd.aext.R.string.wxlq_jrsh)
                    binding.statusText.setTextColor(Color.parseColor("#FFAD4A"))
                }
            }
        }
    }


    companion object {
        fun create(parent: ViewGroup): WithdrawHistoryViewHolder {
            // attachToParent is false because RecyclerView adds the item view itself; the parent
            // still supplies layout parameters.
            val binding = WithdrawHistoryItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return WithdrawHistoryViewHolder(binding)
        }
    }
}
