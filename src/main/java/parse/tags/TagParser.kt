/*
 * Turns tag JSON arrays into Tags records. Every entry copies the record id, owner id and
 * modification time from the ModuleFilter, and takes its id, name and tag type from its own JSON
 * object. parseList reads tags nested in the first array element, while parseTagsResponse reads a
 * flat array of tag objects. Both return a new mutable list, which is empty when there is nothing
 * to parse.
 */
package parse.tags

import ai.result.ModuleFilter
import org.json.JSONArray
import org.json.JSONException
import api.parser.RecordParser
import app.tags.Tags

class TagParser : RecordParser {

    // The tags are nested under "tags" in the first element of the array.
    override fun parseList(array: JSONArray, filter: ModuleFilter): MutableList<Tags> {
        val tags = mutableListOf<Tags>()
        // optJSONObject returns null for an empty array or a non-object first element, which gives
        // an empty list, and elements after index 0 are never read.
        val firstItem = array.optJSONObject(0)
        if (firstItem != null && firstItem.has("tags")) {
            val tagArray = firstItem.getJSONArray("tags")
            for (i in 0 until tagArray.length()) {
                val obj = tagArray.getJSONObject(i)
                // A missing or non-numeric id makes toLong throw NumberFormatException, so one bad
                // tag ends the whole parse.
                tags.add(
                    Tags(
                        filter.recordId,
                        filter.ownerId,
                        obj.optString("id").toLong(),
                        obj.optString("name"),
                        obj.optString("tagType"),
                        filter.modifiedAt
                    )
                )
            }
        }
        return tags
    }

    @Throws(JSONException::class)
    fun parseTagsResponse(array: JSONArray, filter: ModuleFilter): MutableList<Tags> {
        val tags = mutableListOf<Tags>()

        // An empty response carries this message instead of tags.
        if (!array.toString().contains("Response has no message")) {

            // The marker test runs on the serialized text of the entire array, so a match anywhere
            // in it skips every element.
            for (x in 0 until array.length()) {
                // getJSONObject throws JSONException for a non-object element, and this method
                // declares that exception.
                val tagObj = array.getJSONObject(x)
                tags.add(
                    Tags(
                        filter.recordId,
                        filter.ownerId,
                        tagObj.optString("id").toLong(),
                        tagObj.optString("name"),
                        tagObj.optString("tagType"),
                        filter.modifiedAt
                    )
                )
            }
        }
        return tags
    }

}
