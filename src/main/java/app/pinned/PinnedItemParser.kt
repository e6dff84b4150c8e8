/*
 * Turns pin JSON into Pin objects and reads the per-item results of a batch request into an
 * id-to-error-code map. parseList copies context fields from the ModuleFilter into each Pin, while
 * parseBatchErrors reads only the first batch entry.
 */
package app.pinned

import ai.result.ModuleFilter
import api.parser.RecordParser
import app.pins.Pin
import com.zoho.support.util.AttachmentUtils
import com.zoho.support.util.isNullOrEmpty
import media.AgentCache
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

class PinnedItemParser : RecordParser {
    override fun parseList(
        jsonArray: JSONArray,
        filter: ModuleFilter,
    ): List<Pin> {
        val dataList: MutableList<Pin> = ArrayList()

        for (i in 0 until jsonArray.length()) {
            val json = jsonArray.optJSONObject(i)
            // Entries that aren't objects or lack an id are skipped, so the list can be shorter
            // than the input.
            if (json == null || !json.has("id")) continue

            val pinnedTime = json.optString("pinnedTime")
            val pinnedType = json.optString("type")
            val isPublic = json.optBoolean("isPublic")
            val pinId = json.optString("id")

            val pinnedById = json.optString("pinnedById")
            val pinnedBy = json.optJSONObject("pinnedBy")
            var pinnedByName = AttachmentUtils.joinNameParts(
                pinnedBy?.optString("firstName"),
                pinnedBy?.optString("lastName"),
            )
            // If pinnedBy gives no name, AgentCache is queried with the filter's recordId, not
            // with pinnedById.
            if (isNullOrEmpty(pinnedByName)) {
                pinnedByName = AgentCache.getFullName(filter.recordId.toString())
            }

            val entityJson = json.optJSONObject("entityPinned")
            // Without entityPinned, the record id is empty and setJson receives null.
            val recordId = if (entityJson != null) entityJson.optString("id") else ""

            // Any exception while building one pin drops only that entry, and the loop goes on.
            try {
                // Locale.ENGLISH keeps the lowercased module name the same whatever the device
                // locale.
                val pinnedItemData =
                    Pin(
                        pinId,
                        filter.recordId,
                        filter.modifiedAt.toString(),
                        recordId,
                        filter.module.name.lowercase(Locale.ENGLISH),
                        pinnedById,
                        pinnedByName,
                        pinnedTime,
                        isPublic,
                        pinnedType,
                    )
                pinnedItemData.setJson(entityJson)
                dataList.add(pinnedItemData)
            } catch (_: Exception) {
            }
        }
        return dataList
    }

    fun parseBatchErrors(jsonArray: JSONArray): MutableMap<String, String> {
        val batchMap = mutableMapOf<String, String>()
        // A missing first element or results array yields an empty map.
        val batch = jsonArray.optJSONObject(0)
        val dataList = batch?.optJSONArray("results")

        if (dataList != null) {
            for (i in 0 until dataList.length()) {
                val json = dataList.optJSONObject(i)
                val success = json.optBoolean("success")

                // Success maps to an empty string, and a failure without an errorCode does too. A
                // repeated id keeps its last value.
                if (success) {
                    batchMap[json.optString("id")] = ""
                } else {
                    val errorJson = json.optJSONObject("errors")
                    batchMap[json.optString("id")] = errorJson?.optString("errorCode").orEmpty()
                }
            }
        }

        return batchMap
    }
}
