package com.zoho.zennonix.core.network

import com.zoho.zennonix.core.ZennonixResourceProcessor
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Retrofit

/** Builds the analytics server's calls (ZennonixService) for the app's configured server and ids. */
internal object RequestBuilder2 {
    private val config = ZennonixResourceProcessor()

    private fun service(baseUrl: String = config.serverUrl): ZennonixService =
        Retrofit.Builder().baseUrl(baseUrl).build().create(ZennonixService::class.java)

    /** The bearer token request, sent to the given server. */
    fun buildTokenRequest(mapId: String, apId: String, domain: String, body: String): Call<ResponseBody> =
        service(domain).getBearerToken(mapId, apId, body.toRequestBody())

    /** The module updates request. */
    fun build(
        token: String, deviceName: String, manufacturer: String, deviceModel: String, body: String, osName: String,
        deviceType: String, versionName: String, versionCode: String, portalId: String?
    ): Call<ResponseBody> = service().getUpdates(token, config.mapId, config.appId, body.toRequestBody())

    /** The user registration request. */
    @JvmName("buildUserRequest")
    fun build(
        authorization: String, appKey: String, appPlatform: String, deviceId: String, mam: String, body: String,
        osVersion: String, appVersionName: String, deviceModel: String, platformType: String
    ): Call<ResponseBody> = service().registerUser(authorization, config.mapId, appKey, mam, deviceId, body.toRequestBody())

    /** An exception report (crash, non-fatal or ANR); the stack trace payload is the body. */
    fun buildCrashRequest(
        isLoggingEnabled: Boolean, exceptionType: String, authToken: String, appId: String, appVersion: String,
        applicationPackage: String, deviceName: String?, deviceId: String?, orgId: String?, userId: String?,
        stacktrace: String, appName: String, deviceOSVersion: String, deviceType: String, session_count: Int?,
        startedOn: Long?, endedOn: Long?
    ): Call<ResponseBody> = service().sendExceptions(
        authToken, exceptionType, config.mapId, appId, applicationPackage, deviceId, orgId, null,
        stacktrace.toRequestBody(), userId, "application/gzip"
    )

    /** A crash or non-fatal report; the payload is the body. */
    fun buildCrashRequest(
        debugMode: Boolean, exceptionType: String, accessJwt: String, appName: String, appVersion: String,
        appPackage: String, userId: String?, deviceId: String?, payload: String, deviceType: String, osVersion: String,
        osName: String, sdkVersion: String, retryCount: Int?, firstAttemptTime: Long?, lastAttemptTime: Long?
    ): Call<ResponseBody> = service().sendExceptions(
        accessJwt, exceptionType, config.mapId, config.appId, appPackage, deviceId, null, null,
        payload.toRequestBody(), userId, "application/gzip"
    )
}
