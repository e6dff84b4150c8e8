/*
 * Turns a comment's marked-up content into a full HTML page for display. toHtml runs four passes
 * in order: end-user mentions, user mentions, group mentions and hashtags. Each pass takes the
 * previous pass's output. Every pass searches the original comment.content for its markers but
 * replaces them in the running string. Mentions become bold links or bold text, using escaped
 * names looked up in the comment's mention lists. The page sets its link colour from the theme's
 * accent colour.
 */
package app.sync5

import android.text.Html
import app.article3.ArticleComment2
import app.color.ColorUtils
import app.locale2.ThemeHelper
import java.util.regex.Pattern

/**
 * Convert comment to HTML
 */
fun toHtml(comment: ArticleComment2): String {
    var commentContent = comment.content
    commentContent = replaceEndUserMentions(commentContent, comment)
    commentContent = replaceUserMentions(commentContent, comment)
    commentContent = replaceGroupMentions(commentContent, comment)
    commentContent = replaceHashtags(commentContent, comment)
    // The color-scheme meta lets the page follow light or dark mode, and links take the accent
    // colour converted to hex.
    return "<html><head>" +
            "<meta name=\"color-scheme\" content=\"light dark\">" +
            "<style type=\"text/css\">" +
            "a{color: ${ColorUtils.intToHex(ThemeHelper.accentColor)}}" +
            "</style>" +
            "</head><body>$commentContent</body></html>"
}

/*
    Format :
    1. Mentioning Agent - zsu[@user:<zuid>]zsu

    eg : hey zsu[@user:2934000047441]zsu where is @john ?
 */
fun replaceUserMentions(content: String, comment: ArticleComment2): String {
    // The lazy (.*?) stops at the first "]zsu", so two mentions next to each other match
    // separately.
    val pattern = Pattern.compile("zsu\\[@user:(.*?)]zsu")
    val matcher = pattern.matcher(comment.content)
    var result = content
    while (matcher.find()) {
        // group(0) is the whole marker. replace swaps every copy of it in result, so repeated
        // mentions of one user are all handled on the first match.
        val uid = matcher.group(0)
        val zuid = matcher.group(1)
        // A marker whose id is not in mentionedUsers is left as it is. A non-numeric id makes
        // toLong throw NumberFormatException.
        comment.mentionedUsers.find { it.zuid == zuid?.toLong() }?.also {
            result = result.replace(
                uid!!,
                "<a href=\"deskapp:comment mention://user/$zuid\" style=\"text-decoration:none\"><b>${Html.escapeHtml(it.name)}</b></a>"
            )
        }
    }
    return result
}

/*
    Format :
    1. Mentioning end-user - zsu[@enduser:<id>]zsu
 */
fun replaceEndUserMentions(content: String, comment: ArticleComment2): String {
    val pattern = Pattern.compile("zsu\\[@enduser:(.*?)]zsu")
    val matcher = pattern.matcher(comment.content)
    var result = content
    val patternId = Pattern.compile("(\\d+)$")
    while (matcher.find()) {
        val uid = matcher.group(0)
        val zuid = matcher.group(1)
        comment.mentionedUsers.find { it.zuid == zuid?.toLong() }?.also {
            // The link id comes from the trailing digits of webUrl. For example, a URL ending in
            // "/42" gives 42, and a URL with no trailing digits leaves -1.
            val endUserMatcher = patternId.matcher(it.webUrl)
            var endUserId = -1L
            if (endUserMatcher.find()) {
                endUserId = endUserMatcher.group(1)?.toLong() ?: -1
            }
            result = result.replace(
                uid!!,
                "<a href=\"deskapp:comment mention://enduser/$endUserId\" style=\"text-decoration:none\"><b>${Html.escapeHtml(it.name)}</b></a>"
            )
        }
    }
    return result
}

/*
    Format :
    1. Mentioning Group - zsu[@group:<id>]zsu

    eg : hey zsu[@group:12354000047441]zsu where is @john ?
 */
fun replaceGroupMentions(content: String, comment: ArticleComment2): String {
    val pattern = Pattern.compile("zsu\\[@group:(.*?)]zsu")
    val matcher = pattern.matcher(comment.content)
    var result = content
    while (matcher.find()) {
        val uid = matcher.group(0)
        val id = matcher.group(1)
        // Groups are looked up by id in mentionedGroups. They are rendered as bold text with no
        // link, and unknown ids are left unchanged.
        comment.mentionedGroups.find { it.id == id?.toLong() }?.also {
            result = result.replace(
                uid!!,
                "<b><font style=\"color: inherit;\">${Html.escapeHtml(it.name)}</font></b>"
            )
        }
    }
    return result
}

/*
    Format :
    1. Hashtag - zsh[#<tag>:<value>]zsh
 */
fun replaceHashtags(content: String, comment: ArticleComment2): String {
    // No lookup is done, so every hashtag marker is replaced. The tag group is ignored:
    // "zsh[#topic:release]zsh" becomes a bold "#release".
    val pattern = Pattern.compile("zsh\\[#(.*?):(.*?)]zsh")
    val matcher = pattern.matcher(comment.content)
    var result = content
    while (matcher.find()) {
        val uid = matcher.group(0)
        val value = matcher.group(2)
        result = result.replace(uid!!, "<b><font style=\"color: inherit;\">#${value}</font></b>")
    }
    return result
}
