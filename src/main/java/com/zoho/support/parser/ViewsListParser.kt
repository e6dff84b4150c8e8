/*
 * Turns a JSON list of views into a batch of content provider operations that refresh the stored
 * view rows for one department and portal. parse reads both ids from the status bundle and builds
 * a starred id-to-count lookup. It then adds one insert per listed view and per archived view, and
 * finally a delete for rows of that pair whose view id was not inserted. Each insert helper
 * records its id in viewIdList, which that closing delete is built from.
 */
package com.zoho.support.parser

import android.content.ContentProviderOperation
import android.os.Bundle

import com.zoho.support.io.RESTParseAndPersistHandler
import com.zoho.support.provider.ZohoSupportContract.SupportCustomviewDataEntity
import com.zoho.support.util.APIUtility
import com.zoho.support.util.Utilities

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * parse writes its error flags into the status bundle passed here.
 */
class ViewsListParser
    (statusBundle: Bundle) : RESTParseAndPersistHandler(statusBundle) {
    // Ids of every view this instance has inserted; parse turns it into the NOT IN list of the
    // closing delete.
    private var viewIdList: ArrayList<String>
    // Assigned at the start of parse, and the insert helpers read both ids, so the helpers only
    // work after parse has set them.
    private lateinit var departmentId: String
    private lateinit var portalId: String

    init {
        viewIdList = ArrayList()
    }

    override fun parse(successResponse: JSONArray): ArrayList<ContentProviderOperation>? {
        val contentProviderOperations = ArrayList<ContentProviderOperation>()
        // These lookups sit outside the try block, so a missing key throws to the caller instead
        // of yielding the null result.
        departmentId = statusBundle!!.getString("departmentid")!!
        portalId = statusBundle!!.getString("portalid")!!
        try {
            val jsonObject = APIUtility.getDataAsObject(successResponse)
            val listView = jsonObject.optJSONArray("listAllViews")
            val archivedViewsJSONArray = jsonObject.optJSONArray("archivedViews")
            var starredViewsJSON: JSONObject? = null
            // Only the first element of starredViews is read; its own nested starredViews array
            // becomes the lookup.
            if (jsonObject.has("starredViews")) {
                if (jsonObject.optJSONArray("starredViews") != null && jsonObject.optJSONArray("starredViews").length() != 0)
                    starredViewsJSON = getStarredViewDetailsJSON(jsonObject.optJSONArray("starredViews").optJSONObject(0))
            }
            // An empty or absent view list skips archived views as well, flags NO_DATA_AVAILABLE
            // with code 200 and deletes every row for this department and portal.
            if (listView == null || listView.length() == 0) {
                statusBundle!!.putBoolean("isError", true);
                statusBundle!!.putBoolean("NO_DATA_AVAILABLE", true);
                statusBundle!!.putInt("code", 200);
                val contentProviderOperationBuilder = ContentProviderOperation.newDelete(SupportCustomviewDataEntity.CONTENT_URI)
                contentProviderOperationBuilder.withSelection("DEPARTMENTID" + " = ? " + " AND "
                        + "PORTALID" + " = ? ", arrayOf<String>(departmentId, portalId))
                contentProviderOperations.add(contentProviderOperationBuilder.build())
            } else {
                for (i in 0 until listView.length()) {
                    val viewsJSON = listView.getJSONObject(i)
                    parseViewsAndAddToBatch(viewsJSON, contentProviderOperations, starredViewsJSON)
                }
                if (archivedViewsJSONArray != null && archivedViewsJSONArray.length() > 0) {
                    for (i in 0 until archivedViewsJSONArray.length()) {
                        val archivedViewsJSON = archivedViewsJSONArray.getJSONObject(i)
                        parseArchiveViewsAndAddToBatch(archivedViewsJSON, contentProviderOperations)

                    }
                }
            }
            // Added after all the inserts, so new rows are written before stale ones go. Example:
            // ids 10 and 11 bind as 10, 11, department, portal, with one placeholder per id.
            if (viewIdList.size > 0) {
                val contentProviderOperationBuilder = ContentProviderOperation.newDelete(SupportCustomviewDataEntity.CONTENT_URI)
                var selection = "VIEWID" + " NOT IN ( " +
                        Utilities.createPlaceholder("?", viewIdList.size) + " ) AND " +
                        "DEPARTMENTID" + " = ? " + " AND " + "PORTALID" + " = ? "
                // Arguments bind in the order the question marks appear, so these two must come
                // after the view ids.
                viewIdList.add(departmentId)
                viewIdList.add(portalId)
                contentProviderOperationBuilder.withSelection(selection, viewIdList.toTypedArray());
                contentProviderOperations.add(contentProviderOperationBuilder.build())
            }
            return contentProviderOperations
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    // Example: [{"id":"5","count":"12"}] gives {"5":"12"}; a repeated id keeps the later count
    // because put overwrites.
    @Throws(JSONException::class)
    private fun getStarredViewDetailsJSON(jsonObject: JSONObject): JSONObject {
        val starredCounts = JSONObject()
        val jsonArray = jsonObject.optJSONArray("starredViews")
        for (i in 0 until jsonArray.length()) {
            starredCounts.put(jsonArray.getJSONObject(i).getString("id"), jsonArray.getJSONObject(i).getString("count"))
        }
        return starredCounts
    }

    @Throws(JSONException::class)
    private fun parseViewsAndAddToBatch(jsonObject: JSONObject, contentProviderOperations: ArrayList<ContentProviderOperation>, starredViewsJSON: JSONObject?) {
        val contentProviderOperationBuilder = ContentProviderOperation.newInsert(SupportCustomviewDataEntity.CONTENT_URI)
        val viewid = jsonObject.getString("id")
        val viewName = jsonObject.getString("name")
        // optString returns an empty string for a missing key, so VIEWVALUE then falls back to the
        // name.
        var viewLabel = jsonObject.optString("displayLabel")
        if (viewLabel.isEmpty()) viewLabel = viewName
        val isCustomView = jsonObject.getBoolean("isCustomView")
        contentProviderOperationBuilder.withValue("DEPARTMENTID", departmentId)
        contentProviderOperationBuilder.withValue("VIEWID", viewid)
        contentProviderOperationBuilder.withValue("VIEWNAME", viewName)
        contentProviderOperationBuilder.withValue("VIEWTYPE", if (isCustomView) "User Created Views" else "Predefined Views")
        contentProviderOperationBuilder.withValue("VIEWVALUE", viewLabel)
        contentProviderOperationBuilder.withValue("IS_ARCHIVED_VIEW", 0)
        contentProviderOperationBuilder.withValue("ISSTARREDBYUSER", 0)
        contentProviderOperationBuilder.withValue("COUNT_OF_TICKETS", 0)
        contentProviderOperationBuilder.withValue("PORTALID", portalId)
        contentProviderOperationBuilder.withValue("ISSTARREDVIEW", 0)
        // A starred view gets both flags and its count from the lookup; a later withValue on the
        // same column replaces the earlier zero.
        if (starredViewsJSON != null && starredViewsJSON.has(viewid)) {
            contentProviderOperationBuilder.withValue("ISSTARREDVIEW", 1)
            contentProviderOperationBuilder.withValue("ISSTARREDBYUSER", 1)
            contentProviderOperationBuilder.withValue("COUNT_OF_TICKETS", starredViewsJSON.get(viewid))
        } else {
            contentProviderOperationBuilder.withValue("ISSTARREDVIEW", 0)
        }
        // With an existing but empty lookup, these two named views are still flagged starred,
        // while ISSTARREDBYUSER and the count stay 0.
        if ((viewName == "My Open Requests" || viewName == "Open Cases") && starredViewsJSON != null && starredViewsJSON.length() == 0) {
            contentProviderOperationBuilder.withValue("ISSTARREDVIEW", 1)
        }
        contentProviderOperations.add(contentProviderOperationBuilder.build())
        viewIdList.add(viewid)
    }

    // Archived views are always stored as user created, unstarred, with a zero count and
    // IS_ARCHIVED_VIEW set to 1.
    @Throws(JSONException::class)
    private fun parseArchiveViewsAndAddToBatch(jsonObject: JSONObject, contentProviderOperations: ArrayList<ContentProviderOperation>) {
        val contentProviderOperationBuilder = ContentProviderOperation.newInsert(SupportCustomviewDataEntity.CONTENT_URI)
        val viewid = jsonObject.getString("id")
        val viewName = jsonObject.getString("name")
        var viewLabel = jsonObject.optString("displayLabel")
        if (viewLabel.isEmpty()) viewLabel = viewName
        contentProviderOperationBuilder.withValue("DEPARTMENTID", departmentId)
        contentProviderOperationBuilder.withValue("VIEWID", viewid)
        contentProviderOperationBuilder.withValue("VIEWNAME", viewName)
        contentProviderOperationBuilder.withValue("VIEWTYPE", "User Created Views")
        contentProviderOperationBuilder.withValue("VIEWVALUE", viewLabel)
        contentProviderOperationBuilder.withValue("IS_ARCHIVED_VIEW", 1)
        contentProviderOperationBuilder.withValue("ISSTARREDBYUSER", 0)
        contentProviderOperationBuilder.withValue("COUNT_OF_TICKETS", 0)
        contentProviderOperationBuilder.withValue("ISSTARREDVIEW", 0)
        contentProviderOperationBuilder.withValue("PORTALID", portalId)
        contentProviderOperations.add(contentProviderOperationBuilder.build())
        viewIdList.add(viewid)
    }
}
