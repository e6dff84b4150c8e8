/*
 * Loads the email templates of one department as a cursor from the local templates content
 * provider, optionally refreshing them from the server first. loadInBackground chooses by request
 * type: a refresh with network downloads the list through downloadComposeTemplateList, whose
 * parser stores it, and then queries the stored rows. A search adds a name LIKE filter, and the
 * other types just query by department. Failures and a missing network go to the ErrorListener,
 * and a cursor is still returned in those cases.
 */
package com.zoho.support.module.tickets.mail;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import androidx.loader.content.CursorLoader;

import com.zoho.support.R;
import com.zoho.support.network.APIException;
import com.zoho.support.network.VHttpResponse;
import com.zoho.support.parser.EmailTemplateListParser;
import com.zoho.support.provider.ZohoSupportContract;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.DebugUtils;
import com.zoho.support.util.ErrorListener;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;

/**
 * Template loader
 *
 */

public class TemplateLoader extends CursorLoader {
    private String mPortalId;
    private String mDepartmentId;
    private int mTypeOfRequest;
    private String mSearchWord;
    /**
     * Receives download and network failures; it is called from loadInBackground, which
     * CursorLoader runs off the main thread.
     */
    private ErrorListener mErrorListener;

    TemplateLoader(Context context, String portal_id, String departmentId, String
            searchWord, int typeOfRequest, ErrorListener errorListener) {
        super(context);
        mPortalId = portal_id;
        mDepartmentId = departmentId;
        mTypeOfRequest = typeOfRequest;
        mSearchWord = searchWord;
        mErrorListener = errorListener;
    }

    @Override
    public Cursor loadInBackground() {
        // With network, the download runs first so the query below reads the freshly stored rows.
        if(mTypeOfRequest == TemplateLoaderTypes.TEMPLATELIST_REFRESH){
            if(AppUtil.isNetworkConnectionAvailable(AppConstants.appContext)) {
                Bundle errorBundle = downloadComposeTemplateList();
                // A successful download returns a bundle without isError, so only failures reach
                // the listener; a failure caught as an exception carries no code, so getInt gives
                // 0 and the reported code is "0".
                if (errorBundle != null && errorBundle.getBoolean("isError")) {
                    mErrorListener.onError(new APIException(AppConstants.appContext.getResources().getString(R.string.agentlist_error), String.valueOf(errorBundle.getInt("code"))));
                }
                // Local rows are returned even after a failed download, so previously stored
                // templates still appear.
                Cursor c = AppConstants.appContext.getContentResolver().query(ZohoSupportContract.SupportTemplatesEntity.CONTENT_URI, null,
                        "DEPARTMENTID = ?", new String[]{mDepartmentId}, null);
                return c;
            }else{
                // After the listener is told, control falls through to the department query at the
                // end, so stored templates still load offline.
                mErrorListener.onNetworkError(1);
            }
        }
        if(mTypeOfRequest == TemplateLoaderTypes.TEMPLATELIST_SEARCH){
            // Single quotes are doubled because the word is placed inside a quoted SQL literal;
            // for example O'Neil gives TEMPLATENAME like '%O''Neil%'.
            mSearchWord = mSearchWord.replaceAll("'", "''");
            String selection = new StringBuffer().append("DEPARTMENTID")
                    .append(" = ? AND ").append("TEMPLATENAME")
                    .append(" like '%").append(mSearchWord).append("%'").toString();

            Cursor c = AppConstants.appContext.getContentResolver().query(ZohoSupportContract.SupportTemplatesEntity.CONTENT_URI,
                    null,
                    selection, new String[]{mDepartmentId}, null);

            return c;
        }
        // INIT, QUERY and the offline refresh all end here and return every stored template of the
        // department.
        Cursor c = AppConstants.appContext.getContentResolver().query(ZohoSupportContract.SupportTemplatesEntity.CONTENT_URI, null,
                "DEPARTMENTID = ?", new String[]{mDepartmentId}, null);


        return c;
    }

    public Bundle downloadComposeTemplateList(){


        Bundle errorBundle = new Bundle();
        try {
            HashMap<String,Object> params = new HashMap<String, Object>();
            String url = AppUtil.getURL(24);

            params.put("orgId", mPortalId);
            params.put("departmentId", mDepartmentId);
            params.put("module", "Cases");

            AppUtil.addRestDefaultParams(params);

            VHttpResponse response = AppUtil.executeRequest(url, params);
            int requestStatus = response.statusCode;
            if(requestStatus == HttpURLConnection.HTTP_OK){
                InputStream data = response.response;
                // The bundle is also the parser's input: these ids go to EmailTemplateListParser
                // with the response stream, and it parses and stores the list through the content
                // resolver.
                errorBundle.putString("orgId_param", mPortalId);
                errorBundle.putString("departmentId_param", mDepartmentId);
                errorBundle.putString("departmentid", mDepartmentId);

                EmailTemplateListParser mEmailTemplateListParser = new EmailTemplateListParser(errorBundle);
                mEmailTemplateListParser.parseAndPersist(data, AppConstants.appContext.getContentResolver());
            }else{
                // A non-200 status marks the bundle as an error with its code, and the caller reads
                // code and isError from it.
                errorBundle.putInt("code", requestStatus);
                errorBundle.putBoolean("isError", true);
                return errorBundle;
            }
        } catch (Exception e) {
            // Exceptions are logged and mark the returned bundle with the isError flag, so the
            // caller reports them.
            DebugUtils.printException(e);
            errorBundle.putBoolean("isError", true);
        }
        return errorBundle;
    }


    /**
     * Only REFRESH and SEARCH change what loadInBackground does; INIT and QUERY take the plain
     * department query.
     */
    public interface TemplateLoaderTypes {
        int TEMPLATELIST_INIT = 1;
        int TEMPLATELIST_REFRESH = 2;
        int TEMPLATELIST_QUERY = 3;
        int TEMPLATELIST_SEARCH = 4;
    }

}
