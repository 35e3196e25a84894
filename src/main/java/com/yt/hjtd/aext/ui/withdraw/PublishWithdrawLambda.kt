/*
 * Posts the selected item as the withdraw request when invoked, and does nothing without a
 * selection.
 */
package com.yt.hjtd.aext.ui.withdraw

/**
 * 提交当前选中的提现项
 */
class PublishWithdrawLambda(private val fragment: WithdrawFragment) : () -> Unit {

    override fun invoke() {
        fragment.selected?.let {
            fragment.cashViewModel.withdrawRequest().value = it
        }
    }

}
