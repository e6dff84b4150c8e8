package app.troubleshoot

/**
 * Display strings for each check state, including loading and not completed; each may be null.
 */
data class NotificationTroubleshootStrings(
    val successValue: String?,
    val failureValue: String?,
    val warningValue: String?,
    val loadingValue: String?,
    val notCompletedValue: String?
) {
    override fun toString(): String {
        return "NotificationTroubleshootStringValue(successValue=$successValue, failureValue=$failureValue, warningValue=$warningValue, loadingValue=$loadingValue, notCompletedValue=$notCompletedValue)"
    }
}
