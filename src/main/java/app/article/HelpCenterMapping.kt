/*
 * Immutable record tying an org, help center and department to a locale, compared by value.
 */
package app.article

data class HelpCenterMapping(
    val orgId: Long,
    val helpCenterId: Long,
    val departmentId: Long,
    val locale: String
)
