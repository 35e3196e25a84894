/*
 * Keeps device-local state in a preference store named "LocalSPData", created with keptOnReset =
 * true. Besides the typed properties, it offers helpers that clear or restore groups of keys.
 * clearUserInfo and clearToken serve logout, resetState re-arms the onboarding flags and resets
 * BusLocalDataStore, and the reset*DayOfYear helpers zero and then remove their day markers.
 * toString dumps a subset of the values for logs.
 */
package app.config

import app.cache.local.BusLocalDataStore
import app.base.pref.BaseConfig
import app.main.common.user.UserManager

object LocalSpConfig : BaseConfig("LocalSPData", keptOnReset = true) {
    /**
     * 机器审核
     */
    var checkState by boolPref("checkState")

    /**
     * 显示广告log
     */
    var isShowAdLog by boolPref("isShowAdLog", false)

    /**
     * 显示应用运行log
     */
    var isShowAppLog by boolPref("isShowAppLog", false)


    /**
     * 正式环境还开发环境
     */
    var apiEnv by stringPref("apiEnv")

    /**
     * 最新的 lbs 调用时的日期;取 年份中天数 ，用于控制定位上传接口的频率
     */
    var lbsDayOfYear by intPref(key = "lbsDayOfYear")

    /**
     * @see lbsDayOfYear 见注释
     */
    var uploadAppsDayOfYear by intPref(key = "uploadAppsDayOfYear")

    /**
     * 开屏广告启动次数
     */
    var showSplashTimes by intPref(key = "showSplashTimes")
    /**
     * 权限申请 顺利标识
     */
    var delayApplyPermission by boolPref("delayApplyPermission")
    /**
     * 系统授权弹框之后，是否检查过权限状态
     */
    var checkPermission by  intPref("checkPermission")
    /**
     *第一次申请日历权限
     */
    var firstApplyCalendar by boolPref("firstapplycanlendar",true)

    /**
     * 应用邀请总人数
     */
    var inviteAmount by intPref(key = "inviteAmount")

    /**
     * 应用更新前的市场取值
     */

    var beforeUpdateMarket by stringPref("beforeUpdateMarket")
    /**
     * 用于记录是否是第一次打开app
     */
    var isFirstOpen by boolPref("isFirstOpen",true)
    /**
     * 新人状态
     */
    var stateNewuser by boolPref("stateNewuser", true)
    /**
     * 答题状态 true代表新人答题状态
     */
    var dmState by boolPref("dmState", true)
    /**
     * 阅读状态 true代表阅读状态
     */
    var yxState by boolPref("yxState", true)
    /**
     * 红包状态 true代表红包状态
     */
    var yyState by boolPref("yyState", true)
    /**
     * 是否实名认证
     */
    var realIdCard by boolPref("realIdCard", false)
    /**
     * 是否已经弹出限时提现框
     */
    var cashHintState by boolPref("cashHintState", false)

    /**
     * 绑定的邀请人ID
     */
    private var masterId by stringPref("bindMasterId")

    /**
     * masterId is private, so this is the only way to set it from outside, and clearUserInfo
     * removes it under its key "bindMasterId".
     */
    fun setBindMasterId(id: String) {
        masterId = id
    }

    /**
     * 退出登录：清除当前账号的实名、邀请人数与邀请人
     */
    fun clearUserInfo() {
        // Removing the keys, rather than assigning to them, makes later reads fall back to the
        // delegate defaults, so realIdCard reads false again.
        removeKey("realIdCard")
        removeKey("inviteAmount")
        removeKey("bindMasterId")
    }

    /**
     * 退出登录：清除会话 token
     */
    fun clearToken() {
        // Keeps the current uid and passes an empty string as the token, so the account id
        // survives while the session value is blanked.
        UserManager.refresh(UserManager.uid(), "")
    }

    /**
     * 重置状态
     */
    fun resetState() {

        /**
         * 标记是否是首次打开应用（点击启动按钮，第一次出现页面）
         */
        isFirstOpen = true
        // These four flags are set back to their declared defaults of true, and isFirstOpen was
        // set to true above.
        stateNewuser = true
        yxState = true
        dmState = true
        yyState = true
        // Also sets the withdraw-guide flag held in BusLocalDataStore to true before that store's
        // own reset() runs.
        BusLocalDataStore.withdrawGuideFirst = true
        BusLocalDataStore.reset()
    }

    fun resetInviteAmount() {
        // Assigns 0 and then removes the key, so later reads return intPref's default for a key
        // declared with no explicit default.
        inviteAmount = 0
        removeKey("inviteAmount")
    }

    /**
     * Uses the same zero-then-remove pattern, which clears the recorded day-of-year.
     */
    fun resetLbsDayOfYear() {
        lbsDayOfYear = 0
        removeKey("lbsDayOfYear")
    }
    /**
     * Matches resetLbsDayOfYear for the app-list upload marker.
     */
    fun resetUploadAppsDayOfYear() {
        uploadAppsDayOfYear = 0
        removeKey("uploadAppsDayOfYear")
    }

    /**
     * 格式化输出
     *
     */
    override fun toString(): String {
        // Leaves out masterId, realIdCard, cashHintState and the four status flags, so those do
        // not show up in this dump.
        return "LocalSPData:" + "\ncheckState:$checkState" +
            "\nisShowAdLog:$isShowAdLog" +
            "\nisShowAppLog:$isShowAppLog" +
            "\napiEnv:$apiEnv" +
            "\nlbsDayOfYear:$lbsDayOfYear" +
            "\nuploadAppsDayOfYear:$uploadAppsDayOfYear" +
            "\nshowSplashTimes:$showSplashTimes" +
            "\ndelayApplyPermission:$delayApplyPermission" +
            "\ncheckPermission:$checkPermission" +
            "\nfirstapplycanlendar:$firstApplyCalendar" +
            "\ninviteAmount:$inviteAmount" +
            "\nbeforeUpdateMarket:$beforeUpdateMarket" +
            "\nisFirstOpen:$isFirstOpen"
    }
}
