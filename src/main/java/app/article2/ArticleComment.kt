/*
 * Holds one comment on an article as an immutable value, with its text in plain and encoded forms,
 * its author, its visibility, and lists of hashtags, mentions and attachments.
 */
package app.article2

/**
 * Only the ticket may be null; every list is required, so a caller passes an empty list when there
 * is nothing to hold.
 */
data class ArticleComment(
    val id : Long,
    val commenterName : String,
    val commentedTime : String,
    val commenterId : Long,
    val modifiedTime : String,
    val isPublic : Boolean,
    val content : String,
    val contentType : String,
    val encodedContent : String,
    val commenter : Commenter,
    val status : String,
    val hashtags : List<Hashtags>,
    val mentionedUsers : List<MentionedUser>,
    val mentionedGroups : List<MentionedGroup>,
    val attachments : List<ArticleCommentAttachment>,
    val ticket : CommentTicket?,
)
