package app.bus.core.feature.page.recommend

import app.bus.core.ui.screen.main.PlainTab

/** Plain until its issue (8) writes the page. */
class RecommendFragment : PlainTab() {
    override fun getPageTitle(): String = "推荐"

    companion object {
        fun create() = RecommendFragment()
    }
}
