/*
 * Shows a fixed list of DjHisData history entries, one DramaViewHolder per row. Rows are built by
 * DramaViewHolder.create. Each bind copies the adapter's clickListener into the holder before
 * filling the row, so the listener must be assigned before the first bind, or reading the lateinit
 * property throws.
 */
package app.dj.list.adapter

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.history.DjHisData

class DramaAdapter(private val items: List<DjHisData>) : RecyclerView.Adapter<DramaViewHolder>() {

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<DjHisData>() {

            override fun areItemsTheSame(oldItem: DjHisData, newItem: DjHisData): Boolean {
                return oldItem == newItem
            }

            @SuppressLint("DiffUtilEquals")
            override fun areContentsTheSame(oldItem: DjHisData, newItem: DjHisData): Boolean {
                return oldItem == newItem
            }
        }
    }

    /**
     * Read again on every bind, so a later assignment reaches rows as they are rebound.
     */
    lateinit var clickListener: (DjHisData) -> Unit

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DramaViewHolder {
        return DramaViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: DramaViewHolder, position: Int) {
        holder.clickListener = clickListener
        // A position outside items throws here, so getItemCount must stay in step with this list.
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
