package app.task.fragment

import app.bus.core.ui.screen.main.PlainTab

/** Plain until its issue (8) writes the page. */
class TaskFragment : PlainTab() {
    override fun getPageTitle(): String = "任务"

    companion object {
        fun create() = TaskFragment()
    }
}
