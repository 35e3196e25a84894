package app.minepage.ui

import app.bus.core.ui.screen.main.PlainTab

/** Plain until its issue (8) writes the page. */
class MinePageFragment : PlainTab() {
    override fun getPageTitle(): String = "我的"

    companion object {
        fun create() = MinePageFragment()
    }
}
