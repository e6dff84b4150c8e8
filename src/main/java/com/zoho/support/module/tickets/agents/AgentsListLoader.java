/*
 * Loads agent rows for AgentsListFragment on a background thread, using the loader id as the
 * request type. Request 6 downloads agents from the server (and the teams list in team mode),
 * hands a fresh frequent-agents cursor to the listener and reports errors through it. It then
 * returns the local agent list. Other requests read only the local table, either as a name search
 * or as the full agent or team-agent list. setSearch must be called before loading starts.
 */
package com.zoho.support.module.tickets.agents;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import androidx.loader.content.CursorLoader;

import com.zoho.support.R;
import com.zoho.support.module.tickets.list.TicketsListUtil;
import com.zoho.support.network.APIException;
import com.zoho.support.provider.ZohoSupportContract;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.ErrorListener;

import java.util.HashMap;

public class AgentsListLoader extends CursorLoader {

    private String portalId;
    private String departmentId;
    private int typeOfRequest;
    private AgentListErrorListener mListener;
    private String searchString;
    private boolean isSearch;
    private boolean mIsTeamAgents;
    private String mTeamId;

    public AgentsListLoader(Context context) {
        super(context);
    }

    AgentsListLoader(Activity activity, String portalId, String departmentId, int typeOfRequest, String teamId, boolean isTeamAgents, AgentListErrorListener listener) {
        super(activity);
        this.portalId = portalId;
        this.departmentId = departmentId;
        this.typeOfRequest = typeOfRequest;
        mListener = listener;
        mTeamId = teamId;
        mIsTeamAgents = isTeamAgents;
    }

    @Override
    public Cursor loadInBackground() {
        if (typeOfRequest == 6) {
            if (AppUtil.isNetworkConnectionAvailable(AppConstants.appContext)) {
                Bundle response;
                // Team mode also refreshes the teams list for the org and department before the
                // agents download.
                if (mIsTeamAgents) {
                    HashMap<String, Object> extraParams = new HashMap<>(4);
                    extraParams.put("orgId", portalId);
                    extraParams.put("departmentId", departmentId);
                    TicketsListUtil.downloadTeamsList(extraParams, portalId);
                }
                response = TicketsListUtil.downloadAgentsList(portalId, departmentId);
                String selection = "DEPARTMENTID = ?" +
                        " AND USER_ID IN ( " + "SELECT CASEOWNERID" +
                        " from SupportRecordData " +
                        " where DEPARTMENTID = ? " +
                        "GROUP BY " + " CASEOWNERID " +
                        " HAVING COUNT(*) > 2 " +
                        " and CASEOWNERID != 'null' " +
                        "ORDER BY COUNT(CASEOWNERID) " +
                        " DESC)" +
                        " AND ROLE_PERMISSION_TYPE != ?" +
                        " AND IS_CONFIRMED = ? AND STATUS = ?";

                // Arguments fill the placeholders in order: the department id twice, then the
                // excluded role, the confirmed flag and the status.
                String[] selectionArgs = {departmentId, departmentId, "Light", "1", "ACTIVE"};
                Cursor cursor = AppConstants.appContext.getContentResolver().query(ZohoSupportContract.SupportUsersListDataEntity.CONTENT_URI, null, selection, selectionArgs, null);
                // The listener receives this cursor directly from the background load; the
                // fragment closes the one it replaces later, in onLoadFinished.
                mListener.setFrequentAgentCursor(cursor);
                // A failed download still returns the local list, so the cached agents appear
                // alongside the error.
                if (response != null) {
                    if (response.getBoolean("isError")) {
                        String errCode = response.getString("code");
                        APIException apiException = new APIException(AppConstants.appContext.getResources().getString(R.string.agentlist_error), errCode);
                        mListener.onError(apiException);
                    }
                }
                return getAgentsCursor();
            } else {
                // Without a network, a level 1 network error is reported and the cached list is
                // returned anyway.
                mListener.onNetworkError(1);
                return getAgentsCursor();
            }

        } else {
            if (isSearch) {
                // Single quotes are doubled because the word is inlined into the LIKE patterns;
                // for example O'Neil becomes O''Neil. The word may match anywhere in the first or
                // last name.
                searchString = searchString.replaceAll("'", "''");
                StringBuffer selection = new StringBuffer();
                selection.append("DEPARTMENTID");
                selection.append(" = ? ");
                selection.append(" AND ROLE_PERMISSION_TYPE != ?" + " AND IS_CONFIRMED = ? AND STATUS = ?");
                selection.append(" AND  ( ");
                selection.append("FIRST_NAME");
                selection.append(" like  '%");
                selection.append(searchString);
                selection.append("%' ");
                selection.append("OR ");
                selection.append("LAST_NAME");
                selection.append(" like  '%");
                selection.append(searchString);
                selection.append("%' )");
                if (mIsTeamAgents) {
                    // Team mode further limits results to the team's agent ids, which are inserted
                    // as text.
                    selection.append(" AND USER_ID IN ( ").append(TicketsListUtil.getTeamAgentsAsString(portalId, departmentId, mTeamId)).append(") ");
                }
                // Arguments follow the placeholder order: department, excluded role, confirmed
                // flag, status.
                String[] selectionArgs = {departmentId, "Light", "1", "ACTIVE"};
                return AppConstants.appContext.getContentResolver().query(ZohoSupportContract.SupportUsersListDataEntity.CONTENT_URI, null, selection.toString(), selectionArgs, null);
            } else {
                return getAgentsCursor();
            }
        }
    }

    /**
     * isSearch decides whether searchString is used. The fragment sets it to true only for a
     * non-empty word, so the quote escaping never receives null.
     */
    void setSearch(String searchStr, boolean isSearch) {
        this.isSearch = isSearch;
        searchString = searchStr;
    }

    /**
     * Local list without a search: the non-Light agents of the department, or in team mode the
     * agents of mTeamId.
     */
    private Cursor getAgentsCursor() {
        Cursor cursor;
        if (!mIsTeamAgents) {
            cursor = TicketsListUtil.getNonLightAgentListCursor(departmentId);
        } else {
            cursor = TicketsListUtil.getTeamAgentsListCursor(portalId, departmentId, mTeamId);
        }
        return cursor;
    }


    /**
     * Extends the error callbacks with the frequent-cursor callback that request 6 uses.
     */
    interface AgentListErrorListener extends ErrorListener {

        void setFrequentAgentCursor(Cursor frequentAgentCursor);
    }

}
