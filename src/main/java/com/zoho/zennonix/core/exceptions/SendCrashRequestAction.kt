/*
 * Sends one batch of exception rows to the server and stamps them as synced. It reads the rows'
 * retry stats from the impl and builds a crash request with a Bearer token, one identity, app,
 * device and SDK details, and a payload that the impl builds from the JSON array. The request goes
 * out through the network client with test mode set explicitly to false. The impl then updates the
 * rows' synced stats. The impl owns stats lookup, payload building and stat updates; this class
 * only runs them in order.
 */
package com.zoho.zennonix.core.exceptions

import com.zoho.zennonix.core.device.ZennonixDeviceInfo
import app.analytics.store.ZennonixUserInfo
import com.zoho.zennonix.core.ZennonixClock
import com.zoho.zennonix.core.ZennonixModule
import com.zoho.zennonix.core.network.ZennonixResponse
import com.zoho.zennonix.core.network.RequestBuilder2
import app.network.NetworkClient
import org.json.JSONArray

internal class SendCrashRequestAction(
    private val impl: ExceptionManagerImpl,
    private val type: ExceptionManagerImpl.ExceptionType, private val attemptIds: ArrayList<Int>,
    private val array: JSONArray
) : suspend (NetworkClient, String, ZennonixDeviceInfo, ZennonixUserInfo?) -> ZennonixResponse {
    override suspend operator fun invoke(
        client: NetworkClient,
        accessJwt: String,
        crashInfo: ZennonixDeviceInfo,
        exceptionInfo: ZennonixUserInfo?
    ): ZennonixResponse {
                // When stats is null, retryCount and both attempt timestamps go into the request
                // as null.
                val stats = impl.getCrashStatsResult(type, attemptIds)
                // The time is read before sending, so the synced time that is stored marks when
                // this attempt started, not when the response arrived.
                val time = ZennonixClock.now()
                // Exactly one identity goes out: userId when exceptionInfo exists, deviceId when
                // it is null.
                val crashRequest = RequestBuilder2.buildCrashRequest(
                    debugMode = ZennonixModule.isLogEnabled,
                    exceptionType = type.value,
                    accessJwt = ("Bearer $accessJwt"),
                    appName = ZennonixClock.getAppName(),
                    appVersion = crashInfo.appVersionName,
                    appPackage = impl.context.packageName,
                    userId = exceptionInfo?.zennonixUserId.takeIf { exceptionInfo != null },
                    deviceId = crashInfo.deviceId.takeIf { exceptionInfo == null },
                    payload = impl.buildCrashPayload(array, crashInfo),
                    deviceType = ZennonixClock.getDeviceType(),
                    osVersion = ZennonixClock.getOsVersion(),
                    osName = ZennonixClock.getOsName(),
                    sdkVersion = ZennonixClock.getSdkVersion(),
                    retryCount = stats?.retryCount,
                    firstAttemptTime = stats?.firstAttemptTimestamp,
                    lastAttemptTime = stats?.lastAttemptTimestamp
                )
                val response = client.sendRequest(isTestMode = false, crashRequest)
                // This runs only once sendRequest returns, whatever the response says. If
                // sendRequest throws, the rows are not updated.
                impl.updateSyncedStats(attemptIds, time, type)
                return response
    }
}
