package ai

import ai.model.DirectedEntry
import ai.model.SupportedAiConversation
import ai.model.SupportedAiFeatureModel
import com.zoho.support.util.AppUtils
import org.json.JSONArray
import org.json.JSONObject

/**
 * Parses the JSON columns stored in [SupportedAIFeatures] into a [SupportedAiFeatureModel].
 * Returns an empty model when the input is null or cannot be parsed.
 *
 * Expected JSON shapes
 * --------------------
 * summaryLanguages / replyLanguages
 * :  array of objects with "displayName", "name" and "direction"
 *
 * conversationFeatures
 * :  {"multiConversation": {"maxConversation": <int>, "include": [{"displayName": "...", "name": "..."}]}}
 *
 * replyTone / replyTextStyle
 * :  plain JSON array of strings
 */
fun SupportedAIFeatures?.parseAIFeatures(): SupportedAiFeatureModel {
    // A null receiver gets the same empty model as a parse failure.
    if (this == null) return SupportedAiFeatureModel(
        summaryLanguages = emptyList(),
        maxMultiConversation = 0,
        conversationConfig = emptyList(),
        replyLanguages = emptyList(),
        supportedReplyTone = emptyList(),
        supportedReplyGenerationStyle = emptyList()
    )
    // Parsing is all-or-nothing: an exception from any one column discards every field, not just
    // the bad one.
    return try {
        val summaryLanguages = parseParticipants(JSONArray(this.summaryLanguages))

        val convoJson = JSONObject(this.conversationFeatures)
        val conversationNames = parseConversationNames(convoJson)
        // Yields 0 when multiConversation or maxConversation is absent or not a number.
        val maxConversation = parseMaxConversation(convoJson)

        // Only empty strings are dropped; whitespace-only entries such as " " are kept.
        val replyTone = JSONArray(this.replyTone)
            .filterNonBlankExcept()

        // Also drops PARAPHRASE, so ["A", "PARAPHRASE", ""] becomes ["A"].
        val replyTextStyle = JSONArray(this.replyTextStyle)
            .filterNonBlankExcept("PARAPHRASE")

        val replyLanguages = parseParticipants(JSONArray(this.replyLanguages))

        SupportedAiFeatureModel(
            summaryLanguages = summaryLanguages,
            maxMultiConversation = maxConversation,
            conversationConfig = conversationNames,
            replyLanguages = replyLanguages,
            supportedReplyTone = replyTone,
            supportedReplyGenerationStyle = replyTextStyle
        )
    } catch (e: Exception) {
        AppUtils.logError(e)
        SupportedAiFeatureModel(
            summaryLanguages = emptyList(),
            maxMultiConversation = 0,
            conversationConfig = emptyList(),
            replyLanguages = emptyList(),
            supportedReplyTone = emptyList(),
            supportedReplyGenerationStyle = emptyList()
        )
    }
}

/**
 * Parses a JSON array of participant objects into a [DirectedEntry] list.
 * Each object maps "displayName", "name" and "direction"; missing fields fall back to "".
 */
private fun parseParticipants(array: JSONArray): List<DirectedEntry> {
    val result = mutableListOf<DirectedEntry>()
    for (i in 0 until array.length()) {
        // A non-object element still adds an entry of empty strings, so the list length always
        // equals the array length.
        val obj = array.optJSONObject(i)
        result.add(
            DirectedEntry(
                displayName = obj?.optString("displayName") ?: "",
                name = obj?.optString("name") ?: "",
                direction = obj?.optString("direction") ?: ""
            )
        )
    }
    return result
}

/**
 * Extracts the `maxConversation` integer from a conversation-features JSON object.
 * Returns 0 if the field is missing.
 */
private fun parseMaxConversation(json: JSONObject): Int =
    json.optJSONObject("multiConversation")?.optInt("maxConversation") ?: 0

/**
 * Parses the `include` array from a conversation-features JSON object into a
 * [SupportedAiConversation] list.
 * Each element maps "displayName" and "name" fields; missing fields fall back to "".
 */
private fun parseConversationNames(json: JSONObject): List<SupportedAiConversation> {
    // A missing multiConversation or include yields an empty list rather than an exception.
    val include = json.optJSONObject("multiConversation")?.optJSONArray("include")
    val result = mutableListOf<SupportedAiConversation>()
    if (include != null) {
        for (i in 0 until include.length()) {
            // As in parseParticipants, non-object elements become empty-string entries rather than
            // being skipped.
            val obj = include.optJSONObject(i)
            result.add(
                SupportedAiConversation(
                    displayName = obj?.optString("displayName") ?: "",
                    name = obj?.optString("name") ?: ""
                )
            )
        }
    }
    return result
}

/**
 * Converts a plain JSON string array into a [List<String>], dropping empty strings
 * and any element equal to [exceptValue].
 *
 * @param exceptValue A string to exclude from the returned list;
 *                    defaults to null, meaning no exclusion.
 */
fun JSONArray.filterNonBlankExcept(exceptValue: String? = null): List<String> =
    (0 until length())
        .map { optString(it) }
        .filter { it.isNotEmpty() && it != exceptValue }
