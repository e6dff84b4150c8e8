/*
 * Loads a department's teams as a cursor for the teams list and, as a side effect, hands an agent
 * map to its listener. Request type 6 first downloads agents and teams over the network and then,
 * like any non-search request, reads the local agents and teams. A search request instead queries
 * team names directly and returns early. setSearch must be called before the load starts for the
 * search branch to apply.
 */
package com.zoho.support.module.tickets.agents;

import android.app.Activity;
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

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

class TeamsListLoader extends CursorLoader {

    private String portalId;
    private String departmentId;
    /**
     * Held weakly so a pending load does not keep the activity alive; used only to post the
     * network-error callback to the UI thread.
     */
    private WeakReference<Activity> mActivity;
    private int typeOfRequest;
    private TeamsListErrorListener mListener;
    private boolean isSearch;
    private String searchString;


    TeamsListLoader(Activity context, String portalId, String departmentId,
                    int requestType, WeakReference<Activity> weakReference, TeamsListErrorListener listener) {
        super(context);
        this.portalId = portalId;
        this.departmentId = departmentId;
        mActivity = weakReference;
        typeOfRequest = requestType;
        mListener = listener;
    }

    @Override
    public Cursor loadInBackground() {
        if (typeOfRequest == 6) {
            // Download failures are reported through the listener, but the load still falls
            // through to read whatever is stored locally.
            if (AppUtil.isNetworkConnectionAvailable(AppConstants.appContext)) {
                TicketsListUtil.downloadAgentsList(portalId, departmentId);

                HashMap<String, Object> params = new HashMap<>(8);
                params.put("orgId", portalId);
                params.put("departmentId", departmentId);

                Bundle b = TicketsListUtil.downloadTeamsList(params, portalId);
                if (b != null && b.getBoolean("isError")) {
                    String errorCode = b.getString("code");
                    mListener.onError(new APIException(AppConstants.appContext.getResources().getString(R.string.agentlist_error), errorCode));
                }
            } else {
                // Without network the error is posted on the UI thread if the activity still
                // exists, and the stored data is read anyway.
                if (mActivity.get() != null)
                    mActivity.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onNetworkError(1);
                        }
                    });
            }
        } else if (isSearch) {
            String selection;
            // Doubling single quotes keeps the search text inside the quoted LIKE literal, so
            // O'Neil becomes O''Neil. Only teams with agents match, sorted case-insensitively, and
            // this branch returns without refreshing the agent map.
            searchString = searchString.replaceAll("'", "''");
            selection = "DEPARTMENTID = ?  AND TEAM_NAME like  '%" + searchString + "%' AND DERIVED_AGENTS IS NOT NULL";
            return AppConstants.appContext.getContentResolver().query(ZohoSupportContract.TeamsListDataEntity.CONTENT_URI, null, selection, new String[]{departmentId}, "TEAM_NAME COLLATE NOCASE ASC");
        }
        // The agent map is handed to the listener before the teams cursor is returned, so
        // onLoadFinished finds it already set.
        Cursor agent = TicketsListUtil.getUsersListCursor(departmentId);
        Map<String, AgentsListAdapter.AgentInfo> agentMap = getAgentMap(agent);
        mListener.setAgentsMap(agentMap);
        return TicketsListUtil.getTeamsListCursor(departmentId);
    }

    public Map<String, AgentsListAdapter.AgentInfo> getAgentMap(Cursor agentsCursor) {
        // Returns null for a null or empty cursor. An id repeated across rows keeps its last row.
        // The cursor is closed whenever it is non-null.
        Map<String, AgentsListAdapter.AgentInfo> agentMap = null;
        if (agentsCursor != null && agentsCursor.getCount() > 0) {
            agentMap = new HashMap<>();
            while (agentsCursor.moveToNext()) {
                AgentsListAdapter.AgentInfo info = new AgentsListAdapter.AgentInfo();
                info.agentEmail = agentsCursor.getString(agentsCursor.getColumnIndex("EMAIL_ID"));
                info.agentName = agentsCursor.getString(agentsCursor.getColumnIndex("FULL_NAME"));
                info.agentId = agentsCursor.getString(agentsCursor.getColumnIndex("USER_ID"));
                info.profileId = agentsCursor.getString(agentsCursor.getColumnIndex("PROFILE_ID"));
                agentMap.put(info.getAgentId(), info);
            }
        }
        if (agentsCursor != null) {
            agentsCursor.close();
        }
        return agentMap;
    }

    /**
     * Called by the fragment before the loader runs; with a false flag the word is ignored.
     */
    void setSearch(String searchString, boolean isSearch) {
        this.isSearch = isSearch;
        this.searchString = searchString;
    }


    interface TeamsListErrorListener extends ErrorListener {
        void setFrequentTeamCursor(Cursor cursor);

        void setAgentsMap(Map<String, AgentsListAdapter.AgentInfo> agentsMap);
    }

}
