/*
 * Renders one watch-history row: a cover image center-cropped with 8 dp rounded corners, the drama
 * name, the episode reached, and an episode count whose wording depends on state. The adapter
 * injects clickListener before each bind, and a tap on the row invokes it with the bound item.
 */
package app.dj.list.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import app.history.DjHisData
import base.image.ImageLoader
import app.common.core.util.ViewUtils
import app.databinding.ItemDramaBinding

class DramaViewHolder(private val binding: ItemDramaBinding) :
    RecyclerView.ViewHolder(binding.root) {

    companion object Factory {
        fun create(parent: ViewGroup): DramaViewHolder {
            val view = ItemDramaBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return DramaViewHolder(view)
        }
    }

    /**
     * Converted to pixels once per holder and reused for every cover this holder loads.
     */
    private val cornerRadius = ViewUtils.dp2px(8)
    lateinit var clickListener: (DjHisData) -> Unit

    fun bind(item: DjHisData?) {

        // A null item returns early and leaves the previous content and click handler in place.
        item ?: return

        ImageLoader.with(binding.root).load(item.djData?.cover).transform(
            MultiTransformation(
                CenterCrop(),
                RoundedCorners(cornerRadius)
            )
        ).into(binding.ivCover)

        binding.tvName.text = item.djData?.name.toString()
        binding.tvProgress.text = "观看到第${item.djData?.current}集"
        // For a total of 20, state 0 shows 20集全 and any other state shows 更新至20集.
        binding.tvEpisodes.text = if (item.djData?.state == 0) "${item.djData?.total}集全" else "更新至${item.djData?.total}集"

        // The handler captures this item, so a rebind replaces it with a handler for the new item.
        binding.root.setOnClickListener {
            // Clicks are ignored until a listener has been set
            if (::clickListener.isInitialized) {
                clickListener.invoke(item)
            }
        }
    }
}
