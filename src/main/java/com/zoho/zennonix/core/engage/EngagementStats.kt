/*
 * Holds engagement counters for one device and user pair. Identity is only the two row ids, so the
 * mutable totals can change without affecting equality or hashing.
 */
package com.zoho.zennonix.core.engage

/**
 * Minimal engagement stats
 *
 * @property deviceRowId
 * @property userRowId
 * @property sessionCount
 * @property screenName
 * @property totalDuration
 * @constructor
 */
class EngagementStats(
    val deviceRowId: Int, val userRowId: Int
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EngagementStats) return false

        if (deviceRowId != other.deviceRowId) return false
        if (userRowId != other.userRowId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = deviceRowId
        // Example: deviceRowId 2 and userRowId 5 give 31*2+5 = 67.
        result = 31 * result + userRowId
        return result
    }

    override fun toString(): String {
        return "EngagementStats(deviceRowId=$deviceRowId, userRowId=$userRowId)"
    }


    /**
     * These start at zero or empty and are left out of equals, hashCode and toString.
     */
    var sessionCount: Int = 0
    var totalDuration: Long = 0
    var screenName: String = ""
    var eventCount = 0
}
