package app.bus.core.ui.screen.profile

import app.bus.core.ui.screen.main.PlainTab

/** The first tab of a bind-first account (which has only this and the mine tab): its name only. */
class ProfileTab : PlainTab() {
    override fun getPageTitle(): String = "账号"

    companion object {
        fun create() = ProfileTab()
    }
}
