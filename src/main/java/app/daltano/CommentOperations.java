/*
 * Turns a sync response into database insert operations for feed comments. buildOperations reads
 * FDK from the constructor bundle and takes the first object of the response array. When that
 * object has a comments array, addComments walks it and addComment builds one insert per comment.
 * Keys listed in fieldMap are stored under their mapped column names, all other keys are gathered
 * into a JSON object saved as UNUSED_VALUES, and every row gets the FDK column.
 */
package app.daltano;

import android.content.ContentProviderOperation;
import android.os.Bundle;

import app.sync.SyncResultProcessor;

import com.zoho.support.provider.SupportDatabaseContract;
import com.zoho.support.util.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentOperations extends SyncResultProcessor {

	Bundle args = null;
    private String fdk;
    /**
     * Maps response keys to comment table columns; it is filled once in the constructor and
     * decides in addComment which keys become real columns.
     */
    private Properties fieldMap = new Properties();

	public CommentOperations(Bundle bundle) {
		super(bundle);
		this.args = bundle;
        initFieldMap();
	}

    private void initFieldMap() {
        fieldMap.put("cfdk", "CFDK");
        fieldMap.put("ap.zgid", "AP_ZGID");
        fieldMap.put("title", "COMMENTTITLE");
        fieldMap.put("contents", "COMMENTCONTENT");
        fieldMap.put("ap.mentions", "AP_MENTIONS");
        fieldMap.put("accFrom", "COMMENT_ACCFROM");
        fieldMap.put("at", "COMMENTSTIMELONG");
        fieldMap.put("by", "COMMENTEDBYZUID");
        fieldMap.put("type", "COMMENTTYPE");
    }

    private void addComments(Object commentsJSONArray, String fdk, ArrayList ops)
			throws JSONException {
		JSONArray commentsObject = (JSONArray) commentsJSONArray;
		for (int j = 0; j < commentsObject.length(); j++) {
			Object commentObject = commentsObject.get(j);
			addComment((JSONObject) commentObject, ops);
		}
	}

	private void addComment(JSONObject comment, ArrayList ops)
			throws JSONException {
		ContentProviderOperation.Builder build = ContentProviderOperation.newInsert(SupportDatabaseContract.SupportFeedCommentsColumns.CONTENT_URI);
		Iterator keys = comment.keys();
        JSONObject unusedValues = new JSONObject();
		while (keys.hasNext()) {
			String key = (String) keys.next();
            // Unmapped keys are kept rather than dropped: they are converted with toSafeString and
            // gathered into the UNUSED_VALUES JSON.
            if (!fieldMap.containsKey(key)) {
                unusedValues.put(key, AppUtils.toSafeString(comment.get(key)));
                continue;
            }
			Object value = comment.get(key);
			build.withValue((String) fieldMap.get(key), AppUtils.toSafeString(value));
		}
        build.withValue("FDK", fdk);
        build.withValue("UNUSED_VALUES", unusedValues.toString());
		ops.add(build.build());
	}

	@Override
	public ArrayList buildOperations(JSONArray majorArray) {
		ArrayList ops = new ArrayList();
        fdk = args.getString("FDK");

		// Any exception, such as a comments entry that is not a JSONObject, ends the loop
		// silently; inserts built before it are still returned.
		try {
			JSONObject majorObject = majorArray.optJSONObject(0);
			if (majorObject != null && majorObject.has("comments")) {
				addComments(majorObject.getJSONArray("comments"), fdk, ops);
			}
		} catch (Exception e) {
		}
		
		return ops;
	}

}
