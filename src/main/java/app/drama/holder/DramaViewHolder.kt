/*
 * Binds one drama entry into a list row: loads the cover cropped with rounded corners, sets title
 * and description, and forwards taps on the follow button and the whole row to callbacks the owner
 * assigns.
 */
package app.drama.holder

import android.view.ViewGroup
import app.base.core.click.ClickHelper.click
import base.image.ImageLoader
import app.common.core.util.ViewUtils
import app.databinding.DramaItemBinding
import com.android.base.view.RecyclerView
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.yt.hjtd.aext.ui.videoplayer.data.dj.DPDrama

class DramaViewHolder(parent: ViewGroup, res: Int) : RecyclerView.ViewHolder(parent, res) {
    lateinit var binding: DramaItemBinding
    /**
     * Both callbacks are optional; bind checks isInitialized, so an unset one makes its tap do
     * nothing.
     */
    lateinit var zhuiCall: (t: DPDrama) -> Unit
    lateinit var clickCall: (t: DPDrama) -> Unit
    private val cornerRadius = ViewUtils.dp2px(8)

    override fun initView() {
        binding = DramaItemBinding.bind(itemView)
    }

    override fun bind(position: Int) {
        // A null item returns early, leaving a recycled row's old views; listeners are re-set each
        // bind to capture the current item.
        val item = getItem(position) as DPDrama? ?: return
        ImageLoader.with(binding.root)
            .load(item.coverImage)
            .transform(MultiTransformation(CenterCrop(), RoundedCorners(cornerRadius)))
            .into(binding.ivCover)
        binding.tvTitle.text = item.title
        binding.tvDesc.text = item.desc
        binding.tvZhui.click {
            if (::zhuiCall.isInitialized) {
                zhuiCall(item)
            }
        }
        binding.root.click(singleClick = false) {
            if (::clickCall.isInitialized) {
                clickCall(item)
            }
        }
    }
}
