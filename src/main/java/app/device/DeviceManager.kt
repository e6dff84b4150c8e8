package app.device

import android.content.Context
import android.content.SharedPreferences
import app.core.ZennonixDatabase
import app.network.NetworkClient
import app.work.SuspendLoader
import app.zennonix.JwtManager
import zennonix.device.DeviceSyncer
import java.util.UUID

/**
 * The device's id ("randomId" in the core preferences, which a reset keeps) and its sync state.
 * No request for the device endpoint exists in the app, so a sync reports failure.
 */
internal class DeviceManager(
    private val context: Context,
    private val network: NetworkClient,
    private val db: ZennonixDatabase,
    private val jwtManager: JwtManager,
    private val deviceConfig: DeviceConfig,
    private val loader: SuspendLoader,
    private val preferences: SharedPreferences
) : DeviceSyncer {
    private var retryCount = 0

    override fun getRetryCount(): Int = retryCount

    override suspend fun syncDevice(i: Int): Boolean {
        retryCount++
        return false
    }

    override suspend fun syncDeviceWithRetry(i: Int): Boolean {
        if (deviceConfig.isSynced()) return true
        return syncDevice(i)
    }

    override suspend fun getDeviceId(): String = synchronized(this) {
        preferences.getString("randomId", null)
            ?: UUID.randomUUID().toString().also { preferences.edit().putString("randomId", it).apply() }
    }

    override fun reset() {
        retryCount = 0
    }
}
