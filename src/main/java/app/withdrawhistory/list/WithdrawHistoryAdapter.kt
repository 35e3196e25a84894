/*
 * Shows WithdrawHistory items through BaseListAdapter with a DiffUtil callback. Rows are matched
 * by id, and a matched row is rebound only when the old and new items differ by equals. Each row
 * gets a holder from WithdrawHistoryViewHolder.create and is filled by its bind.
 */
package app.withdrawhistory.list

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import app.bus.list.BaseListAdapter
import com.yt.hjtd.normalbus.network.model.WithdrawHistory

class WithdrawHistoryAdapter : BaseListAdapter<WithdrawHistory, WithdrawHistoryViewHolder>(DIFF_CALLBACK) {

    override fun onBindViewHolder(holder: WithdrawHistoryViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WithdrawHistoryViewHolder {
        return WithdrawHistoryViewHolder.create(parent)
    }

    private class HistoryDiffCallback : DiffUtil.ItemCallback<WithdrawHistory>() {
        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: WithdrawHistory, newItem: WithdrawHistory): Boolean {
            // Compares the whole item with ==, that is WithdrawHistory's own equals; the lint
            // check on this comparison is suppressed.
            return oldItem == newItem
        }

        override fun areItemsTheSame(oldItem: WithdrawHistory, newItem: WithdrawHistory): Boolean {
            // An equal id marks the same row, so changed content is treated as an update of that
            // row rather than a remove and insert.
            return oldItem.id == newItem.id
        }

    }

    private companion object {
        /**
         * Kept in the companion object, so a single callback instance serves every adapter.
         */
        val DIFF_CALLBACK = HistoryDiffCallback()

    }
}
