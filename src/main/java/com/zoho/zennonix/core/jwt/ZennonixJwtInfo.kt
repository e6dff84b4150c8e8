package com.zoho.zennonix.core.jwt

/**
 * ZennonixJwtInfo stores information about an Zennonix JWT.
 * @property mappedDeviceId Id Of the Zennonix user OR New generated anonymousId
 * @property authToken Jwt(JSON web token) of the device
 * @property isAnonymous Whether this jwt is anonymous or not
 */
data class ZennonixJwtInfo(
    val mappedDeviceId: String,
    var authToken: String,
    var fetchedTimeInMillis: Long,
    val isAnonymous: Boolean,
) {
    /**
     * System time when this jwt gets refreshed
     */
    var lastRefreshTime: Long = 0

    var signature: String = ""

    /**
     * Events that are yet to be sent.
     */
    var pendingEvents: ArrayList<Any> = arrayListOf()

    /**
     * Compares the four constructor values only; lastRefreshTime, signature and pendingEvents are
     * ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ZennonixJwtInfo) return false

        if (mappedDeviceId != other.mappedDeviceId) return false
        if (authToken != other.authToken) return false
        if (fetchedTimeInMillis != other.fetchedTimeInMillis) return false
        return isAnonymous == other.isAnonymous
    }

    /**
     * authToken and fetchedTimeInMillis are mutable yet hashed, so updating them while the
     * instance is a HashSet element or HashMap key makes it unfindable.
     */
    override fun hashCode(): Int {
        var result = mappedDeviceId.hashCode()
        result = 31 * result + authToken.hashCode()
        result = 31 * result + fetchedTimeInMillis.hashCode()
        result = 31 * result + (if (isAnonymous) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "ZennonixJwtInfo(mappedDeviceId=$mappedDeviceId, authToken=$authToken, fetchedTimeInMillis=$fetchedTimeInMillis, isAnonymous=$isAnonymous)"
    }
}
