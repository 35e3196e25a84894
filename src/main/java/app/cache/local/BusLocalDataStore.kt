/*
 * Holds app flags, counters and cached strings as properties delegated to BaseConfig's pref
 * helpers under the name BusLocalData, each keyed by its string. Callers assign properties
 * directly, read the select count via getSelectCount, and call reset to restore three first-run
 * values.
 */
package app.cache.local

import app.base.pref.BaseConfig

/**
 * 本地数据存储
 */
object BusLocalDataStore : BaseConfig("BusLocalData") {

    var wantVideosNum: Long by longPref("wantVideosNum")

    /** 首次：引导提现提示 */
    var withdrawGuideFirst: Boolean by boolPref("withdrawGuideFirst", true)

    var rbVideoCloseNum: Int by intPref("rbVideoCloseNum")

    /** 时长列表 */
    var videoDurationList: String by stringPref("videoDurationList")

    /** 是否已点击过任务金币 */
    var hasClickedTask: Boolean by boolPref("hasClickTask", false)

    var videoNameMax: Int by intPref("videoNameMax", 6)

    /** 是否首次进入应用 */
    var firstComing: Boolean by boolPref("fistComming", true)

    var sexType: Int by intPref("sexType")

    var hasDJData: Boolean by boolPref("hasDJData", false)

    var recommendIntroM by intPref("recommendIntroM", 4)

    /**是否第一次进推荐页**/
    var firstRecommend: Boolean by boolPref("firstRecommend", true)

    //第一次获取到的短剧列表json
    var firstComeDramaData: String by stringPref("firstComeDramaData")

    var huadongNum by intPref("huadongNum", 0)

    var firstCashSelect: Boolean by boolPref("firstCashSelect", true)

    /** 选集次数 */
    private val selectNum: Int by intPref("selectCount")

    fun getSelectCount(): Int = selectNum

    /**
     * 重置首次提现选择、时长列表与首次进入标记
     */
    fun reset() {
        firstCashSelect = true
        videoDurationList = ""
        firstComing = true
    }
}
