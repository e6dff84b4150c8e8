package app.crash

class CrashStats(val deviceRowId: Int, val userRowId: Int) {
    var rowId: Int = 0
    var signalCount: Int = 0
    var exceptionCount: Int = 0
    var crashCount: Int = 0
    var firstCrashTime: Long = 0
    var lastCrashTime: Long = 0
    var lastSeenTime: Long = 0
    var details: String = ""
    /**
     * Identity is deviceRowId and userRowId only. Counts, times and details are left out, so updating
     * them keeps the hash code stable.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CrashStats) return false

        if (deviceRowId != other.deviceRowId) return false
        if (userRowId != other.userRowId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = deviceRowId.hashCode()
        result = 31 * result + userRowId.hashCode()
        return result
    }

    override fun toString(): String {
        return "CrashStats(deviceRowId=$deviceRowId, userRowId=$userRowId)"
    }

}
