/*
 * Base ViewModel that starts coroutines in viewModelScope with exception handlers. These handlers
 * turn any failure into an ApiException through ApiExceptionMapper and log it. launchUI sends
 * failures to errorLiveData and ErrorReporter, while launchUIWithError passes them only to the
 * caller's callback. stateFlow holds the screen state, which starts as UiState.LoadingUi.
 */
package app.bus.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.bus.state.UiState
import app.report.ErrorReporter
import base.net.error.ApiException
import app.net.exception.ApiExceptionMapper
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import app.log.Logger

open class BaseViewModel() : ViewModel() {
    /**
     * Uses the runtime subclass name, so a subclass named LoginViewModel gets
     * "【LoginViewModel】=%s".
     */
    val logFormat = "【${this::class.java.simpleName}】=%s"

    /** The log tag of this view model: its class name. */
    val tag: String = this::class.java.simpleName

    fun logTag(): String = tag
    /**
     * 接口异常
     */
    val errorLiveData: MutableLiveData<ApiException> by lazy { MutableLiveData<ApiException>() }

    init {
        // 提前创建 errorLiveData
        errorLiveData
    }

    /**
     * 默认异常处理：记录、发送到 errorLiveData 并上报
     */
    private fun exceptionHandler(canShowError: Boolean) = CoroutineExceptionHandler { _, e ->
        val apiException = ApiExceptionMapper.map(e)
        Logger.log("[网络报错launch】===" + apiException+"=="+Thread.currentThread().name)
        // LiveData.setValue must be called on the main thread, so this assignment depends on the
        // handler running there.
        errorLiveData.value =apiException
        ErrorReporter.report(apiException,canShowError)
    }

    /**
     * Unlike launchUI, failures here go only to the callback: errorLiveData is not set and
     * ErrorReporter is not called.
     */
    fun launchUIWithError(error: (ApiException) -> Unit, block: suspend CoroutineScope.() -> Unit) = viewModelScope.launch(
        CoroutineName("【接口异常处理2】") +
            CoroutineExceptionHandler { _, e ->
                val apiException = ApiExceptionMapper.map(e)
                Logger.log("[网络报错launch】===" + apiException+"=="+Thread.currentThread().name)
                error(apiException)
            }
    ) { block() }


    /**
     * 带处理器使用
     */
    fun launchUI(canShowError: Boolean=true, block: suspend CoroutineScope.() -> Unit): Job {
        return viewModelScope.launch(
            CoroutineName("【接口异常处理】")+exceptionHandler(canShowError),
        ) {
            block()
        }
    }

    /**
     * 界面状态
     */
    val stateFlow: MutableStateFlow<UiState> by lazy {
        // Collectors see LoadingUi until some code assigns another state.
        MutableStateFlow<UiState>(UiState.LoadingUi)
    }

}
