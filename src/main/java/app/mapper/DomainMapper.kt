package app.mapper

import android.content.ContentValues
import android.database.Cursor
import org.json.JSONArray
import org.json.JSONObject

/**
 * The typed form of [RecordMapper]: reads records of type [T] from provider rows and JSON, and
 * writes them back, for requests described by [F].
 */
interface DomainMapper<T, F> {
    fun fromCursor(cursor: Cursor?, filter: F?): T?

    fun fromCursorList(cursor: Cursor?, filter: F): MutableList<T>?

    fun fromJsonObject(jsonObject: JSONObject?, filter: F?): T?

    fun fromJsonArray(jsonArray: JSONArray?, filter: F?): MutableList<T>

    fun toContentValues(type: T?, filter: F?): ContentValues

    fun toHashMap(type: T?, filter: F?): HashMap<String, Any?>?
}
