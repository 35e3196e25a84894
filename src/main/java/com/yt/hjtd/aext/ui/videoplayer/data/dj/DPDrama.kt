package com.yt.hjtd.aext.ui.videoplayer.data.dj

import com.bytedance.sdk.djx.model.DJXDrama

/**
 * The app's copy of a drama from the content SDK: index is the current episode, status 0 a finished drama.
 */
class DPDrama() {
    var id: Long = 0
    var title: String = ""
    var coverImage: String = ""
    var index: Int = 0
    var status: Int = 0
    var total: Int = 0
    var type: String = ""
    var desc: String = ""

    constructor(drama: DJXDrama) : this() {
        id = drama.id
        title = drama.title ?: ""
        coverImage = drama.coverImage ?: ""
        index = drama.index
        status = drama.status
        total = drama.total
        type = drama.type ?: ""
        desc = drama.desc ?: ""
    }
}
