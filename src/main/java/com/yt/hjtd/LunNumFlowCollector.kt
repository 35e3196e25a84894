package com.yt.hjtd

import kotlinx.coroutines.flow.collectLatest

class LunNumFlowCollector(private val activity: MainActivity) {
    suspend fun run() {
        activity.viewModel.lunMessageFlow().collectLatest { message ->
            val circleRedBag = message?.circleRedBag
            // A null message or an open bag shows progress as spinCount/count, e.g. "3/10", with
            // count 0 when missing.
            if (circleRedBag == null || circleRedBag.isOpen) {
                // Reads the flow's current value, not the emitted message.
                val messageInfo = activity.viewModel.lunMessageFlow().value
                val count = messageInfo?.circleRedBag?.detail?.count ?: 0
                val spinCount = activity.viewModel.spinCountFlow().value
                activity.mBinding.lunView.setLunNum("$spinCount/$count")
            } else {
                // A closed bag disables and resets the wheel and shows a fixed label.
                activity.viewModel.setLunEnabled(false)
                activity.viewModel.resetLun()
                activity.mBinding.lunView.setLunType(0)
                activity.mBinding.lunView.setLunNum("明日再来")
            }
        }
    }
}
