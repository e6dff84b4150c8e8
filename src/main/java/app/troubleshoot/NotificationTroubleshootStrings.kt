/*
 * Holds optional texts for the overall troubleshoot states, with a toString that lists all five
 * fields.
 */
package app.troubleshoot

data class NotificationTroubleshootStrings(
    val success: String?,
    val failure: String?,
    val warning: String?,
    val loading: String?,
    val notCompleted: String?
) {
    override fun toString(): String {
        return "NotificationTroubleshootStringValue(success=$success, failure=$failure, warning=$warning, loading=$loading, notCompleted=$notCompleted)"
    }
}
