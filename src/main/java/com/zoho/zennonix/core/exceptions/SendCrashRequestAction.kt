package com.zoho.zennonix.core.exceptions

import zennonix.device.AppInfo
import app.analytics.store.ExceptionInfo
import com.zoho.zennonix.core.ZennonixClock
import com.zoho.zennonix.core.ZennonixModule
import com.zoho.zennonix.core.network.ZennonixResponse
import com.zoho.zennonix.core.network.RequestBuilder2
import network.NetworkClient
import org.json.JSONArray

internal class SendCrashRequestAction(
    private val impl: ExceptionManagerImpl,
    private val type: ExceptionManagerImpl.ExceptionType, private val attemptIds: ArrayList<Int>,
    private val array: JSONArray
) {
    suspend operator fun invoke(
        client: NetworkClient,
        accessJwt: String,
        crashInfo: AppInfo,
        exceptionInfo: ExceptionInfo?
    ): ZennonixResponse {
                // Retry stats are read before sending; null stats leave all three retry fields
                // unset.
                val stats = impl.getRetryInfo(type, attemptIds)
                // Taken before the request, so the stored status time is when sending began.
                val time = ZennonixClock.now()
                // Exactly one identity goes out: userId when exceptionInfo exists, deviceId when
                // it is null. A blank message sends no errorType.
                val crashRequest = RequestBuilder2.buildCrashRequest(
                    debugMode = ZennonixModule.isDebugMode(),
                    exceptionType = type.value,
                    accessJwt = ("Bearer $accessJwt"),
                    appName = crashInfo.appName,
                    appVersion = crashInfo.appVersion,
                    appPackage = impl.getContext().packageName,
                    userId = crashInfo.userId.takeIf { exceptionInfo != null },
                    deviceId = crashInfo.deviceId.takeIf { exceptionInfo == null },
                    errorType = exceptionInfo?.message.takeIf { exceptionInfo != null && !exceptionInfo.message.isBlank() },
                    exceptionTrace = exceptionInfo?.stackTrace,
                    payload = impl.buildPayload(array, crashInfo),
                    deviceType = ZennonixClock.getDeviceType(),
                    osVersion = ZennonixClock.getOsVersion(),
                    osName = crashInfo.osName,
                    sdkVersion = crashInfo.sdkVersion,
                    retryCount = stats?.retryCount,
                    firstAttemptTime = stats?.firstAttemptTimestamp,
                    lastAttemptTime = stats?.lastAttemptTimestamp
                )
                val response = client.sendRequest(isTestMode = true, crashRequest)
                // Runs whenever sendRequest returns, whatever the response says; a thrown error
                // skips it.
                impl.updateCrashStatus(attemptIds, time, type)
                return response
    }
}
