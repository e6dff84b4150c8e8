/*
 * Builds one Retrofit service over IMApis with a Gson converter and a default OkHttp client, then
 * runs its calls synchronously through executeCall. executeCall returns the response for status
 * 200 and turns every other outcome, including exceptions from execute, into an ApiException.
 * fetchImage pairs the image endpoint with that check.
 */
package com.zoho.im.sdk.core.data.remote

import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit client for the IM API.
 *
 * Returns Response objects that callers can handle.
 */
class RetrofitClient {
    private val retrofit: Retrofit
    private val api: IMApis

    /**
     * The base URL is read from the IMApis companion here, so ImManager must be ready before the
     * first RetrofitClient is built.
     */
    init {
        val customizerTable: GsonBuilder = GsonBuilder()
        retrofit = Retrofit.Builder()
            .baseUrl(IMApis.baseUrl)
            .addConverterFactory(GsonConverterFactory.create(customizerTable.create()))
            .client(createHttpClient())
            .build()
        api = retrofit.create<IMApis>(IMApis::class.java)
    }

    /**
     * OkHttp client with library defaults: no interceptors or timeouts are set.
     */
    fun createHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .build()
    }

    @Throws(ApiException::class)
    fun <T> executeCall(call: Call<T?>): Response<T?> {
        try {
            val response: Response<T?> = call.execute()
            // Only exactly 200 passes, so a 201 or 204 is treated as a failure as well.
            if (response.code() == 200) {
                return response
            } else {
                throw ApiException(
                    response.code(),
                    response.body().toString() + "" + response.errorBody(),
                    Exception(response.body().toString() + "" + response.errorBody())
                )
            }
        } catch (e: Exception) {
            // The ApiException thrown above also lands in this catch, so callers get
            // REMOTE_EXCEPTION with it as the cause rather than the HTTP code.
            throw ApiException(
                AppError2.ErrorCodes.REMOTE_EXCEPTION,
                "REMOTE_EXCEPTION",
                e
            )
        }
    }

    /**
     * Runs the request synchronously via executeCall, so it holds the calling thread until a
     * response or an error arrives.
     */
    @Throws(ApiException::class)
    suspend fun fetchImage(url: String?): Response<ResponseBody?> {
        return executeCall<ResponseBody?>(api.getImage(url))
    }
}
