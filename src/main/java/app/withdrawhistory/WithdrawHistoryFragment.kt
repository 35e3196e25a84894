/*
 * Shows withdraw records: the total comes from the view model's totalFlow and the rows from its
 * histories LiveData. The observer and collector are attached before refresh, so the first answer
 * reaches both.
 */
package app.withdrawhistory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseFragment
import app.base.core.click.ClickHelper.click
import app.common.core.util.ViewUtils
import app.databinding.WithdrawHistoryBinding
import app.withdrawhistory.list.WithdrawHistoryAdapter
import com.android.base.navigation.NavHelper
import com.app.core.util.format.AmountFormatter
import com.yt.hjtd.R

/**
 * The withdraw records: the total withdrawn and one row per withdrawal, loaded once when the page opens.
 */
class WithdrawHistoryFragment : BaseFragment<WithdrawHistoryBinding>() {

    /**
     * Scoped to this fragment, so the loaded records live as long as the fragment does.
     */
    private val viewModel by viewModels<WithdrawHistoryViewModel>()

    private val adapter = WithdrawHistoryAdapter()

    override fun getToolbarTitle(): String = "提现记录"

    /**
     * Returns a navigation destination id, not a layout; onBackPressed uses it to find the
     * NavController.
     */
    override fun getLayoutId(): Int = R.id.withdrawHistoryFragment

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        WithdrawHistoryBinding.inflate(inflater, container, false)

    override fun onViewMCreated(view: View, savedInstanceState: Bundle?) {
        binding.ivBack.click { onBackPressed() }
        binding.recyclerView.layoutManager = LinearLayoutManager(mActivity)
        binding.recyclerView.adapter = adapter
        // null until the first answer; an empty list shows the empty text
        viewModel.histories.observe(viewLifecycleOwner) {
            adapter.submitList(it)
            // The empty text shows only for a non-null empty list; null, before any answer, hides
            // it like a filled list does.
            if (it != null && it.isEmpty()) {
                ViewUtils.showViews(binding.tvEmpty)
            } else {
                ViewUtils.hideViews(binding.tvEmpty)
            }
        }
        // launchWhenStarted suspends collection while the page is stopped and resumes it on start.
        lifecycleScope.launchWhenStarted {
            viewModel.totalFlow.collect {
                // The total is formatted from cents, so a value of 1050 shows through formatCents
                // as its yuan amount.
                binding.tvTotal.text = "累计提现：${AmountFormatter.formatCents(it)}元"
            }
        }
        // Runs after the observers are set, so the first results are shown.
        viewModel.refresh()
    }

    override fun onBackPressed() {
        // If no NavController is found, the safe call does nothing and the page stays.
        NavHelper.findNavController(this, getLayoutId())?.navigateUp()
    }
}
