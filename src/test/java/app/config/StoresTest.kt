/*
 * Covers the config stores BusConfig, LocalSpConfig and BusLocalDataStore, along with the
 * ChannelChecker predicates. All of them hold global state. updateFromConf copies a server VmConf
 * into BusConfig, and resetState sets a chosen group of flags back to their starting values. Every
 * ChannelChecker predicate reads the current channel name, and isRestrictedChannel also reads
 * LocalSpConfig.checkState. Each test that switches the channel with useChannel switches it back
 * to "hjtd" before it ends.
 */
package app.config

import app.cache.local.BusLocalDataStore
import app.channel.ChannelChecker
import com.yt.hjtd.normalbus.network.model.VmAdId
import com.yt.hjtd.normalbus.network.model.VmConf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StoresTest {

    @Test
    fun updateFromConfKeepsItsFieldsAndPicksShowImgAdByChannelPrefix() {
        useChannel("hjtdoppo")
        BusConfig.updateFromConf(VmConf(hotTime = 3000, qq = "12345", kfUrl = "https://kf.example/", leftAds = 8,
            androidAdIds = VmAdId(listOf("887")),
            showImgAdMap = mapOf("1.0.2" to linkedMapOf("hjtd" to false), "1.0.1" to mapOf("hjtdoppo" to true))))
        BusConfig.apply {
            // Numeric fields read back as Long, so the expected list uses 3000L and 8L.
            assertEquals(listOf<Any>(3000L, "12345", "https://kf.example/", 8L), listOf(hotTime, qq, kfUrl, leftAds))
            assertFalse(androidAdIds.p())
            // The result is false. The "hjtd" key of the "1.0.2" entry is a prefix of "hjtdoppo"
            // and maps to false, while the true under the "1.0.1" entry is not taken.
            assertFalse(showImgAd)
        }
        // An empty ad-id set keeps the stored ids; the last matching prefix wins.
        BusConfig.updateFromConf(VmConf(androidAdIds = VmAdId(),
            showImgAdMap = mapOf("1.0.2" to linkedMapOf("hjtdoppo" to false, "hjtd" to true, "hjtdvivo" to false))))
        assertFalse(BusConfig.androidAdIds.p())
        // Two keys are prefixes of the channel: "hjtdoppo" and "hjtd". "hjtd" comes later in the
        // linkedMapOf order, so its true is the one kept. "hjtdvivo" is no prefix and is ignored.
        assertTrue(BusConfig.showImgAd)
        // No map shows image ads again; a null conf changes nothing.
        BusConfig.showImgAd = false
        BusConfig.updateFromConf(VmConf(hotTime = 4000))
        assertTrue(BusConfig.showImgAd)
        BusConfig.updateFromConf(null)
        // hotTime still holds the 4000 from the previous call.
        assertEquals(4000L, BusConfig.hotTime)
        // The channel is global, so it goes back to "hjtd" and does not carry into later tests.
        useChannel("hjtd")
    }

    @Test
    fun resetStateRestoresFirstOpenAndNewUserFlagsOnly() {
        LocalSpConfig.apply {
            isFirstOpen = false; stateNewuser = false; yxState = false; dmState = false; yyState = false
            realIdCard = true; cashHintState = true
        }
        BusLocalDataStore.apply {
            withdrawGuideFirst = false; firstCashSelect = false; videoDurationList = "[{}]"; firstComing = false
            hasClickedTask = true
        }
        // resetState sets the first-open and new-user flags of both stores back to true and
        // empties videoDurationList. realIdCard, cashHintState and hasClickedTask keep the values
        // set above.
        LocalSpConfig.resetState()
        LocalSpConfig.apply {
            assertTrue(isFirstOpen && stateNewuser && yxState && dmState && yyState)
            assertTrue(realIdCard && cashHintState)
        }
        BusLocalDataStore.apply {
            assertTrue(withdrawGuideFirst && firstCashSelect && firstComing)
            assertEquals("", videoDurationList)
            assertTrue(hasClickedTask)
        }
    }

    @Test
    fun channelRules() {
        // With checkState false, the channel alone decides isRestrictedChannel. The assert after
        // checkState is set to true shows that it is then false even for "hjtdoppo".
        LocalSpConfig.checkState = false
        useChannel("hjtdoppo")
        ChannelChecker.apply {
            assertTrue(isOppoChannel() && isVivoOrOppoChannel() && isMainstreamChannel() && isRestrictedChannel())
            assertFalse(isVivoChannel() || isBaiduChannel() || isFbzyChannel())
        }
        LocalSpConfig.checkState = true
        assertFalse(ChannelChecker.isRestrictedChannel())

        useChannel("BD07")
        ChannelChecker.apply {
            assertTrue(isBaiduChannel() && isDomesticChannel() && isThirdPartyChannel())
            assertFalse(isMainstreamChannel() || isKsChannel())
        }
        useChannel("hjtdttfbzy")
        ChannelChecker.apply {
            assertTrue(isFbzyChannel() && isTtfbzyChannel() && isThirdPartyChannel())
            assertFalse(isDomesticChannel())
        }
        useChannel("hjtd")
    }

    companion object {
        /**
         * Sets the channel name that ChannelChecker and the showImgAdMap lookup read. It is shared
         * state, so callers set it back when done.
         */
        fun useChannel(name: String) {
            SystemProps.ChannelHelper.channel = name
        }
    }
}
