/*
 * Turns JSON arrays returned by AI feature endpoints into app models, and builds the JSON request
 * bodies sent to them. Every parser reads only the first element of the array and, in most cases,
 * its "result" object. A missing object or key falls back to an empty string or an empty list
 * rather than failing. Two parsers read "service.source" with getString, so a service object
 * without a source throws JSONException. One of them catches it and returns an empty AiResponse,
 * while the other lets it reach the caller. The builders copy IDs out of ModuleFilter fields and
 * add optional keys only when their arguments allow it.
 */
package ai.parser

import ai.GenerativeAIConfiguration
import ai.model.AiResponse
import ai.model.RelatedDocument
import ai.result.ModuleFilter
import api.parser.RecordParser
import app.section.view.ZiaInsightsAspects
import app.section.view.ZiaInsightsTone
import app.session2.IMSessionTone
import com.zoho.support.util.AppUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class AiJsonProcessor : RecordParser {

    /**
     * The order here sets the order of the configurations in parseList's output.
     */
    private val featureKeys = listOf("summary",
            "sentiment", "replyAssistance", "writingAssistant")

    override fun parseList(jsonArray: JSONArray, filter: ModuleFilter): MutableList<Any> {
        val list = mutableListOf<Any>()
        val jsonObject = jsonArray.optJSONObject(0)
        // One configuration per key is always produced, even when the first element is missing. A
        // key is enabled only if its value reads as "true", so {"summary":true} enables summary
        // while the other three keys come out false.
        featureKeys.map { key -> list.add(GenerativeAIConfiguration(filter.recordId, key, jsonObject?.optString(key) == "true")) }
        return list
    }

    fun parseLanguageAndText(jsonArray: JSONArray): AiResponse {
        return try {
            val jsonObject = jsonArray.optJSONObject(0)
            // optString yields "" for an absent key, so text and language are null only when
            // "result" itself is missing.
            val result = jsonObject?.optJSONObject("result")
            val language = result?.optString("language")
            val text = result?.optString("text")
            return AiResponse(text ?: "", language ?: "")

        } catch (jsonException: JSONException) {
            AppUtils.logError(jsonException)
            AiResponse("", "")
        }
    }

    fun parseRelatedDocuments(jsonArray: JSONArray): AiResponse {
        return try {
            val jsonObject = jsonArray.optJSONObject(0)
            val result = jsonObject?.optJSONObject("result")
            val language = result?.optString("language")
            val text = result?.optString("text")
            val relatedDocument = result?.optJSONArray("relatedDocuments")
            val service = jsonObject?.optJSONObject("service")
            // getString throws JSONException when "service" exists without "source", and the catch
            // below then returns an empty response. A missing "service" just leaves source null.
            val source = service?.getString("source")

            var relatedDocs = ArrayList<RelatedDocument>()
            if (relatedDocument != null) {
                for (iterator in 0 until relatedDocument.length()) {
                    val data = relatedDocument.optJSONObject(iterator)
                    // Each id must be an integer, or a string of one, because its text is
                    // converted with toLong.
                    val id = data.optString("id").toLong()
                    val permission = data.optString("permission")
                    val locale = data.optString("locale")
                    val title = data.optString("title")
                    val type = data.optString("type")
                    val url = data.optString("url")
                    relatedDocs.add(RelatedDocument(id, permission, locale, title, type, url))
                }
            }

            return AiResponse(text ?: "", language ?: "", relatedDocs, source)

        } catch (jsonException: JSONException) {
            AppUtils.logError(jsonException)
            AiResponse("", "")
        }
    }


    /**
     * Produces the same text and language pair as parseLanguageAndText, read from the same keys.
     */
    fun parseGeneratedText(responseJSONArray: JSONArray): AiResponse {
        return try {
            val jsonObject = responseJSONArray.optJSONObject(0)
            val result = jsonObject?.optJSONObject("result")
            val language = result?.optString("language")
            val text = result?.optString("text")
            AiResponse(text ?: "", language ?: "")
        } catch (jsonException: JSONException) {
            AppUtils.logError(jsonException)
            AiResponse("", "")
        }
    }

    fun extractText(jsonArray: JSONArray): String {

        // extractText and extractResultText read the same "result.text" path and both give "" when
        // any level is missing.
        val jsonObject = jsonArray.optJSONObject(0)
        val result = jsonObject?.optJSONObject("result")
        return result?.optString("text") ?: ""
    }

    fun extractResultText(jsonArray: JSONArray): String {
        val jsonObject = jsonArray.optJSONObject(0)
        val result = jsonObject?.optJSONObject("result")
        return result?.optString("text") ?: ""
    }

    fun parseSentiment(jsonArray: JSONArray): IMSessionTone {
        // The sentiment and the explanation text are read from the same "result" object, and
        // either one becomes "" when absent.
        val tone = jsonArray.optJSONObject(0)?.optJSONObject("result")?.optString("sentiment")
                ?: ""
        val reasoning = jsonArray.optJSONObject(0)?.optJSONObject("result")?.optString("text")
                ?: ""
        return IMSessionTone(tone, reasoning)
    }

    /**
     * Unlike parseRelatedDocuments, there is no catch here, so a "service" object without "source"
     * throws to the caller.
     */
    @Throws(JSONException::class)
    fun parseResultWithRelatedDocuments(response: JSONArray): AiResponse {
        val thread = response.optJSONObject(0)
        val result = thread?.optJSONObject("result")

        val text = result?.optString("text", "") ?: ""
        val language = result?.optString("language", "") ?: ""
        val relatedDocument = result?.optJSONArray("relatedDocuments")
        val service = thread?.optJSONObject("service")
        val source = service?.getString("source")

        var relatedDocs = ArrayList<RelatedDocument>()
        if (relatedDocument != null) {
            for (iterator in 0 until relatedDocument.length()) {
                val data = relatedDocument.optJSONObject(iterator)
                val id = data.optString("id").toLong()
                val permission = data.optString("permission")
                val locale = data.optString("locale")
                val title = data.optString("title")
                val type = data.optString("type")
                val url = data.optString("url")
                relatedDocs.add(RelatedDocument(id, permission, locale, title, type, url))
            }
        }

        return AiResponse(text, language, relatedDocs, source)
    }


    fun buildSummaryRequest(content: String, actions: JSONArray,
                            language: String?, format: String?): JSONObject {
        val json = JSONObject()
        json.put("content", content)
        json.put("actions", actions)
        // An empty language is left out entirely, while a non-null format is added even when it is
        // empty. For example, language "" with format "plain" yields only content, actions and
        // format.
        if (!language.isNullOrEmpty()) {
            json.put("language", language)
        }
        format?.let { json.put("format", format) }
        return json
    }


    fun buildSearchRequest(filter: ModuleFilter, query: String, format: String?,
                           generationType: String?, language: String?): JSONObject {

        val json = JSONObject()
        json.put("query", query)
        // The department id is taken from the filter's ownerId field.
        json.put("departmentId", filter.ownerId)
        format?.let { json.put("format", format) }
        if (!language.isNullOrEmpty()) {
            json.put("language", language)
        }
        generationType?.let { json.put("generationType", generationType) }
        return json

    }

    fun buildThreadRequest(filter: ModuleFilter, language: String?,
                           regenerate: Boolean): JSONObject {
        val json = JSONObject()
        // The ticket and thread ids are taken from the filter's modifiedAt and sortOrder fields,
        // and the same field mapping is used in the next two builders.
        json.put("ticketId", filter.modifiedAt)
        json.put("threadId", filter.sortOrder)
        // Unlike the summary and search builders, an empty but non-null language is still sent
        // here.
        language?.let { json.put("language", language) }
        if (regenerate) {
            json.put("action", "REGENERATE")
        }
        return json
    }

    fun buildFormatRequest(filter: ModuleFilter, format: String,
                           language: String?, regenerate: Boolean): JSONObject {
        val json = JSONObject()
        json.put("ticketId", filter.modifiedAt)
        json.put("format", format)
        if (regenerate) {
            json.put("action", "REGENERATE")
        }
        language?.let { json.put("language", language) }
        return json
    }

    fun buildConversationRequest(filter: ModuleFilter, count: Int, include: List<*>,
                                 language: String?, regenerate: Boolean): JSONObject {
        val json = JSONObject()
        json.put("ticketId", filter.modifiedAt)
        json.put("type", "TICKET")
        // The include list is wrapped as a JSON array element by element, and conversationCount is
        // sent as given.
        json.put("include", JSONArray(include))
        json.put("conversationCount", count)
        language?.let { json.put("language", language) }
        if (regenerate) {
            json.put("action", "REGENERATE")
        }
        return json

    }

    @Throws(JSONException::class)
    fun parseAspects(jsonArray: JSONArray): ZiaInsightsAspects {
        val jsonObject = jsonArray.optJSONObject(0)
        val result = jsonObject?.optJSONObject("result")
        // Each aspect group missing from "result" becomes an empty list, so all three lists are
        // always non-null.
        val neutral = result?.optJSONArray("neutralAspects")?.let { jsonArray ->
            (0 until jsonArray.length()).map { index -> jsonArray.getString(index) }
        } ?: listOf()
        val negative = result?.optJSONArray("negativeAspects")?.let { jsonArray ->
            (0 until jsonArray.length()).map { index -> jsonArray.getString(index) }
        } ?: listOf()
        val positive = result?.optJSONArray("positiveAspects")?.let { jsonArray ->
            (0 until jsonArray.length()).map { index -> jsonArray.getString(index) }
        } ?: listOf()

        return ZiaInsightsAspects(neutral, negative, positive)
    }

    fun parseSentimentResult(jsonArray: JSONArray): ZiaInsightsTone {
        val jsonObject = jsonArray.optJSONObject(0)
        val result = jsonObject?.optJSONObject("result")
        // Has the same field reads as parseSentiment but returns ZiaInsightsTone.
        val sentiment: String = result?.optString("sentiment") ?: ""
        val text: String = result?.optString("text") ?: ""
        return ZiaInsightsTone(sentiment, text)
    }

}
