/*
 * Binds a section title row and does nothing when the entry is null. A title starting with 福利提现 is
 * replaced by a fixed text whose parenthesised part is drawn smaller and grey. Any other title is
 * shown as it is.
 */
package app.withdraw.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.bus.utils.SpanBuilder
import app.databinding.ItemWithdrawTitleBinding
import com.yt.hjtd.aext.ui.withdraw.data.WeChatWithdraw

class WithdrawTitleViewHolder(private val bind: ItemWithdrawTitleBinding) : RecyclerView.ViewHolder(bind.root) {

    fun bind(withdraw: WeChatWithdraw?) {
        if (withdraw != null) {
            if (withdraw.title.startsWith("福利提现")) {
                // Indices 4 to 11 cover the full-width parentheses and the four characters between
                // them, ending at the text's length of 11.
                bind.tvTitle.text = SpanBuilder.of("福利提现（不消耗金币）")
                    .size(12, 4, 11)
                    .color(Color.parseColor("#8E8E8E"), 4, 11)
                    .build()
            } else {
                bind.tvTitle.text = withdraw.title
            }
        }
    }

    companion object {
        fun create(parent: ViewGroup): WithdrawTitleViewHolder {
            val binding = ItemWithdrawTitleBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return WithdrawTitleViewHolder(binding)
        }
    }
}
