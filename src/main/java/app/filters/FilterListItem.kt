/*
 * Holds one filter's id, name, JSON criteria and fields.
 */
package app.filters

import org.json.JSONArray

data class FilterListItem(
    val filterId: String,
    val filterName: String,
    var filterCriteriaArr: JSONArray = JSONArray(),
    var filterFields: List<Any> = emptyList()
)
