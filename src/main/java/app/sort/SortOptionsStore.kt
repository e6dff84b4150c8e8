/*
 * Persists and restores the per-view sort choice as a string preference. loadSortOptions builds a
 * key from org, department, view and module name, then parses the stored "<SortBy>:::<SortOrder>"
 * text; when nothing usable is stored, it falls back to a per-module default. saveSortOptions
 * writes the same text format under a key built the same way. Contacts and accounts share one key
 * across departments because their department part is forced to "0".
 */
package app.sort

import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.common.sort.SortBy
import com.zoho.support.common.sort.SortOrder
import com.zoho.support.util.AppUtils

object SortOptionsStore {
    fun loadSortOptions(
        orgId: String,
        departmentId: String,
        viewId: String,
        module: Module,
        moduleName: String = ""
    ): SortOptions {
        // Example: org "1", department "5", view "7", Module.CONTACTS and an empty moduleName give
        // the key "1_0_7_CONTACTS".
        val savedSortValue = AppUtils.getStringPref(
            buildKey(
                orgId,
                departmentId,
                viewId,
                module,
                moduleName.ifEmpty { module.name }
            )
        )

        // Stored as "<SortBy>:::<SortOrder>"
        return if (savedSortValue.isNullOrEmpty() || ":::" !in savedSortValue) {
            SortOptions(
                orgId,
                departmentId,
                viewId,
                module,
                moduleName.ifEmpty { module.name },
                defaultSortValue(module)
            )
        } else {
            // Only the first two parts are kept if the text holds extra separators. An unknown
            // enum name makes valueOf throw instead of falling back to the default.
            val (sortByStr, sortOrderStr) = savedSortValue.split(":::")
            val sortBy = SortBy.valueOf(sortByStr)
            val sortOrder = SortOrder.valueOf(sortOrderStr)

            SortOptions(
                orgId,
                departmentId,
                viewId,
                module,
                moduleName.ifEmpty { module.name },
                SortValue(sortBy, sortOrder)
            )
        }
    }

    fun getSortKey(orgId: String, departmentId: String, viewId: String, module: Module, moduleName: String = ""): String {
        return loadSortOptions(orgId, departmentId, viewId, module, moduleName).sortValue.sortKey
    }

    fun getDefaultSortKey(orgId: String, viewId: String, module: Module): String {
        return loadDefaultSortValue(orgId, viewId, module).sortKey
    }

    fun saveSortOptions(sortOptions: SortOptions) {
        AppUtils.setAppString(buildStorageKey(sortOptions), serializeSortValue(sortOptions))
    }

    fun loadDefaultSortValue(orgId: String, viewId: String, module: Module): SortValue {
        // Department "0" selects the department-independent entry, so for contacts or accounts
        // this reads the same key as a load with any department.
        return loadSortOptions(orgId, departmentId = "0", viewId, module, moduleName = "").sortValue
    }

    private fun buildStorageKey(sortOptions: SortOptions): String {
        // Mirrors buildKey so that saving and loading address the same key for the same values.
        return "${sortOptions.orgId}_${resolveDepartmentId(sortOptions.module, sortOptions.departmentId)}_${sortOptions.viewId}_${resolveModuleName(
            sortOptions.module, sortOptions.moduleName)}"
    }

    private fun buildKey(orgId: String, departmentId: String, viewId: String, module: Module, moduleName: String): String {
        return "${orgId}_${resolveDepartmentId(module, departmentId)}_${viewId}_${resolveModuleName(module, moduleName)}"
    }

    private fun resolveDepartmentId(module: Module, departmentId: String): String {
        return if (module == Module.CONTACTS || module == Module.ACCOUNTS) "0" else departmentId
    }

    private fun resolveModuleName(module: Module, moduleName: String): String {
        return moduleName.ifEmpty { module.name }
    }

    private fun serializeSortValue(sortOptions: SortOptions): String {
        return "${sortOptions.sortValue.sortBy.name}:::${sortOptions.sortValue.sortOrder.name}"
    }

    /**
     * Used whenever no valid stored value exists. Modules without a case sort newest created
     * first.
     */
    fun defaultSortValue(module: Module): SortValue {
        return when (module) {
            Module.KNOWLEDGE_BASE -> SortValue(SortBy.MODIFIED_TIME, SortOrder.DESCENDING)
            Module.CONTACTS -> SortValue(SortBy.LAST_NAME, SortOrder.ASCENDING)
            Module.ACCOUNTS -> SortValue(SortBy.ACCOUNT_NAME, SortOrder.ASCENDING)
            else -> SortValue(SortBy.CREATED_TIME, SortOrder.DESCENDING)
        }
    }
}
