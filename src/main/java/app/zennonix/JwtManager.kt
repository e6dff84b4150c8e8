package app.zennonix

/** The analytics server's tokens, one per device or user id. */
interface JwtManager {
    suspend fun getJwt(id: String, forceRefresh: Boolean = false, cachedOnly: Boolean = false): String?

    suspend fun fetchToken(id: String, forceRefresh: Boolean): String? = getJwt(id, forceRefresh)

    suspend fun updateToken(deviceId: String, userId: String?, token: String?)
}
