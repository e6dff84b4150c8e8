/*
 * Snapshot of one article translation's status, versions, locale and trashed and locked flags;
 * only latestPublishedVersion may be null.
 */
package app.article2

data class ArticleTranslationState(
    val translationId: Long,
    val authorId: Long,
    val status: String,
    val latestVersionStatus: String,
    val latestPublishedVersion: String?,
    val latestVersion: String,
    val translationState: String,
    val href: String,
    val locale: String,
    val isTrashed: Boolean,
    val isLocked: Boolean
        )
