package com.yt.hjtd.aext.net.model

/**
 * Barrage messages shown over the withdraw page.
 */
class VmBarrage {

    /** One barrage line: who withdrew how much (in yuan). */
    class Barrage {
        var name: String = ""
        private var avatar: String = ""
        private var money: Long = 0

        fun setAvatar(avatar: String) {
            this.avatar = avatar
        }

        fun setMoney(money: Long) {
            this.money = money
        }
    }
}
