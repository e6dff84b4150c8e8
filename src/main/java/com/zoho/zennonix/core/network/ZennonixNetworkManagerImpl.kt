/*
 * Runs authenticated server calls on the IO dispatcher. Each call first resolves the stored device
 * and an optional user, then fetches a JWT and hands it, with that device and user, to the
 * caller's ZennonixNetworkCall. requestWithRetry syncs the device and user first and falls back to
 * the current device info when the stored device lacks fields. It also retries once with a new JWT
 * when the server reports an expired session token. requestWithDeviceInfo skips syncing and
 * retrying, and it fails unless the stored device already has every required field. Early failures
 * return a generic failure response, but a missing current device info throws
 * IllegalStateException from checkNotNull.
 */
package com.zoho.zennonix.core.network

import app.core.ConfigLoader
import com.zoho.zennonix.core.network.ZennonixResponse.Companion.createFailureResponse
import zennonix.device.DeviceSyncer
import com.zoho.zennonix.core.device.ZennonixDeviceInfo
import app.zennonix.JwtManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.network.NetworkClient
import app.network.AuthProtocol
import app.analytics.store.UserRepository

internal class ZennonixNetworkManagerImpl(
    private val zennonixNetwork: NetworkClient,
    private val zennonixJwtManager: JwtManager,
    private val zennonixDeviceManager: DeviceSyncer,
    private val zennonixUserManager: UserRepository,
    private val appticResetManager: ConfigLoader
) : AuthProtocol {

    /**
     * -1 marks an unset id, so the device counts as complete only when all four numeric ids are
     * set and the device id string is non-empty.
     */
    private fun ZennonixDeviceInfo.hasRequiredInfo(): Boolean {
        return deviceTypeId != -1L && timeZoneId != -1L && deviceId.isNotEmpty() && modelId != -1L && osVersionId != -1L
    }

    override suspend fun requestWithRetry(
        deviceId: Int,
        userId: Int,
        api: ZennonixNetworkCall
    ): ZennonixResponse {
        return withContext(Dispatchers.IO) {
            val zennonixDeviceInfo = zennonixDeviceManager.getDeviceId(deviceId)
                ?: return@withContext createFailureResponse()
            // If the device cannot be synced, the request fails before any user or JWT work is
            // done.
            if (!zennonixDeviceManager.syncDeviceWithRetry(deviceId)) {
                return@withContext createFailureResponse()
            }
            // A userId of -1 means no user, so no user sync happens and zennonixUser stays null.
            val zennonixUser = userId.takeIf { it != -1 }?.let {
                // When the user sync fails, that user response is returned as it is, so its status
                // code reaches the caller.
                val userResponse = zennonixUserManager.syncUserWithRetry(userId, false)
                if (!userResponse.isSuccess) {
                    return@withContext userResponse
                } else zennonixUserManager.getUserByRowId(userId)
            }
            // A null here throws instead of producing a failure response, unlike every other
            // missing value in this method.
            val zennonixCurrentDeviceInfo = checkNotNull(zennonixDeviceManager.getDeviceId()) { "Zennonix current device info is null." }
            // Example: a stored device with timeZoneId -1 is incomplete, so the current device
            // info is sent in its place.
            val zennonixIdToConsider =
                if (zennonixDeviceInfo.hasRequiredInfo()) zennonixDeviceInfo else zennonixCurrentDeviceInfo
            // When toJsonIfValid returns null, the chosen device data is treated as unusable and
            // the request ends here.
            if (zennonixIdToConsider.toJsonIfValid() == null) {
                return@withContext createFailureResponse()
            }
            // With a user, the JWT is keyed by the server user id, or by an empty string when that
            // id is null. Without a user, it is keyed by the chosen device's id.
            val jwt = if (userId != -1) {
                zennonixJwtManager.getJwt(zennonixUser?.zennonixUserId ?: "")
            } else {
                zennonixJwtManager.getJwt(zennonixIdToConsider.deviceId)
            }
            if (jwt == null) {
                return@withContext createFailureResponse()
            }
            val firstResponse = api.invoke(zennonixNetwork, jwt, zennonixIdToConsider, zennonixUser)
            // INVALID_DATA or INVALID_ATTEMPT triggers resetZennonix, but the next check still
            // returns this first response, because neither of them is SESSION_TOKEN_EXPIRED.
            if (!firstResponse.isSuccess && (firstResponse.statusCode == ZennonixResponse.StatusCodes.INVALID_DATA || firstResponse.statusCode == ZennonixResponse.StatusCodes.INVALID_ATTEMPT)) {
                appticResetManager.resetZennonix()
            }
            // Only a SESSION_TOKEN_EXPIRED failure goes on to the single retry below.
            if (firstResponse.isSuccess || firstResponse.statusCode != ZennonixResponse.StatusCodes.SESSION_TOKEN_EXPIRED) {
                return@withContext firstResponse
            }
            // The same key as the first request is passed, now with true as a second argument.
            val responseJwt = if (userId != -1) {
                zennonixJwtManager.getJwt(zennonixUser?.zennonixUserId ?: "", true)
            } else {
                zennonixJwtManager.getJwt(zennonixIdToConsider.deviceId, true)
            }
            if (responseJwt == null) {
                return@withContext createFailureResponse()
            }
            // The retry result is returned as it is, with no reset check and no further retry.
            return@withContext api.invoke(zennonixNetwork, responseJwt, zennonixIdToConsider, zennonixUser)
        }
    }

    /**
     * Unlike requestWithRetry, this method does no device or user sync and never swaps in the
     * current device info.
     */
    override suspend fun requestWithDeviceInfo(
        deviceId: Int,
        userId: Int,
        api: ZennonixNetworkCall
    ): ZennonixResponse {
        return withContext(Dispatchers.IO) {
            val zennonixDeviceInfo = zennonixDeviceManager.getDeviceId(deviceId)
                ?: return@withContext createFailureResponse()
            if (!zennonixDeviceInfo.hasRequiredInfo()) {
                return@withContext createFailureResponse()
            }
            // The user is read from storage without syncing. A missing row leaves it null, and the
            // call then continues with an empty-string key.
            val zennonixUserInfo = userId.takeIf { it != -1 }?.let { zennonixUserManager.getUserByRowId(it) }
            if (zennonixUserInfo != null) {
                // A user without a server user id fails before any JWT is fetched.
                if (zennonixUserInfo.zennonixUserId?.isEmpty() == true) {
                    return@withContext ZennonixResponse.createFailureResponse()
                }
            }
            // A null server user id passes the empty check above and reaches getJwt here as an
            // empty string.
            val jwt = if (userId != -1) {
                zennonixJwtManager.getJwt(zennonixUserInfo?.zennonixUserId ?: "", false, true)
            } else {
                zennonixJwtManager.getJwt(zennonixDeviceInfo.deviceId, false, true)
            }
            if (jwt == null) {
                return@withContext ZennonixResponse.createFailureResponse()
            }
            return@withContext api.invoke(zennonixNetwork, jwt, zennonixDeviceInfo, zennonixUserInfo)
        }
    }
}
