/*
 * Converts custom-module record JSON into CustomModuleData and back into a request body. parseList
 * walks the data array and hands each object to parseItem, which reads id, name, department,
 * layout, owner and audit fields and keeps the cf object; parseForOrg builds a ModuleFilter from
 * an org id and calls parseItem. toJson does the reverse and repeats the name under the filter's
 * moduleNameField key, the same key parseItem prefers.
 */
package data.json

import ai.result.ModuleFilter
import api.parser.RecordParser
import app.model2.CustomModuleData
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.AttachmentUtils
import com.zoho.support.util.StringUtil
import org.json.JSONArray
import org.json.JSONObject

/**
 * Parses custom-module records from the `data` array of a response into [CustomModuleData]
 * and builds the JSON body for a record.
 */
class CustomModuleDataParser : RecordParser {

    override fun parseList(jsonArray: JSONArray, filter: ModuleFilter): MutableList<Any?> {
        TODO("Not yet implemented")
    }

    /**
     * Returns true only when data[0].success is true; a missing array, first object or flag each
     * give false.
     */
    fun isSuccess(json: JSONObject): Boolean {
        return json.optJSONArray("data")?.optJSONObject(0)?.optBoolean("success", false) ?: false
    }

    fun parseList(jsonObject: JSONObject, filter: ModuleFilter): List<CustomModuleData> {
        val list = jsonObject.optJSONArray("data")
        val listData = mutableListOf<CustomModuleData>()
        list?.let {
            for (i in 0 until list.length()) {
                val json = list.optJSONObject(i)
                // Entries that are not JSON objects are skipped, and a missing data array gives an
                // empty list.
                json?.apply {
                    listData.add(parseItem(this, filter))
                }
            }
        }
        return listData
    }

    fun parseItem(jsonObject: JSONObject, filter: ModuleFilter): CustomModuleData {
        val entityId = jsonObject.optString("id")
        var entityName: String
        // The name comes from the name key when present, otherwise from the key named by
        // filter.moduleName, and a non-empty moduleNameField value replaces it below.
        if (jsonObject.has("name")) {
            entityName = jsonObject.optString("name")
        } else {
            entityName = jsonObject.optString(filter.moduleName)
        }
        val departmentId = jsonObject.optJSONObject("department")?.optString("id") ?: ""
        val departmentName = jsonObject.optJSONObject("department")?.optString("name") ?: ""

        val layoutId = jsonObject.optJSONObject("layout")?.optString("id") ?: ""
        val layoutName = jsonObject.optJSONObject("layout")?.optString("layoutName") ?: ""

        val ownerId = jsonObject.optJSONObject("owner")?.optString("id") ?: ""
        val ownerName = AttachmentUtils.instance.joinNameParts(
            jsonObject.optJSONObject("owner")?.optString("firstName"),
            jsonObject.optJSONObject("owner")?.optString("lastName")
        )
        // Missing name parts become empty strings before the join, so a createdBy with neither
        // name yields a single space.
        val createdBy = jsonObject.optJSONObject("createdBy")?.optString("firstName").orEmpty() + " " +
                jsonObject.optJSONObject("createdBy")?.optString("lastName").orEmpty()

        val createdTime = jsonObject.optString("createdTime")
        val modifiedBy = jsonObject.optJSONObject("modifiedBy")?.optString("firstName").orEmpty() + " " +
                jsonObject.optJSONObject("modifiedBy")?.optString("lastName").orEmpty()

        val modifiedTime = jsonObject.optString("modifiedTime")

        // Example: with moduleNameField "title" and {"name":"A","title":"B"} the name becomes B;
        // with "title":"" it stays A.
        if(filter.moduleNameField.isNotEmpty()){
            val name = jsonObject.optString(filter.moduleNameField, "")
            if(name.isNotEmpty()) {
                entityName = name
            }
        }
        // moduleId and orgId come from the filter's position and recordId, not from the record
        // JSON.
        val parsedItem = CustomModuleData(
            entityId3 = entityId,
            entityName = entityName,
            moduleId = filter.position.toString(),
            orgId = filter.recordId.toString(),
            departmentId = departmentId,
            departmentName = departmentName,
            layoutId = layoutId,
            layoutName = layoutName,
            ownerId = ownerId,
            ownerName = ownerName,
            createdBy = createdBy,
            createdTime = createdTime,
            modifiedBy = modifiedBy,
            modifiedTime = modifiedTime
        )
        // The custom fields are kept as the raw cf object, null when absent, and toJson sends them
        // back.
        val json = jsonObject.optJSONObject("cf")
        parsedItem.json = json
        return parsedItem
    }

    /**
     * orgId must be a decimal long, since toLong throws NumberFormatException otherwise.
     */
    fun parseForOrg(json: JSONObject, orgId: String, moduleNameField: String): CustomModuleData {
        return parseItem(
            json,
            ModuleFilter(recordId = orgId.toLong(), modifiedAt = 0L, ownerId = 0L, module = Module.CUSTOM_MODULE, moduleNameField = moduleNameField)
        )
    }

    fun toJson(item: CustomModuleData, filter: ModuleFilter): JSONObject {
        val jo = JSONObject()

        // Department and owner are left out when the id is empty or "0", while layout is always
        // written, even with an empty id.
        if (item.departmentId.isNotEmpty() && item.departmentId != "0") {
            val department = JSONObject().apply {
                put("id", item.departmentId)
            }
            jo.put("department", department)
        }
        if (item.ownerId.isNotEmpty() && item.ownerId != "0") {
            val owner = JSONObject().apply {
                put("id", item.ownerId)
            }
            jo.put("owner", owner)
        }
        val layout = JSONObject().apply {
            put("id", item.layoutId)
        }
        jo.put("layout", layout)
        if(!StringUtil.isEmpty(item.entityName)) {
            jo.put("name", item.entityName)
        }
        // cf is always present, as an empty object when the item has none.
        jo.put("cf", item.json ?: JSONObject())
        if(filter.moduleNameField.isNotEmpty() && !StringUtil.isEmpty(item.entityName)){
            jo.put(filter.moduleNameField, item.entityName)
        }
        return jo
    }
}
