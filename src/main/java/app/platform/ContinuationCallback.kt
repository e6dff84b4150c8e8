/*
 * Turns a callback-style request into a coroutine result: the caller passes a ResponseData holder
 * and its continuation, and whichever callback fires fills in the exception or the response and
 * resumes the continuation with that same holder.
 */
package app.platform

import app.response.ResponseData
import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.callbacks.ZDResult
import com.zoho.desk.provider.exceptions.ZDBaseException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import retrofit2.Call

class ContinuationCallback<T>(
    val holder: ResponseData<T>,
    val continuation: Continuation<ResponseData<T>>)
    : ZDCallback<T>() {

    override fun onFailure(call: Call<T>?, exception: ZDBaseException) {
        holder.exception = exception
        continuation.resume(holder)
    }

    override fun onSuccess(result: ZDResult<out T>) {
        holder.response = result.data
        continuation.resume(holder)
    }
}
