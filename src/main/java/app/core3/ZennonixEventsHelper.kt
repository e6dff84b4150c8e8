package app.core3

/** Holds whether the app's analytics events are on; WafManager sets it once it knows the encrypted orgs. */
object ZennonixEventsHelper {
    var enabled: Boolean = false
        private set

    fun setEnabledZennonixEvents(value: Boolean) {
        enabled = value
    }
}
