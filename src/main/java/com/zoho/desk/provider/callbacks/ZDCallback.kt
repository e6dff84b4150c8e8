/*
 * Adapts Retrofit's Callback into two abstract outcomes: onSuccess with a ZDResult holding the
 * body and raw response, or the abstract onFailure with a ZDBaseException. Transport errors arrive
 * through the Throwable onFailure, and HTTP errors through onResponse and getError. A 401 goes to
 * the OAuth provider and reaches neither abstract method.
 */
package com.zoho.desk.provider.callbacks

import auth.DeskProvider
import com.zoho.desk.provider.exceptions.CALL_FAILED
import com.zoho.desk.provider.exceptions.UNKNOWN_ERROR
import com.zoho.desk.provider.exceptions.ZDBaseException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * callback to handle the response
 */
abstract class ZDCallback <T> : Callback<T> {

    abstract fun onSuccess(result: ZDResult<out T>)


    /**
     * Each call site casts call to Call<T>?, so only this overload applies and the call never
     * resolves back to the Throwable override below.
     */
    abstract fun onFailure(call : Call<T>?, exception: ZDBaseException)


    override fun onFailure(call: Call<T>, t: Throwable) {

        if (t is ZDBaseException) {
            // An incoming ZDBaseException keeps its errorCode and cause; empty details or
            // deskErrorCode fall back to CALL_FAILED.
            onFailure(call as Call<T>?, ZDBaseException(if(t.details?.isNotEmpty() == true) t.details else CALL_FAILED.capitalize(),t.errorCode,
                if(t.deskErrorCode.isNotEmpty()) t.deskErrorCode else CALL_FAILED, t.cause))
        }else {
            // Any other Throwable gets code 0 and is kept as the cause.
            onFailure(call as Call<T>?, ZDBaseException(CALL_FAILED.capitalize(), 0, CALL_FAILED, t))
        }

    }

    override fun onResponse(call: Call<T>, response: Response<T>) {

        if (response.isSuccessful) {

            onSuccess(ZDResult(response.body(),response))

        } else{
            if(response.code() == 401){
                // Unauthorized: handed over to the auth provider instead of the failure callback
                DeskProvider.instance.getOAuthProvider().handleUnauthorized()
            }else{
                getError(call ,response)
            }

        }
    }


    private fun getError(call: Call<T>, response: Response<T>) {
        try {
            val error = response.errorBody()?.string()
            val jsonObj = JSONObject(error)

            // "message" wins over "errorMessage", and "errorCode" over "code"; e.g.
            // {"code":"E1","message":"Bad"} with HTTP 422 yields ZDBaseException("Bad", 422, "E1",
            // ...).
            val errorMessage = when {
                jsonObj.has("message") -> jsonObj.getString("message")

                jsonObj.has("errorMessage") -> jsonObj.getString("errorMessage")

                else -> UNKNOWN_ERROR
            }

            val errorCode = when {

                jsonObj.has("errorCode") -> jsonObj.getString("errorCode")

                jsonObj.has("code") -> jsonObj.getString("code")

                else -> UNKNOWN_ERROR
            }

            onFailure(call as Call<T>?, ZDBaseException(errorMessage, response.code(), errorCode, Throwable(errorMessage)))
        } catch (e: Exception) {
            // An error body that is missing or not JSON lands here and is reported as
            // UNKNOWN_ERROR, keeping the HTTP code.
            onFailure(
                call as Call<T>?,
                ZDBaseException(UNKNOWN_ERROR, response.code(), UNKNOWN_ERROR, Throwable(UNKNOWN_ERROR.capitalize()))
            )
        }
    }
}
