/*
 * Reads which AI summary and reply-assistance options are supported from the first element of a
 * JSON array. Each option is kept as raw JSON text in SupportedAIFeatures.
 */
package ai.parser

import ai.SupportedAIFeatures
import ai.result.ModuleFilter
import api.parser.RecordParser
import org.json.JSONArray

class SummaryResponseParser : RecordParser {
    override fun parseList(jsonArray: JSONArray, filter: ModuleFilter): List<Any> {
        // Returns nothing, because supported features are read only through parseSummary.
        return emptyList()
    }

    fun parseSummary(jsonArray: JSONArray, filter: ModuleFilter): SupportedAIFeatures {
        val jsonObject = jsonArray.optJSONObject(0)
        val summary = jsonObject?.optJSONObject("summary")
        val summaryLanguages = summary?.optJSONArray("language")
        val conversation = summary?.optJSONObject("conversation")

        val replyAssistance = jsonObject?.optJSONObject("replyAssistance")
        val toneGeneration = replyAssistance?.optJSONArray("toneGeneration")
        val textGeneration = replyAssistance?.optJSONArray("textGeneration")
        val replyLanguages = replyAssistance?.optJSONArray("language")

        val orgId: Long = filter.recordId

        // Each part is stored as its JSON text, and a missing part becomes the text "null". For
        // example, {"summary":{"language":["en"]}} stores ["en"] for the summary languages and
        // "null" for the other four fields.
        return SupportedAIFeatures(orgId, summaryLanguages.toString(), conversation.toString(),
                toneGeneration.toString(), textGeneration.toString(), replyLanguages.toString())
    }
}
