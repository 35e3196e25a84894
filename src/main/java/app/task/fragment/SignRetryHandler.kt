/*
 * Reloads the task page through loadTasks, which restarts task collection.
 */
package app.task.fragment

/**
 * 作用：签到奖励弹窗弹出后重新加载任务页，签到卡显示新的签到天数
 */
internal class SignRetryHandler(private val fragment: TaskFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.loadTasks()
    }
}
