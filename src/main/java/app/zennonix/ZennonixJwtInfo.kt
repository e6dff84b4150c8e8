/*
 * Holds a device's auth token and fetch time; validUntil, sessionTag and pendingEvents start at
 * zero or empty.
 */
package app.zennonix

data class ZennonixJwtInfo(
        val mappedDeviceId: String,
        var authToken: String,
        var fetchedTimeInMillis: Long,
        val isAnonymous: Boolean
) {
    var validUntil: Long = 0
    var sessionTag: String = ""
    var pendingEvents: ArrayList<ZennonixNativeEvent> = arrayListOf()
}
