/*
 * Reads a blueprint transition form response and reports it only through the status bundle,
 * returning null with no database operations.
 */
package com.zoho.support.parser

import android.content.ContentProviderOperation
import android.os.Bundle

import com.zoho.support.io.RESTParseAndPersistHandler
import com.zoho.support.util.APIUtility

import java.util.ArrayList

import org.json.JSONArray

class BlueprintTransitionFormParser(statusBundle: Bundle) : RESTParseAndPersistHandler(statusBundle) {
    override fun parse(successResponse: JSONArray): ArrayList<ContentProviderOperation>? {
        val json = APIUtility.getData(successResponse)
        json?.let {
            val jsonObject = json.getJSONObject(0)
            val formActionsArray: JSONArray = jsonObject.getJSONArray("formActions")
            // A form with no actions counts as having no data unless "isContinuousBlueprint" is
            // true. In every other case, the whole first data object is passed back as JSON text.
            if (formActionsArray.length() == 0 && !jsonObject.optBoolean("isContinuousBlueprint")) {
                statusBundle.putBoolean("NO_DATA_AVAILABLE", true)
            } else {
                statusBundle.putString("dataJson", jsonObject.toString())
            }
        }
        return null
    }
}
