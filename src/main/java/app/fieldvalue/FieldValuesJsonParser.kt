/*
 * Turns a field-value JSON response into FieldValue rows, each stamped with the filter's recordId,
 * ownerId, moduleName and modifiedAt plus a running position. A "lookupRecords" array wins;
 * otherwise the "data" array is read, and filter.module picks how each element maps. Agents give
 * id, joined first and last name and photo URL. Departments give id and name. Any other module
 * takes either a bare value used as both id and label, or an object whose "value" is used for
 * both, with an optional colour code. Only parse produces rows; parseList returns nothing.
 */
package app.fieldvalue

import ai.result.ModuleFilter
import api.parser.RecordParser
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.AttachmentUtils
import com.zoho.support.util.isNullOrEmpty
import org.json.JSONArray
import org.json.JSONObject

class FieldValuesJsonParser  : RecordParser {

    /**
     * Returns an empty list when neither array is present; missing keys give empty strings from
     * optString rather than exceptions.
     */
    fun parse(jsonObject: JSONObject, filter: ModuleFilter): List<FieldValue> {
        val fieldValuesList: MutableList<FieldValue> = arrayListOf();
        // optJSONArray yields null both when the key is absent and when it is not an array, so
        // "data" is read in either case.
        val lookUpRecordsArray = jsonObject.optJSONArray("lookupRecords");
        if (lookUpRecordsArray != null) {
            for (i in 0 until lookUpRecordsArray.length()) {
                // Positions continue from filter.count so paged results stay in order, e.g.
                // count 20 gives 20, 21, 22 for this page.
                val index: Int = i + filter.count;
                // Non-object entries are skipped, but index is still taken from i, so a skipped
                // entry leaves a gap in positions.
                val lookUpRecordsObject: JSONObject? = lookUpRecordsArray.optJSONObject(i);
                if (lookUpRecordsObject != null) {
                    val item = FieldValue(
                        filter.recordId.toString(),
                        filter.ownerId.toString(),
                        filter.moduleName,
                        filter.modifiedAt.toString(),
                        lookUpRecordsObject.optString("id"),
                        lookUpRecordsObject.optString("displayLabel"),
                        index,
                        null
                    )
                    fieldValuesList.add(item);
                }
            }
        } else {
            val dataJson: JSONArray? = jsonObject.optJSONArray("data");
            if (dataJson != null) {
                for (i in 0 until dataJson.length()) {
                    // Same paging offset as lookup records, e.g. count 40 numbers this page 40,
                    // 41, 42.
                    val index: Int = i + filter.count;
                    if (filter.module == Module.AGENTS) {
                        val agentDetails = dataJson.optJSONObject(i);
                        if (agentDetails != null) {
                            // The last argument carries the photo URL for agents, the colour code
                            // for other modules, and null for lookups and departments.
                            val item = FieldValue(
                                filter.recordId.toString(),
                                filter.ownerId.toString(),
                                filter.moduleName,
                                filter.modifiedAt.toString(),
                                agentDetails.optString("id"),
                                AttachmentUtils.instance.joinNameParts(agentDetails.optString("firstName"), agentDetails.optString("lastName")),
                                index,
                                agentDetails.optString("photoURL")
                            )
                            fieldValuesList.add(item);
                        }
                    }else if (filter.module == Module.DEPARTMENTS) {
                        val departments = dataJson.optJSONObject(i);
                        if (departments != null) {
                            val item = FieldValue(
                                filter.recordId.toString(),
                                filter.ownerId.toString(),
                                filter.moduleName,
                                filter.modifiedAt.toString(),
                                departments.optString("id"),
                                departments.optString("name"),
                                index,
                                null
                            )
                            fieldValuesList.add(item);
                        }
                    }else{
                        // optJSONObject returns null when the element is a plain value, which
                        // selects the string branch below.
                        val agentDetails = dataJson.optJSONObject(i);
                        if (agentDetails == null) {
                            // A plain entry such as "Open" becomes both the id and the display
                            // label.
                            val item = FieldValue(
                                filter.recordId.toString(),
                                filter.ownerId.toString(),
                                filter.moduleName,
                                filter.modifiedAt.toString(),
                                dataJson.optString(i),
                                dataJson.optString(i),
                                index,
                                null
                            )
                            fieldValuesList.add(item);
                        }else {
                            // colorCode stays null when the key is absent; when the key exists but
                            // isNullOrEmpty reports it empty, "#" is stored instead.
                            var colorCode: String? = null;
                            if (agentDetails.has("colorCode")) {
                                colorCode = agentDetails.optString("colorCode");
                                if (isNullOrEmpty(colorCode)) colorCode = "#"
                            }
                            val item = FieldValue(
                                filter.recordId.toString(),
                                filter.ownerId.toString(),
                                filter.moduleName,
                                filter.modifiedAt.toString(),
                                agentDetails.optString("value"),
                                agentDetails.optString("value"),
                                index,
                                colorCode
                            )
                            fieldValuesList.add(item);
                        }
                    }
                }
            }
        }
     return fieldValuesList;
    }

    /**
     * Ignores its arguments and always returns an empty list.
     */
    override fun parseList(
        jsonArray: JSONArray,
        filter: ModuleFilter
    ): List<FieldValue> {
        return arrayListOf()
    }

}
