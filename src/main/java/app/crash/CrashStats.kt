package app.crash

class CrashStats(val accountId: Int, val userId: Int) {
    var rowId: Int = 0
    var signalCount: Int = 0
    var exceptionCount: Int = 0
    var crashCount: Int = 0
    var firstCrashTime: Long = 0
    var lastCrashTime: Long = 0
    var lastSeenTime: Long = 0
    var details: String = ""
    /**
     * Identity is accountId and userId only. Counts, times and details are left out, so updating
     * them keeps the hash code stable.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CrashStats) return false

        if (accountId != other.accountId) return false
        if (userId != other.userId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = accountId.hashCode()
        result = 31 * result + userId.hashCode()
        return result
    }

    override fun toString(): String {
        return "CrashStats(deviceRowId=$accountId, userRowId=$userId)"
    }

}
