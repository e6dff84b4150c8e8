/*
 * Converts a case's thread list response into content provider operations on the thread details
 * and single thread info tables, and also hands the same response to a use case on a background
 * coroutine. buildOperations must run first, because it sets caseId from the status bundle, and
 * loadThreadStatuses and the delete selections need that value. During its loop it fills threadIds
 * and threadStatuses, which the stale-row delete and addDraftDeletes then read. All three
 * collections are instance fields, so they keep their contents across calls on the same object.
 */
package app.daltano

import android.content.ContentProviderOperation
import android.os.Bundle
import ai.result.ModuleFilter
import app.provider.UseCaseProvider
import app.readreceipts.usecase.ThreadReceiptsFilterUseCase.ThreadReceiptsRequestValue
import app.receipts2.ReadReceiptParser
import app.sync.SyncResultProcessor
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.provider.SupportDatabaseContract.SupportSingleThreadInfoColumns
import com.zoho.support.provider.SupportDatabaseContract.SupportThreadDetailsColumns
import com.zoho.support.util.AppConstants
import com.zoho.support.util.ResponseUtils
import com.zoho.support.util.ToastHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import media.AgentCache
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import usecase.UseCaseExecutor

class ThreadSyncHandler(statusBundle: Bundle) : SyncResultProcessor(statusBundle) {

    /**
     * This is the list that buildOperations returns; the helper methods append to it, and nothing
     * here clears it.
     */
    private val operations = ArrayList<ContentProviderOperation>()
    private val threadIds = ArrayList<String>()
    /**
     * Maps each thread id to the status label built in buildOperations; addDraftDeletes compares
     * it with the stored labels.
     */
    private var threadStatuses: MutableMap<String, String>? = null
    private var caseId: String? = null

    init {
        threadStatuses = HashMap()
    }

    /**
     * Adds a delete of single thread info rows for each thread whose stored label contains Draft
     * while the newly built label does not. Threads missing from either map are skipped. The
     * stored labels are queried at once, so they reflect the rows before this response's
     * operations are applied.
     */
    private fun addDraftDeletes(operations: ArrayList<ContentProviderOperation>) {
        var builder: ContentProviderOperation.Builder
        if (threadStatuses != null && threadStatuses!!.isNotEmpty()) {
            val originalThreadStatuses = loadThreadStatuses()
            for (key in threadStatuses!!.keys) {
                val statusV1 = threadStatuses!![key]
                val statusV2 = originalThreadStatuses[key]
                if ((statusV1 != null) && (statusV2 != null)) {
                    // The test reduces to "stored has Draft and new lacks it". For example, stored
                    // Out Going Message Draft and new Out Going Message give a delete, while Draft
                    // in both gives none.
                    if ((!statusV2.contains("Draft") || !statusV1.contains("Draft")) && statusV2.contains(
                            "Draft"
                        )
                    ) {
                        builder = ContentProviderOperation.newDelete(SupportSingleThreadInfoColumns.CONTENT_URI)
                        builder.withSelection("THREADID = ? ", arrayOf(key))
                        operations.add(builder.build())
                    }
                }
            }
        }
    }

    /**
     * Reads thread id and label pairs for the current case; caseId must already be set, or the
     * non-null assertion throws. A null or empty cursor gives an empty map.
     */
    private fun loadThreadStatuses(): HashMap<String, String> {
        val map = HashMap<String, String>()
        val c = AppConstants.instance.contentResolver.query(
            SupportThreadDetailsColumns.CONTENT_URI,
            null,
            "CASEID = ? ",
            arrayOf(caseId!!),
            null
        )
        if (c != null && c.count > 0) {
            while (c.moveToNext()) {
                val id = c.getString(c.getColumnIndex("THREADID"))
                val status = c.getString(c.getColumnIndex("THREADSTATUS"))
                map[id] = status
            }
        }
        c?.close()
        return map
    }

    /**
     * These JSON keys are copied unchanged into same-named columns of each insert.
     */
    private fun fieldColumnMap(): HashMap<String, String> {
        val hash = HashMap<String, String>()
        hash["hasAttach"] = "HASATTACHMENTS"
        hash["fromEmailAddress"] = "SENDFROM"
        hash["attachmentCount"] = "ATTACHMENTCOUNT"
        return hash
    }

    /**
     * Replaces every T with a space and removes every Z from the server time; null is returned as
     * it is.
     */
    private fun formatTime(time: String?): String? {
        var t = time
        if (t != null) {
            t = t.replace("T", " ").replace("Z", "")
        }
        return t
    }

    /**
     * Parses the whole response into threads tagged with the case id, which must be numeric
     * because toLong throws otherwise. The use case then runs on an IO coroutine that is not
     * awaited, so buildOperations returns before it finishes, and a failure inside it does not
     * affect the returned operations.
     */
    private fun saveThreadsAsync(response: JSONArray, caseId: String) {
        val filter = ModuleFilter(0L, caseId.toLong(), 0L, Module.TICKETS)
        val threads = ReadReceiptParser().parseList(response, filter)
        val threadReceiptsUseCase = UseCaseProvider.createDealUseCase()
        val useCaseHandler = UseCaseExecutor.getInstance()
        val moduleFilter = ModuleFilter(0L, 0L, 0L, Module.TICKETS)
        val requestValue = ThreadReceiptsRequestValue(threads, moduleFilter)

        CoroutineScope(Dispatchers.IO).launch {
            useCaseHandler.execute(
                threadReceiptsUseCase!!,
                requestValue
            )
        }
    }


    override fun buildOperations(response: JSONArray): ArrayList<ContentProviderOperation> {
        var builder: ContentProviderOperation.Builder
        caseId = status.getString("caseid_param")

        val statusCode = ResponseUtils.getStatusCode(response)
        // On an empty or 204 result, the error flags and the code go into the status bundle and no
        // thread is inserted.
        if (ResponseUtils.isEmptyResult(response) || statusCode == 204) {
            status.putBoolean("isError", true)
            status.putBoolean("NO_DATA_AVAILABLE", true)
            status.putInt("code", statusCode)

            //clears existing Thread details
            builder = ContentProviderOperation.newDelete(SupportThreadDetailsColumns.CONTENT_URI)
            builder.withSelection("CASEID = ? ", arrayOf(caseId))
            operations.add(builder.build())

        } else {

            // A JSONException ends the loop. Inserts gathered so far are kept, the ids are dropped
            // so the stale-row delete is skipped, and the steps below still run.
            try {
                val data = ResponseUtils.getDataArray(response)
                if (data != null && data.length() != 0 && data.getJSONObject(0) != null && data.getJSONObject(
                        0
                    ).length() != 0
                ) {
                    val length = data.length()
                    var jsonObject: JSONObject
                    var i = 0
                    while (i < length) {
                        jsonObject = data.getJSONObject(i)
                        builder =
                            ContentProviderOperation.newInsert(SupportThreadDetailsColumns.CONTENT_URI)
                        // Earlier items get higher order values; with 3 threads the orders are 3,
                        // 2 and 1.
                        builder.withValue("THREADORDER", data.length() - i)
                        builder.withValue("CASEID", caseId)

                        // look for simple mappings first
                        for ((key1, key) in fieldColumnMap()) {
                            // optString gives an empty string for a missing key, so each mapped
                            // column is written, and it is empty when the key is absent.
                            val value = jsonObject.optString(key1)
                            if (value != null) {
                                builder.withValue(key, value)
                            }
                        }
                        // The summary is skipped for TELEPHONY threads and when its JSON value is
                        // null.
                        if (jsonObject.has("summary") && jsonObject.optString("channel") != "TELEPHONY") {
                            if (jsonObject.get("summary") != JSONObject.NULL) {
                                builder.withValue("SUMMARY", jsonObject.getString("summary"))
                            }
                        }
                        if (jsonObject.has("id")) {
                            // The ids gathered here drive the stale-row delete that follows the
                            // loop.
                            threadIds.add(jsonObject.getString("id"))
                            builder.withValue("THREADID", jsonObject.getString("id"))
                        }
                        // strips the brackets from the to, cc and bcc recipient lists
                        if (jsonObject.has("to")) {
                            builder.withValue(
                                "RECIPIENTSTO",
                                ToastHelper.instance.stripBracketsFromList(jsonObject.getString("to"))
                            )
                        }
                        if (jsonObject.has("cc")) {
                            builder.withValue(
                                "RECIPIENTSCC",
                                ToastHelper.instance.stripBracketsFromList(jsonObject.getString("cc"))
                            )
                        }
                        if (jsonObject.has("bcc")) {
                            builder.withValue(
                                "RECIPIENTSBCC",
                                ToastHelper.instance.stripBracketsFromList(jsonObject.getString("bcc"))
                            )
                        }
                        if (jsonObject.optString("visibility") == "private") {
                            builder.withValue("ISPRIVATE", "true")
                        } else {
                            builder.withValue("ISPRIVATE", "false")
                        }
                        val author = jsonObject.optJSONObject("author")
                        if (author != null) {
                            builder.withValue("SENDERNAME", author.optString("name"))
                            builder.withValue("SENDER_ID", author.optString("id"))
                            builder.withValue(
                                "AUTHOR_PHOTO_URL",
                                AgentCache.instance.resolvePhotoUrl(author.optString("photoURL"))
                            )
                            // Writing SENDFROM again replaces the fromEmailAddress value from the
                            // field map whenever an author object is present.
                            builder.withValue("SENDFROM", author.optString("email"))
                        }

                        builder.withValue("SENTTIME", formatTime(jsonObject.optString("createdTime")))
                        builder.withValue("THREADTIME", formatTime(jsonObject.optString("createdTime")))
                        // builds the thread status label
                        var m = ""
                        // Later steps can replace the label, so their order matters. Direction
                        // out, channel EMAIL and status DRAFT give Out Going Message Draft.
                        // Direction in with a channel such as CHAT gives Incoming CHAT. No
                        // direction with EMAIL gives Message with a leading space.
                        if (jsonObject.has("direction")) {
                            m = if (jsonObject.getString("direction") == "in") {
                                m + "Incoming"
                            } else {
                                m + "Out Going"
                            }
                            builder.withValue("DIRECTION", jsonObject.getString("direction"))
                        }
                        if (jsonObject.has("channel")) {
                            m = if (jsonObject.getString("channel") == "FEEDBACK") {
                                "Survey Thread"
                            } else if (jsonObject.getString("channel") == "EMAIL" || jsonObject.getString(
                                    "channel"
                                ) == "CUSTOMERPORTAL"
                            ) {
                                "$m Message"
                            } else {
                                "$m " + jsonObject.getString("channel")
                            }
                        }
                        // Forward discards the direction and channel words, but a Draft suffix is
                        // still appended after it.
                        if (jsonObject.has("isForward") && jsonObject.getString("isForward") == "true") {
                            m = "Forward"
                        }
                        if (jsonObject.has("status") && jsonObject.getString("status") == "DRAFT") {
                            m += " Draft"
                        }
                        // A description thread or an INSTANT_MESSAGE source overrides every
                        // earlier part of the label, Draft included.
                        if (jsonObject.has("isDescriptionThread") && jsonObject.getBoolean("isDescriptionThread")) {
                            m = "Case Description"
                        }

                        // If source is present but is not an object with a type, getJSONObject or
                        // getString throws, and that ends the loop.
                        if (jsonObject.has("source") && jsonObject.getJSONObject("source").getString("type") == "INSTANT_MESSAGE") {
                            m = "INSTANT_MESSAGE"
                        }

                        builder.withValue("THREADSTATUS", m)

                        // getString throws when id is absent, so a thread without an id ends the
                        // loop here; its insert was built but is never added.
                        threadStatuses?.put(jsonObject.getString("id"), m)

                        // isNull is true both for a missing key and for a JSON null, and either
                        // case stores null.
                        if (jsonObject.isNull("sentiment")) {
                            builder.withValue("SENTIMENT", null)
                        } else {
                            builder.withValue("SENTIMENT", jsonObject.optString("sentiment"))
                        }

                        // Keywords and aspects are skipped when they are absent or when their text
                        // is the word null.
                        if (jsonObject.has("keyWords") && jsonObject.getString("keyWords") != "null") {
                            builder.withValue("KEYWORDS", jsonObject.optString("keyWords"))
                        }
                        if (jsonObject.has("aspects") && jsonObject.getString("aspects") != "null") {
                            builder.withValue("ASPECTS", jsonObject.optString("aspects"))
                        }

                        // The schedule columns are written only when scheduleInfo is an object.
                        // Missing inner keys become empty strings, and a missing active flag
                        // becomes false.
                        if (jsonObject.has("scheduleInfo")) {
                            val scheduleInfo = jsonObject.optJSONObject("scheduleInfo")
                            scheduleInfo?.let {
                                builder.withValue("SCHEDULE_DATE_TIME_UTC", it.optString("scheduleDateTimeInUTC"))
                                builder.withValue("SCHEDULE_DATE_TIME", it.optString("scheduleDateTime"))
                                builder.withValue("SCHEDULE_TIME_ZONE", it.optString("timeZone"))
                                builder.withValue("IS_SCHEDULE_ACTIVE", it.optBoolean("isScheduleActive"))
                            }
                        }

                        operations.add(builder.build())
                        i++
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                threadIds.clear()
            }

            // This runs even after a JSONException, using whatever labels were recorded before it.
            addDraftDeletes(operations)
                // clear all that is not in the current set
            if (threadIds.size > 0) {
                builder =
                    ContentProviderOperation.newDelete(SupportThreadDetailsColumns.CONTENT_URI)
                val selectionArgs = ArrayList<String>()
                selectionArgs.add(caseId!!)
                // Builds one placeholder per id after the case id argument. With ids a, b and c,
                // the selection ends NOT IN ( ?,?,? ) and the arguments are the case id, a, b and
                // c.
                val placeholders = StringBuilder("?")
                selectionArgs.add(threadIds[0])
                for (i in 1 until threadIds.size) {
                    placeholders.append(",?")
                    selectionArgs.add(threadIds[i])
                }
                builder.withSelection(
                    " ( CASEID = ?) AND THREADID NOT IN ( $placeholders )",
                    selectionArgs.toTypedArray()
                )
                operations.add(builder.build())
            }

            // The use case handoff happens only outside the empty or 204 branch, after the
            // operations are built.
            caseId?.let {
                saveThreadsAsync(response, it)
            }
        }
        return operations
    }
}
