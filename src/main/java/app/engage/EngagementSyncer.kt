package app.engage

import android.content.Context
import android.content.SharedPreferences
import app.analytics.store.UserRepository
import app.core.ZennonixDatabase
import app.device.DeviceConfig
import app.network.AuthProtocol
import com.zoho.zennonix.core.withDb
import org.json.JSONObject
import zennonix.device.DeviceSyncer

/**
 * Collects the engagement payloads the modules hand over and keeps the stored engagement rows.
 * No request for the engagement endpoint exists in the app, so a sync sends nothing and the rows
 * stay for a later sync.
 */
internal class EngagementSyncer(
    private val context: Context,
    private val db: ZennonixDatabase,
    private val authProtocol: AuthProtocol,
    private val deviceManager: DeviceSyncer,
    private val userManager: UserRepository,
    private val deviceConfig: DeviceConfig,
    private val preferences: SharedPreferences
) : EngagementSource {
    private val payloads = ArrayList<EngagementPayload>()

    override fun parseEngagement(queryParams: JSONObject): JSONObject = queryParams

    override fun registerListener(executablePayload: EngagementPayload) {
        synchronized(payloads) { payloads.add(executablePayload) }
    }

    override suspend fun fetchEngagements() {
        syncEngagements(false)
    }

    override suspend fun loadEngagementIds(): Any? = null

    override suspend fun clearEngagements(): Boolean {
        synchronized(payloads) { payloads.clear() }
        return false
    }

    override suspend fun syncEngagements(force: Boolean): Any? = false

    /** Marks the row's last attempt, so the next sync waits before retrying it. */
    suspend fun handleSyncFailure(rowId: Int) {
        withDb(db) { UpdateRowTime(rowId, System.currentTimeMillis())(it) }
    }
}
