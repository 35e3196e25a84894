/*
 * Holds server-supplied settings in a preference store named "BusConfData", with each property
 * delegated to a typed preference that has a default value. updateFromConf copies one VmConf into
 * these properties in a single pass, and describe renders some of them as text for logging. Most
 * values are overwritten as they arrive, while a few keep their stored value when the config omits
 * them.
 */
package app.config

import com.yt.hjtd.normalbus.network.model.ScreenAd
import com.yt.hjtd.normalbus.network.model.VmAdId
import com.yt.hjtd.normalbus.network.model.VmConf
import app.base.pref.BaseConfig

object BusConfig : BaseConfig("BusConfData") {

    /**
     * 热启动判断时间
     */
    var hotTime by longPref("hotTime", 5000L)

    var splashAdTimeOut by longPref("splashAdTimeOut", 2200L)
    var isShow by boolPref("isShow")

    /**
     * 邀请说明
     */
    var invitePageDescription by stringPref("invitePageDescription")

    var realNameAuthentication by stringPref("realNameAuthentication")

    /**
     * 扫一扫视频限制
     */
    var scanVideoLimit by  intPref("scanVideoLimit", 15)

    var qq by stringPref("qq")

    var isShowAd  by longPref("isShowAd",1)

    /**
     * 获取qqAndroidKey字段
     */
    var qqAndroidKey by stringPref("qqAndroidKey")

    /**
     * 获取赚钱页面说明
     */
    var earnPageRule by stringPref("earnPageRule")


    /***
     * 公司名
     */
    var company by stringPref("company", "示例集团")

    /***
     *
     * 收钱摇一摇首次隐藏弹框
     * 和提现进度条控制
     */
    var isTick by boolPref("isTick")

    /**
     * 查看收益和设置页面，是否显示实名认证弹框
     */
    var realNameHint by boolPref("realNameHint")

    /**
     * 观看广告上限提示
     */
    var limitAdExposureMsg by stringPref("limitAdExposureMsg", "观看广告次数达到上限～")

    /**
     * 开屏广告push配置
     */
    var androidAdIds by objectPref("androidAdIds", VmAdId())

    /**
     * 客服即时通讯地址
     */
    var kfUrl by stringPref("kfUrl")

    /**
     * 插屏广告数据配置
     */
    var screenAd by objectPref("screenAd", ScreenAd())


    /**
     * 弹幕控制时间
     */
    var barrageTime by longPref("barrageTime", 5)

    /***
     * 左滑屏广告
     */
    var leftAds by longPref("leftAds",2000)

    /**
     * 答题懒加载
     */
    var noAnswerTime by intPref("noAnswerTime")

    /**
     * ab测试
     */
    var abTest by intPref("abTest")

    /**
     * 登录天数
     */
    var registerDay by intPref("registerDay")


    /**
     * 是否显示qq群
     */
    var qqShow by boolPref("qqShow")

    var showImgAd by boolPref("showImgAd", true)

    /**
     * A null conf changes nothing. Otherwise each property below is assigned from its getter, in
     * this order, except where a guard keeps the stored value.
     */
    fun updateFromConf(conf: VmConf?) {
        conf?.let {
            hotTime = it.q()
            splashAdTimeOut = it.X()
            isShow = it.Y()
            invitePageDescription = it.t()
            realNameAuthentication = it.J()
            scanVideoLimit = it.R()
            qq = it.C()
            isShowAd = it.a0()
            company = it.o()
            qqAndroidKey = it.E()
            earnPageRule = it.p()
            isTick = it
                .b0()
            realNameHint = it.N()
            limitAdExposureMsg = it.z()
            // androidAdIds is replaced only when j() is non-null and its p() returns false; in
            // every other case the stored value stays.
            if (it.j() != null) {
                if (!it.j()!!.p()) {
                    androidAdIds = it.j()!!
                }
            }
            kfUrl = it.u()
            // When T() is null, screenAd keeps its stored value instead of being cleared.
            it.T()?.let {
                screenAd = it
            }
            barrageTime = it.k()

            leftAds = it.w()

            noAnswerTime = it.A()

            registerDay = it.Q()

            qqShow = it.G()

            // showAd starts as true, so showImgAd ends up true when W() is null, has no "1.0.2"
            // entry, or has no prefix that matches the channel.
            var showAd:Boolean = true
            // per-version map: prefix -> whether image ads are shown
            it.W()?.let { list ->
                list.forEach {
                    if (it.key == "1.0.2") {
                        it.value.forEach {
                            // Every inner key that is a prefix of the channel overwrites showAd,
                            // so the last match in iteration order wins. For channel "abc12" with
                            // "ab" -> false followed by "abc" -> true, the result is true.
                            if (SystemProps.ChannelHelper.channel.startsWith(it.key)) {
                                showAd = it.value
                            }
                        }
                    }
                }
            }
            showImgAd = showAd
        }
    }


    /**
     * Covers only part of the state: earnPageRule, screenAd, barrageTime, noAnswerTime,
     * registerDay and qqShow are not printed.
     */
    fun describe() = "BusConfData(hotTime=$hotTime, splashAdTimeOut=$splashAdTimeOut, isShow=$isShow, " +
        "invitePageDescription='$invitePageDescription', realNameAuthentication='$realNameAuthentication', " +
        "scanVideoLimit=$scanVideoLimit, qq='$qq', isShowAd=$isShowAd, qqAndroidKey=$qqAndroidKey, " +
        "company=$company, isTick=$isTick, realNameHint=$realNameHint, limitAdExposureMsg='$limitAdExposureMsg', " +
        "androidAdIds=$androidAdIds, kfUrl=$kfUrl, " +
        "abTest=$abTest, leftAds=$leftAds, " +
        "showImgAd=$showImgAd," +
        ")"
}
