package com.android.base.rxnet

/**
 * The server's reply envelope: code 0 is success, result holds the data.
 */
class BaseResponse<T>(val code: Int, val message: String, val result: T) {
    fun isSuccess(): Boolean = code == 0
}
