/*
 * Converts records between database cursors, ContentValues, maps and JSON. Each conversion takes a
 * module object along with the data, and both single-record and list forms exist for cursors and
 * JSON.
 */
package app.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface RecordMapper {

    public ContentValues toContentValues(Object source, Object module);
    public HashMap toMap(Object source, Object module);

    public Object fromCursor(Cursor cursor,  Object module) throws JSONException;

    public Object fromJson2(JSONObject json,  Object module) throws JSONException;

    List listFromCursor(Cursor cursor, Object module);

    List listFromJsonArray(JSONArray array, Object module);


}
