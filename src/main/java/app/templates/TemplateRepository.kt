/*
 * Calls the remote template endpoints to fetch and merge template lists, toggle stars in batches,
 * read and set the default template, delete templates and load attachment lists. Each call builds
 * a URL through ZDeskAPIHandler and sends it with ApiHttpClient under the given org id. Where JSON
 * needs mapping, it goes to the shared EmailTemplatesParser. Most methods catch their own
 * exceptions and report failure as null, an error Result or a message string. The companion object
 * keeps one instance per process.
 */
package app.templates

import ai.result.ModuleFilter
import ai.result.Result
import ai.result.Result2
import android.content.Context
import app.data3.RemoteFetcher
import app.feed.ApiResponseParser
import app.model5.RecordModel
import com.google.gson.JsonArray
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.ErrorResponse.ErrorCode
import com.zoho.support.util.ApiHttpClient
import com.zoho.support.util.ApiRequest
import com.zoho.support.util.JsonObjectBuilder
import com.zoho.support.util.ZDeskAPIHandler
import org.json.JSONArray
import org.json.JSONObject
import emailtemplates.model.EmailTemplate

class TemplateRepository(context: Context, parser: EmailTemplatesParser) :
    RemoteFetcher(context, parser) {

    companion object InstanceHolder {
        @Volatile
        private var INSTANCE: TemplateRepository? = null

        /**
         * Uses double-checked locking: the volatile field is read without a lock, then checked
         * again inside synchronized so two threads cannot both build an instance. Once an instance
         * exists, the context and parser arguments are ignored.
         */
        fun get(context: Context, parser: EmailTemplatesParser): TemplateRepository {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: TemplateRepository(context, parser).also {
                    INSTANCE = it
                }
            }
        }

        /**
         * Drops the cached instance so the next get builds a new one from its arguments.
         */
        fun clearInstance() {
            INSTANCE = null
        }
    }

    /**
     * Sends an empty-body POST with the same URL index and request model the batch star entries
     * use. Any exception yields null.
     */
    fun getTemplate(id: Long, orgId: String): String? {
        val url = ZDeskAPIHandler.buildUrl(55, ApiRequest(entityId = id, module = "templates"))
        try {
            return ApiHttpClient.postJson(url, "", orgId)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Counterpart to getTemplate, using the request the batch unstar entries use. Returns null on
     * failure.
     */
    fun getStarredTemplate(id: Long, orgId: String): String? {
        val url = ZDeskAPIHandler.buildUrl(
            56,
            ApiRequest(entityId = id, module = "starredTemplates")
        )
        try {
            return ApiHttpClient.postJson(url, "", orgId)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    override suspend fun fetchDetails(filter: ModuleFilter): Result2<List<EmailTemplate>> {
        try {
            val starredHeaders = hashMapOf("departmentId" to "${filter.ownerId}")
            val templateHeaders = hashMapOf("module" to "tickets", "departmentId" to "${filter.ownerId}")
            val starPath = ZDeskAPIHandler.buildUrlWithParams(
                urlIndex = 32, apiRequest = ApiRequest(module = "starredTemplates"),
                params = starredHeaders
            )
            val templatePath =
                ZDeskAPIHandler.buildUrlWithParams(
                    urlIndex = 32, apiRequest = ApiRequest(module = "templates"),
                    params = templateHeaders
                )
            val folderPath = ZDeskAPIHandler.buildUrlWithParams(
                urlIndex = 32, apiRequest = ApiRequest(module = "templateFolders"),
                params = starredHeaders
            )
            // The org id sent with every request here comes from the filter's recordId, and
            // departmentId comes from its ownerId.
            val orgId = filter.recordId.toString()

            var starredTemplates: JSONArray
            try {
                // Stars and folders are optional. A failed fetch falls back to an empty array, so
                // templates still load, just without order, default flag or folder name.
                starredTemplates = fetchBulkPages(starPath, orgId, 50)
            } catch (e: Exception) {
                starredTemplates = JSONArray()
            }
            val templates: JSONArray
            try {
                templates =
                    fetchBulkPages(templatePath, orgId, 50)
            } catch (e: Exception) {
                // Templates are required, so a failure here ends the call with an error result.
                return toErrorResult(e)
            }
            var folders: JSONArray
            try {
                folders =
                    fetchBulkPages(folderPath, orgId, 50)
            } catch (e: Exception) {
                folders = JSONArray()
            }
            val combinedResponse = JSONObject().apply {
                put("starredTemplates", starredTemplates)
                put("templateList", templates)
                put("templateFolders", folders)
            }
            // The three arrays go under one data object inside an array, which is the shape
            // parseList reads back through ResponseUtils.getDataObject.
            val wrappedResponse = JSONArray().apply {
                put(JSONObject().put("data", combinedResponse))
            }
            val data = parser.parseList(wrappedResponse, filter)

            return Result2.Success(data as List<EmailTemplate>)
        } catch (e: Exception) {
            return toErrorResult(e)
        }
    }

    /**
     * Sends all star changes in one batch request. For example, 6 stars plus 5 unstars make 11
     * entries and fail before any network call, while 10 or fewer go ahead. Entries are named
     * unstar<id> or star<id>, and an id found in both sets produces both entries.
     */
    fun batchStarUpdate(orgId: String, starredIds: Set<Number>, unStarredIds: Set<Number>): Result<String> {
        if (starredIds.size + unStarredIds.size > 10) {
            return Result.Failure(
                ErrorResponse(
                    ErrorCode.UNKNOWN_ERROR,
                    "expected at max 10 batch calls, " +
                            "found ${starredIds.size + unStarredIds.size}"
                )
            )
        }
        // unstar requests are queued before star requests
        val batch = JsonObjectBuilder.build {
            unStarredIds.forEach {
                val id = it.toLong()
                executePost(
                    name = "unstar$id",
                    model = ApiRequest(entityId = id, module = "starredTemplates"),
                    moduleId = 56
                )
            }
            starredIds.forEach {
                val id = it.toLong()
                executePost(
                    name = "star$id", model = ApiRequest(entityId = id, module = "templates"),
                    moduleId = 55
                )
            }
        }
        val endpoint = ZDeskAPIHandler.getUrl(65)
        try {
            // A null response fails the !! check, and the catch turns it into an UNKNOWN_ERROR
            // failure like any transport error.
            val response = ApiHttpClient.postJson(endpoint, batch.toString(), orgId)!!
            return Result.Success(response)
        } catch (e: Exception) {
            e.printStackTrace()
            return Result.Failure(ErrorResponse(ErrorCode.UNKNOWN_ERROR))
        }
    }

    /**
     * Loads attachment records for a template. The POST sits outside any try, so a transport
     * exception reaches the caller. JSON conversion and parse failures, including sizes or ids
     * that are not numbers, come back as UNKNOWN_ERROR.
     */
    fun getTemplateList(id: Long, orgId: String): Result2<List<RecordModel>> {
        val url = ZDeskAPIHandler.buildUrl(64, ApiRequest(id = id, module = ""))
        val jsonResult = ApiHttpClient.postJson(url, "", orgId)
        val json: JSONArray?
        try {
            json = ApiResponseParser.toJsonArray(jsonResult)
        } catch (e: Exception) {
            e.message
            return Result2.Failure(ErrorResponse(ErrorCode.UNKNOWN_ERROR))
        }
        try {
            return Result2.Success((parser as EmailTemplatesParser).parseLocalAttachments(json!!))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return Result2.Failure(ErrorResponse(ErrorCode.UNKNOWN_ERROR))
    }

    /**
     * Reads the department's starred entries and returns the default id. A failed request yields a
     * failure carrying its message, and a null body is treated as empty text. Unparsable JSON, a
     * missing default or a parser exception each end as UNKNOWN_ERROR, so Success always carries a
     * non-empty id.
     */
    fun getDefaultTemplateId(departmentId: Long, orgId: String): Result2<String> {
        val endpoint = ZDeskAPIHandler.buildUrlWithParams(
            32,
            ApiRequest(module = "starredTemplates"),
            hashMapOf("departmentId" to "$departmentId")
        )

        val jsonResult: String
        try {
            jsonResult = ApiHttpClient.getWithOrgId(endpoint, orgId) ?: ""
        } catch (e: Exception) {
            return Result2.Failure(ErrorResponse.fromMessage(e.message))
        }
        var json: JSONArray?
        try {
            json = ApiResponseParser.toJsonArray(jsonResult)
        } catch (e: Exception) {
            json = null
            e.message
        }
        var templateId: String
        try {
            if (json == null) return Result2.Failure(ErrorResponse(ErrorCode.UNKNOWN_ERROR))
            templateId = (parser as EmailTemplatesParser).findDefaultTemplateId(json)
        } catch (e: Exception) {
            templateId = ""
            e.message
        }
        if (templateId.isEmpty()) return Result2.Failure(ErrorResponse(ErrorCode.UNKNOWN_ERROR))
        else return Result2.Success(templateId)
    }

    /**
     * Deletes several templates in one POST whose body holds departmentId and the ids as a JSON
     * array of strings, e.g. {"departmentId":"3","ids":["7","8"]}. Returns the raw response, or
     * null on any exception.
     */
    fun deleteTemplates(departmentId: String, orgId: String, ids: List<String>): String? {

        val endpoint = ZDeskAPIHandler.getUrl(57)
        val idArray = JSONArray()
        for (i in ids) idArray.put(i)
        val ob = JSONObject()
        ob.put("departmentId", departmentId)
        ob.put("ids", idArray)
        val body = ob.toString()
        try {
            return ApiHttpClient.postJson(endpoint, body, orgId)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * PATCHes the starred entry's isDefault flag, and a null set sends an empty object. On any
     * failure, including a null response, the exception message is returned in place of the server
     * text; a null message becomes the text "null".
     */
    fun setTemplateDefault(id: Long, orgId: String, set: Boolean?): String {
        val endpoint = ZDeskAPIHandler.buildUrl(
            34,
            ApiRequest(entityId = id, module = "starredTemplates")
        )
        val body = JSONObject().apply { if (set!=null)put("isDefault", set) }.toString()
        try {
            return ApiHttpClient.patchJson(endpoint, orgId, body)!!

        } catch (e: Exception) {
            return e.message.toString()
        }
    }
}
