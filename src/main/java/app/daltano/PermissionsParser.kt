/*
 * Reduces a permissions response to a single ContactAccountMultiMapping permission row for the org
 * named in the status bundle. buildOperations scans the first object's permissions array and
 * passes the resulting "1" or "0" to addPermissionOperation, which builds the insert.
 */
package app.daltano

import android.os.Bundle
import app.sync.SyncResultProcessor
import com.zoho.support.provider.SupportDatabaseContract
import org.json.JSONArray

class PermissionsParser(statusBundle: Bundle) : SyncResultProcessor(statusBundle) {

    private fun addPermissionOperation(permissionName: String, permissionValue: Any, operations: ArrayList<android.content.ContentProviderOperation>) {
        val op = android.content.ContentProviderOperation.newInsert(SupportDatabaseContract.MyPermissionColumns.CONTENT_URI)
        op.withValue("PORTALID", status.getString("orgId"))
        op.withValue("PERMISSION_NAME", permissionName)
        op.withValue("PERMISSION_VALUE", permissionValue)

        operations.add(op.build())
    }

    override fun buildOperations(successResponse: JSONArray): ArrayList<android.content.ContentProviderOperation>? {
        try {
            val operations = ArrayList<android.content.ContentProviderOperation>()
            // A missing first object makes !! throw, and a missing permissions key makes
            // getJSONArray throw; both are caught below and return null.
            val permissions = successResponse.optJSONObject(0)!!.getJSONArray("permissions")
            val count = permissions.length()

            // One ContactAccountMultiMapping insert for a non-empty permission list.
            var mappingValue: String? = null
            for (m in 0 until count) {

                // "1" when any entry is named IsEnabled with the value string "true"; otherwise
                // "0".
                if (permissions.getJSONObject(m).getString("name") == "IsEnabled" &&
                        permissions.getJSONObject(m).getString("value") == "true") {
                    mappingValue = "1"
                } else if (mappingValue == null) {
                    mappingValue = "0"
                }
            }
            if (mappingValue != null) {
                addPermissionOperation("ContactAccountMultiMapping", mappingValue, operations)
            }
            return operations
        } catch (e: Exception) {
            e.printStackTrace();
            return null
        }
    }

}
