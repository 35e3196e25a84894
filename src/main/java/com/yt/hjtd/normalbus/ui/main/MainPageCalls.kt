package com.yt.hjtd.normalbus.ui.main

import app.main.flow.MainViewModel
import kotlinx.coroutines.CoroutineScope
import com.yt.hjtd.aext.net.model.LookVideoModel

// MainViewModel's members under the names the main page calls them by.

/** The tab indices on which the box is hidden. */
val MainViewModel.recommendTabIndex: Int
    get() = getRecommendTabIndex()

val MainViewModel.taskTabIndex: Int
    get() = getTaskTabIndex()

val MainViewModel.mineTabIndex: Int
    get() = getMineTabIndex()

/** Watches a reward video for [actionKey] (the box: "box") at the ad's eCPM [adId]; the server pays the reward. */
fun MainViewModel.requestLookVideo(
    adId: Int,
    actionKey: String,
    clickAwardEnabled: Boolean,
    onAdFrequent: () -> Unit,
    onSuccess: suspend CoroutineScope.(LookVideoModel) -> Unit
) = lookVideoPush(adId, actionKey, clickAwardEnabled, onAdFrequent, onSuccess)
