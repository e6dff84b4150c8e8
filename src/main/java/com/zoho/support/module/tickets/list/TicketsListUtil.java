/*
 * Keeps the ticket-list screens' local data in step with the server and reads it back as cursors,
 * strings and maps. The download methods share one path: they build or extend a parameter map, run
 * AppUtil.executeRequest, and on status 200 fill a Bundle with context keys. They then pass the
 * response and that bundle to a parser that writes into the content provider. The query methods
 * read those stored tables through AppConstants.appContext, and callers must close the cursors
 * they get back. populateTeamsListForCurrentUser fills the shared
 * AppConstants.teamListForCurrentUser on a background thread, and showPickUpAction reads it.
 */
package com.zoho.support.module.tickets.list;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.zoho.support.R;
import com.zoho.support.model.ContactsInfo;
import com.zoho.support.network.VHttpResponse;
import com.zoho.support.parser.AgentsListParser;
import com.zoho.support.parser.CRMContactInfoParser;
import com.zoho.support.parser.ContactDetailsParser;
import com.zoho.support.parser.IntegrationsParser;
import com.zoho.support.parser.QueueViewSlotParser;
import com.zoho.support.parser.TeamsListParser;
import com.zoho.support.parser.TicketRecordParser;
import com.zoho.support.parser.TicketsStarredViewParser;
import com.zoho.support.parser.ViewsListParser;
import com.zoho.support.provider.ZohoSupportContract;
import com.zoho.support.util.APIUtility;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.DebugUtils;
import com.zoho.support.util.ZSupportAPICallHandler;
import com.zoho.evvevel.offline.OfflineActionUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no instance state; every member is static and reaches storage through
 * AppConstants.appContext, so that context must be set before any call.
 */
public class TicketsListUtil {
	
	
	/**
	 * Returns the status mapping rows of every layout that has a field named "status" in the given
	 * department. The rows are ordered by layout and then by display order, and the caller must
	 * close the cursor.
	 */
	public static Cursor getStatusValuesCursor(String departmentId) {
		Cursor c = null;
		// The sort argument is null because the ORDER BY rides inside the selection text, so the
		// whole string has to reach the provider's WHERE clause unchanged.
		c = AppConstants.appContext.getContentResolver().query(ZohoSupportContract.StatusMappingEntity.CONTENT_URI, null, "LAYOUT_ID IN ( SELECT LAYOUT_ID FROM SupportFields where DEPARTMENTID = ? AND NAME = ? ) ORDER BY LAYOUT_ID, DISPLAY_ORDER", new String[]{departmentId, "status"}, null);
		// Observers of the field default value URI are notified here, not those of the status
		// mapping URI that was queried.
		AppConstants.appContext.getContentResolver().notifyChange(ZohoSupportContract.SupportMetaDataFieldDefaultValueEntity.CONTENT_URI, null);

		return c;
	}
	
	/**
	 * The selection carries its own "where" keyword and the cvrelation alias, and the sort
	 * argument is the word "list". The provider therefore has to build a joined query for this URI
	 * instead of a plain table query. caseIDsList is wrapped in one pair of quotes, so several ids
	 * must already be joined with "','": "101','102" becomes NOT IN ('101','102').
	 */
	public static Cursor getRequestListCursor(String customViewID, String departmentID, String caseIDsList) {
		String selectionString = " where cvrelation.CUSTOMVIEWID= ?  AND cvrelation.DEPARTMENTID= ? AND cvrelation.CASEID NOT IN ('"+caseIDsList+"')";
					
		
		Cursor cvCursor = AppConstants.appContext.getContentResolver().query(ZohoSupportContract.SupportRequestDataEntity.CONTENT_URI, null, selectionString, new String[]{customViewID, departmentID}, "list");
		return cvCursor;

	}
	
	/**
	 * Lists the ticket views for one department, or for a portal when the department is "0".
	 * isStarredView is matched as text against the starred flag, and the two shared-case views are
	 * always left out.
	 */
	public static Cursor getCustomViewCursor(String departmentID, String isStarredView, String portalId) {
		String selectionString = "DEPARTMENTID =  ? AND ISSTARREDVIEW =  ?  AND VIEWNAME NOT IN ('Shared Cases','Shared Open Cases')";
		String orderby = "VIEWVALUE ASC ";
		
		// Department "0" covers all departments, so the portal narrows the views instead
		if(departmentID.equals("0")){
			selectionString = selectionString + " AND " + "PORTALID" +  " =  ?" ;   
		}
		
		// The views live in the ObraTia table: its columns under the names this selection and the drawer read.
		// The argument array has to match the placeholders: the two view types and the module, then three
		// values when the department is "0", two otherwise.
		Cursor cvCursor = com.zoho.support.provider.ZohoSupportRoomDB.getInstance(AppConstants.appContext).query("SELECT * FROM (SELECT VIEW_ID AS VIEWID, CASE IS_CUSTOM_VIEW WHEN 1 THEN ? ELSE ? END AS VIEWTYPE, DISPLAY_NAME AS VIEWVALUE, NAME AS VIEWNAME, IS_STARRED_VIEW AS ISSTARREDVIEW, IS_STARRED_VIEW AS ISSTARREDBYUSER, COUNT AS COUNT_OF_TICKETS, IS_ARCHIVED_VIEW, DEPARTMENT_ID AS DEPARTMENTID, ORG_ID AS PORTALID FROM ObraTia WHERE MODULE = ?) WHERE " + selectionString + " ORDER BY " + orderby,
				(departmentID.equals("0")) ? new String[]{"User Created Views", "Predefined Views", "TICKETS", departmentID, isStarredView, portalId} : new String[]{"User Created Views", "Predefined Views", "TICKETS", departmentID, isStarredView});
		// The rows come from the Room database, but listeners on the custom view provider URI are
		// still told to refresh.
		AppConstants.appContext.getContentResolver().notifyChange(ZohoSupportContract.SupportCustomviewDataEntity.CONTENT_URI, null); 
		
		return cvCursor;
	}
	
	/**
	 * The selection is null and all four values go in as selection arguments, so the search URI's
	 * provider has to read them by position: keyword, department, team, module. Single quotes are
	 * doubled ("O'Neil" becomes "O''Neil") so the keyword can sit inside a quoted SQL literal. The
	 * team is sent as null when the saved requestDepartmentID preference is "0".
	 */
	public static Cursor getTicketListSearchCursor(String keyWord,String departmentId, String teamId, String module) {
	
		Cursor cursor = AppConstants.appContext.getContentResolver().query(ZohoSupportContract.TicketSearchInfoDataEntity.CONTENT_URI, null, null, new String[]{keyWord.replaceAll("'", "''"),departmentId,(AppUtil.getSharedPreferences("requestDepartmentID").equals("0")) ? null : teamId, module},null);
		return cursor;
	}
	
	/**
	 * Returns the layouts of one module for a portal and department, then notifies observers of
	 * the layouts URI.
	 */
	public static Cursor getLayoutIdsOfDepartment(String portalId ,String departmentID, String module) {
		Cursor c = AppConstants.appContext.getContentResolver().query(ZohoSupportContract.SupportLayoutsEntity.CONTENT_URI, null,
								"PORTALID = ? AND DEPARTMENTID = ? AND MODULE = ? " , new String[]{portalId,departmentID,module},null);

			AppConstants.appContext.getContentResolver().notifyChange(ZohoSupportContract.SupportLayoutsEntity.CONTENT_URI, null);

		
		return c;
	}

	/**
	 * Downloads one page of a view's tickets and stores them, returning a Bundle that describes
	 * the result. A departmentId of "0" is removed before the request and put back as "0"
	 * afterwards, so the server gets no department filter but the Bundle always receives a
	 * departmentid. A map without departmentId throws at the first check, and the catch returns an
	 * empty Bundle.
	 */
	public static Bundle downloadCustomViewRequest(HashMap<String, Object> parameters,boolean isLoadMoreRecord) {
		Bundle params = new Bundle();		
		try {
			String requestURL = AppUtil.getURL(15);
			parameters = AppUtil.addRestDefaultParams(parameters);
			if(parameters.get("departmentId").toString().equals("0")){
				parameters.remove("departmentId");
			}
			
			HashMap<String, String> extraHeaders = new HashMap<>();
			// Every ticket download in this class sends this header so that the server returns
			// layout-aware ticket records.
			extraHeaders.put("featureFlags", "multiLayout");
			VHttpResponse vHttpResponse = AppUtil.executeRequest(requestURL, parameters,extraHeaders);
			int statuscode = vHttpResponse.statusCode;
						
			if(!parameters.containsKey("departmentId"))
			{
				parameters.put("departmentId", "0");
			}
			   	
			
			if(statuscode == 200){
				InputStream response = vHttpResponse.response;
				params.putString("portalid", parameters.get("orgId").toString());
				params.putString("departmentid", parameters.get("departmentId").toString());
				params.putString("viewId", parameters.get("viewId").toString());
				// The flag name tells the parser and its listeners whether this was a first page
				// or an appended page.
				params.putBoolean( (isLoadMoreRecord) ? "is_CustomView_Load_More_Record_Downloaded" : "is_CustomView_Record_Downloaded", true);
				params.putBoolean("ticketListDownloaded", true);
				TicketRecordParser requestParser = new TicketRecordParser(params);
				requestParser.parseAndPersist(response,AppConstants.appContext.getContentResolver());
			} else {
				// Failures are reported in the Bundle, not by exception, so callers must check
				// isError and code.
				params.putBoolean("isError", true);
				params.putInt("code", statuscode);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}
	
	/**
	 * Runs a ticket search and stores the results keyed by the search value. No default parameters
	 * are added, so the caller's map must already be complete. orgId and departmentId go through
	 * String.valueOf, so a missing key becomes the text "null". A missing module makes toString
	 * throw, and then the Bundle comes back with no isError flag.
	 */
	public static Bundle downloadAllSearchRecords(HashMap<String, Object> params,String keyWord, boolean isSilentRefresh) {
		Bundle data = new Bundle();
		try {
			String accessURL = AppUtil.getURL(45);
			HashMap<String, String> extraHeaders = new HashMap<>();
			extraHeaders.put("featureFlags", "multiLayout");
			VHttpResponse vHttpResponse = AppUtil.executeRequest(accessURL, params,extraHeaders);
			int statusCode = vHttpResponse.statusCode;
			if(statusCode == 200){
				InputStream response = vHttpResponse.response;
				data.putString("portalid", String.valueOf(params.get("orgId")));
				data.putString("departmentid", String.valueOf(params.get("departmentId")));
				data.putString("searchValue", keyWord);
				data.putString("module", params.get("module").toString());
				data.putBoolean("is_Search_Record_Downloaded", true);
				data.putBoolean("ticketListDownloaded", true);
				data.putBoolean("isSilentRefresh", isSilentRefresh);
				TicketRecordParser searchTicketParser = new TicketRecordParser(data);
				searchTicketParser.parseAndPersist(response,AppConstants.appContext.getContentResolver());
			} else {
				data.putBoolean("isError", true);
				data.putInt("code", statusCode);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * Fetches open-ticket counts into a Bundle. A non-200 status returns an empty Bundle, and any
	 * exception returns null.
	 */
	public static Bundle downloadOpenRequestCount(final HashMap parameters) {
        try {
        	String accessURL = AppUtil.getURL(14);
			VHttpResponse vHttpResponse = AppUtil.executeRequest(accessURL, parameters);
			Bundle bundle = new Bundle();
            if(vHttpResponse.statusCode == 200) {
				InputStream response = vHttpResponse.response;
				String responseString = AppUtil.getResponseString(response);

				APIUtility.parseResponse(responseString, bundle);
                // The default of true makes a response whose parse set no isError flag count as a
                // failure, so no counts are read.
                boolean resultFlag = bundle.getBoolean("isError", true);

                if (!resultFlag) {
					// Each key of the data object is expected to hold an array whose first element
					// has a "count" string. For example, {"open":[{"count":"5"}]} stores "5" under
					// "open". A key whose value is not in that shape throws, and the method then
					// returns null.
					org.json.JSONObject resultObj = APIUtility.getDataAsObject(APIUtility.getSuccessResponse(responseString));
					Iterator<?> keys = resultObj.keys();
                    while (keys.hasNext()) {
						String key = (String) keys.next();
						bundle.putString(key, resultObj.getJSONArray(key).getJSONObject(0).getString("count"));
                    }
                }

            }
            return bundle;
        } catch (Exception e) {
            e.printStackTrace();
        	return null;
        }
    }
	
	
	/**
	 * Removes the row that links a ticket to a view in one department and returns the number of
	 * rows deleted, which is 0 when no row matched. A null argument goes through String.valueOf
	 * and is bound as the text "null".
	 */
	public static int deleteRequestListRelation(String oldViewID, String caseID, String departmentID){
		int delValue = 0 ;
		String deleteQuery =  " ( CUSTOMVIEWID = ? AND CASEID = ? AND DEPARTMENTID= ? )";
		delValue = AppConstants.appContext.getContentResolver().delete(ZohoSupportContract.SupportCVAndRequestRelationDataEntity.CONTENT_URI, deleteQuery, new String[]{String.valueOf(oldViewID), String.valueOf(caseID), String.valueOf(departmentID)});
		AppConstants.appContext.getContentResolver().notifyChange(ZohoSupportContract.SupportCVAndRequestRelationDataEntity.CONTENT_URI, null);

		return delValue;
	}
	
	/**
	 * Same as deleteRequestListRelation, but against the queue list table.
	 */
	public static int deleteQueueListRelation(String oldViewID, String caseID, String departmentID){
		int delValue = 0 ;
		String deleteQuery =  " ( CUSTOMVIEWID = ? AND CASEID = ? AND DEPARTMENTID= ? )";
		delValue = AppConstants.appContext.getContentResolver().delete(ZohoSupportContract.SupportQueueListDataEntity.CONTENT_URI, deleteQuery, new String[]{String.valueOf(oldViewID), String.valueOf(caseID), String.valueOf(departmentID)});
		AppConstants.appContext.getContentResolver().notifyChange(ZohoSupportContract.SupportQueueListDataEntity.CONTENT_URI, null);
		return delValue;
	}
	
	/**
	 * Returns every stored ticket row with this case id, with all columns; the caller closes the
	 * cursor.
	 */
	public static Cursor getSingleRequest(String caseID){
		String query = "CASEID = ?";
		return AppConstants.appContext.getContentResolver().query(ZohoSupportContract.SupportRequestDataEntity.CONTENT_URI,null, query, new String[]{String.valueOf(caseID)}, null);
	}
	
	/**
	 * Projects only READSTATUS, so the cursor has one column for each matching ticket row.
	 */
	public static Cursor getRequestReadStatus(String caseID){
		String query = "CASEID = ?";
		return AppConstants.appContext.getContentResolver().query(ZohoSupportContract.SupportRequestDataEntity.CONTENT_URI, new String[]{"READSTATUS"}, query, new String[]{String.valueOf(caseID)}, null);
	}
	
	
	/**
	 * Returns the display name of the first user row with this id. It gives "" when no row matches
	 * or the query fails, and the finally block closes the cursor even after the early return.
	 */
	public static String getCaseOwnerName(String ownerID) {
		
		Cursor cur = null;
		try {
			String where=null;
	
			where = "USER_ID = ?";
			cur = AppConstants.appContext.getContentResolver().query(ZohoSupportContract.SupportUsersListDataEntity.CONTENT_URI, null, where,
					new String[]{String.valueOf(ownerID)}, null);

			AppConstants.appContext.getContentResolver().notifyChange(ZohoSupportContract.SupportUsersListDataEntity.CONTENT_URI, null);
			
			if(cur!=null && cur.getCount()>0){
				cur.moveToNext();
				String firstName = cur.getString(cur.getColumnIndex("FIRST_NAME"));
				String lastName = cur.getString(cur.getColumnIndex("LAST_NAME"));
				
				
							
				// When both names are present they are joined with a space. Otherwise the first
				// name is used if present, else the last name, which may itself be null: first
				// "Ana" with last null gives "Ana".
				String name = (firstName != null && lastName != null) ? (firstName + " " + lastName) : ((firstName != null) ? firstName : lastName);	
							
						
				return name;
			}
		 } catch (Exception e) {
			DebugUtils.printException(e);
		 } finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		 }
		return "";

	}

	
	/**
	 * Inserts one comment row and notifies its observers. Failures are only printed, so the caller
	 * cannot tell whether the insert happened.
	 */
	public static void insertComments(ContentValues values) {
		try{
			AppConstants.appContext.getContentResolver().insert(ZohoSupportContract.SupportCommentsEntity.CONTENT_URI, values);
			AppConstants.appContext.getContentResolver().notifyChange(ZohoSupportContract.SupportCommentsEntity.CONTENT_URI, null);
		}catch(Exception e){
			e.printStackTrace();
		}
	
	}
	
	
	/**
	 * Downloads the department's agents and stores them. The returned Bundle holds orgId,
	 * departmentid and reloadUsersList only on status 200; a failed status leaves it empty, with
	 * no isError flag.
	 */
	public static Bundle downloadAgentsList(String orgId, String departmentId) {
		Bundle params = new Bundle();
		try {
			ContentResolver cr = AppConstants.appContext.getContentResolver();
			String agentsUrl = AppUtil.getURL(11);
			HashMap<String, Object> parameters = getAgentListParams(orgId, departmentId);
			parameters = AppUtil.addRestDefaultParams(parameters);
			VHttpResponse vHttpResponse = AppUtil.executeRequest(agentsUrl, parameters);
			int statuscode = vHttpResponse.statusCode;
			if(statuscode == 200){
				params.putString("orgId", orgId);
				params.putString("departmentid", departmentId);
				params.putBoolean("reloadUsersList", true);
				AgentsListParser agentsListParser = new AgentsListParser(params);
				agentsListParser.parseAndPersist(vHttpResponse.response, cr);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

	
	/**
	 * Builds the agent query sent by downloadAgentsList: confirmed ACTIVE users from offset "0",
	 * with limit "-1".
	 */
	private static HashMap<String, Object> getAgentListParams(String orgId, String departmentId) {
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("orgId", orgId);
		parameters.put("departmentId", departmentId);
		parameters.put("from", "0");
		parameters.put("limit", "-1");
		parameters.put("status", "ACTIVE");
		parameters.put("isConfirmed", "true");
		return parameters;
	}
	
	/**
	 * Downloads the teams of a department and stores them. Unlike the other downloads, it reads
	 * the whole response into a String before parsing. The map must contain departmentId; without
	 * one, the lookup after a 200 response throws and the Bundle comes back without isError.
	 */
	public static Bundle downloadTeamsList(HashMap<String, Object> _parameters, String orgId) {
		Bundle params = new Bundle();
		try {
			ZSupportAPICallHandler apiHandler = new ZSupportAPICallHandler();
			String accessURL = apiHandler.getUrl(329);
			// This uses the non-REST default parameters, and accfrom is then removed so that the
			// key is never sent with this request.
			_parameters = AppUtil.addDefaultParams(_parameters);
			_parameters.remove("accfrom");
			VHttpResponse vHttpResponse = AppUtil.executeRequest(accessURL, _parameters);
			int statuscode = vHttpResponse.statusCode;
			if(statuscode == 200){
				InputStream response = vHttpResponse.response;
				params.putString("portalid", orgId);
				params.putString("departmentid", _parameters.get("departmentId").toString());
				TeamsListParser teamsListParser = new TeamsListParser(params);
				String responseValue = AppUtil.getResponseString(response);
				teamsListParser.parseAndPersist(responseValue, AppConstants.appContext.getContentResolver());
			} else{
				params.putBoolean("isError", true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return params;
	}
	
	
	/**
	 * departmentID is written into the selection text without quotes, so it has to be a plain
	 * numeric id. Rows are sorted by full name, ignoring case.
	 */
	public static Cursor getUsersListCursor(String departmentID)
	{	
		String where = "DEPARTMENTID=" + departmentID;
		ContentResolver cr = AppConstants.appContext.getContentResolver();
		Cursor usersCursor = cr.query(ZohoSupportContract.SupportUsersListDataEntity.CONTENT_URI, null, where, null, "FULL_NAME COLLATE NOCASE ASC ");
				
		return usersCursor;
	}
	
	/**
	 * Returns the department's confirmed ACTIVE agents whose role permission type is not "Light",
	 * sorted by name ignoring case.
	 */
	public static Cursor getNonLightAgentListCursor(String departmentID)
	{	
		ContentResolver cr = AppConstants.appContext.getContentResolver();
		String[] whereArgs = { departmentID, "Light", "1", "ACTIVE"};
		String sortOrder = "FULL_NAME COLLATE NOCASE ASC ";
		String whereCondition = "DEPARTMENTID = ? AND ROLE_PERMISSION_TYPE != ? AND IS_CONFIRMED = ? AND STATUS = ?";

		Cursor usersCursor = cr.query(ZohoSupportContract.SupportUsersListDataEntity.CONTENT_URI, null, whereCondition, whereArgs, sortOrder);
		return usersCursor;
	}

	/**
	 * Returns the team's member rows, or null when the team is not stored or its DERIVED_AGENTS
	 * value is null. The stored text is placed inside IN (...) as it is, so it must already be an
	 * SQL list: "11,12" gives USER_ID IN (11,12).
	 */
	public static Cursor getTeamAgentsListCursor(String userDepartmentId, String filterDepartmentId, String teamid) {
		
		String derivedAgents = getTeamAgentsAsString(userDepartmentId, filterDepartmentId, teamid);
		if (derivedAgents != null) {

			StringBuffer where = new StringBuffer("DEPARTMENTID = ?").append(" AND ").append("USER_ID").append(" IN (")
					.append(derivedAgents).append(")");

			Cursor cr = AppConstants.appContext.getContentResolver().query(ZohoSupportContract.SupportUsersListDataEntity.CONTENT_URI, null, where.toString(), new String[] { filterDepartmentId }, "FULL_NAME COLLATE NOCASE ASC ");

			return cr;
		} else {
			return null;
		}

	}

	/**
	 * Reads DERIVED_AGENTS from the first row matching the department and team, closing the cursor
	 * on both paths. It returns null when there is no row, and may also return null when the
	 * column itself is null.
	 */
	public static String getTeamAgentsAsString(String userDepartmentId, String filterDepartmentId, String teamID) {
		
		Cursor teamCursor = AppConstants.appContext.getContentResolver().query(ZohoSupportContract.TeamsListDataEntity.CONTENT_URI, null,
				"DEPARTMENTID = ? AND TEAM_ID  = ? ", new String[] { filterDepartmentId, teamID },
				"TEAM_NAME COLLATE NOCASE ASC ");

		if (teamCursor != null &&  teamCursor.getCount() > 0) {
			teamCursor.moveToFirst();
			String derivedAgents = teamCursor.getString(teamCursor.getColumnIndex("DERIVED_AGENTS"));
			teamCursor.close();
			return derivedAgents;
		}
		
		if (teamCursor != null) {
			teamCursor.close();
		}
		return null;
	}
	
	/**
	 * Returns all users of a portal across departments; the name sort here does not use NOCASE, so
	 * it is case-sensitive.
	 */
	public static Cursor getUsersListBaseOnPortal(String portalID)
	{
		Cursor usersCursor = AppConstants.appContext.getContentResolver().query(ZohoSupportContract.SupportUsersListDataEntity.CONTENT_URI, null, "PORTALID= ? ", new String[]{portalID}, "FULL_NAME ASC ");
		return usersCursor;	
	}
	
	
	/**
	 * Returns EMAIL_ID from the first user row matching both the user and the department; the
	 * column value may be null. It returns "" when nothing matches, and any exception is swallowed
	 * and also gives "".
	 */
	public static String getUserEmailAddress(String userId, String departmentId) {
		
		Cursor cur = null;
		try {
			String emailId = "";
			String where=null;
	
			where = "USER_ID = ? AND DEPARTMENTID = ?";
			cur = AppConstants.appContext.getContentResolver().query(ZohoSupportContract.SupportUsersListDataEntity.CONTENT_URI, null, where,
					new String[]{String.valueOf(userId), String.valueOf(departmentId)}, null);

			AppConstants.appContext.getContentResolver().notifyChange(ZohoSupportContract.SupportUsersListDataEntity.CONTENT_URI, null);
			
			if(cur!=null && cur.getCount()>0){
				cur.moveToNext();
				emailId = cur.getString(cur.getColumnIndex("EMAIL_ID"));
				
						
				return emailId;
			}
		 } catch (Exception e) {
		 } finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		 }
		return "";

	}
	
	/**
	 * Downloads the ticket views of a department, including starred views, stores them, and
	 * records a preference value on success. A non-200 status sets code and isError; an exception
	 * leaves only what was already put.
	 */
	public static Bundle downloadCustomViews(String orgId, String departmentId) {
		Bundle params = new Bundle();
		try {

			HashMap<String, Object> _parameters = new HashMap<>();
			_parameters.put("orgId", orgId);
			_parameters.put("departmentId", departmentId);
			_parameters.put("module", "tickets");
			_parameters.put("include", "starredViews");
			_parameters = AppUtil.addRestDefaultParams(_parameters);
			String requestURL = AppUtil.getURL(9);

			VHttpResponse vHttpResponse = AppUtil.executeRequest(requestURL, _parameters);

			int statusCode = vHttpResponse.statusCode;

			if (statusCode == 200) {
				InputStream response = vHttpResponse.response;
				
				params.putString("portalid", orgId);
				params.putString("departmentid", departmentId);
				ViewsListParser viewListParser = new ViewsListParser(params);
				viewListParser.parseAndPersist(response, AppConstants.appContext.getContentResolver());
				
				// The preference key includes the org only for department "0". Department "0" in
				// org "55" gives the key "055_cv", while department "7" gives "7_cv".
				if(departmentId.equals("0"))
					AppUtil.putSharedPreferences(departmentId + orgId +"_cv", 3);
				else
					AppUtil.putSharedPreferences(departmentId +"_cv", 3);
				
				
			} else {
				params.putInt("code", statusCode);
				params.putBoolean("isError", true);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}
	
	/**
	 * Packs the move details from the intent extras into JSON and passes them to the offline
	 * action queue keyed by the case id. org.json drops a key whose value is null, so a missing
	 * extra leaves that field out. A JSONException is ignored, and the action is still sent with
	 * whatever fields were added.
	 */
	public static void moveTicket(Intent intent, int ticketPosition, String portalId, String viewDepartmentId ) {
		JSONObject params = new JSONObject();
		try
		{
			params.put("portal_id", portalId);
			params.put("dept_id", viewDepartmentId);
			params.put("case_id", intent.getStringExtra("caseid"));
			params.put("ticket_position", ticketPosition);
			params.put("target_department_id", intent.getStringExtra("targetdepartmentid"));
			params.put("custom_view_id", intent.getStringExtra("CustomViewId"));
			params.put("slotId", intent.getStringExtra("slotId"));
		}
		catch(JSONException e)
		{}
		
		OfflineActionUtil.performAction("DESK", "2",intent.getStringExtra("caseid"),
		        params);
	}

	/**
	 * Downloads the time slots of a queue view and stores them. CRM queues send only orgId; other
	 * queues also send departmentId. The result is null on a non-200 status or on any exception,
	 * and a Bundle with the context keys otherwise.
	 */
	public static Bundle downloadQueueSlotList(String REQ_URL, String orgID,String departmentID, boolean isCRMQueue, boolean isTriggerAction) {
		Bundle data = null;
		try {

			String requestURL = REQ_URL;
			HashMap<String, Object> URLParams = isCRMQueue ? new HashMap<String, Object>(1) : new HashMap<String, Object>(2);
			if(!isCRMQueue) 
				URLParams.put("departmentId", departmentID);
			
			URLParams.put("orgId", orgID);
			VHttpResponse vHttpResponse = AppUtil.executeRequest(requestURL, URLParams);
			int resultcode = vHttpResponse.statusCode;
			
			if(resultcode == 200){
				InputStream response = vHttpResponse.response;
				data = new Bundle();
				data.putString("orgId", URLParams.get("orgId").toString());
				data.putString("departmentId", departmentID);
				data.putBoolean("isCRMQueue", isCRMQueue);
				QueueViewSlotParser slotParser = new QueueViewSlotParser(data);
				slotParser.parseAndPersist(response, AppConstants.appContext.getContentResolver());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return data;

	}

	/**
	 * The projection and sort argument are both "queue", so the provider must turn this into its
	 * own joined queue query over the qlist alias. caseIDList is bound as a single value compared
	 * with !=, so only one exact case id is left out.
	 */
	public static Cursor getQueueListCursor(String portalID, String departmentID, String slotOffset, String customViewID, String caseIDList, int selectedSlot) {
		String join = "where qlist.CUSTOMVIEWID = ?  AND qlist.SLOTINMINUTES =  ?  AND qlist.DEPARTMENTID = ?  AND qlist.PORTALID = ? AND qlist.CASEID != ? ";
		Cursor cursor = AppConstants.appContext.getContentResolver().query(ZohoSupportContract.SupportRequestDataEntity.CONTENT_URI, new String[]{"queue"},
				join, new String[]{customViewID, slotOffset, departmentID, portalID, caseIDList},"queue");
		return cursor;
	}
	
	/**
	 * Downloads the tickets of one contact and stores them tagged with the contact's name, type
	 * and account. The map must hold orgId, departmentId and contactId, and item.accountsInfo must
	 * be non-null; otherwise a lookup throws and the partly filled Bundle is returned without
	 * isError.
	 */
	public static Bundle downloadRequestRelatedToContacts(HashMap<String, Object> _parameters, ContactsInfo item) {
		Bundle params = new Bundle();
		try {

			String requestURL = AppUtil.getURL(308);
			_parameters = AppUtil.addRestDefaultParams(_parameters);
			HashMap<String, String> extraHeaders = new HashMap<String, String>();
			extraHeaders.put("featureFlags", "multiLayout");
			VHttpResponse vHttpResponse = AppUtil.executeRequest(requestURL, _parameters, extraHeaders);
			int statuscode = vHttpResponse.statusCode;
			if(statuscode == 200){
				InputStream response = vHttpResponse.response;
				params.putString("portalid", _parameters.get("orgId").toString());
				params.putString("departmentid", _parameters.get("departmentId").toString());
				params.putString("contactId", _parameters.get("contactId").toString());
				params.putString("contactName", item.contactName);
				params.putString("type", item.type);
				params.putString("accountId", item.accountsInfo.accountId);
				params.putBoolean("isFromCRMContactsList", true);
				TicketRecordParser recordsParser = new TicketRecordParser(params);
				recordsParser.parseAndPersist(response, AppConstants.appContext.getContentResolver());
			} else {
				params.putInt("code", statuscode);
				params.putBoolean("isError", true);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}	

    /**
     * Lists the stored tickets of a contact other than the current ticket tktID, with the owner
     * column joined in by the provider's "contact" query. Department "0" searches the whole
     * portal; any other id adds a department filter and a fourth argument.
     */
    public static Cursor getRequestRelatedToContactsCursor(String orgID, String departmentID, String contactID, String tktID) {

        String selectionString;
        Cursor cursor;

        // A null contact id becomes "" so the selection arguments never contain null.
        if (null == contactID) contactID = "";

        if (departmentID.equals("0")) {

            selectionString = "tickets.PORTALID = ? AND tickets.CONTACTID = ? AND tickets.CASEID != ?";

            cursor = AppConstants.appContext.getContentResolver().query(ZohoSupportContract.SupportRequestDataEntity.CONTENT_URI, new String[]{"CASE_OWNER"}, selectionString, new String[]{orgID, contactID, tktID}, "contact");
        } else {

            selectionString = "tickets.PORTALID = ? AND tickets.CONTACTID = ? AND tickets.CASEID != ?" +
                    " AND tickets." + "DEPARTMENTID" + " = ?";

            cursor = AppConstants.appContext.getContentResolver().query(ZohoSupportContract.SupportRequestDataEntity.CONTENT_URI, new String[]{"CASE_OWNER"}, selectionString, new String[]{orgID, contactID, tktID, departmentID}, "contact");
        }

        return cursor;
    }

	/**
	 * Asks the server which integrations the portal has. The method returns the Bundle produced by
	 * the parser, not the one built here, and null on a non-200 status or an exception.
	 */
	public static Bundle checkCRMIntegration(String orgId, String departmentId) {
		Bundle _data = null;
		try {
			String accessURL = AppUtil.getURL(306);
            HashMap<String, Object> URLParams = new HashMap<String, Object>(8);
            URLParams.put("portalid", orgId);
            URLParams = AppUtil.addDefaultParams(URLParams);
			VHttpResponse vHttpResponse = AppUtil.executeRequest(accessURL, URLParams);
			int resultcode = vHttpResponse.statusCode;
			if(resultcode == 200){
				InputStream response = vHttpResponse.response;
				_data = new Bundle();
				_data.putString("portalid", orgId);
				IntegrationsParser integrationsParser = new IntegrationsParser(_data);
				_data = integrationsParser.parseAndPersist(response, AppConstants.appContext.getContentResolver());
				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return _data;
	}

	/**
	 * Works like downloadCustomViewRequest, but the caller gives the URL and the slot is saved
	 * under SLOTINMINUTES. departmentId is sent as given with no special handling of "0", and no
	 * ticketListDownloaded flag is set.
	 */
	public static Bundle downloadQueueTicketList(HashMap<String, Object> _parameters,	boolean isLoadMoreRecordDownload, String ticketURL, String slotId) {
		Bundle params = new Bundle();		
		try {
			String requestURL = ticketURL;
			 
			_parameters = AppUtil.addRestDefaultParams(_parameters);
			HashMap<String, String> extraHeaders = new HashMap<String, String>();
			extraHeaders.put("featureFlags", "multiLayout");
			VHttpResponse vHttpResponse = AppUtil.executeRequest(requestURL, _parameters, extraHeaders);
			
			int statuscode = vHttpResponse.statusCode;
			if(statuscode == 200){
				InputStream response = vHttpResponse.response;
				params.putString("portalid", _parameters.get("orgId").toString());
				params.putString("departmentid", _parameters.get("departmentId").toString());
				params.putString("viewId", _parameters.get("viewId").toString());
				params.putString("SLOTINMINUTES", slotId);
				params.putBoolean( (isLoadMoreRecordDownload) ? "is_CustomView_Load_More_Record_Downloaded" : "is_CustomView_Record_Downloaded", true);
				
				TicketRecordParser requestParser = new TicketRecordParser(params);
				requestParser.parseAndPersist(response,AppConstants.appContext.getContentResolver());
				
			} else {
				params.putInt("code", statuscode);
				params.putBoolean("isError", true);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}


	/**
	 * Downloads a contact's CRM details and stores them. It expects the lowercase keys portalid
	 * and contactid in the map. A non-200 status returns isError with a localized error text; an
	 * exception returns null.
	 */
	public static Bundle downloadCRMContactInfo(HashMap parameters,	String REQ_URL) {
		Bundle data = null;
		try {
			parameters = AppUtil.addDefaultParams(parameters);	
			VHttpResponse vHttpResponse = AppUtil.executeRequest(REQ_URL, parameters);
			
			int resultcode = vHttpResponse.statusCode;
			if(resultcode == 200){
				InputStream response = vHttpResponse.response;
				data = new Bundle();
				data.putString("portalid", parameters.get("portalid").toString());
				data.putString("CONTACTID", parameters.get("contactid").toString());

				CRMContactInfoParser slotParser = new CRMContactInfoParser(data);
				slotParser.parseAndPersist(response, AppConstants.appContext.getContentResolver());
				return data;
			}else{
				data = new Bundle();
				data.putBoolean("isError", true);
				data.putString("error", AppConstants.appContext.getResources().getString(R.string.contacts_crm_info_error));
			}
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Downloads the full details of one contact, resdValue being sent as entityId, and stores
	 * them. It returns a Bundle holding only orgId on success and null on any other status or
	 * exception.
	 */
	public static Bundle downloadSingleContactDetail(String orgID, String resdValue) {
		try {
			String requestURL = AppUtil.getURL(322);

			HashMap params = new HashMap(8);
			params.put("orgId", orgID);
			params.put("entityId", resdValue);
			params.put("module","contacts");
			params.put("includeExtraParam", "true");
			params = AppUtil.addDefaultParams(params);

			VHttpResponse vHttpResponse = AppUtil.executeRequest(requestURL, params);
			if (vHttpResponse.statusCode == 200) {
				Bundle data = new Bundle();
				data.putString("orgId", orgID);
				InputStream response = vHttpResponse.response;

				ContactDetailsParser parser = new ContactDetailsParser(data);
				parser.parseAndPersist(response, AppConstants.appContext.getContentResolver());

				return data;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	 
	/**
	 * Returns only departments enabled both for the portal and for the current user, sorted by
	 * name.
	 */
	public static Cursor getDepartmentCursor(String orgId) {
		
		return AppConstants.appContext.getContentResolver().query(ZohoSupportContract.SupportDepartmentDataEntity.CONTENT_URI, null, "PORTALID = ? AND IS_USER_ENABLED = 1 AND IS_ENABLED = 1", new String[] { orgId }, "DEPARTMENT_NAME ASC ");
	}
	
	/**
	 * Returns true when neither team nor agent is set. A team counts as unset when null,
	 * "unassigned" or "null" in any letter case. An agent counts as unset when null or
	 * "unassigned" in any case, or exactly "null" in lowercase.
	 */
	public static boolean isShowUnAssigned(String team, String agent) {
		if (team == null && agent == null)
			return true;
		if ((team == null || "unassigned".equals(team.toLowerCase(Locale.US)) || "null".equals(team.toLowerCase(Locale.US))) &&( agent == null || "unassigned".equals(agent.toLowerCase(Locale.US)) || "null".equals(agent)))
			return true;
		else
			return false;

	}
	/**
	 * Returns true only when both team and agent are set. "unassigned" is matched in any case, and
	 * "null" in any case for the agent but only exactly for the team.
	 */
	public static boolean isAssignedToTeamAgent(String agent, String team) {
		if ((team == null || team.toLowerCase(Locale.US).equals("unassigned") || team.equals("null")) || agent == null || agent.toLowerCase(Locale.US).equals("unassigned") || agent.toLowerCase(Locale.US).equals("null") )
			return false;
		else
			return true;
	}
	/**
	 * Returns false for null, for "unassigned" in any case, or for exactly "null".
	 */
	public static boolean isAssignedToTeam(String team) {
		if (team == null || team.toLowerCase(Locale.US).equals("unassigned") || "null".equals(team))
			return false;
		else
			return true;
	}

	/**
	 * The action is shown when the user is not already the pick-up owner and the team list is
	 * unknown, the team name is null, or the list holds it. The list is the comma-joined TEAM_ID
	 * text built by getAgentsListBasedOnTeam, and only a whole id between commas matches.
	 */
	public static boolean showPickUpAction(String teamName, String userID,
			String teamPickUpOwner) {
		// The list ends with a comma, and a comma is added in front, so every id is enclosed by
		// commas. For the list "5,9,", the text ",5,9," contains ",9,", so team id "9" matches
		// while "99" and "5,9" do not.
		if ((teamPickUpOwner == null || !teamPickUpOwner.equals(userID))
				&& (AppConstants.teamListForCurrentUser == null
						|| teamName == null || ("," + AppConstants.teamListForCurrentUser)
							.contains("," + teamName + ",")))
			return true;
		else
			return false;
	}

	/**
	 * Starts the team lookup only while the field is null. Callers reading it right after this
	 * call can still see null, and calls made before the thread finishes each start another
	 * thread.
	 */
	public static void populateTeamsListForCurrentUser() {

		if (AppConstants.teamListForCurrentUser == null) {

			new Thread(new Runnable() {
				public void run() {
					android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
					getAgentsListBasedOnTeam(AppUtil.getSharedPreferences("requestDepartmentID"));
				}
			}).start();
		}
	}

	/**
	 * Builds the comma-terminated list of TEAM_IDs whose DERIVED_AGENTS text contains the current
	 * user's owner id anywhere, for example "3,8,". When no team matches or the cursor is null,
	 * the field is set to "", which is non-null, so populateTeamsListForCurrentUser will not start
	 * the lookup again.
	 */
	public static void getAgentsListBasedOnTeam(String departmentID) {
		String teamList = "";
		String where = "DERIVED_AGENTS like ?";
		Cursor tcur = AppConstants.appContext.getContentResolver().query(ZohoSupportContract.TeamsListDataEntity.CONTENT_URI, null, where,
				new String[]{"%" + AppUtil.getCurrentUserOwnerId(departmentID) + "%"}, "DEPARTMENTID ASC ");
		if(tcur!=null && tcur.getCount()>0){
			while(tcur.moveToNext()){
				teamList = teamList + tcur.getString(tcur.getColumnIndex("TEAM_ID")) + ",";
			}
		}
		
		AppConstants.teamListForCurrentUser = teamList;
		if(tcur!=null){
			tcur.close();
		}
	}

	/**
	 * Maps team id to team name. When getDepartmentWideTeams is true, the argument is used as a
	 * portal id and the teams of all that portal's departments are read. A repeated team id keeps
	 * the last name read, and the HashMap does not keep the cursor's name order.
	 */
	public static HashMap<String, String> getTeamsListFromDB(String departmentID,boolean getDepartmentWideTeams) {
		HashMap<String, String> teamsList = new HashMap<String, String>();
		
		Cursor teamCursor;
		if(!getDepartmentWideTeams){			
			teamCursor = getTeamsListCursor(departmentID);
		}else {
			teamCursor = getTeamsListBasedOnPortal(departmentID);
		}
		
	
		while (teamCursor != null && teamCursor.moveToNext()) {
			String teamName = teamCursor.getString(teamCursor.getColumnIndex("TEAM_NAME"));
			String teamId = teamCursor.getString(teamCursor.getColumnIndex("TEAM_ID"));
			teamsList.put(teamId, teamName);
		}

		if(teamCursor!=null && !teamCursor.isClosed()){
			teamCursor.close();
		}
		
		return teamsList;
	}
	
	/**
	 * Returns only teams with a non-null DERIVED_AGENTS value, sorted by name ignoring case.
	 */
	public static Cursor getTeamsListCursor(String departmentID){
		Cursor cr = AppConstants.appContext.getContentResolver().query(ZohoSupportContract.TeamsListDataEntity.CONTENT_URI, null,
				"DEPARTMENTID = ? AND DERIVED_AGENTS IS NOT NULL", new String[]{departmentID}, "TEAM_NAME COLLATE NOCASE ASC ");
		
		return cr;
	}
	
	/**
	 * Takes the portal's departments from OrganizationDetails and returns their teams that have
	 * DERIVED_AGENTS set.
	 */
	private static Cursor getTeamsListBasedOnPortal(String portalID) {
		Cursor cr = AppConstants.appContext.getContentResolver().query(ZohoSupportContract.TeamsListDataEntity.CONTENT_URI, null,
				"DEPARTMENTID IN  ( Select DEPARTMENTID FROM OrganizationDetails WHERE PORTALID = ? ) AND DERIVED_AGENTS IS NOT NULL", new String[] { portalID },
				"TEAM_NAME COLLATE NOCASE ASC ");
		return cr;
	}
	
	public static Cursor getStatusValuesWithDepartmentID(String departmentID) {
            return null;

        }

	    /**
	     * Returns the name of the first matching department, or "" when there is no row, the name
	     * is null or the query fails; the cursor is closed in every case.
	     */
	    public static String getDepartmentName(String departmentID){
		    
		    Cursor departmentCursor = AppConstants.appContext.getContentResolver().query(ZohoSupportContract.SupportDepartmentDataEntity.CONTENT_URI, null, "DEPARTMENTID = ? ", new String[]{departmentID}, null);
		    try{
			    if(departmentCursor!=null && departmentCursor.getCount()>0){
				    departmentCursor.moveToNext();
				    String department = departmentCursor.getString(departmentCursor.getColumnIndex("DEPARTMENT_NAME"));
				    
				    if(department!=null){
					    return department;
				    }else{
					    return "";
				    }
				    
			    }else{
				    return "";
			    }
			    
		    }catch(Exception e){
			    return "";
		    }finally{
			    if(departmentCursor!=null && !departmentCursor.isClosed()){
				    departmentCursor.close();
			    }
		    }
	    }

    /**
     * Downloads the ticket counts of the starred views and stores them. The request is sent
     * without the default parameters added elsewhere. It returns the context Bundle on success and
     * an empty Bundle otherwise, never null.
     */
    public static Bundle downloadStarredViewsCount(String orgId, String departmentId) {
        try {
            HashMap<String, Object> _parameters = new HashMap<>(8);
            _parameters.put("orgId", orgId);
            _parameters.put("departmentId", departmentId);
            _parameters.put("module", "tickets");
            String requestURL = AppUtil.getURL(311);
            VHttpResponse vHttpResponse = AppUtil.executeRequest(requestURL, _parameters);
            if (vHttpResponse.statusCode == 200) {
                InputStream response = vHttpResponse.response;
                Bundle extras = new Bundle();
                extras.putString("orgId_param", _parameters.get("orgId").toString());
                extras.putString("departmentId_param", departmentId);
                TicketsStarredViewParser parser = new TicketsStarredViewParser(extras);
                parser.parseAndPersist(response, AppConstants.appContext.getContentResolver());
                return extras;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Bundle();
    }
	
}
