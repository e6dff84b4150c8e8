/*
 * Handles a blueprint transition response without queuing any database work, so parse always
 * returns null. Only when the bundle's "validateField" is true does it inspect the first data
 * object and report the result through the status bundle.
 */
package com.zoho.support.parser

import android.content.ContentProviderOperation
import android.os.Bundle

import com.zoho.support.io.RESTParseAndPersistHandler
import com.zoho.support.util.APIUtility

import java.util.ArrayList

import org.json.JSONArray

class BlueprintPerformTransitionParser(statusBundle: Bundle) : RESTParseAndPersistHandler(statusBundle) {
    override fun parse(successResponse: JSONArray): ArrayList<ContentProviderOperation>? {
        if (statusBundle.getBoolean("validateField")) {
            val json = APIUtility.getData(successResponse)
            json?.let {
                // getJSONObject and getJSONArray throw when the data array is empty or the key is
                // missing, and nothing here catches that.
                val invalidFieldUpdates = json.getJSONObject(0).getJSONArray("invalidFieldUpdates")
                if (invalidFieldUpdates.length() == 0) {
                    statusBundle.putInt("Server_Request_Result", 1)
                } else
                    statusBundle.putString("invalidFieldUpdates", invalidFieldUpdates.toString())
            }
        }
        return null
    }
}
