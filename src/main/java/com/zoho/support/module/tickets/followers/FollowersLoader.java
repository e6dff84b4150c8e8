/*
 * Loads a ticket's followers as a Cursor off the main thread, choosing by load type between a
 * server refresh and the local table. loadInBackground checks connectivity first: online with type
 * 2, it deletes the case's stored rows, fetches the server list and parses it into the content
 * provider, then queries; offline, it reports status code 1 to the listener. Types 1 and 3 read
 * the local table whether online or not, and any other combination returns null. The delete, the
 * parser's writes and the final query all go through the same content URI, so the query sees what
 * the refresh just stored.
 */
package com.zoho.support.module.tickets.followers;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.zoho.support.component.UriCursorLoader;
import com.zoho.support.provider.SupportDatabaseContract.SupportTicketFollowersListColumns;
import com.zoho.support.util.ApiErrorListener;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtils;

import app.feed.HttpResponse;

import app.daltano.FollowerSyncParser;

import java.util.HashMap;

class FollowersLoader extends UriCursorLoader {

    private String caseId;
    private String portalId;
    private String departmentId;
    private int loadType;
    /**
     * Must be non-null whenever the device is offline, because the offline branch calls it without
     * a check.
     */
    public ApiErrorListener networkHandler;

    FollowersLoader(Context context, String caseId, String portalId, String departmentId,int loadType,ApiErrorListener listener) {
        super(context);
        this.caseId = caseId;
        this.portalId = portalId;
        this.loadType = loadType;
        this.departmentId = departmentId;
        this.networkHandler = listener;
    }

    @Override
    public Cursor loadInBackground() {
        if (AppUtils.isOnline(AppConstants.instance)) {
            // load type 2 replaces the stored followers with a fresh copy from the server
            if (loadType == 2) {
                // The delete matches on case id only, so rows for that case under any department
                // or portal are cleared before the refresh.
                AppConstants.instance.getContentResolver().delete(SupportTicketFollowersListColumns.CONTENT_URI, "CASEID = ?", new String[]{caseId});
                // Its Bundle result is ignored; if the fetch fails, the case's rows stay deleted
                // and the query that follows returns none.
                fetchFollowersFromServer();
                return queryFollowers();
            }
        } else {
           networkHandler.onStatusCode(1);
        }

        if (loadType == 3 || loadType == 1) {
            return queryFollowers();
        }
        return null;
    }

    private Bundle fetchFollowersFromServer() {
        try {
            HashMap<String, String> reqParams = new HashMap<>();
            String uri = AppUtils.getErrorMessage(43);
            reqParams.put("orgId", portalId);
            reqParams.put("entityId", caseId);
            reqParams.put("module", "tickets");
            reqParams.put("accFrom", "android");
            reqParams.put("getFollowersByList", "false");
            HttpResponse response = AppUtils.createQuery(uri, reqParams);
            // Only a 200 response is parsed; any other status, or any thrown exception, falls
            // through to null after the stack trace is printed.
            if (response.statusCode == 200) {
                Bundle bundle = new Bundle();
                bundle.putString("portalid", reqParams.get("orgId").toString());
                bundle.putString("departmentid",departmentId);
                bundle.putString("entityId", reqParams.get("entityId").toString());
                FollowerSyncParser parser = new FollowerSyncParser(bundle);
                parser.applyResponse(response, AppConstants.instance.getContentResolver());
                return bundle;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private Cursor queryFollowers() {
        Cursor res;

        // Filters on all three ids and sorts by _id descending, so the row with the highest id
        // comes first.
        res = AppConstants.instance.getContentResolver().query(SupportTicketFollowersListColumns.CONTENT_URI, null, "CASEID = ? AND DEPARTMENTID = ? AND PORTALID = ?",new String[]{caseId,departmentId,portalId}, "_id DESC");
        return res;
    }
}
