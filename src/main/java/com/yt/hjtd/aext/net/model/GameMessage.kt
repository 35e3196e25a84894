package com.yt.hjtd.aext.net.model

/**
 * The home page's game state from the server: box, circle red bag, recommendations, auto-cash thresholds and the
 * receive-payment choice.
 */
data class GameMessage(
    val serverTime: Long = 0,
    val boxDetail: BoxDetail? = null,
    val circleRedBag: CircleRedBag = CircleRedBag(),
    val sexRecommend: SexRecommend? = null,
    /** Episode-selection counts; passing the last one triggers an auto cash-out. */
    val selectList: List<Int>? = null,
    val historyLimit: Int? = null,
    val firstComingShow: FirstComingShow? = null,
    val installTime: Long? = null,
    val isValid: Boolean = false,
    val state: Int? = null,
    /** The lower and upper bound of the box reward shown before opening. */
    val rewardRange: List<Long>? = null,
    /** The receive-payment choice (0 on, 1 off), null until the user has chosen. */
    var checkState: Int? = null,
    /** 0 when the receive-payment choice is not offered. */
    val status: Int = 0,
) {

    /** Whether the receive-payment choice is offered to the user. */
    fun isPending(): Boolean = status != 0

    /** Keeps the receive-payment choice the server has accepted. */
    fun updateSelectType(type: Int) {
        checkState = type
    }

    /**
     * The circle red bag: while it is open, watching fills the circle and each full turn pays [CircleDetail.reward].
     */
    data class CircleRedBag(val isOpen: Boolean = false, val detail: CircleDetail = CircleDetail()) {

        /** [duration] is the seconds of one turn, [count] the turns of one round. */
        data class CircleDetail(val duration: Int = 0, val reward: Long = 0, val count: Int = 0)
    }

    /** Drama channels to recommend per gender, and tag lists under "推荐1".."推荐3". */
    data class SexRecommend(
        val maleList: List<String>? = null,
        val femaleList: List<String>? = null,
        val defaultList: List<String>? = null,
        val recommendMap: Map<String, List<String>>? = null,
    )

    /** The first-launch channel: [channelMap] maps a channel id to the install-channel prefixes it covers. */
    data class FirstComingShow(
        val isOpen: Boolean = false,
        val condition: Condition? = null,
        val channelMap: Map<String, List<String>>? = null,
    ) {
        /** Installs after [startTime] whose device id ends in one of [tailNumbers]. */
        data class Condition(val startTime: String = "", val tailNumbers: List<Int> = emptyList())
    }
}
