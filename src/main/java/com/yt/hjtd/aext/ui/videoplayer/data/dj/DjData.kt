package com.yt.hjtd.aext.ui.videoplayer.data.dj

/**
 * A drama as stored inside a history row (embedded in DjHisData): id as text, the episode watched up to
 * (current), state 0 for a finished drama, total episodes. DjDataMapper converts it to and from DPDrama.
 */
class DjData {
    var id: String = ""
    var name: String = ""
    var cover: String = ""
    var current: Int = 0
    var state: Int = 0
    var total: Int = 0
    var type: String = ""
    var intro: String = ""
}
