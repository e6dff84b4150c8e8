/*
 * Replaces the stored queue slots for one portal, department and mode with the list in a sync
 * response. buildOperations reads orgId, departmentid and mode from the bundle and inserts one row
 * per entry of queueSlots through addSlotOperation, which also records each trimmed id in slotIds.
 * It then adds a delete for every row in that scope whose SLOTID is not among those ids.
 */
package app.daltano;

import android.content.ContentProviderOperation;
import android.database.DatabaseUtils;
import android.os.Bundle;

import app.sync.SyncResultProcessor;

import com.zoho.support.provider.SupportDatabaseContract;
import com.zoho.support.util.ResponseUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SlotOperations extends SyncResultProcessor {
	String mode;
	String departmentId;
	String portalId;
	/**
	 * Accumulates ids across calls on the same instance, since nothing here clears it.
	 */
	final ArrayList slotIds = new ArrayList();
	Bundle args;

	public SlotOperations(Bundle bundle) {
		super(bundle);
		args = bundle;
	}

	private void addSlotOperation(String slotId, ArrayList ops) {
		ContentProviderOperation.Builder build = ContentProviderOperation.newInsert(SupportDatabaseContract.SupportQueueSlotDetailsColumns.CONTENT_URI);
		build.withValue("PORTALID", portalId);
		build.withValue("DEPARTMENTID", departmentId);
		build.withValue("SLOTID", slotId.trim());
		// The key joins portal, department and slot id with underscores: for example 5, 7 and 9
		// give 5_7_9. The slot id in this key is not trimmed.
		build.withValue("SLOTKEY", portalId+"_"+departmentId+"_"+slotId);
        build.withValue("MODE", mode);
		slotIds.add(slotId.trim());
		ops.add(build.build());
	}

	@Override
	public ArrayList buildOperations(JSONArray majorArray) {

		ArrayList synchotransactions = new ArrayList();
		portalId = args.getString("orgId");
		departmentId = args.getString("departmentid");
		mode = args.getString("mode");
		try {
			JSONArray dataArray = ResponseUtils.getDataArray(majorArray);
            // Slots are read only when the data array has exactly one element; otherwise there are
            // no inserts and, because slotIds stays empty, no delete either.
            if (dataArray != null && dataArray.length() == 1) {
                JSONObject majorObject = dataArray.getJSONObject(0);
                JSONArray slotJSONArray = majorObject.getJSONArray("queueSlots");
                for (int j = 0; j < slotJSONArray.length(); j++) {
                    Object slotObject = slotJSONArray.get(j);
                    addSlotOperation(slotObject.toString(), synchotransactions);
                }
            }
			if (slotIds != null && slotIds.size() > 0) {
				ContentProviderOperation.Builder build = ContentProviderOperation.newDelete(SupportDatabaseContract.SupportQueueSlotDetailsColumns.CONTENT_URI);
				// slot ids come from the response, so they are escaped before going into the clause
				String whereNotin = DatabaseUtils.sqlEscapeString((String) slotIds.get(0));
				// Builds a comma-separated list of quoted ids: for example 9 and 12 give '9','12'.
				for (int i = 1; i < slotIds.size(); i++) {
					whereNotin += "," + DatabaseUtils.sqlEscapeString((String) slotIds.get(i));
				}
				build.withSelection("SLOTID NOT IN ( " + whereNotin + " ) AND DEPARTMENTID =  ? AND PORTALID = ? AND MODE = ?", new String[] {departmentId, portalId, mode});
				synchotransactions.add(build.build());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return synchotransactions;
	}

}
