/*
 * Two sources feed one adapter list. loadNormalDataFlow gives the picks, which are replaced as a
 * whole. djLoadFlow gives pages of the feed, which refresh or append according to their marker.
 * showRows rebuilds every row each time. stateFlow drives the status line. Paging is steered by
 * filterState: the first show sets RefreshState, reaching the end sets LoadMoreState, and each
 * page sets it back to IdleState.
 */
package app.bus.core.feature.page.recommend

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
import app.bus.state.UiState
import app.common.core.util.ViewUtils
import app.databinding.FragmentRecommendBinding
import app.dj.home.data.DjMainViewModel
import app.dj.recommend.DjRecommendModel
import app.drama.holder.DramaFeedAdapter
import app.main.flow.MainViewModel
import com.yt.hjtd.R
import com.yt.hjtd.aext.ui.videoplayer.DramaPlayerFragment
import com.yt.hjtd.aext.ui.videoplayer.data.dj.DPDrama
import dj.state.StateMarker
import kotlinx.coroutines.launch

/**
 * The recommend tab: "今日推荐" with the dramas the server recommends for this user (ids from MainViewModel), then
 * the SDK's recommend feed, one page more each time the list reaches its end.
 */
class RecommendFragment : BaseFragment<FragmentRecommendBinding>() {

    private val viewModel: MainViewModel by activityViewModels()
    private val model: DjRecommendModel by viewModels()
    private val djMainViewModel: DjMainViewModel by viewModels()
    private val adapter = DramaFeedAdapter { DramaPlayerFragment.open(this, djMainViewModel, it.id.toString()) }
    /**
     * Picks and feed are kept apart so that either can change without losing the other;
     * adapter.items is always rebuilt from both.
     */
    private val picks = mutableListOf<DPDrama>()
    private val feed = mutableListOf<DPDrama>()
    /**
     * Set on the first show that has a view, so the ids are sent and the list refreshed only once
     * per fragment instance.
     */
    private var shown = false

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): FragmentRecommendBinding {
        return FragmentRecommendBinding.inflate(inflater, container, false)
    }

    override fun onViewMCreated(view: View, savedInstanceState: Bundle?) {
        binding.recyclerView.layoutManager = LinearLayoutManager(mActivity)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // More is asked for only at the bottom, with feed rows present and no request
                // pending. Picks alone never ask for more.
                if (!recyclerView.canScrollVertically(1) && feed.isNotEmpty() && model.filterState.value == StateMarker.IdleState) {
                    model.filterState.value = StateMarker.LoadMoreState
                }
            }
        })
        lifecycleScope.launchWhenStarted {
            launch {
                model.djLoadFlow.collect { (page, marker) ->
                    if (marker == StateMarker.RefreshState) feed.clear()
                    feed.addAll(page)
                    showRows()
                    // Back to idle, so that the same marker can ask again (a StateFlow drops an equal value).
                    model.filterState.value = StateMarker.IdleState
                }
            }
            launch {
                model.loadNormalDataFlow.collect {
                    picks.clear()
                    picks.addAll(it)
                    showRows()
                }
            }
            launch {
                model.stateFlow.collect { showState(it) }
            }
        }
    }

    override fun onPageShow() {
        super.onPageShow()
        if (view == null || shown) return
        shown = true
        // Ids that do not parse as Long are dropped: "12" gives 12, while "x1" is skipped.
        model.idsFlow.value = viewModel.buildRecommendList().mapNotNull { it.toLongOrNull() }
        model.loadingState.value = true
        model.filterState.value = StateMarker.RefreshState
    }

    private fun showRows() {
        adapter.items.clear()
        adapter.items.add("今日推荐")
        // Picks come first in the sum, so distinctBy keeps a drama's pick row: picks [1,2] and
        // feed [2,3] give rows 1, 2, 3 after the heading.
        adapter.items.addAll((picks + feed).distinctBy { it.id })
        adapter.notifyDataSetChanged()
    }

    private fun showState(state: UiState) {
        // The when over the sealed UiState is exhaustive, so any new state must get a text here.
        binding.tvState.text = when (state) {
            UiState.LoadingUi -> "加载中…"
            UiState.EmptyUi -> "没有更多了"
            UiState.ErrorUi -> "加载失败"
            UiState.SuccessUi -> ""
        }
        // SuccessUi hides the line; every other state shows its text.
        if (state == UiState.SuccessUi) ViewUtils.hideViews(binding.tvState) else ViewUtils.showViews(binding.tvState)
    }

    override fun getPageTitle(): String = "推荐"

    override fun getTabIconRes(): Int = R.drawable.ic_tab_mine

    override fun getToolbarTitle(): String = "推荐"

    companion object {
        fun create() = RecommendFragment()
    }
}
