/*
 * Read-only holder for a token string and its expiry time, exposed through getters.
 */
package app.im.model

class SessionToken(
    private val token: String,
    private val expiryTime: Long) {

    fun getExpiryTime(): Long {
        return expiryTime
    }

    fun getToken(): String {
        return token
    }
}
