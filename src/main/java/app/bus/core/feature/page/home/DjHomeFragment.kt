package app.bus.core.feature.page.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.common.lib.bus.event.observe
import app.databinding.FragmentHomeBinding
import app.dj.home.data.DjMainViewModel
import app.drama.holder.DramaFeedAdapter
import app.main.flow.MainViewModel
import app.popup.reward.RewardPopup
import com.yt.hjtd.R
import com.yt.hjtd.aext.ui.videoplayer.DramaPlayerFragment

/**
 * The home tab: every drama of the catalogue, paged in by MainViewModel until the last page, and the newcomer red
 * envelope the first time the tab shows.
 */
class DjHomeFragment : BaseFragment<FragmentHomeBinding>() {

    private val viewModel: MainViewModel by activityViewModels()
    private val djMainViewModel: DjMainViewModel by viewModels()
    private val adapter = DramaFeedAdapter { DramaPlayerFragment.open(this, djMainViewModel, it.id.toString()) }
    private var shown = false

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): FragmentHomeBinding {
        return FragmentHomeBinding.inflate(inflater, container, false)
    }

    override fun onViewMCreated(view: View, savedInstanceState: Bundle?) {
        binding.recyclerView.layoutManager = LinearLayoutManager(mActivity)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Away from the top, MainFragment turns the home tab's icon into "back to top".
                val atTop = !recyclerView.canScrollVertically(-1)
                if (viewModel.dualFlagState.value.first != atTop) {
                    viewModel.dualFlagState.value = Pair(atTop, true)
                }
            }
        })
        observe(arrayOf("EVENT_HOMEPAGE_TOP")) {
            binding.recyclerView.scrollToPosition(0)
        }
        lifecycleScope.launchWhenStarted {
            // Each page is appended; the view model asks for the next one until a short page.
            viewModel.getAllDramaFlow().collect { page ->
                val start = adapter.items.size
                adapter.items.addAll(page)
                adapter.notifyItemRangeInserted(start, page.size)
            }
        }
    }

    override fun onPageShow() {
        super.onPageShow()
        // MainFragment also forwards its own page show, which can come before this tab has a view.
        if (view == null || shown) return
        shown = true
        adapter.items.clear()
        adapter.notifyDataSetChanged()
        viewModel.refreshDramaList()
        // The server pays the newcomer red envelope once; later calls fail and show nothing.
        djMainViewModel.requestUserReward({}) { reward ->
            RewardPopup.showBonusPopup(mActivity, reward.amount, 1, {}, {})
        }
    }

    override fun getPageTitle(): String = "首页"

    override fun getTabIconRes(): Int = R.drawable.ic_tab_mine

    override fun getToolbarTitle(): String = "首页"

    companion object {
        fun create() = DjHomeFragment()
    }
}
