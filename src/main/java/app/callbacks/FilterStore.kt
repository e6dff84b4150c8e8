package app.callbacks

import android.content.Context
import app.layout.fielditems.FilterFieldsItem
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

/**
 * Module-agnostic helper for filter settings.
 *
 * It manages:
 * - Saved filter name cache (get/put/remove/clear)
 * - Transient filter list cache (get/put/remove/clear list)
 * - Criteria JSON building from a list
 * - Validation of filter name (emojis/length/special characters/duplicates)
 */
object FilterStore {

    /** In-memory cached saved filter names (key -> name) */
    private val savedFilterNames = LinkedHashMap<String, String>()

    /** In-memory cached transient filter lists (key -> list of options) */
    private val filterOptionLists = LinkedHashMap<String, List<FilterFieldsItem>>()

    /** remove helper to reset cache for given values **/
    private fun removeList(orgId: String?, deptId: String?, module: String?) {
        // Null and empty ids give the same key, so a null-keyed removal also clears entries stored
        // under empty strings.
        val key = buildKey(orgId.orEmpty(), deptId.orEmpty(), module.orEmpty())
        filterOptionLists.remove(key)
    }

    /** Build a stable composite key for cache storage using domain-friendly input. */
    private fun buildKey(orgId: String, deptId: String, module: String): String {
        // The module part is lowercased with a fixed locale so Module.name and a plain string key
        // meet. For example, orgId 1, deptId 2 and module TICKETS give "1-2-tickets", the same key
        // as module "tickets".
        return "$orgId-$deptId-${module.lowercase(Locale.ENGLISH)}"
    }

    /** have name cached **/
    private fun hasNameForRecord(orgId: Long, deptId: Long, module: Module): Boolean {
        val key = buildKey(orgId.toString(), deptId.toString(), module.name)
        // A name stored as empty still counts here, since only the key's presence is checked.
        return savedFilterNames.containsKey(key)
    }

    /** have name cached for explicit string keys **/
    private fun hasNameForKeys(orgId: String, deptId: String, module: String): Boolean {
        val key = buildKey(orgId, deptId, module)
        return savedFilterNames.containsKey(key)
    }

    /** have list cached **/
    private fun hasListForRecord(orgId: Long, deptId: Long, module: Module): Boolean {
        val key = buildKey(orgId.toString(), deptId.toString(), module.name)
        // An empty cached list counts as no list.
        return !filterOptionLists[key].isNullOrEmpty()
    }

    /** have list cached for explicit string keys **/
    private fun hasListForKeys(orgId: String, deptId: String, module: String): Boolean {
        val key = buildKey(orgId, deptId, module)
        return !filterOptionLists[key].isNullOrEmpty()
    }

    /** Clear all caches. */
    fun clear() {
        savedFilterNames.clear()
        filterOptionLists.clear()
    }

    /** Remove all cached entries for the given record */
    fun removeAllForRecord(orgId: Long, deptId: Long, module: Module) {
        removeNameForRecord(orgId, deptId, module)
        removeListForRecord(orgId, deptId, module)
    }

    /** Remove all cached entries for the given explicit keys */
    fun removeAllForKeys(orgId: String?, deptId: String?, module: String?) {
        removeNameForKeys(orgId, deptId, module)
        removeList(orgId, deptId, module)
    }

    /** Remove cached transient list for the given record */
    fun removeListForRecord(orgId: Long, deptId: Long, module: Module) {
        val key = buildKey(orgId.toString(), deptId.toString(), module.name)
        filterOptionLists.remove(key)
    }

    /** Remove cached saved filter name for the given record */
    fun removeNameForRecord(orgId: Long, deptId: Long, module: Module) {
        val key = buildKey(orgId.toString(), deptId.toString(), module.name)
        savedFilterNames.remove(key)
    }

    /** Remove cached saved filter name for explicit string keys */
    fun removeNameForKeys(orgId: String?, deptId: String?, module: String?) {
        val key = buildKey(orgId.orEmpty(), deptId.orEmpty(), module.orEmpty())
        savedFilterNames.remove(key)
    }

    /** Returns true if input contains emojis or symbols (heuristic). */
    fun containsEmoji(inputText: String): Boolean {
        // Flags any UTF-16 surrogate, which covers every character outside the Basic Multilingual
        // Plane, and any character in the Other Symbol category.
        return inputText.any { ch ->
            when (Character.getType(ch)) {
                Character.SURROGATE.toInt(),
                Character.OTHER_SYMBOL.toInt() -> true
                else -> false
            }
        }
    }

    /** Build Criteria JSON from FilterFieldsItem list. */
    fun buildCriteriaJson(filterOptions: List<FilterFieldsItem>): JSONObject {
        val jsonObject = JSONObject()
        val criteria = JSONObject()
        val fieldConditions = JSONArray()

        // A field with no values still adds a condition with an empty data array.
        for (field in filterOptions) {
            val condition = JSONObject()
            condition.put("field", field.apiName)
            condition.put("con", "is")
            val data = JSONArray()
            for (value in field.values) {
                data.put(value.key)
            }
            condition.put("data", data)
            fieldConditions.put(condition)
        }

        // With no fields, the result is an empty object with no criteria key, not an empty
        // criteria.
        if (fieldConditions.length() > 0) {
            criteria.put("fieldConditions", fieldConditions)
            jsonObject.put("criteria", criteria)
        }

        return jsonObject
    }

    /** Get transient list for module by keys; null if absent. */
    fun getList(orgId: String, deptId: String, module: String): List<FilterFieldsItem>? {
        val key = buildKey(orgId, deptId, module)
        return filterOptionLists[key]
    }

    /** Get criteria json for list by record; empty if absent. */
    fun getCriteriaJsonForRecord(orgId: Long, deptId: Long, module: Module): JSONObject {
        return getCriteriaJson(orgId.toString(), deptId.toString(), module.name)
    }

    /** Get criteria json for list by keys */
    fun getCriteriaJson(orgId: String, deptId: String, module: String): JSONObject {
        val filterFields = getList(orgId, deptId, module)
        // Null and empty lists both give an empty JSONObject.
        return if (!filterFields.isNullOrEmpty()) buildCriteriaJson(filterFields) else JSONObject()
    }

    /** Get cached saved filter name for record; null if absent. */
    fun getNameForRecord(orgId: Long, deptId: Long, module: Module): String? {
        val key = buildKey(orgId.toString(), deptId.toString(), module.name)
        return savedFilterNames[key]
    }

    /** Get cached saved filter name by keys; null if absent. */
    fun getName(orgId: String, deptId: String, module: String): String? {
        val key = buildKey(orgId, deptId, module)
        return savedFilterNames[key]
    }

    /** Has any filter cached for module by record (saved or transient). */
    fun hasAnyForRecord(orgId: Long, deptId: Long, module: Module): Boolean {
        return hasNameForRecord(orgId, deptId, module) || hasListForRecord(orgId, deptId, module)
    }

    /** Has any filter cached for module by keys (saved or transient). */
    fun hasAny(orgId: String, deptId: String, module: String): Boolean {
        return hasNameForKeys(orgId, deptId, module) || hasListForKeys(orgId, deptId, module)
    }

    /** Put saved filter name by keys. */
    fun putName(orgId: String?, deptId: String?, module: String?, name: String?) {
        val cacheKey = buildKey(orgId.orEmpty(), deptId.orEmpty(), module.orEmpty())
        // A null name is stored as an empty string, so the record still reports a cached name.
        savedFilterNames[cacheKey] = name.orEmpty()
    }

    /** Put transient filter list for module by keys. */
    fun putList(orgId: String, deptId: String, module: String, values: List<FilterFieldsItem>) {
        val cacheKey = buildKey(orgId, deptId, module)
        filterOptionLists[cacheKey] = values
    }

    /**
     * Validate a filter name. Returns Result.success(Unit) if valid or Result.failure(Exception) with a message.
     * The duplicate check is delegated to the caller via the isDuplicate lambda.
     */
    suspend fun validateFilterName(
        context: Context,
        name: String,
        embedType: String = "",
        isDuplicate: suspend (embedType: String, name: String) -> ErrorResponse.ErrorCode?
    ): Result<Unit> {
        val filterNameLabel = context.getString(R.string.common_filter_name)
        // Length counts UTF-16 units, so a character outside the Basic Multilingual Plane uses two
        // of the 50.
        if (name.length > 50) {
            return Result.failure(
                Exception(
                    context.getString(
                        R.string.common_char_limit_exceeded_error,
                        filterNameLabel,
                        "50"
                    )
                )
            )
        }
        // This must run before the character check, because the non-Basic-Latin class in that
        // pattern would accept emoji.
        if (containsEmoji(name)) {
            return Result.failure(
                Exception(
                    context.getString(
                        R.string.common_emojis_not_allowed_error,
                        filterNameLabel
                    )
                )
            )
        }
        // Allows letters, digits, whitespace, the listed punctuation and any character outside
        // Basic Latin. An empty name fails because the pattern needs at least one character.
        if (!Regex("[0-9a-zA-Z_\\-.\$@%?,:'&<>+=\\s\\P{InBasicLatin}]+").matches(name)) {
            return Result.failure(
                Exception(
                    context.getString(
                        R.string.common_special_char_not_allowed_error,
                        filterNameLabel
                    )
                )
            )
        }

        // The suspending lookup runs only after every local check has passed.
        val duplicateCode = isDuplicate(embedType, name)
        val message = when (duplicateCode) {
            ErrorResponse.ErrorCode.UNPROCESSABLE_ENTITY,
            ErrorResponse.ErrorCode.INVALID_DATA ->
                context.getString(R.string.common_saved_filter_name_exists_error)
            // A null code means no conflict. The empty message then turns into success below.
            null -> ""
            else -> context.getString(R.string.common_error_occurred)
        }
        return if (message.isBlank()) Result.success(Unit) else Result.failure(Exception(message))
    }
}
