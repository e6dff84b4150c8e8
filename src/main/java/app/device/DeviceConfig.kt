package app.device

import android.content.Context
import android.content.SharedPreferences
import app.core.ZennonixDatabase
import zennonix.device.Listener
import zennonix.device.Prefs

/**
 * The device's tracking state, kept in the core preferences: its code (-2 until one is stored),
 * whether the server has it yet, and the settings version.
 */
class DeviceConfig(
    private val context: Context,
    private val preferences: SharedPreferences,
    private val db: ZennonixDatabase
) : Prefs {
    private var listener: Listener? = null

    fun getTrackingCode(): Int = preferences.getInt("tracking_state", -2)

    fun setTrackingCode(code: Int) {
        preferences.edit().putInt("tracking_state", code).putBoolean("tracking_state_synced", false).apply()
        listener?.onChanged()
    }

    fun getState(): Int = getTrackingCode()

    fun setState(state: Int) = setTrackingCode(state)

    suspend fun refresh() = loadPrefs()

    /** The state lives in the preferences; there is nothing else to load. */
    override suspend fun loadPrefs() {}

    override fun isSynced(): Boolean = preferences.getBoolean("tracking_state_synced", false)

    override fun setSynced(synced: Boolean) {
        preferences.edit().putBoolean("tracking_state_synced", synced).apply()
    }

    /** Tracking is on for every stored state but none (-1) and unset (-2). */
    override fun isEnabled(): Boolean = getTrackingCode().let { it != -1 && it != -2 }

    override fun isDirty(): Boolean = !isSynced()

    override fun setVersion(i: Int) {
        preferences.edit().putInt("tracking_state_version", i).apply()
    }

    override fun getVersion(): Int = preferences.getInt("tracking_state_version", 0)

    override fun setListener(listener: Listener) {
        this.listener = listener
    }
}
