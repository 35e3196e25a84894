package com.yt.hjtd

import android.app.Activity
import app.main.flow.MainViewModel
import app.popup.reward.RewardPopup

// The names MainActivity's collectors call MainViewModel and RewardPopup by.

/** The game message (with the circle red bag) the wheel shows. */
fun MainViewModel.lunMessageFlow() = gameMessageState

val RewardPopup.instance: RewardPopup
    get() = this

/** The big red bag's popup: RewardPopup.showBonusPopup. */
fun RewardPopup.showRewardVideo(activity: Activity, shortId: Long, bonus: Int, success: () -> Unit, call: () -> Unit) =
    showBonusPopup(activity, shortId, bonus, success, call)
