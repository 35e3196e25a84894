package com.yt.hjtd.aext.ui.withdraw

/**
 * The answer to a request made from the withdraw page: [success] with its data, or [fail] with the message to show.
 */
interface Callback<T> {
    fun success(data: T?)

    fun fail(msg: String?)
}
