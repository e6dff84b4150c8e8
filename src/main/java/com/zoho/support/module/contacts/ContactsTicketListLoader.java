/*
 * Loads, on a background thread, a cursor of requests linked to one contact, leaving out one case
 * id. For request types 102 and 103 it first downloads those requests and reports a failed
 * download, or a missing connection, to the error listener. It then queries local data either way.
 * The loader's force-load observer is registered on the returned cursor so a reported change
 * reloads it.
 */
package com.zoho.support.module.contacts;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import androidx.loader.content.CursorLoader;

import com.zoho.support.R;
import com.zoho.support.model.ContactsInfo;
import com.zoho.support.module.tickets.list.TicketsListUtil;
import com.zoho.support.network.APIException;
import com.zoho.support.provider.ZohoSupportContract;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.ErrorListener;

import java.util.HashMap;

public class ContactsTicketListLoader extends CursorLoader {

    /**
     * Registered on each returned cursor, so a change that cursor reports restarts the load.
     */
    private ForceLoadContentObserver mCustObserver;
    private String mPortalId, mDepartmentId;
    /**
     * This case id is excluded from the local query.
     */
    public String notInCaseId = "";
    private int mTypeOfRequest;
    private ContactsInfo mContactsInfo;
    private ErrorListener mErrorListener;

    public ContactsTicketListLoader(Activity context, String portalId, String departmentId, String caseid, ContactsInfo info, int requestType, ErrorListener errorListener) {
        super(context);
        mPortalId = portalId;
        mDepartmentId = departmentId;
        mCustObserver = new ForceLoadContentObserver();
        this.notInCaseId = caseid;
        mTypeOfRequest = requestType;
        mContactsInfo = info;
        mErrorListener = errorListener;
    }

    /**
     * Sets none of the fields that loadInBackground reads.
     */
    public ContactsTicketListLoader(Context context) {
        super(context);
    }

    @Override
    public Cursor loadInBackground() {
        switch (mTypeOfRequest) {
            case 102:
            case 103:
                int service = mTypeOfRequest;
                if (AppUtil.isNetworkConnectionAvailable(AppConstants.appContext)) {
                    Bundle req = TicketsListUtil.downloadRequestRelatedToContacts(getRequestDownloadParams(), mContactsInfo);
                    // A null bundle counts as no error. Otherwise an isError of true raises an
                    // APIException carrying the bundle's int "code" as text.
                    if (req != null) {
                        boolean isErrorInDownloadingRequests = req.getBoolean("isError");
                        if (isErrorInDownloadingRequests) {
                            mErrorListener.onError(new APIException(AppConstants.appContext.getResources().getString(R.string.settings_metadata_refresh_failure), String.valueOf(req.getInt("code"))));
                        }
                    }
                } else {
                    // With no connection, nothing is downloaded and the cursor is built from local
                    // data alone.
                    mErrorListener.onNetworkError(1);
                }
                break;
        }

        Cursor cursor;
        // In the all-department view the local query uses "0" in place of the department id.
        if (AppUtil.isAllDepartmentView()) {
            cursor = TicketsListUtil.getRequestRelatedToContactsCursor(mPortalId, "0", mContactsInfo.contactId, notInCaseId);
        } else {
            cursor = TicketsListUtil.getRequestRelatedToContactsCursor(mPortalId, mDepartmentId, mContactsInfo.contactId, notInCaseId);
        }

        // Only request type 104 sets a notification URI on the cursor, the support request content
        // URI.
        if (mTypeOfRequest == 104 && cursor != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), ZohoSupportContract.SupportRequestDataEntity.CONTENT_URI);
        }
        if (cursor != null) {
            // Calling getCount makes the query run here on the background thread, before the
            // cursor is returned.
            cursor.getCount();
            cursor.registerContentObserver(mCustObserver);
        }

        return cursor;
    }


    private HashMap<String, Object> getRequestDownloadParams() {
        HashMap<String, Object> params = new HashMap<>();

        // The department id is always sent as given, even when the local query uses "0" for the
        // all-department view.
        params.put("orgId", mPortalId);
        params.put("departmentId", mDepartmentId);
        params.put("contactId", mContactsInfo.contactId);
        params.put("sortBy", "-createdTime");
        params.put("include", "products,assignee,isRead,team,departments");

        return params;
    }
}
