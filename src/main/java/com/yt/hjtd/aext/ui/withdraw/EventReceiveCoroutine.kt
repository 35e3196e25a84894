/*
 * Iterates EventBus.events() and forwards each String payload to block when tags is empty or
 * contains the event's tag; other payloads are skipped.
 */
package com.yt.hjtd.aext.ui.withdraw

import app.common.lib.bus.event.EventBus
import kotlinx.coroutines.CoroutineScope

/**
 * 通知事件监听
 * @param tags 订阅的事件标记，为空时接收全部事件
 * @param block 收到字符串事件时的回调
 */
internal suspend fun CoroutineScope.eventReceiveCoroutine(tags: Array<String>,
                                                          block: suspend CoroutineScope.(String) -> Unit) {
    val channel = EventBus.events()
    for (event in channel) {
        val data = event.payload()
        if (data is String && (tags.isEmpty() || tags.contains(event.tag()))) {
            // Awaited inline, so later events wait until it returns.
            block.invoke(this, data)
        }
    }
}
