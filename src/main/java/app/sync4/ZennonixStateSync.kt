/*
 * Runs one state sync pass on the IO dispatcher. Once the SDK is ready, it calls each injected
 * collaborator in a fixed order and then works out the Boolean result. An exception from any call
 * stops the remaining steps and reaches the caller of sync.
 */
package app.sync4

import android.content.SharedPreferences
import com.zoho.zennonix.core.ZennonixModule
import app.crash.CrashUploader
import app.engage.EngagementSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.logs.LogsManager
import support.stats.StatsTransactionHelper
import zennonix.device.Prefs
import app.zennonix.updates.ZennonixUpdates

internal class ZennonixStateSync(
    private val preferences: SharedPreferences,
    private val deviceTrackingState: Prefs,
    private val exceptionManager: CrashUploader,
    private val engagementManager: EngagementSource,
    private val logsManager: LogsManager,
    private val zennonixModuleUpdates: ZennonixUpdates,
    private val notificationRegistrar: StatsTransactionHelper
) : StateSyncTask {

    override suspend fun sync(): Boolean = withContext(Dispatchers.IO) {
        // When the SDK is not ready, nothing is touched and the pass reports false.
        if (!ZennonixModule.isSdkReady) {
            return@withContext false
        }

        zennonixModuleUpdates.fetchAndDispatchUpdates(false)
        
        engagementManager.syncEngagements(false)
        exceptionManager.syncNow()
        exceptionManager.flushPending()
        logsManager.uploadLogs()
        notificationRegistrar.clearAll()
        notificationRegistrar.clearAllSuspend()
        deviceTrackingState.loadPrefs()

        // A true result here ends the pass with false before the remote config is fetched.
        if (engagementManager.clearEngagements()) {
            return@withContext false
        }
        
        val isExceptionMigrated = exceptionManager.fetchRemoteConfig()
        
        // The pass returns true only when fetchRemoteConfig returned false.
        !isExceptionMigrated
    }
}
