/*
 * Turns a JSON slot listing into insert operations for the queue slot table, one row per slot
 * under each department key, followed by a delete that drops the selected department's rows whose
 * slot ids the reply no longer lists. parse copies the portal id, CRM flag and selected department
 * from the bundle into fields that addValues reads for each row, and addValues collects the
 * selected department's slot ids in slotIds for that delete. The delete comes after the inserts,
 * so the new rows, whose ids are all in its NOT IN list, survive it.
 */
package com.zoho.support.parser;

import android.content.ContentProviderOperation;
import android.os.Bundle;

import com.zoho.support.io.RESTParseAndPersistHandler;
import com.zoho.support.provider.ZohoSupportContract;
import com.zoho.support.util.DebugUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueueViewSlotParser extends RESTParseAndPersistHandler{

	Bundle statusBundle;
	String currentlySelectedDepartment;
	final ArrayList<String> slotIds = new ArrayList<String>();

	String portalId;
	boolean isCRMQueue;
    boolean isError, isCode, isMessage;

	public QueueViewSlotParser(final Bundle statusBundle) {
		super(statusBundle);
		this.statusBundle = statusBundle;
	}

	private void addValues(String departmentId, String slotId, ArrayList<ContentProviderOperation> batch){
		ContentProviderOperation.Builder builder = ContentProviderOperation
				.newInsert(ZohoSupportContract.SupportQueueSlotDataEntity.CONTENT_URI);
		builder.withValue("PORTALID", portalId);
		String departId = departmentId;
		// The key allDepartment is stored as department "0", and the mapped id is what gets
		// compared with the selected department below, so a selected department of "0" collects
		// the all-department slots.
		if (departmentId.equals("allDepartment")) {
			departId = "0";
		}
		builder.withValue("DEPARTMENTID", departId);
		builder.withValue("SLOTID", slotId.trim());
		// Composite key of portal, mapped department and the slot as received; portal p1, key
		// allDepartment and slot 5 give p1_0_5.
		builder.withValue("SLOTKEY",
				portalId + "_" + departId + "_" + slotId);
		if (isCRMQueue) {
			builder.withValue("ISCRMVIEW", 1);
		} else {
			builder.withValue("ISCRMVIEW", 0);
		}
		if (departId.equals(currentlySelectedDepartment)) {
			slotIds.add(slotId.trim());
		}
		batch.add(builder.build());
	}

	@Override
	public ArrayList<ContentProviderOperation> parse(final JSONArray jsonArray) {
		ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
		portalId = statusBundle.getString("orgId");
		isCRMQueue = statusBundle.getBoolean("isCRMQueue",false);
		currentlySelectedDepartment = statusBundle.getString("departmentId");
		try {
			// Only a reply with exactly one element, whose data array holds exactly one object, is
			// read; any other shape yields an empty batch.
			if (jsonArray.length() == 1) {
				JSONObject response = jsonArray.getJSONObject(0);
				JSONArray resultArray = response.getJSONArray("data");
				if (resultArray.length() == 1) {
                    JSONObject slotInfo = resultArray.getJSONObject(0);
                    Iterator<?> keyIterator = slotInfo.keys();
                    while (keyIterator.hasNext()) {
                        String departmentId = keyIterator.next().toString();
                        // Every key except MPROXY_INFO is treated as a department id that maps to
                        // an array of slot ids.
                        if(!departmentId.equals("MPROXY_INFO")) {
                            JSONArray dbInfo = slotInfo.getJSONArray(departmentId);
                            for (int index = 0; index < dbInfo.length(); index++) {
                                String slot = dbInfo.get(index).toString();
                                DebugUtils.logd("Slots", slot);
                                addValues(departmentId, slot, batch);
                            }
                        }
                    }

					if (slotIds != null && slotIds.size() > 0) {
						ContentProviderOperation.Builder builder = ContentProviderOperation
								.newDelete(ZohoSupportContract.SupportQueueSlotDataEntity.CONTENT_URI);
						// One bound placeholder per slot id, followed by department and portal
						String slotAll = "?";
						ArrayList<String> selectionArgs = new ArrayList<String>(slotIds);
						// One placeholder per collected id; three ids give "?,?,?" with arguments
						// [id1, id2, id3, department, portal].
						for (int i = 1; i < slotIds.size(); i++) {
							slotAll = slotAll + ",?";
						}
						selectionArgs.add(currentlySelectedDepartment);
						selectionArgs.add(portalId);
						builder.withSelection(
                                "SLOTID NOT IN ( " + slotAll + " ) AND DEPARTMENTID =  ? AND PORTALID = ? ",
                                selectionArgs.toArray(new String[0]));
						batch.add(builder.build());
					}
				}
			}
		} catch (JSONException e) {
			// A JSON error stops parsing, and the operations gathered so far are still returned.
			e.printStackTrace();
		}
		return batch;
	}

}
