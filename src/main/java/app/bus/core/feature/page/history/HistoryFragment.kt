/*
 * The page keeps its own DjHisData list, which the adapter shows, and steers HistoryModel through
 * pageMarker. onPageShow sets RefreshState and the scroll listener sets LoadMoreState. Each page
 * that arrives on pagingFlow is applied to the list, and then the marker goes back to IdleState.
 */
package app.bus.core.feature.page.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.bus.state.UiState
import app.common.core.util.ViewUtils
import app.databinding.FragmentHistoryBinding
import app.dj.home.data.DjMainViewModel
import app.dj.list.adapter.DramaAdapter
import app.history.DjHisData
import app.ixvilio.model.HistoryModel
import com.yt.hjtd.R
import com.yt.hjtd.aext.ui.videoplayer.DramaPlayerFragment
import dj.state.StateMarker
import kotlinx.coroutines.launch

/**
 * The history tab: the dramas this user watched, newest first, read again each time the tab shows and paged in
 * as the list reaches its end.
 */
class HistoryFragment : BaseFragment<FragmentHistoryBinding>() {

    private val model: HistoryModel by viewModels()
    private val djMainViewModel: DjMainViewModel by viewModels()
    /**
     * The adapter holds this same list, so any change here shows only after a notify call.
     */
    private val items = mutableListOf<DjHisData>()
    private val adapter = DramaAdapter(items)

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): FragmentHistoryBinding {
        return FragmentHistoryBinding.inflate(inflater, container, false)
    }

    override fun onViewMCreated(view: View, savedInstanceState: Bundle?) {
        // Set before the adapter is attached: the adapter hands it to each row it binds.
        adapter.clickListener = { DramaPlayerFragment.open(this, djMainViewModel, it.djData.id, it.djData.current) }
        binding.recyclerView.layoutManager = LinearLayoutManager(mActivity)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // More is asked for only at the bottom, with rows shown, after a successful load
                // and while no request is pending. Repeated scroll events at the end therefore ask
                // only once.
                if (!recyclerView.canScrollVertically(1) && items.isNotEmpty() &&
                    model.stateFlow.value == UiState.SuccessUi && model.pageMarker.value == StateMarker.IdleState
                ) {
                    model.pageMarker.value = StateMarker.LoadMoreState
                }
            }
        })
        // launchWhenStarted pauses collection while the view is stopped, so rows do not change in
        // the background.
        lifecycleScope.launchWhenStarted {
            launch {
                model.pagingFlow.collect {
                    // A refresh replaces the list and any other marker appends to it: a page of 20
                    // after 40 rows gives 60.
                    if (model.pageMarker.value == StateMarker.RefreshState) items.clear()
                    items.addAll(it)
                    adapter.notifyDataSetChanged()
                    if (items.isEmpty()) ViewUtils.showViews(binding.tvEmpty) else ViewUtils.hideViews(binding.tvEmpty)
                    // Back to idle, so that the same marker can ask again (a StateFlow drops an equal value).
                    model.pageMarker.value = StateMarker.IdleState
                }
            }
        }
    }

    override fun onPageShow() {
        super.onPageShow()
        // onPageShow can be called while no view exists, and the pagingFlow collector starts only
        // with the view; in that case no refresh is asked for.
        if (view == null) return
        model.pageMarker.value = StateMarker.RefreshState
    }

    override fun getPageTitle(): String = "历史"

    override fun getTabIconRes(): Int = R.drawable.ic_tab_mine

    override fun getToolbarTitle(): String = "历史"

    companion object {
        fun create() = HistoryFragment()
    }
}
