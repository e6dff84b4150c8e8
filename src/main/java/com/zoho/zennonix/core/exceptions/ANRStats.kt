/*
 * Holds ANR counters keyed by device row id, user row id and timestamp. Two records with the same
 * key compare equal whatever their counters hold.
 */
package com.zoho.zennonix.core.exceptions

class ANRStats(
    val deviceRowId: Int,
    val userRowId: Int,
    val timeStamp: Long
) {
    /**
     * These mutable fields play no part in equality or hashing.
     */
    var occurrenceCount: Int = 0
    var message: String = ""
    var threadCount: Int = 0
    var durationMillis: Long = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ANRStats) return false

        if (deviceRowId != other.deviceRowId) return false
        if (userRowId != other.userRowId) return false
        if (timeStamp != other.timeStamp) return false

        return true
    }

    override fun hashCode(): Int {
        var result = deviceRowId
        result = 31 * result + userRowId
        // Long.hashCode folds the 64-bit timestamp into an Int before it is mixed in.
        result = 31 * result + timeStamp.hashCode()
        return result
    }


    override fun toString(): String {
        return "ANRStats(deviceRowId=$deviceRowId, userRowId=$userRowId, timeStamp=$timeStamp)"
    }
}
