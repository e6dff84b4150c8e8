package app.zennonix

import app.core.ZennonixDatabase

/**
 * Keeps each id's token for the process; a missing or forced one is fetched from the server (none
 * when cachedOnly).
 */
internal class JwtManagerImpl(
    private val db: ZennonixDatabase,
    private val tokenFetcher: ZennonixTokenFetcher,
    private val syncService: SyncService
) : JwtManager {
    private val tokens = HashMap<String, String>()

    override suspend fun getJwt(id: String, forceRefresh: Boolean, cachedOnly: Boolean): String? {
        val cached = synchronized(tokens) { tokens[id] }
        if (cachedOnly || (cached != null && !forceRefresh)) return cached
        val token = tokenFetcher.fetchToken() ?: return null
        synchronized(tokens) { tokens[id] = token }
        return token
    }

    override suspend fun updateToken(deviceId: String, userId: String?, token: String?) {
        if (token != null) synchronized(tokens) { tokens[userId ?: deviceId] = token }
    }
}
