/*
 * Converts between JSON and content-security models. It builds the request body for texts to
 * protect and reads permission, mention, redact/mask action, mask-view and unmask payloads. Every
 * reader uses the opt* accessors, so a missing key gives a default such as an empty string, false,
 * 0 or null instead of throwing. Array entries that are not objects are skipped. The methods share
 * no state and can be called in any order.
 */
package contentsecurity.json

import ai.result.ModuleFilter
import api.parser.RecordParser
import app.protection.ContentSecurityResult
import app.protection.MaskViewEvent
import app.protection.Mention
import app.protection.MentionedContent
import app.protection.ProtectedTextResult
import app.protection.UnmaskEvent
import com.zoho.support.contentsecurity.domain.models.ContentSecurityAction
import org.json.JSONArray
import org.json.JSONObject

class ContentSecurityJsonParser : RecordParser {

    /**
     * List parsing is not supported by this parser: it returns an empty list whatever the input.
     */
    override fun parseList(jsonArray: JSONArray, filter: ModuleFilter): List<Any> = emptyList()

    /**
     * Builds a request body with module, entityId and texts.
     * Returns an empty string if building the JSON fails.
     */
    fun toRequestJson(module: String, entityId: String, texts: List<String>): String {
        return try {
            JSONObject().apply {
                put("module", module)
                put("entityId", entityId)
                put("texts", JSONArray(texts))
            }.toString()
        } catch (_: Exception) {
            ""
        }
    }

    /**
     * Extracts the set of department IDs where the `IsEnabled` permission
     * with `value: true` is granted.
     */
    fun parseEnabledDepartmentIds(jsonObject: JSONObject): Set<String> {
        val result = mutableSetOf<String>()
        // If the payload has no `permissions` array, the result is an empty set.
        val permissions = jsonObject.optJSONArray("permissions") ?: return result
        for (i in 0 until permissions.length()) {
            val perm = permissions.optJSONObject(i) ?: continue
            val name  = perm.optString("name")
            val value = perm.optBoolean("value")
            // optBoolean gives false for a missing value, so a permission counts only when `value`
            // is explicitly true.
            if (name == "IsEnabled" && value) {
                val deptIds = perm.optJSONArray("departmentIds") ?: continue
                for (j in 0 until deptIds.length()) {
                    // Blank IDs are dropped, and the set removes duplicates when several enabled
                    // permissions list the same department.
                    deptIds.optString(j)?.takeIf { it.isNotEmpty() }?.let(result::add)
                }
            }
        }
        return result
    }

    /**
     * Parses a [MentionedContent] object.
     * When [plainText] is not null or blank it takes priority over the
     * `content` field.
     */
    fun parseContent(jsonObject: JSONObject, plainText: String?): MentionedContent {
        // Mentions may be stored under either `mention` or `mentions`.
        val mentions = mutableListOf<Mention>()
        // If both keys are present, `mention` wins and `mentions` is ignored.
        val mentionArray = jsonObject.optJSONArray("mention") ?: jsonObject.optJSONArray("mentions")
        if (mentionArray != null) {
            for (i in 0 until mentionArray.length()) {
                val obj = mentionArray.optJSONObject(i) ?: continue
                // org.json returns the text "null" for JSON null values, so those are filtered
                // out. For example, firstName "Ana" with a null lastName gives "Ana".
                val name = listOf(obj.optString("firstName"), obj.optString("lastName"))
                    .filter { it.isNotBlank() && it != "null" }
                    .joinToString(" ")
                // `id` is used only when `zuid` is absent or empty, and a mention without both an
                // ID and a name is dropped.
                val zuid = obj.optString("zuid").ifEmpty { obj.optString("id") }
                if (zuid.isNotEmpty() && name.isNotEmpty()) mentions.add(Mention(zuid, name))
            }
        }

        return MentionedContent(
            id          = jsonObject.optString("id"),
            html        = plainText?.takeIf { it.isNotBlank() } ?: jsonObject.optString("content"),
            mentions    = mentions,
            contentType = jsonObject.optString("contentType").let { if (it == "null") "" else it }
        )
    }

    /**
     * Parses a redact / mask action response:
     *   results[]:  index, [redactId | maskId], status, errorCode
     *   target:     module, entityId
     *   top level:  successCount, failedCount, skippedCount
     */
    fun parseActionResponse(
        jsonObject: JSONObject,
        action: ContentSecurityAction
    ): ContentSecurityResult {
        val target = jsonObject.optJSONObject("target")

        // REDACT uses `redactId`; MASK uses `maskId`.
        val idKey = when (action) {
            // This `when` is used as an expression, so it must cover every enum value; adding a
            // new action means adding a key here.
            ContentSecurityAction.REDACT -> "redactId"
            ContentSecurityAction.MASK   -> "maskId"
        }

        val itemResults = mutableListOf<ProtectedTextResult>()
        val resultsArray = jsonObject.optJSONArray("results")
        if (resultsArray != null) {
            for (i in 0 until resultsArray.length()) {
                val item = resultsArray.optJSONObject(i) ?: continue
                itemResults.add(
                    ProtectedTextResult(
                        index     = item.optString("index").toIntOrNull() ?: i,
                        status    = item.optString("status"),
                        protectionId = item.optString(idKey).takeIf { it.isNotEmpty() },
                        errorCode = item.optString("errorCode")
                    )
                )
            }
        }

        // Each count is read as a string, so numeric and string values both parse; anything
        // missing or unparsable counts as 0. For example, successCount 4, failedCount 1 and no
        // skippedCount give a totalCount of 5.
        return ContentSecurityResult(
            action       = action,
            module       = target?.optString("module") ?: "",
            entityId     = target?.optString("entityId") ?: "",
            results      = itemResults,
            totalCount   = (jsonObject.optString("successCount").toIntOrNull() ?: 0) +
                (jsonObject.optString("failedCount").toIntOrNull() ?: 0) +
                (jsonObject.optString("skippedCount").toIntOrNull() ?: 0),
            failedCount  = jsonObject.optString("failedCount").toIntOrNull()  ?: 0,
            skippedCount = jsonObject.optString("skippedCount").toIntOrNull() ?: 0
        )
    }

    /**
     * Parses a mask view event.
     *   maskId, originalText, viewedAt
     */
    fun parseMaskView(jsonObject: JSONObject): MaskViewEvent = MaskViewEvent(
        maskId       = jsonObject.optString("maskId"),
        originalText = jsonObject.optString("originalText"),
        viewedAt     = jsonObject.optString("viewedAt")
    )

    /**
     * Parses an unmask event.
     *   maskId, target (module, entityId), unmaskedAt
     */
    fun parseUnmaskedRecord(jsonObject: JSONObject): UnmaskEvent {
        // A missing `target` gives empty module and entityId values, the same as in
        // parseActionResponse.
        val target = jsonObject.optJSONObject("target")
        return UnmaskEvent(
            maskId     = jsonObject.optString("maskId"),
            module     = target?.optString("module") ?: "",
            entityId   = target?.optString("entityId") ?: "",
            unmaskedAt = jsonObject.optString("unmaskedAt")
        )
    }
}
