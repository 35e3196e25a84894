package app.network.repository

import base.net.error.ApiException
import com.android.base.rxnet.BaseResponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Call
import retrofit2.HttpException

/**
 * Runs the call on the IO scheduler when subscribed and delivers its result on the main thread. An HTTP error or a
 * response whose code is not 0 ends it with an error (the latter as an [ApiException] with the server's code and
 * message).
 */
internal fun <T : Any> responseObservable(call: () -> Call<BaseResponse<T>>): Observable<T> =
    Observable.fromCallable {
        val response = call().execute()
        val body = response.body() ?: throw HttpException(response)
        if (!body.isSuccess()) throw ApiException(body.code, body.message)
        body.result
    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
