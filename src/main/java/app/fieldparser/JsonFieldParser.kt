/*
 * Flattens a JSON record of field strings and pick-list values into PortalStringEntry items, one
 * per string. Each entry takes its resource id from filter.recordId, its language code from
 * filter.searchField and a text id built from the JSON path to the string. Fields are walked from
 * the Field object, and for each field name its properties are emitted first, followed by any
 * matching entries under PickListValue. Entry order follows the key iteration order of the JSON
 * objects.
 */
package app.fieldparser

import ai.result.ModuleFilter
import api.parser.RecordParser
import org.json.JSONArray
import org.json.JSONObject
import organization.PortalStringEntry

class JsonFieldParser : RecordParser {
    override fun parseList(jsonArray: JSONArray, filter: ModuleFilter): List<PortalStringEntry> {
        // Only the first object of the array is parsed, and an empty array makes getJSONObject
        // throw a JSONException.
        val jsonObject = jsonArray.getJSONObject(0)
        return parseFields(jsonObject, filter)
    }

    fun parseFields(
        jsonObject: JSONObject,
        filter: ModuleFilter
    ): List<PortalStringEntry> {
        val entries = ArrayList<PortalStringEntry>()
        // Any JSON error stops parsing and is passed on to the caller, so no partial list is
        // returned.
        try {
            val fieldObjects = jsonObject.getJSONObject("Field")
            val fieldObjectKeys = fieldObjects.keys()
            while (fieldObjectKeys.hasNext()) {
                val fieldName = fieldObjectKeys.next() as String
                val field = jsonObject.getJSONObject("Field").getJSONObject(fieldName)
                val keys = field.keys()
                while (keys.hasNext()) {
                    val property = keys.next() as String
                    val resourceId = "${filter.recordId}"
                    val languageCode = filter.searchField
                    // For field Status with property label, the id is Field.Status.label.
                    val originalTextId = "Field." + fieldName + "." + property
                    val originalText = jsonObject.getJSONObject("Field").getJSONObject(fieldName).optString(property)
                    val portalStringEntry = PortalStringEntry(
                        resourceId, languageCode, originalTextId,
                        originalText
                    )
                    entries.add(portalStringEntry)
                }
                // Pick-lists are looked up only for names found under Field, so a pick-list for a
                // field absent from Field yields no entries.
                if (jsonObject.has("PickListValue")) {
                    if (jsonObject.getJSONObject("PickListValue").has(fieldName)) {
                        val fieldObjects2 = jsonObject.getJSONObject("PickListValue").getJSONObject(fieldName)
                        val fieldObjects2Keys = fieldObjects2.keys()
                        while (fieldObjects2Keys.hasNext()) {
                            val pickListValKey = fieldObjects2Keys.next() as String
                            val map = HashMap<String, String>()
                            val pickListValue = jsonObject.getJSONObject("PickListValue").getJSONObject(fieldName).getJSONObject(
                                pickListValKey
                            )

                            val pickListValueKeys = pickListValue.keys()

                            while (pickListValueKeys.hasNext()) {
                                val pickListQuoteKey = pickListValueKeys.next() as String
                                map.put(
                                    pickListQuoteKey,
                                    pickListValue.getString(pickListQuoteKey)
                                )

                                val resourceId = "${filter.recordId}"
                                val languageCode = filter.searchField
                                // Each pick-list value object adds one entry per key: field
                                // Status, value key Open and inner key en give
                                // PickListValue.Status.Open.en.
                                val originalTextId = "PickListValue" + "." + fieldName + "." + pickListValKey + "." + pickListQuoteKey
                                val originalText = pickListValue.getString(pickListQuoteKey)
                                val portalStringEntry = PortalStringEntry(
                                    resourceId, languageCode, originalTextId,
                                    originalText
                                )
                                entries.add(portalStringEntry)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            throw e
        }
        return entries
    }
}
