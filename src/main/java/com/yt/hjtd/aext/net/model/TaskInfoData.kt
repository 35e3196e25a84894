package com.yt.hjtd.aext.net.model

/**
 * One task of the task page: claimed by [id] for [reward] coins, [done] once claimed. Type 1 is a timed task whose
 * length is [TimeConfig.time] seconds.
 */
class TaskInfoData(
    val type: Int = 0,
    val timeConfig: TimeConfig = TimeConfig(),
    val id: Int = 0,
    val title: String = "",
    val reward: Long = 0,
    val done: Boolean = false,
) {

    /** The seconds the task page counts down for this task. */
    var countTime: Int = 0

    class TimeConfig(val time: Long = 0)
}
