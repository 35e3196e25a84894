package app.bus.core.feature.page.history

import app.bus.core.ui.screen.main.PlainTab

/** Plain until its issue (8) writes the page. */
class IxviLioFragment : PlainTab() {
    override fun getPageTitle(): String = "历史"

    companion object {
        fun create() = IxviLioFragment()
    }
}
