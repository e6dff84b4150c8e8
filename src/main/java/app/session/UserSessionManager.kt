/*
 * Reads and updates the current user's session through ServiceLocator.remoteConfig.
 * getCurrentUserId waits for the answer on the calling thread. refreshSession, saveSession and
 * fetchUser each start their own coroutine on Dispatchers.IO and return at once. refreshSession
 * passes the current user's zennonixUserId and orgId on to saveSession.
 */
package app.session

import app.core2.ServiceLocator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

object UserSessionManager {

    fun getCurrentUserId(): String? {

        // runBlocking blocks the caller until getCurrentUser returns, and the result is null when
        // there is no current user or it has no zennonixUserId.
        return runBlocking {
            ServiceLocator.remoteConfig
                .getCurrentUser()
                ?.zennonixUserId
        }
    }

    fun refreshSession() {
        CoroutineScope(Dispatchers.IO).launch {
            val remoteConfig = ServiceLocator.remoteConfig
            remoteConfig.getCurrentUser()?.let {
                // A null zennonixUserId is passed on as an empty string.
                saveSession(it.zennonixUserId.orEmpty(), it.orgId)
            }
        }
    }

    fun saveSession(userId: String, orgIds: String?) {

        CoroutineScope(Dispatchers.IO).launch {

            ServiceLocator.remoteConfig
                .updateOrgIds(userId, orgIds)
        }
    }

    abstract class SessionListener {
    }

    fun fetchUser(userId: String, listener: SessionListener? = null) {

        CoroutineScope(Dispatchers.IO).launch {

            ServiceLocator.remoteConfig
                .getUserByUserIdAndOrgId(userId, null, null)


        }
    }
}
