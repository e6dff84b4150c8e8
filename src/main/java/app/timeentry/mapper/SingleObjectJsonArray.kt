/*
 * A JSONArray that holds just the given object, at index 0.
 */
package app.timeentry.mapper

import org.json.JSONArray
import org.json.JSONObject

class SingleObjectJsonArray(json: JSONObject) : JSONArray() {
    init {
        put(json)
    }
}
