/*
 * An article summary with its department, category, links and attachments; its articleId is also
 * passed to the EntityId base class.
 */
package app.article3

import app.base.EntityId

data class SuggestedArticle(
        val articleId: Long,
        val departmentId: Long,
        val title: String,
        val locale: String,
        val creatorName: String?,
        val createdTime: String?,
        val categoryName: String,
        val modifiedTime: String?,
        val summary: String,
        val permission: String,
        val permalink: String,
        val portalUrl: String,
        val answer: String?,
        val attachmentCount: Int,
        val webUrl: String,
        val articleAttachments: List<*>
) : EntityId(articleId)
