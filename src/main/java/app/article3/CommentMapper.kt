/*
 * Converts the app.article2 comment model into the app.article3 one field by field, descending
 * into the commenter, hashtags, mentions, user labels and ticket, and turns attachments into
 * RecordModel entries. The functions at the top turn hashtags, mentioned groups and mentioned
 * users into CommentAtMentionUser items. In each item, the second value is a markup token that
 * wraps the id, such as zsh[#12:news]zsh for hashtag 12 named news.
 */
package app.article3

import com.zoho.support.base.domain.model.Module
import com.zoho.support.provider.ZohoSupportContentProvider
import com.zoho.support.util.AppUtils
import com.zoho.support.util.ToastHelper
import app.model5.RecordModel
import ui.mention.CommentAtMentionUser

/**
 * The display text is "#" plus the header value passed through ToastHelper.fromHtmlText, while the
 * token keeps the raw header value; for example, headerId 12 with value "news" gives "#news" and
 * "zsh[#12:news]zsh".
 */
fun Hashtags.toHashtagItem(): CommentAtMentionUser {
    return CommentAtMentionUser(
        "#${ToastHelper.fromHtmlText(this.headerValue)}",
        "zsh[#${this.headerId}:${this.headerValue}]zsh",
        true,
        "",
        ""
    )
}

/**
 * The group token is keyed by the group id, and a null logoUrl becomes an empty string.
 */
fun MentionedGroup.toGroupItem(): CommentAtMentionUser {
    return CommentAtMentionUser(
        this.name,
        "zsu[@group:${this.id}]zsu",
        true,
        this.logoUrl ?: "",
        ""
    )
}

fun MentionedUser.toUserItem(): CommentAtMentionUser {
    return CommentAtMentionUser(
        this.name,
        if (this.type == "AGENT") "zsu[@user:${this.zuid}]zsu"
        else "zsu[@enduser:${this.zuid}]zsu",
        true,
        this.photoURL ?: "",

        this.email
    )
}

/**
 * The comment's own id is passed to every attachment, where toAttachment stores it in the
 * RecordModel's timestamp.
 */
fun app.article2.ArticleComment.toArticleComment(): ArticleComment2 {
    return ArticleComment2(
        id,
        commenterName,
        commentedTime,
        commenterId,
        modifiedTime,
        isPublic,
        content,
        contentType,
        encodedContent,
        commenter.toCommenter(),
        status,
        hashtags.map { it.toHashtag() },
        mentionedUsers.map { it.toMentionedUser() },
        mentionedGroups.map { it.toMentionedGroup() },
        attachments.map { it.toAttachment(id) }, // Map attachments to RecordModel
        ticket?.toTicket()
    )
}

fun app.article2.CommentTicket.toTicket(): CommentTicket {
    return CommentTicket(
        id,
        ticketNumber,
        isTrashed,
        webUrl
    )
}

/**
 * A null label stays null; otherwise it is copied through toUserLocale, which also copies its
 * preferences.
 */
fun app.article2.Commenter.toCommenter(): Commenter {
    return Commenter(
        id,
        kbRole,
        firstName,
        lastName,
        email,
        photoURL,
        roleName,
        label?.toUserLocale(),
        name,
        webUrl,
        type
    )
}

fun app.article2.Hashtags.toHashtag(): Hashtags {
    return Hashtags(
        offSet,
        length,
        headerId,
        headerValue
    )
}

fun app.article2.MentionedGroup.toMentionedGroup(): MentionedGroup {
    return MentionedGroup(
        id,
        name,
        offSet,
        length,
        logoUrl
    )
}

fun app.article2.MentionedUser.toMentionedUser(): MentionedUser {
    return MentionedUser(
        id,
        name,
        kbRole,
        firstName,
        lastName,
        email,
        photoURL,
        roleName,
        label?.toUserLocale(),
        webUrl,
        type,
        offSet,
        length,
        zuid
    )
}

fun app.article2.UserLabel.toUserLocale(): UserLabel {
    return UserLabel(
        id,
        name,
        logoUrl,
        preferences.toLocaleInfo()
    )
}

fun app.article2.UserLabelPreferences.toLocaleInfo(): UserLabelPreferences {
    return UserLabelPreferences(
        bgColor,
        textColor,
        shape
    )
}

fun app.article2.ArticleCommentAttachment.toAttachment(parentId: Long): RecordModel {
    return RecordModel().apply {
        setId(this@toAttachment.id)
        detailsName = this@toAttachment.name
        // The description holds the file category that AppUtils derives from the file name, not a
        // text description.
        detailsDescription = AppUtils.getFileCategory(this@toAttachment.name)
        detailsSize = this@toAttachment.size
        title = this@toAttachment.href
        label = null
        // The detail URI is built from the "tasks" segment plus the attachment's id and name.
        detailsUri =  ZohoSupportContentProvider.buildDeskAttachmentUri("tasks", this@toAttachment.id, this@toAttachment.name)
        module = Module.KNOWLEDGE_BASE
        // The timestamp field here carries the parent comment's id, not a time.
        timestamp = parentId
        isDetailsReadOnly = true
    }
}
