package app.article2

import app.article2.CommentTicket

/**
 * associatedDepartmentIds, translations and children are star-projected lists, so element types go
 * unchecked; rootCategoryId, parentId and description may be null.
 */
data class Category(
        val id: Long,
        val isRootCategory: Boolean,
        val rootCategoryId: Long?,
        val parentId: Long?,
        val level: Long,
        val order: Long,
      val name: String,
      val description: String?,

        val primaryDepartmentId: Long,
        val allArticlesCount: Long,
        val publicArticlesCount: Long,
        val associatedDepartmentIds: List<*>,
        val sectionsCount: Long,
        val canCurrentUserReview: Boolean,
        val canCurrentUserModerate: Boolean,
        val isReviewEnabled: Boolean,
        val isTrashed: Boolean,
        val translations: List<*>,
        val feedbackTicketConversionPreference: CommentTicket?,
        val children: List<*>
)
