/*
 * Binds one withdraw option: a formatted amount with its last character enlarged, a tag, and a tap
 * action that depends on whether the item was received. Received items get the received
 * backgrounds, always show the 已领取 tag and answer taps with a toast chosen by receiveStatus. Other
 * items show the label tag only when it is non-empty, mirror isSelected on the amount view and
 * pass taps to click, which the adapter sets before bind.
 */
package app.withdraw.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.core.util.format.AmountFormatter
import app.base.core.click.ClickHelper.click
import app.bus.utils.SpanBuilder
import base.util.ToastUtil
import app.common.core.util.ViewUtils
import app.databinding.ItemWithdrawBinding
import com.yt.hjtd.R
import com.yt.hjtd.aext.ui.withdraw.data.WeChatWithdraw

class WithdrawItemViewHolder(private val bind: ItemWithdrawBinding) : RecyclerView.ViewHolder(bind.root) {

    lateinit var click: (WeChatWithdraw) -> Unit

    fun bind(item: WeChatWithdraw) {
        val amountText = AmountFormatter.format(item.amount)
        // enlarge the last character (the unit)
        bind.tvAmount.text = SpanBuilder.of(amountText)
            .size(17, amountText.length - 1, amountText.length)
            .build()
        if (item.isReceived) {
            bind.tvTag.setBackgroundResource(R.drawable.bg_withdraw_tag_received)
            bind.tvTag.text = "已领取"
            ViewUtils.showViews(bind.tvTag)
            bind.tvAmount.click {
                // A receiveStatus of 1 gets the already-claimed message, and any other value is
                // reported as today's claims being used up.
                if (item.receiveStatus == 1) {
                    ToastUtil.show("已领取过该商品～")
                } else {
                    ToastUtil.show("今日领取次数已用完～")
                }
            }
            bind.tvAmount.setBackgroundResource(R.drawable.bg_withdraw_amount_received)
        } else {
            bind.tvTag.setBackgroundResource(R.drawable.bg_withdraw_tag)
            if (item.label.isNotEmpty()) {
                ViewUtils.showViews(bind.tvTag)
            } else {
                ViewUtils.hideViews(bind.tvTag)
            }
            // The text is set even when empty, so a recycled holder does not keep an earlier
            // label.
            bind.tvTag.text = item.label
            bind.tvAmount.setBackgroundResource(R.drawable.bg_withdraw_amount)
            bind.tvAmount.isSelected = item.isSelected
            bind.tvAmount.click {
                click(item)
            }
        }
    }

    companion object {
        fun create(parent: ViewGroup): WithdrawItemViewHolder {
            val binding = ItemWithdrawBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return WithdrawItemViewHolder(binding)
        }
    }
}
