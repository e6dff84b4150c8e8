package app.crash

class AnrStats(val deviceRowId: Int, val userRowId: Int, val timeStamp: Long) {
    var anrCount: Int = 0
    var startTime:Long = 0
    var endTime:Long = 0
    var threadCount: Int = 0
    var duration:Long = 0
    var mainThreadCount: Int = 0
    var details: String = ""
    /**
     * Equality and hashing use only deviceRowId, userRowId and timeStamp, so changing counters or
     * details never moves an instance already stored as a hash key or set element.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AnrStats) return false

        if (deviceRowId != other.deviceRowId) return false
        if (userRowId != other.userRowId) return false
        if (timeStamp != other.timeStamp) return false

        return true
    }

    override fun hashCode(): Int {
        var result = deviceRowId.hashCode()
        result = 31 * result + userRowId.hashCode()
        result = 31 * result + timeStamp.hashCode()
        return result
    }

    override fun toString(): String {
        return "ANRStats(deviceRowId=$deviceRowId, userRowId=$userRowId, timeStamp=$timeStamp)"
    }

}
