/*
 * Loads the departments of one portal as a cursor from the local content provider, sorted by name
 * and limited to enabled ones, and optionally to ones the user has enabled as well. A refresh
 * request first downloads the department list over the network and persists it through the parser
 * before querying, and reports network or server problems to the error listener. A search request
 * adds a name filter, and every other request type runs the plain local query. The error listener
 * is called from loadInBackground, on the loader's worker thread.
 */
package com.zoho.support.util;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import androidx.loader.content.CursorLoader;

import com.zoho.support.R;
import com.zoho.support.network.VHttpResponse;
import com.zoho.support.parser.AllDepartmentListParser;
import com.zoho.support.provider.ZohoSupportContract;

import java.util.HashMap;

public class DepartmentLookupLoader extends CursorLoader {

    /**
     * Request type codes compared with mTypeOfRequest; only refresh and search get their own
     * handling, so init, query and any other value run the plain local query.
     */
    int departmentList_init = 1;
    int departmentList_refresh = 2;
    int departmentList_query = 3;
    int departmentList_search = 4;
    Context mContext;
    String mPortalId, mPortalName, searchWord;
    int mTypeOfRequest;
    DepartmentLookupErrorListener errorListener;
    boolean showOnlyUserEnabledDepartment;

    public DepartmentLookupLoader(Context context) {
        super(context);
    }

    /**
     * The single-argument constructor leaves these fields unset, so loadInBackground needs this
     * constructor; the portal id becomes the only selection argument of every query.
     */
    public DepartmentLookupLoader(Context context, String portalId, String portalName, int type, String searchQuery, boolean showOnlyUserEnabledDepartment, DepartmentLookupErrorListener errorListener){
        super(context);
        mContext = context;
        mPortalId = portalId;
        mPortalName = portalName;
        mTypeOfRequest = type;
        searchWord = searchQuery;
        this.errorListener = errorListener;
        this.showOnlyUserEnabledDepartment = showOnlyUserEnabledDepartment;
    }

    public interface DepartmentLookupErrorListener{
        public void onError(String error);
    }

    @Override
    public Cursor loadInBackground() {

        // Without a network connection the error is reported and control falls through to the
        // plain local query below, so cached rows are still returned.
        if(mTypeOfRequest == departmentList_refresh){
            if(!AppUtil.isNetworkConnectionAvailable(AppConstants.appContext)){
                errorListener.onError(mContext.getString(R.string.common_no_network_connection));
            }else {
                Bundle departmentResult = downloadDepartmentLookUp();
                // null means a non-200 status or an exception during the download; the isError and
                // code keys are read from the bundle that was passed to the parser.
                if(departmentResult == null){
                    errorListener.onError(mContext.getString(R.string.agentlist_error));
                }else if(departmentResult.getBoolean("isError")){
                    if(departmentResult.getInt("code") == 204){
                        // A 204 code gets a fixed message; any other error code gets the general
                        // list error string.
                        errorListener.onError("There is no data to show");
                    }else {
                        errorListener.onError(mContext.getString(R.string.agentlist_error));
                    }
                }
                // The query runs even after an error was reported, so the caller always receives
                // whatever is stored locally.
                StringBuffer sb = new StringBuffer();
                sb.append("PORTALID");
                sb.append(" = ? AND ");
                sb.append("IS_ENABLED");
                sb.append(" = 1");

                if(showOnlyUserEnabledDepartment){
                    sb.append(" AND ");
                    sb.append("IS_USER_ENABLED");
                    sb.append("=1");
                }
                String[] selectionArgsForGettingAgentList = new String[1];
                selectionArgsForGettingAgentList[0] = mPortalId;
                return AppConstants.appContext.getContentResolver().query(ZohoSupportContract.SupportDepartmentDataEntity.CONTENT_URI,null, sb.toString(),selectionArgsForGettingAgentList,"DEPARTMENT_NAME ASC ");
            }

        }
        if(mTypeOfRequest == departmentList_search){

            // quotes are doubled because the search word is embedded in the LIKE literal
            searchWord = searchWord.replaceAll("'","''");
            StringBuffer sb = new StringBuffer();
            sb.append("PORTALID");
            sb.append(" = ? AND ");
            sb.append("IS_ENABLED");
            sb.append(" = 1 AND ");
            sb.append("DEPARTMENT_NAME");
            sb.append(" like '%");
            sb.append(searchWord);
            sb.append("%'");
            if(showOnlyUserEnabledDepartment){
                sb.append(" AND ");
                sb.append("IS_USER_ENABLED");
                sb.append("=1");
            }
            String[] selectionArgsForGettingAgentList = new String[1];
            selectionArgsForGettingAgentList[0] = mPortalId;
            return AppConstants.appContext.getContentResolver().query(ZohoSupportContract.SupportDepartmentDataEntity.CONTENT_URI,null, sb.toString(),selectionArgsForGettingAgentList,"DEPARTMENT_NAME ASC ");
        }

        // Used for every request type other than refresh and search, and for a refresh with no
        // network.
        StringBuffer sb = new StringBuffer();
        sb.append("PORTALID");
        sb.append(" = ? AND ");
        sb.append("IS_ENABLED");
        sb.append(" =1 ");

        if(showOnlyUserEnabledDepartment){
            sb.append(" AND ");
            sb.append("IS_USER_ENABLED");
            sb.append("=1");
        }


        String[] selectionArgsForGettingAgentList = new String[1];
        selectionArgsForGettingAgentList[0] = mPortalId;
        return AppConstants.appContext.getContentResolver().query(ZohoSupportContract.SupportDepartmentDataEntity.CONTENT_URI,null,sb.toString(),selectionArgsForGettingAgentList,"DEPARTMENT_NAME ASC ");
    }

    /**
     * Requests up to 200 departments from offset 0 for the portal, and on a 200 status parses and
     * persists them into the content provider. It returns the bundle given to the parser, or null
     * for any other status or any exception.
     */
    public Bundle downloadDepartmentLookUp(){

        try {

            HashMap<String,Object> params = new HashMap<String,Object>();
            params.put("orgId", mPortalId);
            params.put("from", "0");
            params.put("limit","200");

            String url = AppUtil.getURL(336);
            AppUtil.addRestDefaultParams(params);
            HashMap<String, String> headerParams = new HashMap<String, String>(1);
            headerParams.put("featureFlags", "deptAssignToTeam");
            VHttpResponse response = AppUtil.executeRequest(url, params, headerParams);
            if(response.statusCode == 200) {
                Bundle extradata = new Bundle();
                extradata.putString("orgId", mPortalId);
                AllDepartmentListParser parser = new AllDepartmentListParser(extradata);
                parser.parseAndPersist(response.response, mContext.getContentResolver());
                return extradata;
            }
        }catch(Exception ex){
            DebugUtils.printException(ex);
        }
        return null;
    }
}
