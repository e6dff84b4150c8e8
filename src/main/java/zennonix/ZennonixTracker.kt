/*
 * Implements ZennonixService by keeping private references to the objects it is built with: a
 * context, a database, a device syncer, preferences, a user repository and an auth protocol. It
 * also keeps a coroutine dispatcher, which defaults to Dispatchers.IO.
 */
package zennonix

import android.content.Context
import app.analytics.store.UserRepository
import app.network.AuthProtocol
import app.core.ZennonixDatabase
import zennonix.device.DeviceSyncer
import zennonix.device.Prefs
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

internal class ZennonixTracker(
    context: Context,
    zennonixDB: ZennonixDatabase,
    zennonixDeviceManager: DeviceSyncer,
    zennonixDeviceTrackingState: Prefs,
    zennonixUserManager: UserRepository,
    zennonixAuthProtocol: AuthProtocol,
    workerDispatcher: CoroutineDispatcher = Dispatchers.IO
) : ZennonixService {
    private val context: Context = context
    private val database: ZennonixDatabase = zennonixDB
    private val deviceManager: DeviceSyncer = zennonixDeviceManager
    private val deviceTrackingState: Prefs = zennonixDeviceTrackingState
    private val userManager: UserRepository = zennonixUserManager
    private val authProtocol: AuthProtocol = zennonixAuthProtocol
    /**
     * Declared var, unlike the other references, so the dispatcher can be reassigned within the
     * class.
     */
    private var workerDispatcher: CoroutineDispatcher = workerDispatcher

    companion object {
        /**
         * Lives in the companion object, so one value is shared by every instance; it starts at
         * -1.
         */
        private var lastId: Int = -1
    }
}
