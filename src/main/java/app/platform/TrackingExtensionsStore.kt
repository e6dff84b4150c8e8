/*
 * Keeps a list of tracking extension strings in private shared preferences under one key, stored
 * as a JSON array string; save overwrites the whole list and load reads it back.
 */
package app.platform

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import org.json.JSONArray

class TrackingExtensionsStore(private val context: Context) {

    val preferences: SharedPreferences =
        context.getSharedPreferences("geo_sdk_prefs", Context.MODE_PRIVATE)

    fun loadTrackingExtensions(): ArrayList<String> {
        // A missing key falls back to "[]", so the first load gives an empty list.
        val json = preferences.getString("trackingExtensions", "[]")
        val jsonArray = JSONArray(json)
        val list = ArrayList<String>()
        // Each element is read back through toString, so a non-string JSON value returns as its
        // text.
        repeat(jsonArray.length()) { index -> list.add(jsonArray.get(index).toString()) }
        return list
    }

    fun saveTrackingExtensions(trackingExtensions: ArrayList<String>) {
        preferences.edit {
            putString("trackingExtensions", JSONArray(trackingExtensions as List<Any?>).toString())
        }
    }
}
