/*
 * Turns an agent signature response into content-provider operations for the portal named by the
 * bundle's "orgId". When the response is empty or carries status 204, it flags the status bundle
 * and queues deletes of both the main and the customized signature rows for that portal. Otherwise
 * it queues one insert for the main signature of the first data object, plus one insert per
 * customized signature. parse sets orgId before either helper runs, and both helpers read it.
 */
package com.zoho.support.parser

import android.content.ContentProviderOperation
import android.os.Bundle

import com.zoho.support.io.RESTParseAndPersistHandler
import com.zoho.support.provider.ZohoSupportContract
import com.zoho.support.util.APIUtility

import org.json.JSONArray
import org.json.JSONObject

class AgentSignatureParser(statusBundle: Bundle) : RESTParseAndPersistHandler(statusBundle) {
    /**
     * Set at the start of each parse call and read by both helpers, so calling a helper before
     * parse would throw an uninitialized-property error.
     */
    private lateinit var orgId: String
    override fun parse(successResponse: JSONArray): ArrayList<ContentProviderOperation>? {
        val batch = arrayListOf<ContentProviderOperation>()
        orgId = statusBundle.getString("orgId") as String
        try {
            val code = APIUtility.getSuccessStatusCode(successResponse)
            // An empty result and status 204 take the same path: the caller sees isError and
            // NO_DATA_AVAILABLE, and the stored signatures for the portal are removed.
            if (APIUtility.checkIsDataEmpty(successResponse) || code == 204) {
                statusBundle.putBoolean("isError", true)
                statusBundle.putBoolean("NO_DATA_AVAILABLE", true)
                statusBundle.putInt("code", code)
                removeSignature(batch)
            } else {
                val data = APIUtility.getData(successResponse)
                // Only the first element of the data array is parsed, and if getData returns null
                // the returned batch stays empty.
                data?.let { parseSignatureAndAddToBatch(data.getJSONObject(0), batch) }
            }
            return batch
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    private fun parseSignatureAndAddToBatch(dataObj: JSONObject, batch: ArrayList<ContentProviderOperation>) {
        val insertSignatureCpo = ContentProviderOperation.newInsert(ZohoSupportContract.AgentSignatureDataEntity.CONTENT_URI)
        insertSignatureCpo.withValue("PORTALID", orgId)

        insertSignatureCpo.withValue("IS_ACTIVE", dataObj.getBoolean("isActive"))
        // A JSON null is stored as a null column value rather than as the text that getString
        // would return.
        if(dataObj.isNull("defaultSignature")) {
            insertSignatureCpo.withValue("DEFAULT_SIGNATURE", null)
        } else {
            insertSignatureCpo.withValue("DEFAULT_SIGNATURE", dataObj.getString("defaultSignature"))
        }
        batch.add(insertSignatureCpo.build())



        //For multiple customized Templates
        val customizedSignature = dataObj.optJSONArray("customizedSignatures")
        // If "customizedSignatures" is missing or is not an array, the length is 0 and no custom
        // rows are inserted.
        val customizedSignatureLength = customizedSignature?.length() ?: 0
        for (i in 0 until customizedSignatureLength) {
            val customizedSignatureObject = customizedSignature?.getJSONObject(i)

            val customizedSignatureValues = ContentProviderOperation.newInsert(ZohoSupportContract.AgentSignatureDataEntity.CUSTOM_CONTENT_URI)
            customizedSignatureValues.withValue("PORTALID", orgId)
            // getString throws if "departmentId" or "signature" is absent, and parse's catch then
            // handles it.
            customizedSignatureValues.withValue("DEPARTMENTID", customizedSignatureObject?.getString("departmentId"))
            customizedSignatureValues.withValue("CUSTOMIZED_SIGNATURE", customizedSignatureObject?.getString("signature"))
            batch.add(customizedSignatureValues.build())
        }
    }


    /**
     * Both deletes match only on PORTALID, so every main and customized signature row for the
     * current portal is removed.
     */
    private fun removeSignature(batch: ArrayList<ContentProviderOperation>) {
        val cpoRemoveSignature = ContentProviderOperation.newDelete(ZohoSupportContract.AgentSignatureDataEntity.CONTENT_URI)
        cpoRemoveSignature.withSelection("PORTALID = ? ", arrayOf(orgId))
        batch.add(cpoRemoveSignature.build())

        val cpoRemoveCustomSignature = ContentProviderOperation.newDelete(ZohoSupportContract.AgentSignatureDataEntity.CUSTOM_CONTENT_URI)
        cpoRemoveCustomSignature.withSelection("PORTALID = ? ", arrayOf(orgId))
        batch.add(cpoRemoveCustomSignature.build())
    }
}
