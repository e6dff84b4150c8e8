/*
 * Maps a related-module name to request details. CONTACTS and ACCOUNTS are customer modules, and
 * any other value, including null, is treated as tickets.
 */
package app.actionmode

import com.zoho.support.util.ZDeskAPIModel

object ModuleFilterHelper {

    /**
     * Writes into the caller's map and overwrites existing keys; departmentId is set from ownerId
     * only for the two customer modules.
     */
    fun addFilterParams(filter: ai.result.ModuleFilter, params: HashMap<String, String>) {
        when (filter.relatedModuleName) {
            "CONTACTS" -> {
                params["departmentId"] = filter.ownerId.toString()
                params["entity"] = "contacts"
            }
            "ACCOUNTS" -> {
                params["departmentId"] = filter.ownerId.toString()
                params["entity"] = "accounts"
            }
            else -> params["entity"] = "tickets"
        }
    }

    /**
     * Places id second for CONTACTS and first for ACCOUNTS, so ACCOUNTS with 7 gives (7, null) and
     * anything else gives two nulls.
     */
    fun customerAndAccountIds(relatedModuleName: String?, id: Long?): Pair<Long?, Long?> = when (relatedModuleName) {
        "CONTACTS" -> null to id
        "ACCOUNTS" -> id to null
        else -> null to null
    }

    /**
     * Only the lambda for the matched branch is called.
     */
    fun <T> selectModuleList(relatedModuleName: String, forCustomerModule: () -> List<T>, forTicketModule: () -> List<T>): List<T> =
        when (relatedModuleName) {
            "CONTACTS", "ACCOUNTS" -> forCustomerModule()
            else -> forTicketModule()
        }

    // The first constructor argument is left at its default value
    fun buildModuleRecord(filter: ai.result.ModuleFilter, module: String) = ZDeskAPIModel(
        module = when (filter.relatedModuleName) {
            "CONTACTS" -> "contacts"
            "ACCOUNTS" -> "accounts"
            else -> "tickets"
        }, entityId = filter.modifiedAt, subModule = module, subEntityId = filter.sortOrder
    )
}
