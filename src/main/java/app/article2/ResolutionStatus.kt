package app.article2

/** The counters of one article translation (its statistics), in this order. */
data class ResolutionStatus(
    val feedbackCount: Int,
    val dislikesCount: Int,
    val likesCount: Int,
    val attachmentCount: Int,
    val viewsCount: Int,
    val usageCount: Int,
    val commentsCount: Int,
)
