/*
 * Persists per-id sync timestamps as strings in one private SharedPreferences file, fetched again
 * from ImManager's app context on every call. Keys are a SyncKeys prefix joined to the id by an
 * underscore, so id "42" under deptSyncKey becomes "<deptSyncKey>_42". Writes use commit(), which
 * writes synchronously, and its boolean result is ignored.
 */
package app.storage

import android.content.Context
import app.im.ImManager
import app.sync2.SyncBridge

class PrefsStore : SyncBridge {

    override fun flush() {
        val prefs = ImManager.getInstance().appContext
            .getSharedPreferences(SyncKeys.prefsName, Context.MODE_PRIVATE)

        // Removes every key in the file, whatever its prefix.
        prefs.edit().clear().commit()
    }

    override fun writeEntry(serviceOrgId: String, time: String) {
        val prefs = ImManager.getInstance().appContext
            .getSharedPreferences(SyncKeys.prefsName, Context.MODE_PRIVATE)
        prefs.edit().putString("${SyncKeys.deptSyncKey}_$serviceOrgId", time).commit()
    }

    override fun readEntry(serviceOrgId: String): String {
        val prefs = ImManager.getInstance().appContext
            .getSharedPreferences(SyncKeys.prefsName, Context.MODE_PRIVATE)
        // The default "" means a missing key returns an empty string rather than null, so the !!
        // does not fire for absent entries.
        return prefs.getString("${SyncKeys.deptSyncKey}_$serviceOrgId", "")!!
    }

    override suspend fun fetchEntry(serviceOrgId: String): String {
        val prefs = ImManager.getInstance().appContext
            .getSharedPreferences(SyncKeys.prefsName, Context.MODE_PRIVATE)
        // Reads the channelSyncKey family that fetchAlias writes and removeEntry deletes, not the
        // deptSyncKey family of writeEntry, and the body has no suspension point.
        return prefs.getString("${SyncKeys.channelSyncKey}_$serviceOrgId", "")!!
    }

    override fun writeAlias(channelId: String, time: String) {
        val prefs = ImManager.getInstance().appContext
            .getSharedPreferences(SyncKeys.prefsName, Context.MODE_PRIVATE)
        prefs.edit().putString("${SyncKeys.agentSyncKey}_$channelId", time).commit()
    }

    override fun readAlias(channelId: String): String {
        val prefs = ImManager.getInstance().appContext
            .getSharedPreferences(SyncKeys.prefsName, Context.MODE_PRIVATE)
        return prefs.getString("${SyncKeys.agentSyncKey}_$channelId", "")!!
    }

    override suspend fun fetchAlias(channelId: String, time: String) {
        val prefs = ImManager.getInstance().appContext
            .getSharedPreferences(SyncKeys.prefsName, Context.MODE_PRIVATE)
        prefs.edit().putString("${SyncKeys.channelSyncKey}_$channelId", time).commit()
    }

    override fun removeEntry(serviceOrgId: String) {
        val prefs = ImManager.getInstance().appContext
            .getSharedPreferences(SyncKeys.prefsName, Context.MODE_PRIVATE)
        prefs.edit().remove("${SyncKeys.channelSyncKey}_$serviceOrgId").commit()
    }
}
