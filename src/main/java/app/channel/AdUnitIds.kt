/*
 * Holds five integer ad unit IDs. Each is chosen once, when the object is first initialised, from
 * one of two fixed values according to BuildFlags.isRelease. They are vals, so a later change to
 * the flag does not change them.
 */
package app.channel

import app.build.BuildFlags

/**
 * 广告单元ID配置
 * 根据构建标记选择广告单元ID
 */
object AdUnitIds {
    /** 开屏广告单元ID */
    val splashAdId: Int = if (BuildFlags.isRelease) 1001742 else 1003801

    /** Banner广告单元ID */
    val bannerAdId: Int = if (BuildFlags.isRelease) 1001336 else 1003802
    /** 信息流广告单元ID */
    val feedAdId: Int = if (BuildFlags.isRelease) 1001744 else 1003803

    /** 激励视频广告单元ID */
    val rewardAdId: Int = if (BuildFlags.isRelease) 1001745 else 1003804

    /** 插屏广告单元ID */
    val interstitialAdId: Int = if (BuildFlags.isRelease) 1001746 else 1003805

    init {
        // 再读取两次构建标记，结果未使用
        BuildFlags.isRelease
        BuildFlags.isRelease
    }
}
