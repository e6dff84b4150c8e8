/*
 * Syncs a department's reply-from addresses from a REST response into provider operations. An
 * empty response or a 204 status records the error and status code in the bundle. It then deletes
 * every stored address of the bundle's department. Otherwise each returned address becomes an
 * insert if active, or a delete of that single address if inactive. Any exception yields null
 * rather than a partial batch.
 */
package com.zoho.support.parser

import android.content.ContentProviderOperation
import android.os.Bundle
import com.zoho.support.io.RESTParseAndPersistHandler
import com.zoho.support.provider.ZohoSupportContract
import com.zoho.support.util.APIUtility
import org.json.JSONArray
import org.json.JSONObject

class MailReplyAddressParser(statusBundle: Bundle) : RESTParseAndPersistHandler(statusBundle) {

    override fun parse(successResponse: JSONArray): ArrayList<ContentProviderOperation>? {

        try {
            val batch = ArrayList<ContentProviderOperation>()

            // This value is used only as the argument of the clear-all delete below, and it can be
            // null if the bundle lacks the key.
            val departmentId = statusBundle.getString("departmentid")

            val statusCode = APIUtility.getSuccessStatusCode(successResponse)
            val isResponseEmpty = APIUtility.checkIsDataEmpty(successResponse)
            if (isResponseEmpty || statusCode == 204) {
                statusBundle.putBoolean("isError", true)
                statusBundle.putBoolean("NO_DATA_AVAILABLE", true)
                statusBundle.putInt("code", statusCode)

                val builder = ContentProviderOperation.newDelete(ZohoSupportContract.SupportFromAddressDataEntity.CONTENT_URI)
                builder.withSelection("DEPARTMENTID = ? ", arrayOf(departmentId))
                batch.add(builder.build())
            } else {
                val addressArray = APIUtility.getData(successResponse)
                if (addressArray != null) {
                    // Stored addresses that the response does not mention are left in place. Only
                    // listed inactive ones are removed.
                    for (idx in 0 until addressArray.length()) {
                        val addressObject = addressArray.getJSONObject(idx)
                        parseMailReplyAddressAndAddToBatch(addressObject, batch)
                    }
                }
            }

            return batch
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

    }

    private fun parseMailReplyAddressAndAddToBatch(addressObject: JSONObject, batch: ArrayList<ContentProviderOperation>) {
        // A missing "isActive" makes getBoolean throw, so the whole parse returns null.
        if (addressObject.getBoolean("isActive")) {
            val builder = ContentProviderOperation.newInsert(ZohoSupportContract.SupportFromAddressDataEntity.CONTENT_URI)
            // The department comes from each address record itself, not from the status bundle.
            builder.withValue("DEPARTMENTID", addressObject.getString("departmentId"))
            builder.withValue("ADDRESSID", addressObject.getString("id"))
            builder.withValue("DISPLAYNAME", addressObject.getString("displayName"))
            builder.withValue("EMAILADDRESS", addressObject.getString("address"))
            batch.add(builder.build())
        } else {
            val builder = ContentProviderOperation.newDelete(ZohoSupportContract.SupportFromAddressDataEntity.CONTENT_URI)
            builder.withSelection("DEPARTMENTID = ? AND ADDRESSID = ? ", arrayOf(addressObject.getString("departmentId"), addressObject.getString("id")))
            batch.add(builder.build())
        }
    }
}
