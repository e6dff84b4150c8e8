package app.json

import com.zoho.support.util.AppUtils
import org.json.JSONObject

/**
 * JSON objects kept as strings in the app's default preferences (the store AppUtils reads and
 * removes them from).
 */
object JsonPreferenceStore {

    /** The object stored under [key]; an empty one when nothing is stored or the text is not JSON. */
    fun loadJson(key: String): JSONObject {
        val text = AppUtils.getStringPref(key) ?: return JSONObject()
        return try {
            JSONObject(text)
        } catch (e: Exception) {
            JSONObject()
        }
    }

    /** Replaces what is stored under [key] with [json]. */
    fun saveJson(key: String, json: JSONObject) {
        AppUtils.setAppString(key, json.toString())
    }
}
