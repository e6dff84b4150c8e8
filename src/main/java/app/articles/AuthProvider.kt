package app.articles

/** Gives the Authorization header value for the knowledge-base requests (the signed-in user's token). */
interface AuthProvider {
    suspend fun getAuthorizationHeader(): String
}
