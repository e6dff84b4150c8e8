/*
 * Turns a view JSON object into plain text, a FieldValue or a SpannableString. Only parseText
 * declares JSONException.
 */
package parsing;

import android.text.SpannableString;

import historyui.FieldValue;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonFieldParser {

    String parseText(JSONObject viewJson)
            throws JSONException;

    FieldValue parseField(JSONObject viewJson);

    SpannableString parseStyledText(JSONObject viewJson);
}
