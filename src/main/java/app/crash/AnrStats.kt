package app.crash

class AnrStats(val accountId: Int, val userId: Int, val sessionId: Long) {
    var anrCount: Int = 0
    var startTime:Long = 0
    var endTime:Long = 0
    var threadCount: Int = 0
    var duration:Long = 0
    var mainThreadCount: Int = 0
    var details: String = ""
    /**
     * Equality and hashing use only accountId, userId and sessionId, so changing counters or
     * details never moves an instance already stored as a hash key or set element.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AnrStats) return false

        if (accountId != other.accountId) return false
        if (userId != other.userId) return false
        if (sessionId != other.sessionId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = accountId.hashCode()
        result = 31 * result + userId.hashCode()
        result = 31 * result + sessionId.hashCode()
        return result
    }

    override fun toString(): String {
        return "ANRStats(deviceRowId=$accountId, userRowId=$userId, timeStamp=$sessionId)"
    }

}
