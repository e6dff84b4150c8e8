/*
 * Turns a role permission response into permission-table inserts, one row for each supported
 * module, where each row holds a bit mask of allowed actions. buildOperations reads the first
 * response element and stores its type as rolePermissionType. It then combines flags through bitOr
 * for each module object under permissions: the common set for every module, ticket, setup and
 * masking bits for tickets, article bits for kbCategory, and two extra bits for agents. Bits 6 and
 * 7 mean different things in the tickets and agents rows. addPermission scopes every row by orgId
 * from the inherited status bundle.
 */
package app.comments.mapper

import android.content.ContentProviderOperation
import android.os.Bundle
import com.zoho.support.provider.SupportDatabaseContract
import com.zoho.support.util.bitOr
import app.sync.SyncResultProcessor
import org.json.JSONArray
import org.json.JSONObject

internal class RolePermissionsMapper(statusBundle: Bundle) : SyncResultProcessor(statusBundle) {
    /**
     * Appends the built insert to opList instead of returning it; value is either the type string
     * or the Int mask.
     */
    private fun addPermission(
        key: String,
        value: Any,
        opList: ArrayList<ContentProviderOperation>
    ) {
        val operationBuilder = ContentProviderOperation.newInsert(SupportDatabaseContract.MyPermissionColumns.CONTENT_URI)
        operationBuilder.withValue("PORTALID", status.getString("orgId"))
        operationBuilder.withValue("PERMISSION_NAME", key)
        operationBuilder.withValue("PERMISSION_VALUE", value)
        opList.add(operationBuilder.build())
    }

    /**
     * Bits 18 to 20 are merged only into the kbCategory row.
     */
    private fun globalFlags(): HashMap<String, Int> {
        val flags = HashMap<String, Int>()
        flags["editAllArticles"] = 1 shl 18 //262144
        flags["manageKB"] = 1 shl 19 //524288
        flags["admin"] = 1 shl 20 //1048576
        return flags
    }

    /**
     * The getter builds a fresh map on each access; bits 0 to 5, with create on bit 1 and edit on
     * bit 2, apply to every supported module.
     */
    private val commonFlags: HashMap<String, Int>
        // Common permissions
        get() {
            val flags = HashMap<String, Int>()
            flags["view"] = 1 shl 0 //1
            flags["edit"] = 1 shl 2 //4
            flags["create"] = 1 shl 1 // 2
            flags["delete"] = 1 shl 3 //8
            flags["import"] = 1 shl 4 //16
            flags["export"] = 1 shl 5 //32
            return flags
        }

    /**
     * Bits 6 to 14 apply only to the tickets row; bits 15 to 17 and 21 to 24 come from the setup
     * object.
     */
    private fun ticketFlags(): HashMap<String, Int> {
        val flags = HashMap<String, Int>()
        flags["mergeTickets"] = 1 shl 6 //64
        flags["changeOwner"] = 1 shl 7 // 128
        flags["handleUnassigned"] = 1 shl 8 // 256
        flags["closeTicket"] = 1 shl 9 // 512
        flags["mailReview"] = 1 shl 10 // 1024
        flags["mailSend"] = 1 shl 12 // 4096
        flags["addFollowers"] = 1 shl 11 // 2048
        flags["unassignedChangeOwner"] = 1 shl 13 //8192
        flags["shareTickets"] = 1 shl 14 //16384
        return flags
    }

    override fun buildOperations(successResponse: JSONArray): ArrayList<ContentProviderOperation>? {
        try {
            val opList = ArrayList<ContentProviderOperation>()
            val permissionsTypeObj = successResponse.optJSONObject(0)
            // optJSONObject returns null for an empty array or a non-object element; the type is
            // then empty, but the rolePermissionType row is still written.
            val type = if (permissionsTypeObj != null) permissionsTypeObj.optString("type") else ""
            addPermission("rolePermissionType", type, opList)

            val permissions = if (permissionsTypeObj != null) permissionsTypeObj.optJSONObject("permissions") else null
            // Only contains is used on this list, so the order of the names does not matter.
            val mainPermissions = arrayListOf("tickets", "comments", "tasks", "timeEntry", "kbCategory", "contacts", "accounts", "events", "calls", "products", "im", "agents")
            if (permissions != null) {
                val keys = permissions.keys()
                if (keys != null) {
                    while (keys.hasNext()) {
                        val key = keys.next()
                        var favperm: JSONObject? = null
                        favperm = permissions.optJSONObject(key)

                        // Getting permission for supported modules.
                        if (favperm != null) {
                            // Keys whose value is not a JSON object were already skipped above;
                            // keys beginning with cm_ pass regardless of name and get only the
                            // common bits.
                            if (!mainPermissions.contains(key) && !key.startsWith("cm_")) {
                                continue
                            }

                            val commonflags: HashMap<String, Int> = this.commonFlags
                            // The mask starts at zero, so a module with every flag false or
                            // missing still writes a row with value 0; for example, view and edit
                            // true give 1 | 4 = 5.
                            var value = 0
                            for (entry in commonflags.entries) {
                                if (favperm.optBoolean(entry.key)) {
                                    value = value bitOr (entry.value)
                                }
                            }

                            // Handling ticket specific permissions.
                            if (key == "tickets") {
                                val perms: HashMap<String, Int> = this.ticketFlags()
                                for (entry in perms.entries) {
                                    if (favperm.optBoolean(entry.key)) {
                                        value = value bitOr (entry.value)
                                    }
                                }
                                // Setup flags come from the sibling setup object under
                                // permissions, not from the tickets object, and are merged only
                                // into the tickets row. setup is not a supported module, so it
                                // gets no row of its own.
                                val setup = permissions.optJSONObject("setup")
                                if (setup != null) {
                                    if (setup.optBoolean("moveRecords")) {
                                        // Example: tickets with view and closeTicket true, plus
                                        // setup.automation true, gives 1 + 512 + 65536 = 66049.
                                        value = value bitOr (1 shl 15) //32768
                                    }
                                    if (setup.optBoolean("automation")) {
                                        value = value bitOr (1 shl 16) //65536
                                    }
                                    if (setup.optBoolean("pinnedConversations")) {
                                        value = value bitOr (1 shl 17) //131072
                                    }

                                    // Handle masking permissions
                                    if (setup.optBoolean("maskContent")) {
                                        // Masking bits 21 to 24 sit above the article bits 18 to
                                        // 20, so both sets fit in the tickets and kbCategory rows
                                        // without overlap.
                                        value = value bitOr (1 shl 21) //2097152
                                    }
                                    if (setup.optBoolean("unmaskMaskedContent")) {
                                        value = value bitOr (1 shl 22) //4194304
                                    }
                                    if (setup.optBoolean("viewMaskedContent")) {
                                        value = value bitOr (1 shl 23) //8388608
                                    }
                                    if (setup.optBoolean("redactContent")) {
                                        value = value bitOr (1 shl 24) //16777216
                                    }
                                }
                            }

                            // Handling article specific permissions.
                            if (key == "kbCategory") {
                                val perms: HashMap<String, Int> = this.globalFlags()
                                for (entry in perms.entries) {
                                    if (favperm.optBoolean(entry.key)) {
                                        value = value bitOr (entry.value)
                                    }
                                }
                            }

                            // Some modules will have special permissions.
                            if (key == "agents") {
                                // Here bits 6 and 7 mean overview and viewAllFields, while in the
                                // tickets row they mean mergeTickets and changeOwner, so a value
                                // is read against its PERMISSION_NAME.
                                if (favperm.optBoolean("overview")) {
                                    value = value bitOr (1 shl 6) //64
                                }
                                if (favperm.optBoolean("viewAllFields")) {
                                    value = value bitOr (1 shl 7) // 128
                                }
                            }

                            // Rows follow the key order of the JSON object, one row for each
                            // supported module.
                            addPermission(key, value, opList)
                        }
                    }
                }
            }

            return opList
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception thrown while building discards every row gathered so far, including
            // rolePermissionType.
            return null
        }
    }
}
