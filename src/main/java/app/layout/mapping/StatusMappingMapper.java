/*
 * Turns status mappings, pairs of a status value and its status type, into the properties map of a
 * RecordLayout with id 0. The mappings are read either from cursor rows or from a JSON object's
 * statusMapping array. The RecordMapper overrides cast their Object arguments to typed ones and
 * delegate to the matching typed methods.
 */
package app.layout.mapping;

import android.content.ContentValues;
import android.database.Cursor;

import app.form.RecordLayout;
import app.mapper.RecordMapper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatusMappingMapper implements RecordMapper {

    @Override
    public HashMap toMap(Object record, Object ticketData) {
        return statusToMap((RecordLayout)record, (app.base.TicketData)ticketData);
    }

    @Override
    public ContentValues toContentValues(Object record, Object ticketData){
        return statusToValues((RecordLayout)record, (app.base.TicketData)ticketData);
    }

    @Override
    public Object fromCursor(Cursor cursor, Object ticketData){
        return readStatusMapFromCursor(cursor, (app.base.TicketData)ticketData);
    }

    @Override
    public List listFromCursor(Cursor cursor, Object ticketData){
        return readList(cursor, (app.base.TicketData)ticketData);
    }

    @Override
    public List listFromJsonArray(JSONArray jsonArray, Object ticketData){
        return parseList(jsonArray, (app.base.TicketData)ticketData);
    }

    @Override
    public Object fromJson2(JSONObject jsonObject, Object ticketData) throws JSONException {
       return parseStatusMap(jsonObject, (app.base.TicketData)ticketData);
    }


    public HashMap statusToMap(RecordLayout recordLayout, app.base.TicketData ticketData) {
        return null;
    }

    public ContentValues statusToValues(RecordLayout recordLayout, app.base.TicketData ticketData) {
        return null;
    }

    /**
     * A LinkedHashMap keeps the entries in row order, and a repeated VALUE keeps its last
     * MAPPING_VALUE. getColumnIndexOrThrow raises IllegalArgumentException when either column is
     * missing. The cursor is closed after reading; a null or empty cursor gives null and is not
     * closed.
     */
    public RecordLayout readStatusMapFromCursor(Cursor cursor, app.base.TicketData ticketData) {
        if (cursor != null && cursor.moveToFirst()){
            RecordLayout recordLayout=new RecordLayout(0);
            Map<String, String> statusMap = new LinkedHashMap<>();
            do{
                statusMap.put(cursor.getString(cursor.getColumnIndexOrThrow("VALUE")),cursor.getString(cursor.getColumnIndexOrThrow("MAPPING_VALUE")));
            }while (cursor.moveToNext());
            cursor.close();

            recordLayout.setProperties(statusMap);
            return recordLayout;
        }
        return null;
    }

    /**
     * A missing or non-array statusMapping yields null rather than an empty layout. This map is a
     * HashMap, so its iteration order need not follow the JSON order. Each entry maps name to
     * statusType, and absent keys are read as empty strings.
     */
    public RecordLayout parseStatusMap(JSONObject object, app.base.TicketData ticketData) throws JSONException {
        JSONArray statusMapArray=object.optJSONArray("statusMapping");
        if(statusMapArray!=null) {
            RecordLayout recordLayout=new RecordLayout(0);
            int size = statusMapArray.length();
            Map<String, String> statusMap = new HashMap<>();
            for (int i = 0; i < size; i++) {
                JSONObject property = statusMapArray.getJSONObject(i);
                statusMap.put(property.optString("name"), property.optString("statusType"));
            }
            recordLayout.setProperties(statusMap);
            return recordLayout;
        }
        return null;
    }

    public List readList(Cursor cursor, app.base.TicketData ticketData) {
        return null;
    }

    public List parseList(JSONArray jsonArray, app.base.TicketData ticketData) {
        return null;
    }
}
