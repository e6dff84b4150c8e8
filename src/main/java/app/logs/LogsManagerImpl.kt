package app.logs

import android.content.Context
import android.content.SharedPreferences
import app.analytics.store.UserRepository
import app.device.DeviceConfig
import app.network.AuthProtocol
import zennonix.device.DeviceSyncer

/**
 * Keeps the logger switch in the core preferences. No log store exists in the app, so an upload
 * has nothing to send.
 */
internal class LogsManagerImpl(
    private val context: Context,
    private val preferences: SharedPreferences,
    private val deviceManager: DeviceSyncer,
    private val userManager: UserRepository,
    private val deviceConfig: DeviceConfig,
    private val authProtocol: AuthProtocol
) : LogsManager {
    override fun isEnabled(): Boolean = preferences.getBoolean("logs_enabled", true)

    override fun setEnabled(enabled: Boolean) {
        preferences.edit().putBoolean("logs_enabled", enabled).apply()
    }

    override suspend fun flushLogs() = uploadLogs()

    override suspend fun uploadLogs() {}
}
