/*
 * Wires the filter data layer together and turns stored filters into list items for display. Its
 * singleton owns a Room-backed local repository and the remote repository, and both share one
 * FilterParser. It forwards record counting to the remote side and expands a filter's criteria
 * JSON array into field items with display values.
 */
package app.filter4

import android.content.Context
import app.data3.RecordRepository
import app.filter2.FilterValueItem
import app.filters.FilterListItem
import app.layout.fielditems.FilterFieldsItem
import ai.result.ModuleFilter
import com.zoho.support.layouts.domain.models.Field
import com.zoho.support.provider.ZohoSupportRoomDB
import com.zoho.support.util.DateTimeUtil
import org.json.JSONArray
import org.json.JSONObject

/**
 * The FilterParser passed to RecordRepository is the same object later read back as parser and
 * cast in init.
 */
class FiltersRepository private constructor(context: Context) : RecordRepository(FilterParser()) {

    init {
        // Both child repositories receive the same parser instance; the casts hold because the
        // constructor always passes a FilterParser.
        localRepository = FilterRepository.getInstance(ZohoSupportRoomDB.getInstance(context).filterDao(), parser as FilterParser)
        remoteRepository = FiltersRemoteRepository.getInstance(context, parser as FilterParser)
    }

    companion object {
        @Volatile
        private var instance: FiltersRepository? = null

        /**
         * Also clears both child singletons; without this, a rebuilt repository would get the old
         * local and remote instances tied to the earlier context.
         */
        fun clearInstance() {
            instance = null
            FilterRepository.clearInstance()
            FiltersRemoteRepository.clearInstance()
        }

        fun getInstance(context: Context): FiltersRepository {
            return instance ?: synchronized(this) {
                // Double-checked locking as in the remote repository; the context from the first
                // successful call is the one kept.
                instance ?: FiltersRepository(context).also { instance = it }
            }
        }
    }

    /**
     * Turns each criterion object into a field item whose values carry a key and display text. A
     * null array gives an empty list, and entries that are not objects are skipped.
     */
    private fun parseConditions(criteriaArray: JSONArray?): List<FilterFieldsItem> {
        val filterFields = ArrayList<FilterFieldsItem>()
        if (criteriaArray != null) {
            val len = criteriaArray.length()
            for (index in 0 until len) {
                val currentCondition = criteriaArray.optJSONObject(index)
                if (currentCondition != null) {
                    val apiName = currentCondition.optString("apiName") ?: ""
                    val operator = currentCondition.optString("condition")
                    // Only the between operator is treated as a date range; every other operator
                    // is shown as a picklist.
                    val type = if (operator == "between") Field.Type.DateTime else Field.Type.Picklist
                    val field = FilterFieldsItem(apiName, apiName, "", type)
                    val fieldValueArray = currentCondition.optJSONArray("fieldValue")
                    if (fieldValueArray != null) {
                        val fieldValues = ArrayList<FilterValueItem>()
                        val valueCount = fieldValueArray.length()
                        for (valueIndex in 0 until valueCount) {
                            val fieldValue = fieldValueArray.optJSONObject(valueIndex)
                            if (fieldValue != null) {
                                if (operator == "between") {
                                    val key = fieldValue.optString("displayKey")
                                    var displayName: String
                                    // A trailing Z marks a timestamp with milliseconds, which is
                                    // shown with date and time; anything else is read as a plain
                                    // yyyy-MM-dd date and shown without a time.
                                    if (key.endsWith("Z")) {
                                        displayName = DateTimeUtil.convertDate(key, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy, hh:mm a")
                                    } else {
                                        displayName = DateTimeUtil.convertDate(key, "yyyy-MM-dd", "dd MMM yyyy")
                                    }
                                    fieldValues.add(FilterValueItem(fieldValue.optString("key"), displayName))
                                } else {
                                    // Runs of whitespace collapse to one space after trimming, so
                                    // "  High   priority " becomes "High priority".
                                    val displayName = fieldValue.optString("displayKey").trim().replace(Regex("\\s+"), " ")
                                    fieldValues.add(FilterValueItem(fieldValue.optString("key"), displayName))
                                }
                            }
                        }
                        // Set only when a fieldValue array exists, so fields without one keep the
                        // values FilterFieldsItem starts with.
                        field.values = fieldValues
                    }
                    filterFields.add(field)
                }
            }
        }
        return filterFields
    }

    //--------------------Count Filters--------------------
    suspend fun countFilters(moduleFilter: ModuleFilter, criteria: JSONObject): Any {
        // The cast holds because init always assigns a FiltersRemoteRepository; the Result2 is
        // returned typed as Any.
        return (remoteRepository as FiltersRemoteRepository).countFilters(moduleFilter, criteria)
    }

    fun toFilterModel(model: Filters): FilterListItem {
        // Null criteria become an empty array and so no fields; non-null criteria must be JSON
        // array text, or the JSONArray constructor throws JSONException.
        val filtersData = model.criteria ?: "[]"
        val filterItem = FilterListItem(model.filterId, model.filterName, JSONArray(filtersData))
        // Fields are derived from the array just stored on the item, so the two stay in step.
        filterItem.filterFields = parseConditions(filterItem.filterCriteriaArr)
        return filterItem
    }
}
