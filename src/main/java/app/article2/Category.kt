package app.article2

import app.article2.CommentTicket
import network.model.CategoryTranslation

/**
 * A category with its sub-categories in children; rootCategoryId, parentId and description may be
 * null.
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
        val associatedDepartmentIds: List<Long>,
        val sectionsCount: Long,
        val canCurrentUserReview: Boolean,
        val canCurrentUserModerate: Boolean,
        val isReviewEnabled: Boolean,
        val isTrashed: Boolean,
        val translations: List<CategoryTranslation>,
        val feedbackTicketConversionPreference: CommentTicket?,
        val children: List<Category>
)
