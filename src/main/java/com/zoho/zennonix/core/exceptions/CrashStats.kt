/*
 * Holds crash counters for one device and user pair. Equality and hashing use only the two row
 * ids, so crashTime and the other fields never tell records apart.
 */
package com.zoho.zennonix.core.exceptions

class CrashStats(
    val deviceRowId: Int,
    val userRowId: Int
) {
    var crashCount: Int = 0
    var stackTrace: String = ""
    var stackDepth: Int = 0
    var crashTime: Long = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CrashStats) return false

        if (deviceRowId != other.deviceRowId) return false
        if (userRowId != other.userRowId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = deviceRowId
        // Example: ids 1 and 3 hash to 31*1+3 = 34.
        result = 31 * result + userRowId
        return result
    }

    override fun toString(): String {
        return "CrashStats(deviceRowId=$deviceRowId, userRowId=$userRowId)"
    }


}
