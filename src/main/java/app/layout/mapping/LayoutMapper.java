/*
 * Builds LinkedRecord objects for layout mappings from server JSON or from a database cursor. The
 * RecordMapper methods cast their untyped arguments and delegate to typed methods, and
 * parseLayoutItems calls parseLayoutItem for each array element. Each JSON item carries its ids as
 * strings and has a mappings object whose keys map to string arrays; these become a map of lists
 * on the record.
 */
package app.layout.mapping;

import android.content.ContentValues;
import android.database.Cursor;

import app.base.TicketData;
import app.form.LinkedRecord;
import app.mapper.RecordMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LayoutMapper implements RecordMapper {
	@Override
	public HashMap toMap(Object record, Object ticketData) {
		return buildMap((LinkedRecord) record, (TicketData) ticketData);
	}

	@Override
	public ContentValues toContentValues(Object record, Object ticketData) {
		return buildContentValues((LinkedRecord) record, (TicketData) ticketData);
	}

	@Override
	public LinkedRecord fromCursor(Cursor cursor, Object ticketData) {
		return readLayoutItem(cursor, (TicketData) ticketData);
	}

	@Override
	public List<LinkedRecord> listFromCursor(Cursor cursor, Object ticketData) {
		return readLayoutItems(cursor, (TicketData) ticketData);
	}

	@Override
	public List<LinkedRecord> listFromJsonArray(JSONArray array, Object ticketData) {
		return parseLayoutItems(array, (TicketData) ticketData);
	}

	@Override
	public LinkedRecord fromJson2(JSONObject jsonObject, Object ticketData) throws JSONException {
		return parseLayoutItem(jsonObject, (TicketData) ticketData);
	}

	public HashMap buildMap(LinkedRecord curDataObj, TicketData ticketData) {
		return null;
	}

	public ContentValues buildContentValues(LinkedRecord curDataObj, TicketData ticketData) {
		return null;
	}

	public LinkedRecord readLayoutItem(Cursor cursor, TicketData ticketData) {
		LinkedRecord curDataObj = null;
		// Each row replaces the previous record, so the result comes from the last row; a null or
		// empty cursor gives null.
		if (cursor != null && cursor.moveToFirst()) {
			do {
				// Columns are found by name; a missing column gives index -1 and the read fails.
				curDataObj = new LinkedRecord(cursor.getLong(cursor.getColumnIndex("_id")));
				curDataObj.setRecordId(cursor.getLong(cursor.getColumnIndex("LAYOUT_ID")));
				curDataObj.setDescription(cursor.getString(cursor.getColumnIndex("CHILD_VALUE")));
			} while (cursor.moveToNext());
		}
		return curDataObj;
	}

	public LinkedRecord parseLayoutItem(JSONObject object, TicketData ticketData) throws JSONException {
		// childId is stored as the version and layoutId as the record id, each parsed from a
		// string; a non-numeric value throws NumberFormatException.
		LinkedRecord curDataObj = new LinkedRecord(Long.parseLong(object.getString("id")));
		curDataObj.setVersion(Long.parseLong(object.getString("childId")));
		curDataObj.setParentId(Long.parseLong(object.getString("parentId")));
		curDataObj.setRecordId(Long.parseLong(object.getString("layoutId")));
		HashMap<String, List<String>> mappings = new HashMap<>();
		// mappings is required. Each key's array is copied element by element into its own list;
		// e.g. {"a":["x","y"]} becomes a -> [x, y].
		JSONObject mappingsObject = object.getJSONObject("mappings");
		Iterator<String> keys = mappingsObject.keys();
		while(keys.hasNext()) {
			String key = keys.next();
			List<String> mapValues = new ArrayList<>();
			JSONArray array = mappingsObject.getJSONArray(key);
			int valuesCount = array.length();
			for (int valuesIndex = 0; valuesIndex < valuesCount; valuesIndex++) {
				mapValues.add(array.getString(valuesIndex));
			}
			mappings.put(key, mapValues);
		}
		curDataObj.setAttributes(mappings);
		return curDataObj;
	}

	public List<LinkedRecord> readLayoutItems(Cursor cursor, TicketData ticketData) {
		return null;
	}

	public List<LinkedRecord> parseLayoutItems(JSONArray array, TicketData ticketData) {
		try {
			int count = array.length();
			List<LinkedRecord> objs = new ArrayList<>();
			// Every element yields a record; any element that is not a valid item throws, so there
			// are no partial results.
			for (int dataIndex = 0; dataIndex < count; dataIndex++ ) {
				JSONObject curObject = array.getJSONObject(dataIndex);
				LinkedRecord curDataObj = parseLayoutItem(curObject, ticketData);
				objs.add(curDataObj);
			}
			return objs;
		} catch (JSONException e) {
			// A JSONException escapes unchecked, since listFromJsonArray declares no checked
			// exception.
			throw sneakyThrow(e);
		}
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T has no effect at run time, so the original exception is thrown unchanged.
		throw (T) thrown;
	}
}
