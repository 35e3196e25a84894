package app.drama.holder

import android.view.ViewGroup
import com.android.base.view.RecyclerView
import com.yt.hjtd.R
import com.yt.hjtd.aext.ui.videoplayer.data.dj.DPDrama

/**
 * A drama feed: text rows (a String) and drama rows (a DPDrama). A tap on a drama row or on its "追剧" button goes
 * to [open].
 */
class DramaFeedAdapter(private val open: (DPDrama) -> Unit) : RecyclerView.Adapter() {

    override fun getItemViewType(position: Int): Int = if (items[position] is String) TYPE_TEXT else TYPE_DRAMA

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_TEXT) {
            return TextViewHolder(parent, R.layout.text_item)
        }
        return DramaViewHolder(parent, R.layout.drama_item).apply {
            clickCall = open
            zhuiCall = open
        }
    }

    private companion object {
        const val TYPE_TEXT = 0
        const val TYPE_DRAMA = 1
    }
}
