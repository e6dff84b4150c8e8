/*
 * Turns server JSON into Filters entities for one ModuleFilter's record, owner and module.
 * parseList maps an array of filter entries and ranks them by page position. parseFilter reduces
 * one filter's criteria to a compact JSON string, which becomes the last Filters argument.
 */
package app.filter4

import ai.result.ModuleFilter
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import api.parser.RecordParser

class FilterParser : RecordParser {

    override fun parseList(jsonArray: JSONArray, filter: ModuleFilter): List<Filters> {
        val samples = mutableListOf<Filters>()
        val size = jsonArray.length()
        for (index in 0 until size) {
            val jsonObject = jsonArray.optJSONObject(index)
            val filterId = jsonObject.optString("filterId")
            val name = jsonObject.optString("name")
            // Rank follows the page offset only when there is no search term: with count 20, the
            // entry at index 3 gets 23, and every search result gets 0.
            val ranking = if (filter.searchTerm.isEmpty())
                filter.count + index else 0

            samples.add(
                Filters(
                    filter.recordId.toString(),
                    filter.ownerId.toString(),
                    filter.moduleName,
                    filterId,
                    name,
                    ranking,
                    null
                )
            )
        }

        return samples
    }

    @Throws(JSONException::class)
    fun parseFilter(jsonObject: JSONObject, filter: ModuleFilter): Filters? {
        val filterId = jsonObject.optString("filterId")
        val name = jsonObject.optString("name")
        val criteria = jsonObject.optJSONObject("criteria")
        criteria?.let {
            val criteriaFields = it.optJSONArray("criteriaFields")
            // Null entries in criteriaFields are skipped. A missing criteria object or
            // criteriaFields array makes the method return null.
            criteriaFields?.let { fields ->
                val array = JSONArray()
                val size = fields.length()
                for (index in 0 until size) {
                    val field = fields.optJSONObject(index)
                    val jsonObj = JSONObject()
                    field?.let { fieldJson ->
                        val apiName = fieldJson.optJSONObject("field")?.optString("apiName") ?: ""
                        jsonObj.put("apiName", apiName)
                        val valueObj = fieldJson.optJSONObject("value")
                        valueObj?.let { value ->
                            val type = value.optString("type")
                            // The value's type string names the key that holds the values. The
                            // lambda parameter below shadows the outer array, so fieldValue
                            // receives this value array.
                            val valueArray = value.optJSONArray(type)
                            valueArray?.let { array ->
                                jsonObj.put("fieldValue", array)
                            }
                        }
                        jsonObj.put("condition", fieldJson.optString("condition"))
                        array.put(jsonObj)
                    }
                }
                // Ranking is fixed at 0 here, and the serialized criteria array fills the last
                // argument.
                return Filters(
                    filter.recordId.toString(),
                    filter.ownerId.toString(),
                    filter.moduleName,
                    filterId,
                    name,
                    0,
                    array.toString()
                )
            }
        }

        return null
    }
}
