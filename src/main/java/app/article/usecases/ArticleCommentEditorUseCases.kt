/*
 * Bundles the attachment-restriction fetcher with two article data dependencies, so all three can
 * be handed over together as one value.
 */
package app.article.usecases

import app.article.data.ContentListLoader
import app.article.data.ContentSearchQuery
import app.attachments2.FetchAttachmentRestrictions

data class ArticleCommentEditorUseCases(
    val getAttachmentRestrictions: FetchAttachmentRestrictions,
    val addAnArticleComment: ContentListLoader,
    val updateAnArticleComment: ContentSearchQuery,
)
