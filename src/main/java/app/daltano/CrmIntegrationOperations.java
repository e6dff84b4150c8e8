/*
 * Builds an update that stores the CRM-integration flag from a sync response on the organization
 * row matching the bundle's portalid, and also writes the flag back into the status bundle. It
 * returns a one-element list when the first response object has isCrmIntegrated, and null
 * otherwise, including when the response cannot be read.
 */
package app.daltano;

import android.content.ContentProviderOperation;
import android.os.Bundle;

import app.sync.SyncResultProcessor;

import com.zoho.support.provider.SupportDatabaseContract;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrmIntegrationOperations extends SyncResultProcessor {

	public CrmIntegrationOperations(Bundle status) {
		super(status);
	}

	@Override
	public ArrayList buildOperations(JSONArray majorArray) {
		ArrayList ops = new ArrayList();
		Bundle status = getStatus();
		String portalid = status.getString("portalid");

		try {
			JSONObject majorObject = majorArray.getJSONObject(0);
			if (majorObject.has("isCrmIntegrated")) {
				ContentProviderOperation.Builder build = ContentProviderOperation.newUpdate(SupportDatabaseContract.OrganizationDetailsColumns.CONTENT_URI);
				// The flag is stored as an integer: true becomes 1 and false becomes 0.
				build.withValue("IS_CRM_INTEGRATED", majorObject.getBoolean("isCrmIntegrated") ? 1 : 0);
				build.withSelection("PORTALID = ? ", new String[] { portalid });
				ops.add(build.build());
				getStatus().putBoolean("isCrmIntegrated", majorObject.getBoolean("isCrmIntegrated"));
				return ops;
			}
		} catch (Exception e) {
			// unreadable response, reported as null like a missing flag
		}
		return null;
	}
}
