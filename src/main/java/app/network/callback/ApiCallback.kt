package app.network.callback

import app.net.exception.ApiExceptionMapper
import app.report.ErrorReporter
import base.net.error.ApiException
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Observes one request: the subscription joins [disposable] (so it ends with its owner), a value goes to
 * [onSuccess], and an error is mapped to an [ApiException] and goes to [onError], which by default hands it to
 * [onFailure], which reports it and shows its message.
 */
abstract class ApiCallback<T>(private val disposable: CompositeDisposable) : Observer<T> {

    override fun onSubscribe(d: Disposable) {
        disposable.add(d)
    }

    override fun onNext(t: T & Any) {
        onSuccess(t)
    }

    override fun onError(e: Throwable) {
        onError(ApiExceptionMapper.map(e))
    }

    override fun onComplete() {}

    protected abstract fun onSuccess(t: T)

    open fun onError(e: ApiException) {
        onFailure(e)
    }

    open fun onFailure(e: ApiException) {
        ErrorReporter.report(e, true)
    }
}
