/*
 * Shows WeChatWithdraw entries in a RecyclerView, mixing section titles and withdraw options
 * according to each entry's type. onCreateViewHolder picks the holder class from that type, and
 * onBindViewHolder hands the entry to the holder. Item holders also receive the adapter's click
 * callback, so click must be assigned before the first bind.
 */
package app.withdraw.adapter

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.yt.hjtd.aext.ui.withdraw.data.WeChatWithdraw

class WithdrawAdapter(private val list: List<WeChatWithdraw>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Because this is lateinit, binding an item row before it is set throws
     * UninitializedPropertyAccessException.
     */
    lateinit var click: (WeChatWithdraw) -> Unit

    override fun getItemCount(): Int = list.size

    override fun getItemViewType(position: Int): Int = list[position].type

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is WithdrawItemViewHolder) {
            holder.click = click
            holder.bind(list[position])
        } else if (holder is WithdrawTitleViewHolder) {
            holder.bind(list[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // view type 1 is a section title, everything else is a withdraw option
        return if (viewType == 1) WithdrawTitleViewHolder.create(parent) else WithdrawItemViewHolder.create(parent)
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<WeChatWithdraw>() {
            // Returning false makes DiffUtil treat every old and new entry as a different item.
            override fun areItemsTheSame(oldItem: WeChatWithdraw, newItem: WeChatWithdraw): Boolean = false

            @SuppressLint("DiffUtilEquals")
            override fun areContentsTheSame(oldItem: WeChatWithdraw, newItem: WeChatWithdraw): Boolean =
                oldItem == newItem
        }
    }
}
