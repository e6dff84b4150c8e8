/*
 * Loads a ticket's history as a cursor over locally stored rows for one case, with behaviour set
 * by loader type. The initial type only reads what is stored. Refresh deletes the case's stored
 * rows and then downloads the first page, and load-more downloads the page at the given offset.
 * TicketHistoryParser parses and persists each download. Both downloading types then return a
 * fresh query of all stored rows for the case, so pages build up in one cursor.
 */
package com.zoho.support.module.tickets.details;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import androidx.loader.content.CursorLoader;

import com.zoho.support.R;
import com.zoho.support.network.VHttpResponse;
import com.zoho.support.parser.TicketHistoryParser;
import com.zoho.support.provider.ZohoSupportContract;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;

import java.io.InputStream;
import java.util.HashMap;

class TicketHistoryLoader extends CursorLoader {

    private String mCaseId;
    private String mPortalId;
    private String mDepartmentId;

    private int mLoaderType;
    private int mFrom;

    /**
     * These values also serve as the loader ids in TicketHistoryFragment's LoaderManager calls.
     */
    interface TicketHistoryLoaderTypes {
        int TICKET_HISTORY_INIT = 1;
        int TICKET_HISTORY_LOAD_MORE = 2;
        int TICKET_HISTORY_REFRESH = 3;
    }

    TicketHistoryLoader(Context context, Bundle ticketHistoryBundle,
                        int loaderType) {
        super(context);
        this.mCaseId = ticketHistoryBundle.getString("caseid");
        this.mPortalId = ticketHistoryBundle.getString("portalid");
        this.mDepartmentId = ticketHistoryBundle.getString("departmentid");

        mLoaderType = loaderType;
        ticketHistoryBundle.getInt("limit");
        mFrom = ticketHistoryBundle.getInt("from");
    }

    @Override
    public Cursor loadInBackground() {
        if (mLoaderType == TicketHistoryLoaderTypes.TICKET_HISTORY_REFRESH) {
            // Deleting before downloading makes a refresh replace the cached history instead of
            // adding to it. If the download then fails, the query returns no rows.
            getContext().getContentResolver().delete(ZohoSupportContract.TicketHistoryDetailsInfo.CONTENT_URI, "CASEID=?", new String[]{mCaseId});
        }
        if (mLoaderType == TicketHistoryLoaderTypes.TICKET_HISTORY_INIT) {
            return getContext().getContentResolver().query(ZohoSupportContract.TicketHistoryDetailsInfo.CONTENT_URI, null, "CASEID=?", new String[]{mCaseId}, null);
        } else if (mLoaderType == TicketHistoryLoaderTypes.TICKET_HISTORY_REFRESH || mLoaderType == TicketHistoryLoaderTypes.TICKET_HISTORY_LOAD_MORE) {
            return downloadHistory();
        }
        // Any other loader type yields no cursor.
        return null;
    }

    private Cursor downloadHistory() {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            getContext().getSharedPreferences("ZohoSupportApp", Context.MODE_PRIVATE);
            String url = AppUtil.getURL(48);

            params.put("module", "tickets");
            params.put("orgId", mPortalId);
            params.put("entityId", mCaseId);
            params.put("from", mFrom + "");
            // The page size sent is fixed at 25, the same as the fragment's limit.
            params.put("limit", "25");

            VHttpResponse vHttpResponse = AppUtil.executeRequest(url, params);

            // Only a 200 response is parsed. A 500 shows an error toast, other codes show a toast
            // only when offline, and exceptions are printed. In each of these cases the local
            // query below still runs.
            if (vHttpResponse.statusCode == 200) {
                InputStream inputStream = vHttpResponse.response;
                Bundle extraBundle = new Bundle();
                extraBundle.putString("portalid", params.get("orgId").toString());
                extraBundle.putString("departmentid", mDepartmentId);
                extraBundle.putString("entityId", params.get("entityId").toString());

                TicketHistoryParser ticketHistoryParser = new TicketHistoryParser(extraBundle);
                ticketHistoryParser.parseAndPersist(inputStream, AppConstants.appContext.getContentResolver());
            } else if (vHttpResponse.statusCode == 500) {
                AppUtil.showStatusToastMessage(getContext(), getContext().getString(R.string.common_error_occurred));
            } else if (!AppUtil.isNetworkConnectionAvailable()) {
                AppUtil.showStatusToastMessage(getContext(), getContext().getString(R.string.common_no_network_connection));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getContext().getContentResolver().query(ZohoSupportContract.TicketHistoryDetailsInfo.CONTENT_URI, null, "CASEID=?", new String[]{mCaseId}, null);
    }
}
