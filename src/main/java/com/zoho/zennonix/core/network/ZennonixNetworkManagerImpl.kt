package com.zoho.zennonix.core.network

import app.core.ConfigLoader
import com.zoho.zennonix.core.network.ZennonixResponse.Companion.createFailureResponse
import zennonix.device.DeviceSyncer
import com.zoho.zennonix.core.device.ZennonixDeviceInfo as DeviceRecord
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
     * -1 marks an unset numeric id. A record missing any of these ids, or the user UUID, is
     * treated as incomplete.
     */
    private fun DeviceRecord.hasRequiredInfo(): Boolean {
        return appInfo != -1L && appDevice != -1L && userUuid.isNotEmpty() && os != -1L && sdk != -1L
    }

    /**
     * Steps run in order: device sync, then user sync, then the JWT. Any failing step returns
     * before api is invoked.
     */
    override suspend fun requestWithRetry(
        deviceId: Int,
        userId: Int,
        api: ZennonixNetworkCall
    ): ZennonixResponse {
        return withContext(Dispatchers.IO) {
            val zennonixDeviceInfo = zennonixDeviceManager.getDeviceId(deviceId)
                ?: return@withContext createFailureResponse()
            val deviceResponse = zennonixDeviceManager.syncDeviceWithRetry()
            if (!deviceResponse.isSuccess) {
                return@withContext deviceResponse
            }
            // A userId of -1 means no user, so no user sync happens and zennonixUser stays null.
            val zennonixUser = userId.takeIf { it != -1 }?.let {
                val userResponse = zennonixUserManager.syncUserWithRetry(userId)
                if (!userResponse.isSuccess) {
                    return@withContext userResponse
                } else zennonixUserManager.getUserByRowId(userId)
            }
            // Throws IllegalStateException when no current device info exists, even if the stored
            // record is complete.
            val zennonixCurrentDeviceInfo = checkNotNull(zennonixDeviceManager.getCurrentDeviceInfo()) { "Zennonix current device info is null." }
            // An incomplete stored device record is replaced by the current device info.
            val zennonixIdToConsider =
                if (zennonixDeviceInfo.hasRequiredInfo()) zennonixDeviceInfo else zennonixCurrentDeviceInfo
            if (zennonixIdToConsider.deviceRecord == null) {
                return@withContext createFailureResponse()
            }
            // User requests take the JWT for the user UUID; device-only requests take it for the
            // device UUID.
            val jwt = if (userId != -1) {
                zennonixJwtManager.getJwt(zennonixIdToConsider.userUuid)
            } else {
                zennonixJwtManager.getJwt(zennonixIdToConsider.deviceUuid)
            }
            if (jwt == null) {
                return@withContext createFailureResponse()
            }
            val firstResponse = api.invoke(zennonixNetwork, jwt, zennonixIdToConsider, zennonixUser)
            // INVALID_DATA or INVALID_ATTEMPT triggers a reset, but that failed response is still
            // returned below.
            if (!firstResponse.isSuccess && (firstResponse.statusCode == ZennonixResponse.StatusCodes.INVALID_DATA || firstResponse.statusCode == ZennonixResponse.StatusCodes.INVALID_ATTEMPT)) {
                appticResetManager.resetZennonix()
            }
            // Only SESSION_TOKEN_EXPIRED reaches the second attempt. Its outcome is returned as
            // is, with no further retry.
            if (firstResponse.isSuccess || firstResponse.statusCode != ZennonixResponse.StatusCodes.SESSION_TOKEN_EXPIRED) {
                return@withContext firstResponse
            }
            val responseJwt = if (userId != -1) {
                zennonixJwtManager.getJwt(zennonixIdToConsider.userUuid, true)
            } else {
                zennonixJwtManager.getJwt(zennonixIdToConsider.deviceUuid, true)
            }
            if (responseJwt == null) {
                return@withContext createFailureResponse()
            }
            return@withContext api.invoke(zennonixNetwork, responseJwt, zennonixIdToConsider, zennonixUser)
        }
    }

    /**
     * Unlike requestWithRetry, this runs no sync and no retry. An incomplete stored record fails
     * instead of falling back.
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
            val zennonixUserInfo = userId.takeIf { it != -1 }?.let { zennonixUserManager.getUserByRowId(it) }
            if (zennonixUserInfo != null) {
                // A user with an empty userId, or with an access token but no refresh token, fails
                // before any JWT is fetched.
                when {
                    zennonixUserInfo.userId?.isEmpty() == true -> {
                        return@withContext ZennonixResponse.createFailureResponse()
                    }

                    !zennonixUserInfo.accessToken.isNullOrBlank() && zennonixUserInfo.refreshToken.isBlank() -> {
                        return@withContext ZennonixResponse.createFailureResponse()
                    }
                }
            }
            val jwt = if (userId != -1) {
                zennonixJwtManager.getJwt(zennonixDeviceInfo.userUuid, false, true)
            } else {
                zennonixJwtManager.getJwt(zennonixDeviceInfo.deviceUuid, false, true)
            }
            if (jwt == null) {
                return@withContext ZennonixResponse.createFailureResponse()
            }
            return@withContext api.invoke(zennonixNetwork, jwt, zennonixDeviceInfo, zennonixUserInfo)
        }
    }
}
