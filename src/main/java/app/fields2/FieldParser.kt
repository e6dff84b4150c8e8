/*
 * Turns a field-metadata JSON response into Fields objects, each tagged with a label chosen from
 * the filter's flags. parseResponse first picks the array, whose location depends on the flag.
 * parseList then maps each entry through parseField, which also builds FieldValue rows for
 * pick-list entries and attaches them as the field's items. The same flags drive both the array
 * location and the label, so a filter with none of the flags 1, 2, 4, 8 or 16 yields an empty
 * list.
 */
package app.fields2

import com.zoho.support.util.isNullOrEmpty
import app.fieldvalue.FieldValue
import org.json.JSONArray
import org.json.JSONObject
import api.parser.RecordParser
import ai.result.ModuleFilter

class FieldParser : RecordParser {

    /**
     * Both a missing array and a null from parseList give an empty list, so callers never get
     * null.
     */
    fun parseResponse(response: JSONObject, filter: ModuleFilter): List<Fields> {
        val data = getFieldsArray(response, filter) ?: return listOf()
        return parseList(data, filter) ?: listOf()
    }

    override fun parseList(jsonArray: JSONArray, filter: ModuleFilter): List<Fields> {
        // Without a recognized flag there is no label to store fields under, so nothing is parsed.
        val filterName = getFilterName(filter) ?: return listOf()
        val list = mutableListOf<Fields>()
        for (i in 0..<jsonArray.length()) {
            // Entries that are not objects, or that lack an "id", are skipped silently, and the
            // remaining entries keep their order.
            val item = jsonArray.optJSONObject(i) ?: continue
            if (!item.has("id")) continue
            list.add(parseField(item, filter, filterName))
        }
        return list
    }

    /**
     * Flag 1 is checked first, so a filter carrying it reads the fieldDetails of the first
     * filterFields element; an empty filterFields array or a non-object first element gives null.
     */
    private fun getFieldsArray(json: JSONObject, filter: ModuleFilter): JSONArray? {
        return when {
            filter.hasFlag(1) ->
                json.optJSONArray("filterFields")?.let { array ->
                    val first = array.optJSONObject(0) ?: return@let null
                    first.optJSONArray("fieldDetails")
                }

            filter.hasFlag(2) ||
                    filter.hasFlag(8) ||
                    filter.hasFlag(16) ->
                json.optJSONArray("data")

            filter.hasFlag(4) ->
                json.optJSONArray("fields")

            else -> null
        }
    }

    /**
     * A key whose value is -1, or cannot be read as an int, is reported as null just like an
     * absent key.
     */
    private fun optIntOrNull(json: JSONObject, key: String): Int? {
        return if (json.has(key)) json.optInt(key, -1).takeIf { it != -1 } else null
    }

    private fun parseField(json: JSONObject, filter: ModuleFilter, filterName: String): Fields {
        val recordId = filter.recordId
        val ownerId = filter.ownerId
        val moduleName = filter.moduleName

        val id = json.optString("id")
        val apiName = json.optString("apiName").ifEmpty { json.optString("name") }
        val displayLabel = json.optString("i18NLabel")
        val type = json.optString("type")

        // Missing or empty optional strings become null. Visibility can be true only under flag 4,
        // where it defaults to true if "isVisible" is absent; under any other flag it is false
        // whatever the JSON says.
        val field = Fields(
            recordId.toString(),
            ownerId.toString(),
            moduleName,
            id,
            apiName,
            displayLabel,
            type,
            filterName,
            json.optString("subType").ifEmpty { null },
            json.optBoolean("isCustomField", false),
            json.optBoolean("isEncryptedField", false),
            json.optBoolean("isPHI", false),
            json.optBoolean("isMandatory", false),
            json.optInt("maxLength", 0),
            optIntOrNull(json, "decimalPlaces"),
            optIntOrNull(json, "roundingPrecision"),
            json.optString("roundingOption").ifEmpty { null },
            json.optString("defaultValue").ifEmpty { null },
            json.optString("scope").ifEmpty { null },
            filter.hasFlag(4) && json.optBoolean("isVisible", true),
            json.optBoolean("isSortable", false),
            json.optBoolean("isReadOnly", false),
            json.optString("returnType").ifEmpty { null },
            json.optString("toolTip").ifEmpty { null },
            json.optString("toolTipType").ifEmpty { null },
            json.optBoolean("showToHelpCenter", false)
        )

        // Each pick-list value becomes a FieldValue keyed by the filter's record, owner and module
        // plus this field's id, with its array index as its position.
        if (json.has("pickListValues")) {
            val values = mutableListOf<FieldValue>()
            val pickListValues = json.optJSONArray("pickListValues") ?: JSONArray()
            for (i in 0..<pickListValues.length()) {
                val item = pickListValues.optJSONObject(i) ?: continue
                val value = item.optString("value")
                var colorCode: String? = item.optString("colorCode")
                val statusType = item.optString("statusType")
                // A colorCode key that is present but empty becomes "#", which is not blank and so
                // is kept; an absent key becomes null.
                if (item.has("colorCode")) {
                    if (colorCode.isNullOrEmpty()) colorCode = "#"
                } else {
                    colorCode = null
                }
                // A value without a color code falls back to its status type.
                if (colorCode.isNullOrBlank()) {
                    // For example, no colorCode and statusType "X" gives "X", while no colorCode
                    // and a blank statusType gives "".
                    colorCode = if (statusType.isBlank()) "" else statusType
                }
                values.add(
                    FieldValue(
                        filter.recordId.toString(), filter.ownerId.toString(),
                        filter.moduleName, field.fieldId, value!!, value, i, colorCode
                    )
                )
            }
            field.items = values
        }

        return field
    }

    /**
     * Flags are checked in the order 1, 2, 4, 8, 16, so the first match decides the label;
     * FieldRepository.describeFlags must give the same labels to find and delete these rows.
     */
    private fun getFilterName(filter: ModuleFilter): String? = when {
        filter.hasFlag(1)  -> "FILTER"
        filter.hasFlag(2)  -> "MASS_UPDATE"
        filter.hasFlag(4)  -> "VIEW_AVAILABLE_FIELDS"
        filter.hasFlag(8)  -> "MODULE_FIELDS"
        filter.hasFlag(16) -> "ASSOCIATED_DEPT_FIELDS"
        else -> null
    }
}
