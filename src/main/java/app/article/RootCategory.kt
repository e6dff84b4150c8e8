/*
 * Holds a top-level category's settings and article and section counts, with the current user's
 * review and moderation rights, as immutable values.
 */
package app.article

/**
 * associatedDepartmentIds and translations are stored as raw strings, and this class does not
 * parse them.
 */
data class RootCategory(
    val orgId: Long,
    val primaryDepartmentId: Long,
    val categoryid: Long,
    val name: String,
    val description: String?,
    val categoryOrder: Long,
    val associatedDepartmentIds: String,
    val sectionCount: Long,
    val allArticlesCount: Long,
    val publicArticlesCount: Long,
    val canCurrentUserReview: Boolean,
    val canCurrentUserModerate: Boolean,
    val isReviewEnabled: Boolean,
    val isTrashed: Boolean,
    val translations: String?,
    val feedbackTicketConversionPreference: String?
)
