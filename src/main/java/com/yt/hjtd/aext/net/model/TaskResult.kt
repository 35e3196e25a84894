package com.yt.hjtd.aext.net.model

/**
 * The task page: its tasks and the 7-day sign-in progress.
 */
class TaskResult(val tasks: List<TaskInfoData> = emptyList(), val signDetail: SignDetail = SignDetail()) {

    class SignDetail(val signedDays: Int = 0)
}
