package zennonix

import android.content.Context
import app.analytics.store.UserRepository
import zennonix.auth.AuthProtocol
import zennonix.database.ZennonixDatabase
import zennonix.device.DeviceSyncer
import zennonix.device.Prefs
import e50.c1_2
import e50.k0_2

internal class ZennonixTracker(
    context: Context,
    zennonixDB: ZennonixDatabase,
    zennonixDeviceManager: DeviceSyncer,
    zennonixDeviceTrackingState: Prefs,
    zennonixUserManager: UserRepository,
    zennonixAuthProtocol: AuthProtocol,
    workerDispatcher: k0_2 = c1_2.b()
) : ZennonixService {
    private val context: Context = context
    private val database: ZennonixDatabase = zennonixDB
    private val deviceManager: DeviceSyncer = zennonixDeviceManager
    private val deviceTrackingState: Prefs = zennonixDeviceTrackingState
    private val userManager: UserRepository = zennonixUserManager
    private val authProtocol: AuthProtocol = zennonixAuthProtocol
    private var workerDispatcher: k0_2 = workerDispatcher

    companion object {
        /**
         * Shared by every instance in the process and starts at -1.
         */
        private var lastId: Int = -1
    }
}
