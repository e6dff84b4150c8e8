/*
 * Mutable sync record keyed by device and user row ids; counters, times and source start at zero
 * or empty.
 */
package app.engage

class EngagementStats(val deviceRowId: Int, val userRowId: Int) {
    var sessionCount: Int = 0
    var lastSyncTime: Long = 0
    var failureCount: Int = 0
    var retryCount: Int = 0
    var startTime: Long = 0
    var endTime: Long = 0
    var source: String = ""

    /**
     * Mutable fields are left out, so hash-based lookups stay stable after updates.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EngagementStats) return false
        return this.deviceRowId == other.deviceRowId && this.userRowId == other.userRowId
    }

    override fun hashCode(): Int {
        return deviceRowId.hashCode() * 31 + userRowId.hashCode()
    }

    override fun toString(): String {
        return "EngagementStats(deviceRowId=$deviceRowId, userRowId=$userRowId)"
    }
}
