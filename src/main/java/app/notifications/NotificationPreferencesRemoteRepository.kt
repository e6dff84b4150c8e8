package app.notifications

import android.content.Context
import ai.result.ModuleFilter
import ai.result.Result2
import app.data3.RemoteFetcher
import app.feed.ApiResponseParser
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.ApiClient
import com.zoho.support.util.ApiRequests
import com.zoho.support.util.BatchRequest
import com.zoho.support.util.JsonObjectBuilder
import com.zoho.support.util.SharedPrefKeys
import com.zoho.support.util.ZDeskAPIHandler
import org.json.JSONObject

/**
 * Remote data access for notification preferences (server operations).
 */
class NotificationPreferencesRemoteRepository private constructor(context: Context, parser: NotificationPreferencesParser) : RemoteFetcher(context, parser) {

    companion object {
        @Volatile  private var instance: NotificationPreferencesRemoteRepository? = null

        fun clearInstance() { instance = null }

        fun getInstance(context: Context, notificationPreferencesParser: NotificationPreferencesParser): NotificationPreferencesRemoteRepository  {
            // Only the first arguments are kept. Later calls return that instance, whatever
            // context or parser they pass.
            return instance ?: synchronized(this) {
                instance ?: NotificationPreferencesRemoteRepository(context, notificationPreferencesParser).also { instance = it }
            }
        }
    }

    // ---------------------------------------------------------------------------------
    // fetchAll Implementation (Batch API call)
    // ---------------------------------------------------------------------------------

    /**
     * Fetches preferences for a list of (orgId, departmentId) pairs.
     *
     * For department tickets preferences, make server call for every distinct portal and for each
     * portal call API in a batch using unique departments.
     *
     * @param initialDeptData List of preferences which represents unique orgId and departmentId pairs
     * @return Result containing list of preferences
     * for each (orgId, departmentId) in the provided list.
     */
    @Suppress("UNCHECKED_CAST")
    fun fetchAll(initialDeptData: List<NotificationPreferences>): Result2<*> {
        // Step 1: Group department IDs by orgId
        val batchMap = initialDeptData.groupBy { it.orgId }
            .mapValues { entry -> entry.value.map { it.departmentId } }
        val preferencesList = mutableListOf<NotificationPreferences>()
        val endpointUrl = ZDeskAPIHandler.instance.getUrl(65)

        // Step 2: Loop through organizations, at most 10 sub-requests per batch
        batchMap.forEach { (orgId, deptIds) ->
            deptIds.chunked(10).forEach { chunk ->
                // Build the batch request for the current chunk
                val batchBuilder = JsonObjectBuilder.build { addDepartmentRequests(chunk, this) }

                // A parse failure on the `!!` or a non-numeric orgId in `toLong()` throws inside
                // this try and becomes `toErrorResult`. Returning from inside the loop drops every
                // preference parsed from earlier chunks, while requests already sent stay sent.
                try {
                    val responseString = ApiClient.instance.postJson(endpointUrl, batchBuilder.toString(), orgId)

                    if (responseString != null) {
                        val responseJsonArray = ApiResponseParser.toJsonArray(responseString)!!
                        // Only the orgId comes from the data, and the other ids are zero. This
                        // filter supplies the orgId to the parsed preferences.
                        val mockFilter = ModuleFilter(orgId.toLong(), 0L, 0L, Module.TICKETS)
                        preferencesList.addAll((parser as NotificationPreferencesParser).parseList(responseJsonArray, mockFilter))
                    }else{
                        // A null body is reported as DOWNLOAD_FAILED here, while the update paths
                        // report UNKNOWN_ERROR.
                        return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.DOWNLOAD_FAILED))
                    }
                } catch (e: Exception) {
                    return toErrorResult(e)
                }
            }
        }
        // With an empty input no request is made and the list is empty.
        return Result2.Success(preferencesList)
    }

    /** Loop through department IDs for this organization and add GET requests to batch*/
    private fun addDepartmentRequests(chunk: List<String>, batch: ApiRequests) {
        for(deptId in chunk ) {
            batch.executeGet(
                moduleId = 121,
                name = deptId
            ) {
                putDepartmentId(deptId, this)
            }
        }
    }

    // ---------------------------------------------------------------------------------
    // updatePreferences Implementation (Batch API call)
    // ---------------------------------------------------------------------------------

    /**
     * Updates preferences for a list of (orgId, departmentId) pairs.
     *
     * This function groups the preferences by 'orgId' and processes
     * them in chunks of at most 10.
     *
     * Example:
     * For 21 departments under one organization:
     * - Call 1: Executes 10 PATCH requests (Full Batch)
     * - Call 2: Executes 10 PATCH requests (Full Batch)
     * - Call 3: Executes 1  PATCH request  (Last remaining)
     *
     * @param updateList List of preferences which represents unique orgId and departmentId pairs and their old values
     * @return Result<*> containing updateList sent for update
     */
    @Suppress("UNCHECKED_CAST")
    fun updatePreferences(updateList: List<NotificationPreferences>): Result2<*> {
        // Step 1: Group by orgId
        val updateListByOrg: Map<String, List<NotificationPreferences>>
                = updateList.groupBy { it.orgId }

        val responseList = mutableListOf<Boolean>()
        val endpointUrl = ZDeskAPIHandler.instance.getUrl(65)

        // Step 2: Loop through organizations
        updateListByOrg.forEach { (orgId, deptOutbox) ->
            deptOutbox.chunked(10).forEach { chunk ->
                // Build batch for update this chunk
                val batchBuilder = JsonObjectBuilder.build { addEventUpdates(chunk, this) }

                try {
                    // Make call
                    val responseString = ApiClient.instance.postJson(endpointUrl, batchBuilder.toString(), orgId)

                    if (responseString != null) {
                        // Parse response and get response status from each sub-request
                        val responseJsonArray = ApiResponseParser.toJsonArray(responseString)!!
                        // Flags from every chunk are collected before any is checked, so all
                        // chunks are sent even when an earlier sub-request reported failure.
                        responseList.addAll((parser as NotificationPreferencesParser).parseUpdateResponses(responseJsonArray))

                    }else{
                        // Earlier chunks have already been sent when a later one returns null.
                        return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
                    }
                } catch (e: Exception) {
                    return toErrorResult(e)
                }
            }
        }

        // Step 3: Fail if any sub-request failed
        val isFailedSubRequests = responseList.any{ !it }

        // A Failure here can follow server-side changes already applied by the other sub-requests.
        // Success returns the input list unchanged and not parsed server values.
        return when {
            isFailedSubRequests -> {
                Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
            }
            else -> {
                Result2.Success(updateList)
            }
        }

    }

    // ---------------------------------------------------------------------------------
    // updateEventSetting Implementation (Single API call)
    // ---------------------------------------------------------------------------------
    /**
     * Updates a single event preference for a specific preference.
     *
     * @param filter identifies orgId, departmentId (ownerId) which represent unique preference
     * @param eventName The specific event key to update.
     * @param value The new value (true/false) to set.
     * @return Result<*> representing the result code for update of single preference
     */
    fun updateEventSetting(
        filter: ModuleFilter,
        eventName: String,
        value: Boolean
    ): Result2<*> {
        // Here the departmentId is sent as a string, while the batch payload in `fillEventPayload`
        // sends it as a number.
        val requestData = JSONObject().apply {
            put("departmentId", filter.ownerId.toString())
            val eventsData = JSONObject().apply {
                put(eventName, value)
            }
            put("events", eventsData)
        }

        val endpointUrl = ZDeskAPIHandler.instance.getUrl(121)

        try {
            // PATCH Request
            val response = ApiClient.instance.patchJson(
                url = endpointUrl,
                orgId = filter.recordId.toString(),
                json = requestData.toString()
            )

            // A Success wraps the parsed flag even when it is false, so callers must inspect the
            // data and not only the result type.
            return if (response != null) {
                val jsonResponse = ApiResponseParser.toJsonObject(response)!!
                val isUpdated = (parser as NotificationPreferencesParser).parseUpdateResponse(jsonResponse)
                Result2.Success(isUpdated)
            } else {
                Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
            }

        } catch (e: Exception) {
            return toErrorResult(e)
        }
    }


    //---------------------------------------------------------------------------------
    // Helpers
    //---------------------------------------------------------------------------------

    private fun putDepartmentId(deptId: String, builder: BatchRequest.BatchItemBuilder) {
        builder.putQueryParam("departmentId", deptId)
    }

    /**
     * Loop through all preferences and add preferences to be updated for each department to builder */
    private fun addEventUpdates(chunk: List<NotificationPreferences>, batchBuilder: ApiRequests){
        for(preferenceItem in chunk){
            val eventPayload = JSONObject().apply {
                // The index order ties values to names: name 0 carries newTicketPreference and
                // name 1 carries taskReminderPreference.
                put(SharedPrefKeys.NotificationEvents.getEventNames()[0], preferenceItem.newTicketPreference)
                put(SharedPrefKeys.NotificationEvents.getEventNames()[1], preferenceItem.taskReminderPreference)
            }
            batchBuilder.executePatch(
                moduleId = 121,
                name = preferenceItem.departmentId)
            {
                addEventPatch(preferenceItem,eventPayload, this)
            }
        }


    }
    private fun addEventPatch(
        preferenceItem: NotificationPreferences,
        eventPayload: JSONObject,
        it: BatchRequest.BatchItemBuilder
    ) {
        it.setPayload {
            fillEventPayload(preferenceItem, eventPayload, this)
        }
    }
    private fun fillEventPayload(
        preferenceItem: NotificationPreferences,
        eventPayload: JSONObject,
        it: JSONObject
    ) {
        // `toLong()` throws NumberFormatException for a non-numeric departmentId.
        it.put("departmentId", preferenceItem.departmentId.toLong())
        it.put("events", eventPayload)
    }

}
