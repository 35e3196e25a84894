/*
 * Wraps suspend network calls that return a BaseResponse, so that callers get the unwrapped result
 * or an ApiException. apiCall runs the call on IO and throws on a non-success response. The two
 * flow builders run the call on IO, emit the result once, and on any failure map the throwable
 * through ApiExceptionMapper, log it and pass it to ErrorReporter. throwIfNotSuccess is the shared
 * success check.
 */
package app.bus.viewmodel

import com.android.base.rxnet.BaseResponse
import app.report.ErrorReporter
import base.net.error.ApiException
import app.net.exception.ApiExceptionMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import app.log.Logger

/**
 * 仓库模板
 */
open class ApiRepository {
    /**
     * IO 调用，在挂起函数中直接使用
     *
     * @param call 网络请求
     */
    suspend fun <T> apiCall(call: suspend () -> BaseResponse<T>): T {
        // withContext moves only the call itself to IO; the check and the return resume on the
        // caller's dispatcher.
        val response = withContext(Dispatchers.IO) { call.invoke() }
        // A failed response throws here, so response.result is never returned for it.
        throwIfNotSuccess(response)
        return response.result
    }

    /**
     * IO 调用，返回 Flow，出错时先回调 error 再上报
     *
     * @param error 错误回调
     * @param call 网络请求
     */
    fun <T> apiFlowWithErrorHandler(error: suspend (ApiException) -> Unit,call:suspend () -> BaseResponse<T>): Flow<T> = flow {
        //请求进行
        val response = call.invoke()
        //请求响应失败
        throwIfNotSuccess(response)
        emit(response.result)
    }.flowOn(Dispatchers.IO)
        .catch { e ->
            val apiException = ApiExceptionMapper.map(e)
            // A failure ends the flow without emitting. This catch block runs on Main because of
            // the later flowOn, not on IO.
            Logger.log("[网络报错flow2】===" + apiException+"=="+Thread.currentThread().name)
            // The caller's callback runs before the report, and the report always passes false for
            // showing the error.
            error(apiException)
            ErrorReporter.report(apiException,false)
        }
        .flowOn(Dispatchers.Main)

    /**
     * IO 调用，返回 Flow，出错时上报
     *
     * @param canShowError 上报时是否显示错误
     * @param call 网络请求
     */
    fun <T> apiFlow(canShowError: Boolean = true,call: suspend () -> BaseResponse<T>): Flow<T> = flow {
        //请求进行
        val response = call.invoke()
        //请求响应失败
        throwIfNotSuccess(response)
        //请求响应成功
        emit(response.result)
    }.flowOn(Dispatchers.IO)
        .catch { e ->
            val apiException = ApiExceptionMapper.map(e)
            Logger.log("[网络报错flow】===" + apiException+"=="+Thread.currentThread().name)
            ErrorReporter.report(apiException,canShowError)
        }
        .flowOn(Dispatchers.Main)

    /**
     * A non-success response becomes an ApiException that carries its code and message.
     */
    fun <T> throwIfNotSuccess(response: BaseResponse<T>) {
        if (!response.isSuccess()) {
            throw ApiException(response.code, response.message)
        }
    }
}
