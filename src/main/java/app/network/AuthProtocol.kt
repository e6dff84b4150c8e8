package app.network

import com.zoho.zennonix.core.network.ZennonixNetworkCall
import com.zoho.zennonix.core.network.ZennonixResponse

/**
 * Runs an analytics request with the device's (or, for a user row id other than -1, the user's)
 * token; implemented by ZennonixNetworkManagerImpl.
 */
internal interface AuthProtocol {
    suspend fun requestWithRetry(deviceId: Int, userId: Int, api: ZennonixNetworkCall): ZennonixResponse

    suspend fun requestWithDeviceInfo(deviceId: Int, userId: Int, api: ZennonixNetworkCall): ZennonixResponse
}
