/*
 * Turns JSON text into plain Java collections. parse picks the object or array parser by the first
 * character, and toMap and toList call each other to convert nested objects and arrays, leaving
 * other values as the library returns them.
 */
package app.json2;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonUtils {

	private static final Logger log = Logger.getLogger(JsonUtils.class.getName());

	// converts a JSON string to a Hashtable or ArrayList recursively; other strings are returned as they are, parse errors give null
	public static Object parse(String json) {
		if (json != null) {
			try {
				// Only the very first character is checked, so text with leading whitespace is
				// returned unchanged rather than parsed.
				if (json.startsWith("{")) { // JSONObject
					return toMap(new JSONObject(json));
				}
				if (json.startsWith("[")) { // JSONArray
					return toList(new JSONArray(json));
				}
			} catch (Exception e) {
				// Any failure during parsing or conversion, even deep inside a nested value,
				// discards the whole result.
				return null;
			}
		}
		return json;
	}

	private static ArrayList toList(final JSONArray array) throws JSONException {
		final ArrayList list = new ArrayList();
		for (int i = 0; i < array.length(); i++) {
			final Object value = array.get(i);
			if (value instanceof JSONObject) {
				list.add(toMap((JSONObject) value));
			} else if (value instanceof JSONArray) {
				list.add(toList((JSONArray) value));
			} else {
				// Scalars, including the library's JSONObject.NULL for a JSON null, are added as
				// they are.
				list.add(value);
			}
		}
		return list;
	}

	private static Hashtable toMap(final JSONObject object) throws JSONException {
		final Hashtable hashtable = new Hashtable();
		for (Iterator it = object.keys(); it.hasNext(); ) {
			final String key = (String) it.next();
			final Object value = object.get(key);
			if (value instanceof JSONObject) {
				hashtable.put(key, toMap((JSONObject) value));
			} else if (value instanceof JSONArray) {
				hashtable.put(key, toList((JSONArray) value));
			} else {
				hashtable.put(key, value);
			}
		}
		return hashtable;
	}
}
