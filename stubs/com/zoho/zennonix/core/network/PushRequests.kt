package com.zoho.zennonix.core.network

import java.net.UnknownHostException
import okhttp3.Request
import okhttp3.ResponseBody
import okio.Timeout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/*
 * Stand-in for the analytics server's push-notification status and stats requests: the server is
 * outside this project and ZennonixService has no push endpoint, so each request fails as an
 * unreachable host does (NetworkClientImpl answers it with the unknown-host response).
 */

internal fun RequestBuilder2.pushStatusRequest(
    authToken: String, appVersionId: String, appReleaseVersionId: String, token: String, deviceId: String?,
    anonymousId: String?, sdkVersion: String, appVersion: String, frameworkId: String, platformId: String
): Call<ResponseBody> = UnreachableCall()

internal fun RequestBuilder2.pushStatsRequest(
    authToken: String, appVersionId: String, appReleaseVersionId: String, payload: String, deviceId: String?,
    anonymousId: String?, sdkVersion: String, appVersion: String, frameworkId: String, platformId: String
): Call<ResponseBody> = UnreachableCall()

private class UnreachableCall : Call<ResponseBody> {
    private var executed = false
    private var canceled = false

    override fun execute(): Response<ResponseBody> {
        executed = true
        throw UnknownHostException("no push endpoint")
    }

    override fun enqueue(callback: Callback<ResponseBody>) {
        executed = true
        callback.onFailure(this, UnknownHostException("no push endpoint"))
    }

    override fun isExecuted() = executed
    override fun cancel() { canceled = true }
    override fun isCanceled() = canceled
    override fun clone(): Call<ResponseBody> = UnreachableCall()
    override fun request(): Request = Request.Builder().url("https://localhost/").build()
    override fun timeout(): Timeout = Timeout.NONE
}
