/*
 * Fetches chat, contact, department and integration data from remote endpoints and posts status
 * and contact-validation requests, returning every outcome as a Result2. Each method builds a
 * query map, resolves a URL from an endpoint number through ZDeskAPIHandler, and sends it through
 * ApiClient with the filter's recordId or a caller id. The response text is turned into JSON with
 * ApiResponseParser and handed to one of four parser objects. A null response becomes a
 * DOWNLOAD_FAILED failure, and thrown exceptions go through toErrorResult from RemoteFetcher. One
 * shared instance is obtained with getInstance.
 */
package app.bots.channel

import android.content.Context
import android.text.TextUtils
import app.data3.RemoteFetcher
import app.feed.ApiResponseParser
import ai.result.ModuleFilter
import ai.result.Result2
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.ErrorResponse.ErrorCode
import com.zoho.support.util.ApiClient
import com.zoho.support.util.ApiRequest
import com.zoho.support.util.ZDeskAPIException
import com.zoho.support.util.ZDeskAPIHandler
import com.zoho.support.util.ZDeskErrorCode
import im.parsers.CannedMessageParser
import im.parsers.ContactParser
import im.parsers.DepartmentParser
import im.parsers.IntegrationParser
import org.json.JSONArray
import org.json.JSONObject

/**
 * The constructor is private, so instances come only from getInstance; contactMapper is also
 * handed to RemoteFetcher along with the context.
 */
class ChatRepository private constructor(
    context: Context,
    private val contactMapper: CannedMessageParser,
    private val channelMapper: DepartmentParser,
    private val sessionMapper: IntegrationParser,
    private val contactListMapper: ContactParser
) : RemoteFetcher(context, contactMapper) {

    companion object {
        /**
         * Volatile so an instance written inside the synchronized block is seen by threads taking
         * the unlocked fast path.
         */
        @Volatile private var instance: ChatRepository? = null
        /**
         * Double-checked locking: the unlocked read returns an existing instance, and the second
         * check inside synchronized stops two threads that both saw null from building two
         * repositories. Only the context of the first call is used; later contexts are ignored
         * while the instance lives.
         */
        fun getInstance(context: Context): ChatRepository {
            instance?.let { return it }
            return synchronized(this) {
                instance ?: ChatRepository(
                    context,
                    CannedMessageParser(),
                    DepartmentParser(),
                    IntegrationParser(),
                    ContactParser()
                ).also {
                    instance = it
                }
            }
        }
        /**
         * After this, the next getInstance call builds a fresh repository with new parsers and the
         * context it is given.
         */
        fun clearInstance() {
            instance = null
        }
    }

    /**
     * Delegates to fetchChats with empty status and sessionId and null ids, so the request carries
     * only departmentId and isActive=true.
     */
    override suspend fun fetchDetails(filter: ModuleFilter): Result2<Any?> {
        return fetchChats(filter, "", null, null, null, "")
    }
    /**
     * Optional arguments are added only when non-empty, and a contactId of 0 is treated as absent;
     * userName travels under the language key.
     */
    suspend fun fetchContactInfo(filter: ModuleFilter, contactId:Long, userName:String?, sessionId:String?, ticketId:String?): Result2<Any?>{
        val paramMap = HashMap<String, String>()

        if (!userName.isNullOrEmpty())
            paramMap["language"] = userName
        if (contactId != 0L)
            paramMap["contactId"] = contactId.toString()
        if (!sessionId.isNullOrEmpty())
            paramMap["sessionId"] = sessionId
        if (!ticketId.isNullOrEmpty())
            paramMap["ticketId"] = ticketId
        val url = ZDeskAPIHandler.buildUrlWithParams(67, ApiRequest(filter.modifiedAt, ""), paramMap)
        return try {
            // The request is posted with an empty body, so every input travels in the URL built
            // above.
            val response = ApiClient.postJson(url, "", filter.recordId.toString())
            val dt = if (response != null) {
                val json = ApiResponseParser.toJsonObject(response)
                contactMapper.parseOne(json, filter)
            } else {null }
            // A null from parseOne is reported the same way as a missing response, as
            // DOWNLOAD_FAILED.
            if (dt!= null) Result2.Success(dt) else Result2.Failure(ErrorResponse(
                ErrorCode.DOWNLOAD_FAILED))
        } catch (e: Exception) {
            toErrorResult(e)
        }
    }
    /**
     * departmentId is omitted when ownerId is 0. A null response returns DOWNLOAD_FAILED and an
     * exception returns toErrorResult, and both drop the pages already gathered in mList.
     */
    suspend fun fetchContacts(filter: ModuleFilter): Result2<Any?>{
        val paramMap = HashMap<String, String>()

        if (filter.ownerId != 0L)
            paramMap["departmentId"] = filter.ownerId.toString()
        var startIndex = 0
        val mList = ArrayList<Any?>()
        // Pages through the results 50 at a time until a short page comes back
        do {
            paramMap["limit"] = 50.toString()
            paramMap["from"] = startIndex.toString()
            val url = ZDeskAPIHandler.getUrlWithParams(71, paramMap)
            val response = try {
                ApiClient.getWithQuery(url, filter.recordId.toString(), paramMap)
            } catch (e: Exception) {
                return toErrorResult(e)
            }
            // An empty response string counts as an empty page, which ends the loop, while a null
            // response is a failure.
            val list = if (response != null) {
                if (response.isNotEmpty()) {
                    val json = ApiResponseParser.toJsonArray(response)
                    channelMapper.parseList(json, filter)
                } else emptyList()
            } else
                return Result2.Failure(ErrorResponse(ErrorCode.DOWNLOAD_FAILED))

            mList.addAll(list)
            // For 120 matching records the requests use from=0, 50 and 100 and return 50, 50 and
            // 20 items, stopping at the short page; for exactly 100 records, a third request
            // returns nothing and ends the loop.
            startIndex += 50
        } while (list.isNotEmpty() && list.size >= 50)
        return Result2.Success(mList)
    }

    /**
     * status is sent as type, and when it is APPROVED it is also sent as status; isActive is
     * always true.
     */
    suspend fun fetchChats(filter: ModuleFilter, status: String?, userId: String?, imContactId:String?, userName:String?, sessionId: String): Result2<Any?>{
        val paramMap = HashMap<String, String>()

        // departmentId is sent even when ownerId is 0, unlike fetchContacts and
        // fetchIntegrationServices.
        paramMap["departmentId"] = filter.ownerId.toString()
        if (!userName.isNullOrEmpty())
            paramMap["language"] = userName
        // A userId of "0" is treated the same as no channel.
        if (!userId.isNullOrEmpty() && userId != "0") {
            paramMap["channelId"] = userId
        }
        if (!imContactId.isNullOrEmpty()) {
            paramMap["contactId"] = imContactId
        }
        if (!status.isNullOrEmpty())
            paramMap["type"] = status
        paramMap["isActive"] = "true"
        if (status == "APPROVED") {
            paramMap["status"] = "APPROVED"
        }
        if (sessionId.isNotEmpty()) {
            paramMap["sessionId"] = sessionId
        }
        val url = ZDeskAPIHandler.getUrlWithParams(66, paramMap)
        return try {
            val response =
                ApiClient.getWithQuery(url, filter.recordId.toString(), paramMap)
            // The return in the else branch leaves fetchChats directly with DOWNLOAD_FAILED
            // instead of producing a value for dt.
            val dt = if (response != null) {
                val json = ApiResponseParser.toJsonObject(response)
                contactMapper.parseData(json, filter)
            } else
                return Result2.Failure(ErrorResponse(ErrorCode.DOWNLOAD_FAILED))

            Result2.Success(dt)
        } catch (e: Exception) {
            toErrorResult(e)
        }
    }

    suspend fun fetchIntegrationServices(filter: ModuleFilter, isActive: Boolean, imServiceId: String?): Result2<Any?>{
        val paramMap = HashMap<String, String>()
        if (filter.ownerId != 0L)
            paramMap["departmentId"] = filter.ownerId.toString()
        if (!imServiceId.isNullOrEmpty()) {
            paramMap["integrationServiceId"] = imServiceId
        }

        // When isActive is false, the key is left out rather than sent as false.
        if (isActive)
            paramMap["isActive"] = "true"
        val url = ZDeskAPIHandler.getUrlWithParams(70, paramMap)
        return try {
            val response = ApiClient.getWithQuery(url, filter.recordId.toString(), paramMap)
            // An empty response string yields an empty list as success; only null counts as a
            // download failure.
            val dt = if (response != null) {
                if (response.isNotEmpty()) {
                    val json = ApiResponseParser.toJsonObject(response)
                    sessionMapper.parseData(json, filter)
                } else
                    emptyList()
            } else
                return Result2.Failure(ErrorResponse(ErrorCode.DOWNLOAD_FAILED))
            Result2.Success(dt)
        } catch (e: Exception) {
            toErrorResult(e)
        }
    }
    /**
     * Ids are joined with commas into imContactIds; up to 60 ids go in one request.
     */
    suspend fun fetchContactsByIds(filter: ModuleFilter, contactIds: List<String>): Result2<Any?> {
        val agentId = filter.recordId
        val url = ZDeskAPIHandler.getUrl(69)
        val contactList = ArrayList<Any?>()
        val listSize = contactIds.size
        return try {
            if (listSize > 60) {
                // Large id lists are requested in batches of 60
                var startIndex = 0
                // For 130 ids the batches are 0 until 60, 60 until 120 and 120 until 130, the last
                // end clamped by coerceAtMost so subList stays in range.
                while (startIndex < listSize) {
                    val endIndex = startIndex + 60
                    val subset = contactIds.subList(startIndex, endIndex.coerceAtMost(listSize))
                    val paramMap = HashMap<String, String>()
                    paramMap["imContactIds"] = TextUtils.join(",", subset)
                    val response = ApiClient.getWithQuery(url, agentId.toString(), paramMap)
                    // A batch whose response is null is passed over, so the success list holds
                    // only contacts from batches that answered; an exception in any batch discards
                    // all of them through toErrorResult.
                    if (response != null) {
                        val json = ApiResponseParser.toJsonObject(response)
                        contactList.addAll(contactListMapper.parseData(json, filter))
                    }
                    startIndex = endIndex
                }
            } else {
                val paramMap = HashMap<String, String>()
                paramMap["imContactIds"] = TextUtils.join(",", contactIds)
                val response = ApiClient.getWithQuery(url, agentId.toString(), paramMap)
                if (response != null) {
                    val json = ApiResponseParser.toJsonObject(response)
                    contactList.addAll(contactListMapper.parseData(json, filter))
                }
            }
            Result2.Success(contactList)
        } catch (e: Exception) {
            toErrorResult(e)
        }
    }

    /**
     * Success carries only true; the response content is not read.
     */
    suspend fun updateStatus(id: String?, postData: JSONObject): Result2<Any?> {
        val url = ZDeskAPIHandler.getUrl(68)
        return try {
            val response = ApiClient.postJson(url, postData.toString(), id.orEmpty())
            if (response != null) {
                Result2.Success(true)
            } else
                Result2.Failure(ErrorResponse(ErrorCode.DOWNLOAD_FAILED))
        } catch (e: Exception) {
            // Two API error codes are mapped to specific ErrorCodes that keep the server message,
            // code and error object; any other error, and any exception of another type, goes
            // through toErrorResult.
            if (e is ZDeskAPIException) {
                val error = when (e.errorCode) {
                    ZDeskErrorCode.NO_CONTACTS_FOUND -> { ErrorCode.PRECONDITION_FAILED }
                    ZDeskErrorCode.INSUFFICIENT_CREDITS -> {ErrorCode.UNABLE_TO_PERFORM_ACTION}
                    else -> { null }
                }
                if (error != null) {
                    return Result2.Failure(ErrorResponse(error, e.errorMessage, e.code, e.errorObj))
                }
            }
            toErrorResult(e)
        }
    }

    suspend fun validateContacts(id:String?, postData: JSONObject): Result2<Any?> {
        val url = ZDeskAPIHandler.getUrl(72)
        return try {
            val response = ApiClient.postJson(url, postData.toString(), id.orEmpty())
            val dt = if (response != null) {
                val json = ApiResponseParser.toJsonObject(response)
                // A response without inValidContactIds gives an empty array, so a success with no
                // entries means no invalid ids were reported.
                json.optJSONArray("inValidContactIds") ?: JSONArray()
            } else
                return Result2.Failure(ErrorResponse(ErrorCode.DOWNLOAD_FAILED))
            Result2.Success(dt)
        } catch (e: Exception) {
            // Same mapping as updateStatus: NO_CONTACTS_FOUND becomes PRECONDITION_FAILED and
            // INSUFFICIENT_CREDITS becomes UNABLE_TO_PERFORM_ACTION.
            if (e is ZDeskAPIException) {
                val error = when (e.errorCode) {
                    ZDeskErrorCode.NO_CONTACTS_FOUND -> { ErrorCode.PRECONDITION_FAILED }
                    ZDeskErrorCode.INSUFFICIENT_CREDITS -> {ErrorCode.UNABLE_TO_PERFORM_ACTION}
                    else -> { null }
                }
                if (error != null) {
                    return Result2.Failure(ErrorResponse(error, e.errorMessage, e.code, e.errorObj))
                }
            }
            toErrorResult(e)
        }
    }

}
