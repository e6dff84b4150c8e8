package app.daltano

import android.os.Bundle
import app.sync.SyncResultProcessor
import com.zoho.support.provider.SupportDatabaseContract
import org.json.JSONArray

/**
 * Stores permissions from the first response object under the current org.
 */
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
            // A missing first object throws NullPointerException, which the catch turns into a
            // null result.
            val permissions = successResponse.optJSONObject(0)!!.getJSONArray("permissions")
            val count = permissions.length()

            // One insert per permission entry, all named ContactAccountMultiMapping.
            for (m in 0 until count) {

                // "1" only when the name is IsEnabled and the value string is "true"; every other
                // entry stores "0".
                if (permissions.getJSONObject(m).getString("name") == "IsEnabled" &&
                        permissions.getJSONObject(m).getString("value") == "true") {
                    addPermissionOperation("ContactAccountMultiMapping", "1", operations)
                } else {
                    addPermissionOperation("ContactAccountMultiMapping", "0", operations)
                }
            }
            return operations
        } catch (e: Exception) {
            e.printStackTrace();
            return null
        }
    }

}
