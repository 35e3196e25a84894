package app.bus.core.feature.page.home

import app.bus.core.ui.screen.main.PlainTab

/** Plain until its issue (8) writes the page. */
class DjHomeFragment : PlainTab() {
    override fun getPageTitle(): String = "首页"

    companion object {
        fun create() = DjHomeFragment()
    }
}
