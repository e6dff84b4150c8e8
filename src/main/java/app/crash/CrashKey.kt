package app.crash

/** One group of stored crash rows: the device row, the user row and the first attempt time they share. */
data class CrashKey(val deviceRowId: Int, val userRowId: Int, val timestamp: Long)
