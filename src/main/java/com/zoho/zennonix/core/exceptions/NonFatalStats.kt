/*
 * Holds non-fatal error counters keyed by device row id, user row id and session id. The counters
 * stay out of equals and hashCode, so a record can be updated while it is in a hashed collection.
 */
package com.zoho.zennonix.core.exceptions

class NonFatalStats(
    val deviceRowId: Int,
    val userRowId: Int,
    val sessionId: Long
) {
    var errorCount: Int = 0
    var message: String = ""
    var eventCount: Int = 0
    var durationMillis: Long = 0

    override fun equals(other: Any?): Boolean {

        if (this === other) return true
        if (other !is NonFatalStats) return false

        if (deviceRowId != other.deviceRowId) return false
        if (userRowId != other.userRowId) return false
        if (sessionId != other.sessionId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = deviceRowId
        result = 31 * result + userRowId
        // sessionId is a Long, so its hashCode is mixed in as an Int.
        result = 31 * result + sessionId.hashCode()
        return result
    }

    override fun toString(): String {
        return "NonFatalStats(deviceRowId=$deviceRowId, userRowId=$userRowId, sessionId=$sessionId)"

    }

}
