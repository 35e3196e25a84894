/*
 * Binds a string into a text row, marking only the first position with a leading icon, and
 * forwards row taps to an optional callback.
 */
package app.drama.holder

import android.view.ViewGroup
import app.base.core.click.ClickHelper.click
import app.databinding.TextItemBinding
import com.android.base.view.RecyclerView
import com.yt.hjtd.R

class TextViewHolder(parent: ViewGroup, res: Int) : RecyclerView.ViewHolder(parent, res) {
    lateinit var binding: TextItemBinding
    lateinit var clickCall: (t: String) -> Unit

    override fun initView() {
        binding = TextItemBinding.bind(itemView)
    }

    override fun bind(position: Int) {
        val item = getItem(position) as String? ?: return
        // Passing 0 for other rows clears any icon left over when a first-row view is recycled.
        binding.tvText.setCompoundDrawablesWithIntrinsicBounds(if (position == 0) R.drawable.sz_jrtj else 0, 0, 0, 0)
        binding.tvText.text = item
        binding.tvText.click(singleClick = false) {
            if (::clickCall.isInitialized) {
                clickCall(item)
            }
        }
    }
}
