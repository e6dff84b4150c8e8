/*
 * Converts a blueprint-details response into one insert for the ticket blueprint mapping table,
 * keyed by the org and case ids read from the status bundle. It reads the first object of the
 * response's data array and records the state name and due date. It stores the strict-mode object
 * and the full blueprint JSON as text, and flags whether strict mode lists assigneeId among its
 * fields.
 */
package app.daltano

import android.os.Bundle
import app.sync.SyncResultProcessor
import com.zoho.support.provider.SupportDatabaseContract
import com.zoho.support.util.ResponseUtils
import org.json.JSONArray
import org.json.JSONObject

class BlueprintDetailsParser(statusBundle: Bundle) : SyncResultProcessor(statusBundle) {

    private var caseId: String? = null
    private var orgId: String? = null

    override fun buildOperations(successResponse: JSONArray): ArrayList<android.content.ContentProviderOperation>? {
        var op: android.content.ContentProviderOperation.Builder
        var blueprintId: String?
        var state: JSONObject?
        var assigneeId = false
        val operations = ArrayList<android.content.ContentProviderOperation>()

        orgId = status.getString("orgId")   //No i18n
        caseId = status.getString("entityId")   //No i18n

        // When there is no data array the result is an empty list, not null.
        val blueprintObj = ResponseUtils.getDataArray(successResponse)?.getJSONObject(0)

        if (blueprintObj != null) {

            // getString throws JSONException if the blueprint has no id; nothing here catches it.
            blueprintId = blueprintObj.getString("id")
            state = blueprintObj.optJSONObject("state")
            val assigneeStrict = blueprintObj.optJSONObject("strictMode")

            var fieldArray: JSONArray? = null
            if (assigneeStrict != null) {
                fieldArray = assigneeStrict.optJSONArray("fields")
            }

            if (fieldArray != null) {

                val fieldArrayCount = fieldArray.length()

                // Stops at the first "assigneeId" entry; a missing strictMode or fields array
                // leaves the flag false.
                for (m in 0 until fieldArrayCount) {

                    val fieldName = fieldArray.optString(m)

                    if (fieldName == "assigneeId") {    //No i18n

                        assigneeId = true
                        break
                    }
                }
            }

            op = android.content.ContentProviderOperation.newInsert(SupportDatabaseContract.TicketBlueprintMappingsColumns.CONTENT_URI)
            op.withValue("PORTALID", orgId)
            op.withValue("CASE_ID", caseId)
            op.withValue("BLUEPRINT_ID", blueprintId)
            op.withValue("BLUEPRINT_CURRENT_VALUE", state?.optString("name"))  //No i18n

            // isNull is true both for an explicit JSON null and for a missing key, so either gives
            // "", while a missing state object gives null.
            val dueDate = if (state != null) {
                if (state.isNull("dueDate")) "" else state.getString("dueDate") //No i18n
            } else null

            op.withValue("BLUEPRINT_DUE_DATE", dueDate)

            op.withValue("BLUEPRINT_STRICT_MODE", assigneeStrict?.toString())

            op.withValue("IS_ASSIGN_IN_STRICT_MODE", assigneeId)
            op.withValue("BLUEPRINT_DETAILS", blueprintObj.toString())
            operations.add(op.build())
        }

        return operations
    }
}
