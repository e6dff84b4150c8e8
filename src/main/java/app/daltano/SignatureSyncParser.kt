/*
 * Syncs an agent's signatures for one portal into the database. An empty response produces deletes
 * of the default and customized signature rows and sets no-data flags in the status bundle.
 * Otherwise the first object yields one default-signature insert plus one insert per department
 * signature. Both helpers read orgId, so buildOperations must set it first.
 */
package app.daltano

import android.os.Bundle
import app.sync.SyncResultProcessor
import com.zoho.support.provider.SupportDatabaseContract
import org.json.JSONArray
import org.json.JSONObject

class SignatureSyncParser(statusBundle: Bundle) : SyncResultProcessor(statusBundle) {

    /**
     * Reading this before buildOperations assigns it throws UninitializedPropertyAccessException.
     */
    private lateinit var orgId: String

    private fun addSignatureOperations(signature: JSONObject, opsList: ArrayList<android.content.ContentProviderOperation>) {
        var op: android.content.ContentProviderOperation.Builder = android.content.ContentProviderOperation.newInsert(SupportDatabaseContract.AgentSignatureColumns.DEFAULT_SIGNATURE_URI)
        op.withValue("PORTALID", orgId)
        // getBoolean throws if isActive is missing; buildOperations catches the exception and
        // returns null.
        op.withValue("IS_ACTIVE", signature.getBoolean("isActive"))
        // An explicit JSON null or a missing key stores null.
        op.withValue("DEFAULT_SIGNATURE", if (signature.isNull("defaultSignature")) null else signature.getString("defaultSignature"))
        opsList.add(op.build())

        // A missing key gives no department signatures, so the default signature is still stored.
        val customizedSignature = signature.optJSONArray("customizedSignatures")
        val customizedSignatureCount = customizedSignature?.length() ?: 0

        for (m in 0 until customizedSignatureCount) {
            // Reached only when the array exists, because a null array gives a count of 0.
            val customizedSignatureObject = customizedSignature.getJSONObject(m)

            op = android.content.ContentProviderOperation.newInsert(SupportDatabaseContract.AgentSignatureColumns.CUSTOMIZED_SIGNATURES_URI)
            op.withValue("PORTALID", orgId)
            op.withValue("DEPARTMENTID", customizedSignatureObject.getString("departmentId"))
            op.withValue("CUSTOMIZED_SIGNATURE", customizedSignatureObject.getString("signature"))

            opsList.add(op.build())
        }
    }

    private fun addDeleteSignatureOperations(opsList: ArrayList<android.content.ContentProviderOperation>) {
        var op: android.content.ContentProviderOperation.Builder = android.content.ContentProviderOperation.newDelete(SupportDatabaseContract.AgentSignatureColumns.DEFAULT_SIGNATURE_URI)
        op.withSelection("PORTALID = ? ", arrayOf(orgId))
        opsList.add(op.build())

        op = android.content.ContentProviderOperation.newDelete(SupportDatabaseContract.AgentSignatureColumns.CUSTOMIZED_SIGNATURES_URI)
        op.withSelection("PORTALID = ? ", arrayOf(orgId))
        opsList.add(op.build())
    }

    override fun buildOperations(successResponse: JSONArray): ArrayList<android.content.ContentProviderOperation>? {
        val operations = ArrayList<android.content.ContentProviderOperation>()
        // The !! is outside the try, so a missing orgId throws to the caller instead of returning
        // null.
        orgId = status.getString("orgId")!!
        try {
            // An empty array means no signatures: code 204 and NO_DATA_AVAILABLE are reported and
            // this portal's existing rows are cleared.
            if (successResponse.length() == 0) {
                status.putBoolean("isError", true)
                status.putBoolean("NO_DATA_AVAILABLE", true)
                status.putInt("code", 204)
                addDeleteSignatureOperations(operations)
            } else {

                // A first element that is not an object adds nothing, giving an empty list.
                val signature = successResponse.optJSONObject(0)
                if (signature != null) {
                    addSignatureOperations(signature, operations)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

        return operations
    }
}
