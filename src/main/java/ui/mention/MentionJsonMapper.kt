package ui.mention

import android.text.Html
import org.json.JSONArray
import org.json.JSONObject

/**
 * Builds the JSON for the mention editor. Both methods write the same keys for each user.
 */
object MentionJsonMapper {

    fun suggestionsToJson(
        suggestionList: List<CommentAtMentionUser>,
        mentionTextColor: String,
        suggestionListTextColor: String,
        suggestionListBackgroundColor: String,
        placeHolder: String,
        placeHolderTextColor: String,
        activeUserAtMentionBGColor: String,
        inActiveUserAtMentionBGColor: String,
        suggestionListShadowColor: String,
        suggestionListHighLightColor: String,
        backgroundColor: String,
        linkColor: String
    ): JSONObject {
        val json = JSONObject()
        val suggestions = JSONArray()
        suggestionList.forEach {
            val obj = JSONObject()
                .put("displayValue", Html.escapeHtml(it.displayValue))
                .put("actualValue", it.actualValue)
                .put("isActive", it.isActive)
                .put("imageURL", it.imageURL)
                .put("email", it.email ?: "")
            suggestions.put(obj)
        }
        // The colors and placeholder are passed through as given, with no format check.
        json.put("suggestions", suggestions)
            .put("mentionTintColor", mentionTextColor)
            .put("suggestionListItemTintColor", suggestionListTextColor)
            .put("suggestionListBgColor", suggestionListBackgroundColor)
            .put("placeholder", placeHolder)
            .put("editorPlaceHolderColor", placeHolderTextColor)
            .put("activeAtMentionColor", activeUserAtMentionBGColor)
            .put("inActiveAtMentionColor", inActiveUserAtMentionBGColor)
            .put("suggestionListShadowColor", suggestionListShadowColor)
            .put("suggestionListHighlightColor", suggestionListHighLightColor)
            .put("bgColor", backgroundColor)
            .put("linkColor", linkColor)
        return json
    }

    /**
     * This has the same shape as one entry in the suggestions array, so keys added to one must be
     * added to the other.
     */
    fun mentionToJson(mention: CommentAtMentionUser): JSONObject {
        return JSONObject()
            .put("displayValue", Html.escapeHtml(mention.displayValue))
            .put("actualValue", mention.actualValue)
            .put("isActive", mention.isActive)
            .put("imageURL", mention.imageURL)
            .put("email", mention.email ?: "")
    }
}
