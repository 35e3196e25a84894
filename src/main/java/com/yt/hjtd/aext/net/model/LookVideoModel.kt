package com.yt.hjtd.aext.net.model

/**
 * A watched reward video: what it paid ([Info.id] and [Info.bonus] are -1 when refused), the ads left today, and
 * for a box video the box's new state and the red bag to show.
 */
class LookVideoModel(
    val info: Info = Info(),
    val leftAds: Long = 0,
    val boxDetail: BoxDetail? = null,
    val redBagDetail: RedBagDetail = RedBagDetail(),
) {
    /** [time] is the server time of the view. */
    class Info(val id: Long = 0, val bonus: Long = 0, val time: Long = 0)

    /** [awardCount] is the number of box rewards so far. */
    class RedBagDetail(val shouldShow: Boolean = false, val bonusAmount: Long = 0, val awardCount: Long = 0)
}
