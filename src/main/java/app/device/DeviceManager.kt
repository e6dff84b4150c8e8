package app.device

import android.content.Context
import android.content.SharedPreferences
import app.core.ZennonixDatabase
import app.network.NetworkClient
import app.work.SuspendLoader
import app.zennonix.JwtManager
import zennonix.device.DeviceSyncer
import com.zoho.zennonix.core.device.ZennonixDeviceInfo

/**
 * The device's sync state. No request for the device endpoint exists in the app, so a sync reports
 * failure and no device record is stored.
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

    /** The registered device's record: none, as the device is never registered (see syncDevice). */
    override suspend fun getDeviceId(): ZennonixDeviceInfo? = null

    override suspend fun getDeviceId(rowId: Int): ZennonixDeviceInfo? = null

    override fun reset() {
        retryCount = 0
    }
}
