package com.yt.hjtd.aext.net.model

/**
 * The treasure box: seconds until it can be opened again (0 when it is ready) and the opens left today.
 */
data class BoxDetail(val countdownSeconds: Int = 0, val remainingCount: Int = 0)
