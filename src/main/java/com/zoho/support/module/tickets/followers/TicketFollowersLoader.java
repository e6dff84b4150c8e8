/*
 * A CursorLoader that, on a background thread, returns a cursor over one ticket's followers from
 * the app's content provider, newest row first. The request type given to the constructor picks
 * the path. A refresh with a network connection first downloads the followers, replaces the stored
 * rows for the case, and then queries. Without a connection, the error listener is told, and init
 * and reload requests still read the local rows. Any other case returns null.
 */
package com.zoho.support.module.tickets.followers;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import androidx.loader.content.CursorLoader;

import com.zoho.support.network.VHttpResponse;
import com.zoho.support.parser.TicketFollowersParser;
import com.zoho.support.provider.ZohoSupportContract;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.ErrorListener;

import java.io.InputStream;
import java.util.HashMap;

/**
 * TicketFollowersLoader: loads the followers of a ticket from the db, refreshing them from the server when requested.
 *
 */
class TicketFollowersLoader extends CursorLoader {

    private String mOrgId;
    private String mDepartmentId;
    private String mCaseId;

    /**
     * Holds one of the TicketFollowersLoaderTypes values and decides which branch loadInBackground
     * takes.
     */
    private int mTypeOfRequest;

    public ErrorListener mErrorListener;


    TicketFollowersLoader(Context context, String caseId, String orgId, String departmentId, int type, ErrorListener error) {
        super(context);
        mCaseId = caseId;
        mOrgId = orgId;

        mTypeOfRequest = type;
        this.mDepartmentId = departmentId;

        this.mErrorListener = error;
    }

    /**
     * Api call is done and data is retrieved and updated
     *
     * @return Cursor
     */
    @Override
    public Cursor loadInBackground() {
        if (AppUtil.isNetworkConnectionAvailable(AppConstants.appContext)){


            // The download's result is ignored here, so a refresh still returns the stored rows
            // when the request fails.
            if (mTypeOfRequest == TicketFollowersLoaderTypes.TICKET_FOLLOWERS_LOADER_REFRESH) {
                downloadTicketFollowers();
                // The query passes no selection but two selection args, in this order: department
                // id, then case id.
                Cursor cursor = AppConstants.appContext.getContentResolver().query(ZohoSupportContract.SupportTicketFollowersAgentInfo.CONTENT_URI, null, null, new String[]{mDepartmentId, mCaseId}, "_id DESC");
                return cursor;
            }


        }else {

            // This is called with code 1 for every request type when offline. The method then
            // carries on, so init and reload still return local data, while refresh falls through
            // to null.
            mErrorListener.onNetworkError(1);



        }




        if (mTypeOfRequest == TicketFollowersLoaderTypes.TICKET_FOLLOWERS_LOADER_RELOAD) {

            Cursor cursor=AppConstants.appContext.getContentResolver().query(ZohoSupportContract.SupportTicketFollowersAgentInfo.CONTENT_URI, null, null, new String[]{mDepartmentId, mCaseId}, "_id DESC");

            return cursor;
        }

        if (mTypeOfRequest == TicketFollowersLoaderTypes.TICKET_FOLLOWERS_LOADER_INIT) {

            Cursor cursor=AppConstants.appContext.getContentResolver().query(ZohoSupportContract.SupportTicketFollowersAgentInfo.CONTENT_URI, null, null, new String[]{mDepartmentId, mCaseId}, "_id DESC");

            return cursor;
        }



        // This is reached for RELOAD_AFTER_DELETE and for a refresh made while offline.
        return null;
    }



    /**
     * Api call to be done to get the ticket followers and store them in the local database
     *
     * @return Bundle
     */
    private Bundle downloadTicketFollowers() {
        try {
            HashMap<String, String> urlParameters = new HashMap<>();

            Context context = getContext();
            context.getSharedPreferences("ZohoSupportApp", Context.MODE_PRIVATE);

            String url = AppUtil.getURL(43);

            urlParameters.put("orgId", mOrgId);

            urlParameters.put("entityId", mCaseId);
            urlParameters.put("module", "tickets");
            urlParameters.put("accFrom", "android");
            urlParameters.put("getFollowersByList","false");




            VHttpResponse httpResponse = AppUtil.executeRequest(url, urlParameters);

            // Any status other than 200, or any exception, leaves the stored followers untouched
            // and returns null.
            if (httpResponse.statusCode == 200) {

                InputStream stream = httpResponse.response;


                Bundle bundle = new Bundle();
                // The same bundle gives the parser its org, department and case ids, and it is
                // also returned to the caller.
                bundle.putString("portalid", urlParameters.get("orgId").toString());
                bundle.putString("departmentid", mDepartmentId);
                bundle.putString("entityId", urlParameters.get("entityId").toString());
                TicketFollowersParser parser = new TicketFollowersParser(bundle);

                // Stored followers of this case are replaced only once the download has succeeded.
                AppConstants.appContext.getContentResolver().delete(ZohoSupportContract.SupportTicketFollowersInfo.CONTENT_URI, "CASEID = ?", new String[]{mCaseId});
                // If parsing throws after the delete, the catch below returns null, and the old
                // rows have already been removed.
                parser.parseAndPersist(stream, AppConstants.appContext.getContentResolver());


                return bundle;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Always returns 0.
     */
    public int getAdapterPosition() {
        return 0;
    }

    /**
     * Request types handled by the loader
     */
    interface TicketFollowersLoaderTypes {
        /**
         * These values are compared with mTypeOfRequest in loadInBackground. Value 4 has no branch
         * there, so it always yields null.
         */
        int TICKET_FOLLOWERS_LOADER_INIT = 1;
        int TICKET_FOLLOWERS_LOADER_REFRESH = 2;
        int TICKET_FOLLOWERS_LOADER_RELOAD = 3;
        int TICKET_FOLLOWERS_LOADER_RELOAD_AFTER_DELETE = 4;
    }
}
