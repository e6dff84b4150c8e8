package app.crash

class NonFatalStats(val deviceRowId: Int, val userRowId: Int, val sessionId: Long) {
    var rowId: Int = 0
    var anrCount: Int = 0
    var startTime:Long = 0
    var endTime:Long = 0
    var threadCount: Int = 0
    var duration:Long = 0
    var mainThreadCount: Int = 0
    var details: String = ""
    /**
     * Only deviceRowId, userRowId and sessionId decide equality and hash, so mutating counters or
     * details never changes where an instance sits in a hash set or map.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NonFatalStats) return false

        if (deviceRowId != other.deviceRowId) return false
        if (userRowId != other.userRowId) return false
        if (sessionId != other.sessionId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = deviceRowId.hashCode()
        result = 31 * result + userRowId.hashCode()
        result = 31 * result + sessionId.hashCode()
        return result
    }

    override fun toString(): String {
        return "NonFatalStats(deviceRowId=$deviceRowId, userRowId=$userRowId, sessionId=$sessionId)"
    }

}
