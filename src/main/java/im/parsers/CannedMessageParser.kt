/*
 * Turns JSON canned-message records into IMCannedMessage objects, stamping each with the org and
 * department ids from the ModuleFilter. parseData and parseList pass each array element to
 * parseCannedMessage. That method reads the flat fields, then calls parseTranslations, which calls
 * parseTemplate for each language's template. Any exception while building one record makes that
 * record null, so it is left out of the list instead of failing the batch.
 */
package im.parsers

import ai.result.ModuleFilter
import api.parser.RecordParser
import app.im.model2.IMCannedMessage
import alnotor.CannedAttachment
import alnotor.CannedButton
import alnotor.CannedFooter
import alnotor.CannedHeader
import alnotor.CannedTemplateItems
import alnotor.Translation
import com.zoho.im.sdk.ui.alnotor.IMCannedButtonType
import com.zoho.im.sdk.ui.alnotor.IMCannedHeaderType
import org.json.JSONArray
import org.json.JSONObject

class CannedMessageParser : RecordParser {

    /**
     * Elements that are not JSON objects, or whose parse gives null, are skipped, so the result
     * can be shorter than the array; the kept records stay in array order.
     */
    override fun parseList(jsonArray: JSONArray, filter: ModuleFilter): List<IMCannedMessage> {
        val list = mutableListOf<IMCannedMessage>()
        for (i in 0 until jsonArray.length()) {
            try {
                jsonArray.optJSONObject(i)?.let { obj ->
                    parseCannedMessage(obj, filter)?.let { list.add(it) }
                }
            } catch (_: Exception) { }
        }
        return list
    }

    /**
     * Expects the records under a "data" array; a missing "data" array gives an empty list.
     */
    fun parseData(json: JSONObject, filter: ModuleFilter): List<IMCannedMessage> {
        val array = json.optJSONArray("data") ?: return emptyList()
        return parseList(array, filter)
    }

    fun parseOne(json: JSONObject, filter: ModuleFilter): IMCannedMessage? {
        return parseCannedMessage(json, filter)
    }

    /**
     * Missing string fields come back from optString as empty text and are turned into null,
     * except messageId, which stays empty when "id" is absent; agentId is the "id" inside the
     * "actor" object.
     */
    private fun parseCannedMessage(json: JSONObject, filter: ModuleFilter): IMCannedMessage? {
        return try {
            // The translations array is used three ways: kept as raw JSON text, its first entry's
            // language copied to language (null if there is no such entry), and parsed into
            // translationEntries below.
            val canned = IMCannedMessage(
                orgId = filter.recordId,
                departmentId = filter.ownerId,
                messageId = json.optString("id"),
                title = json.optString("title").takeIf { it.isNotEmpty() },
                displayMessage = json.optString("displayMessage").takeIf { it.isNotEmpty() },
                message = json.optString("message").takeIf { it.isNotEmpty() },
                agentId = json.optJSONObject("actor")?.optString("id")?.takeIf { it.isNotEmpty() },
                tags = json.optString("tags").takeIf { it.isNotEmpty() },
                modifiedTime = json.optString("modifiedTime").takeIf { it.isNotEmpty() },
                type = json.optString("type").takeIf { it.isNotEmpty() },
                translations = json.optJSONArray("translations")?.toString(),
                status = json.optString("status").takeIf { it.isNotEmpty() },
                isActive = json.optString("isActive").takeIf { it.isNotEmpty() },
                channelId = json.optString("channelId").takeIf { it.isNotEmpty() },
                language = json.optJSONArray("translations")
                    ?.optJSONObject(0)
                    ?.optString("language")
                    ?.takeIf { it.isNotEmpty() }
            )
            // An exception from template parsing, such as an unknown button or header type,
            // reaches the catch below, so the whole message is dropped.
            canned.translationEntries = parseTranslations(json.optJSONArray("translations")).toMutableList<Any>()
            canned
        } catch (_: Exception) { null }
    }

    private fun parseTranslations(array: JSONArray?): List<Translation> {
        if (array == null) return emptyList()
        val list = mutableListOf<Translation>()
        for (i in 0 until array.length()) {
            // Non-object entries are skipped; a missing language defaults to "en" and a missing
            // message to an empty string.
            val translation = array.optJSONObject(i) ?: continue
            list.add(
                Translation(
                    language = translation.optString("language").takeIf { it.isNotEmpty() } ?: "en",
                    message = translation.optString("message").takeIf { it.isNotEmpty() } ?: "",
                    templateItems = parseTemplate(translation.optJSONObject("templateItems"))
                )
            )
        }
        return list
    }

    /**
     * This method has no catch of its own: an unknown "type" name makes valueOf throw, and a
     * non-object entry in "buttons" makes getJSONObject throw, so a direct caller gets the
     * exception.
     */
    fun parseTemplate(json: JSONObject?): CannedTemplateItems? {
        json ?: return null
        val buttons = mutableListOf<CannedButton>()
        json.optJSONArray("buttons")?.let { array ->
            for (i in 0 until array.length()) {
                val item = array.getJSONObject(i)
                buttons.add(
                    CannedButton(
                        item.optString("message"),
                        item.optString("action"),
                        IMCannedButtonType.valueOf(item.optString("type"))
                    )
                )
            }
        }
        // The footer's type is read with the header enum, IMCannedHeaderType.
        val footer = json.optJSONObject("footer")?.let {
            CannedFooter(
                message = it.optString("message"),
                type = IMCannedHeaderType.valueOf(it.optString("type"))
            )
        }
        val header = json.optJSONObject("header")?.let {
            val attachment = it.optJSONObject("attachment")
            CannedHeader(
                message = it.optString("message"),
                type = IMCannedHeaderType.valueOf(it.optString("type")),
                // The attachment is always built; its fields stay null when the header has none.
                attachment = CannedAttachment(
                    id = attachment?.optString("id"),
                    name = attachment?.optString("name"),
                    type = attachment?.optString("type"),
                    size = attachment?.optString("size"),
                    url = attachment?.optString("url"),
                    uuid = attachment?.optString("uuid")
                )
            )
        }
        // Footer or header is null when its object is absent, and the button array is empty when
        // "buttons" is missing.
        return CannedTemplateItems(buttons.toTypedArray(), footer, header)
    }
}
