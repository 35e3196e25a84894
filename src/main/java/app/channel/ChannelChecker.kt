/*
 * Sorts the current distribution channel into groups. It reads SystemProps.ChannelHelper.channel
 * on every call, so results follow any change to it. Single checks either compare it exactly with
 * a shared prefix plus a suffix, or test its start or end. Group checks (domestic, third-party,
 * mainstream, restricted) join the single checks with ||. The restricted check also reads
 * LocalSpConfig.checkState.
 */
package app.channel

import app.bus.util.StringUtils
import app.config.LocalSpConfig
import app.config.SystemProps
import java.util.Locale

object ChannelChecker {
    
    /**
     * 检查渠道是否被限制
     */
    fun isDisabled(): Boolean {
        return false
    }
    
    /**
     * 检查是否为受限渠道
     */
    fun isRestrictedChannel(): Boolean {
        // Since isDisabled returns false, only the second part decides. For example, channel
        // "hjtd"+"xiaomi" gives true when checkState is false and false when it is true; a
        // ks-prefixed channel gives false either way.
        return isDisabled() || ((isYingyongbaoChannel() || isMainstreamChannel()) && isCheckStateOff())
    }
    
    /**
     * 检查是否为国内渠道
     */
    fun isDomesticChannel(): Boolean {
        // Unlike isThirdPartyChannel, this leaves out the fbzy suffix check. A channel that only
        // ends in fbzy is third-party but not domestic.
        return isMainstreamChannel() || 
               isYingyongbaoChannel() || 
               isKsChannel() || 
               isBaiduChannel()
    }
    
    /**
     * 检查是否为VIVO或OPPO渠道
     */
    fun isVivoOrOppoChannel(): Boolean {
        return SystemProps.ChannelHelper.channel.let {
            // Exact comparisons through StringUtils.isEqual, so case or extra characters break the
            // match; this is the same test as isOppoChannel || isVivoChannel.
            StringUtils.isEqual(it, "hjtd" + "vivo") || 
            StringUtils.isEqual(it, "hjtd" + "oppo")
        }
    }
    
    /**
     * 检查是否为华为渠道
     */
    fun isHuaweiChannel(): Boolean {
        return StringUtils.isEqual(SystemProps.ChannelHelper.channel, "hjtd" + "huawei")
    }
    
    /**
     * 检查是否为小米渠道
     */
    fun isXiaomiChannel(): Boolean {
        return StringUtils.isEqual(SystemProps.ChannelHelper.channel, "hjtd" + "xiaomi")
    }
    
    /**
     * 检查是否为百度渠道
     */
    fun isBaiduChannel(): Boolean {
        val channel = SystemProps.ChannelHelper.channel
        // Lowercased with the default locale before the prefix test, so "BD01" and "bd01" both
        // match. The exact name "hjtd"+"baidu" does not start with "bd", so it is caught only by
        // isMainstreamChannel.
        return !StringUtils.isEmpty(channel) && channel.lowercase(Locale.getDefault()).startsWith("bd")
    }
    
    /**
     * 检查是否为快手渠道
     */
    fun isKsChannel(): Boolean {
        val channel = SystemProps.ChannelHelper.channel
        // Same case-insensitive prefix test as isBaiduChannel; "KS_a" and "ks_a" both match.
        return !StringUtils.isEmpty(channel) && channel.lowercase(Locale.getDefault()).startsWith("ks")
    }
    
    /**
     * 检查是否为应用宝渠道
     */
    fun isYingyongbaoChannel(): Boolean {
        return StringUtils.isEqual(SystemProps.ChannelHelper.channel, "hjtd" + "yingyongbao")
    }
    
    /**
     * 检查是否为OPPO渠道
     */
    fun isOppoChannel(): Boolean {
        return StringUtils.isEqual(SystemProps.ChannelHelper.channel, "hjtd" + "oppo")
    }
    
    /**
     * 检查是否为VIVO渠道
     */
    fun isVivoChannel(): Boolean {
        return StringUtils.isEqual(SystemProps.ChannelHelper.channel, "hjtd" + "vivo")
    }
    
    /**
     * 检查是否为第三方渠道
     */
    fun isThirdPartyChannel(): Boolean {
        // Domestic channels plus any channel ending in fbzy.
        return isMainstreamChannel() || 
               isYingyongbaoChannel() || 
               isFbzyChannel() || 
               isKsChannel() || 
               isBaiduChannel()
    }
    
    /**
     * 检查是否为主流渠道
     */
    fun isMainstreamChannel(): Boolean {
        return SystemProps.ChannelHelper.channel.let {
            // Six exact names. Yingyongbao is not among them and is checked separately wherever
            // both are needed.
            StringUtils.isEqual(it, "hjtd" + "oppo") || 
            StringUtils.isEqual(it, "hjtd" + "vivo") || 
            StringUtils.isEqual(it, "hjtd" + "huawei") || 
            StringUtils.isEqual(it, "hjtd" + "xiaomi") || 
            StringUtils.isEqual(it, "hjtd" + "baidu") ||
            StringUtils.isEqual(it, "hjtd" + "360")
        }
    }
    
    /**
     * 检查渠道名是否以fbzy结尾
     */
    fun isFbzyChannel(): Boolean {
        val channel = SystemProps.ChannelHelper.channel
        // Case-sensitive, unlike the bd and ks prefix tests. Any channel ending in ttfbzy also
        // ends in fbzy, so isTtfbzyChannel being true implies isFbzyChannel is true.
        return !StringUtils.isEmpty(channel) && channel.endsWith("fbzy")
    }
    
    /**
     * 检查渠道名是否以ttfbzy结尾
     */
    fun isTtfbzyChannel(): Boolean {
        val channel = SystemProps.ChannelHelper.channel
        return !StringUtils.isEmpty(channel) && channel.endsWith("ttfbzy")
    }

    /**
     * LocalSpConfig 的 checkState 未开启时返回 true
     */
    fun isCheckStateOff(): Boolean {
        // Feeds isRestrictedChannel: with checkState false, Yingyongbao and mainstream channels
        // count as restricted.
        return !LocalSpConfig.checkState
    }
}
