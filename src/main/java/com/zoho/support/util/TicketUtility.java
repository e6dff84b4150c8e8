/*
 * Static helpers for the local ticket store and for ticket status logic. Each delete method
 * notifies observers on one content URI and then removes the rows whose CASEID matches, and
 * deleteTicketRelatedData runs nine of them for one ticket. The status methods share three
 * process-wide caches in AppConstants. STATUS_VALUES maps a key to display-value/mapped-value
 * pairs, DEFAULT_OPEN_CLOSE_STATUS maps a key to the display names chosen for "Open" and "Closed",
 * and STATUS_LOADED_DEPARTMENTS records the ids already loaded. updateRequestStatusDetails fills
 * these caches from a status cursor; with no cursor it starts a layout download whose success
 * callback fills them later, and clearStatusValues empties all three.
 */
package com.zoho.support.util;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.core.content.ContextCompat;
import androidx.collection.SimpleArrayMap;
import android.view.View;
import android.widget.TextView;

import com.zoho.support.R;
import com.zoho.support.base.Injection;
import com.zoho.support.base.UseCase;
import com.zoho.support.base.domain.model.BaseFilter;
import com.zoho.support.base.domain.model.ErrorResponse;
import com.zoho.support.base.domain.model.Module;
import com.zoho.support.base.progress.SimpleProgressListener;
import com.zoho.support.layouts.domain.usecases.GetLayout;
import com.zoho.support.module.tickets.list.TicketsListUtil;
import com.zoho.support.module.tickets.mail.domain.models.MailConfigurationPreference;
import com.zoho.support.network.VHttpResponse;
import com.zoho.support.parser.TicketRecordParser;
import com.zoho.support.provider.ZohoSupportContract.RecordAttachmentDataEntity;
import com.zoho.support.provider.ZohoSupportContract.SingleThreadInfoDataEntity;
import com.zoho.support.provider.ZohoSupportContract.SupportCVAndRequestRelationDataEntity;
import com.zoho.support.provider.ZohoSupportContract.SupportCommentsEntity;
import com.zoho.support.provider.ZohoSupportContract.SupportQueueListDataEntity;
import com.zoho.support.provider.ZohoSupportContract.SupportRequestCustomFieldsEntity;
import com.zoho.support.provider.ZohoSupportContract.SupportRequestDataEntity;
import com.zoho.support.provider.ZohoSupportContract.SupportThreadDetailsEntity;
import com.zoho.support.provider.ZohoSupportContract.SupportTicketFollowersInfo;
import com.zoho.support.provider.ZohoSupportContract.TicketSearchInfoDataEntity;
import com.zoho.support.provider.ZohoSupportContract.TicketTransitionMappingsEntity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;

/**
 * Holds no state of its own; every member is static and works through AppConstants.appContext and
 * the AppConstants status caches.
 */
public class TicketUtility {

    /**
     * Queries the ticket data and returns a cursor for the given caseId
     *
     * @param caseId - case id
     * @return Cursor
     */
    public static Cursor getRequestCursor(String caseId) {
        // Observers of the ticket URI are notified before the rows are read, even though the query
        // changes nothing.
        AppConstants.appContext.getContentResolver().notifyChange(SupportRequestDataEntity.CONTENT_URI, null);
        // The column is qualified with the tickets prefix, so the selection must match the table
        // name the provider uses for this URI. The caller owns the returned cursor and must close
        // it.
        Cursor requestCursor = AppConstants.appContext.getContentResolver().query(SupportRequestDataEntity.CONTENT_URI,
                null,
                "tickets.CASEID= ? ",
                new String[]{
                        caseId
                },
                null);
        return requestCursor;
    }

    /**
     * Deletes the ticket row for the given caseId
     *
     * @param caseId - case id
     * @return int
     */
    public static int deleteRequest(String caseId) {
        String where = "CASEID = ? ";
        // Observers are notified before the delete runs, not after it; the return value is the
        // number of rows removed, 0 when no ticket has this case id.
        AppConstants.appContext.getContentResolver().notifyChange(SupportRequestDataEntity.CONTENT_URI, null);
        return AppConstants.appContext.getContentResolver().delete(SupportRequestDataEntity.CONTENT_URI, where, new String[]{caseId});

    }

    /**
     * Deletes the custom view and ticket relation for the given case id
     *
     * @param caseId - case id
     * @return int
     */
    public static int deleteCustomViewTicketRelation(String caseId) {
        String where = "CASEID = ? ";
        AppConstants.appContext.getContentResolver().notifyChange(SupportCVAndRequestRelationDataEntity.CONTENT_URI, null);
        return AppConstants.appContext.getContentResolver().delete(SupportCVAndRequestRelationDataEntity.CONTENT_URI, where, new String[]{caseId});

    }

    /**
     * Deletes all records related to the given ticket
     *
     * @param caseId - case id
     */
    public static void deleteTicketRelatedData(String caseId) {
        // Custom view relation rows are not removed in this sequence;
        // deleteCustomViewTicketRelation is a separate call.
        deleteRequest(caseId);
        deleteRequestCustomDetails(caseId);
        deleteRequestComments(caseId);
        deleteRequestAttachments(caseId);
        deleteTicketFollowers(caseId);
        deleteQueueListTicket(caseId);
        deleteSearchRecord(caseId);
        // This must run before deleteRequestThreadDetails, because its subquery finds thread ids
        // through the SupportThreadDetails rows of this case; once those rows are gone, the
        // subquery matches nothing and the thread info rows stay.
        deleteThreadsInfoBasedOnTicket(caseId);
        deleteRequestThreadDetails(caseId);
    }
    //Support Request - Request Related methods

    /**
     * This Method Used To Delete The Request Custom Details Of A Ticket.
     *
     * @param caseId - Case ID
     * @return int
     */
    public static int deleteRequestCustomDetails(String caseId) {
        String where = "CASEID = ? ";
        AppConstants.appContext.getContentResolver().notifyChange(SupportRequestCustomFieldsEntity.CONTENT_URI, null);
        return AppConstants.appContext.getContentResolver().delete(SupportRequestCustomFieldsEntity.CONTENT_URI, where, new String[]{caseId});
    }

    /**
     * Deletes All the threads based on its ticket.
     *
     * @param caseId - Case ID
     * @return int
     */
    public static int deleteRequestThreadDetails(String caseId) {
        String where = "CASEID = ? ";
        AppConstants.appContext.getContentResolver().notifyChange(SupportThreadDetailsEntity.CONTENT_URI, null);
        return AppConstants.appContext.getContentResolver().delete(SupportThreadDetailsEntity.CONTENT_URI, where, new String[]{caseId});
    }

    /**
     * This Method Used To Delete Support Request Comments Based On Case Id
     *
     * @param caseId - Case ID
     * @return int
     */
    public static int deleteRequestComments(String caseId) {
        String where = "CASEID = ? ";
        AppConstants.appContext.getContentResolver().notifyChange(SupportCommentsEntity.CONTENT_URI, null);
        return AppConstants.appContext.getContentResolver().delete(SupportCommentsEntity.CONTENT_URI, where, new String[]{caseId});
    }

    /**
     * This Method Used To Delete The Request Attachments Of A Ticket
     *
     * @param caseId - Case ID
     * @return int
     */
    public static int deleteRequestAttachments(String caseId) {
        String where = "CASEID = ? ";
        AppConstants.appContext.getContentResolver().notifyChange(RecordAttachmentDataEntity.CONTENT_URI, null);
        return AppConstants.appContext.getContentResolver().delete(RecordAttachmentDataEntity.CONTENT_URI, where, new String[]{caseId});
    }

    /**
     * Delete the search based on the ticket id
     * @param caseId - Case ID
     * @return int
     */
    public static int deleteSearchRecord(String caseId) {
       AppConstants.appContext.getContentResolver().notifyChange(TicketSearchInfoDataEntity.CONTENT_URI, null);
        return AppConstants.appContext.getContentResolver().delete(TicketSearchInfoDataEntity.CONTENT_URI, "CASEID = ? ", new String[]{caseId});
    }

    public static int deleteTicketFollowers(String caseId) {
        AppConstants.appContext.getContentResolver().notifyChange(SupportTicketFollowersInfo.CONTENT_URI, null);
        return AppConstants.appContext.getContentResolver().delete(SupportTicketFollowersInfo.CONTENT_URI, "CASEID = ? ", new String[]{caseId});
    }

    public static int deleteQueueListTicket(String caseId) {
        AppConstants.appContext.getContentResolver().notifyChange(SupportQueueListDataEntity.CONTENT_URI, null);
        return AppConstants.appContext.getContentResolver().delete(SupportQueueListDataEntity.CONTENT_URI, "CASEID = ? ", new String[]{caseId});
    }

    public static int deleteThreadsInfoBasedOnTicket(String caseId) {
        AppConstants.appContext.getContentResolver().notifyChange(SingleThreadInfoDataEntity.CONTENT_URI, null);
        // Thread info rows carry no CASEID, so they are matched by THREADID through a subquery on
        // the thread details table, with the case id bound to the single placeholder.
        return AppConstants.appContext.getContentResolver().delete(SingleThreadInfoDataEntity.CONTENT_URI, "THREADID IN ( SELECT "
                + "THREADID" + " FROM " + "SupportThreadDetails" + " WHERE " + "CASEID" + " = ? )", new String[]{caseId});
    }

    /**
     * Gets the single thread cursor.
     *
     * @param caseId       the case from which the particular thread needs to be fetched out
     * @param threadStatus the thread status
     * @return the thread info
     */
    public static Cursor getSingleThread(String caseId, String threadStatus) {
        // Builds "CASEID = ?  AND THREADSTATUS = ? ", and binds the case id and the thread status
        // in that order.
        StringBuffer criteriaQuery = new StringBuffer();
        criteriaQuery.append("CASEID").append(" = ? ");
        criteriaQuery.append(" AND ").append("THREADSTATUS").append(" = ? ");
        return AppConstants.appContext.getContentResolver().query(SupportThreadDetailsEntity.CONTENT_URI, null, criteriaQuery.toString(), new String[]{caseId, threadStatus}, null);
    }

    /**
     * Sets the text and picks its colour from the status name; a null or empty value hides the
     * view instead of setting text.
     */
    public static void setStatusValue(TextView textView, String value, String status, int colorid, String status_id, boolean isvalue10) {
        if (value != null && !value.equals("")) {
            textView.setText(value);

            // The match is exact and case-sensitive, so "closed" or "on hold" falls through to the
            // colorid resource.
            if (status != null && status.equals("Closed")) {
                textView.setTextColor(AppConstants.appContext.getResources().getColor(R.color.ticketslist_status_closed));

            } else if (status != null && status.equals("On Hold")) {
                textView.setTextColor(ContextCompat.getColor(AppConstants.appContext, R.color.on_hold_text_color));
            } else {
                textView.setTextColor(AppConstants.appContext.getResources().getColor(colorid));
            }
        } else {
            textView.setVisibility(View.GONE);

        }
    }

    /**
     * True only when the cache is non-empty and the entry for layoutKey exists and holds at least
     * one status pair.
     */
    static boolean isTicketStatusAvailable(String layoutKey) {
        return !AppConstants.STATUS_VALUES.isEmpty() && AppConstants.STATUS_VALUES.get(layoutKey) != null && !AppConstants.STATUS_VALUES.get(layoutKey).isEmpty();
    }

    public static boolean isTicketStatusLoadedForDepartment(String departmentId) {
        // An empty set counts as loaded, so this returns true for every department before any
        // status load and again after clearStatusValues.
        return AppConstants.STATUS_LOADED_DEPARTMENTS.isEmpty() || AppConstants.STATUS_LOADED_DEPARTMENTS.contains(departmentId);
    }

    /**
     * Returns the status to switch to from the current one. If presentStatus maps to "Closed" or
     * "On Hold", the department's default open name is returned; any other mapped value, such as
     * "Open", gives the default closed name. For example, with defaults {Open: "New", Closed:
     * "Resolved"}, "Escalated" mapped to "Open" gives "Resolved". When the mapping is null,
     * openStatus is compared with closedStatus instead. With no defaults cached for the
     * department, the result is null.
     */
    public static String getUpdatedStatusValue(String presentStatus, String openStatus, String closedStatus, String layoutKey, String departmentId) {
        String mapValue = getMappingValueForStatus(presentStatus, layoutKey, departmentId);
        if (mapValue != null && AppConstants.DEFAULT_OPEN_CLOSE_STATUS.get(departmentId) != null) {
            if (mapValue.equals("Closed")) {
                return AppConstants.DEFAULT_OPEN_CLOSE_STATUS.get(departmentId).get("Open");
            } else if (mapValue.equals("On Hold")) {
                return AppConstants.DEFAULT_OPEN_CLOSE_STATUS.get(departmentId).get("Open");
            }
            return AppConstants.DEFAULT_OPEN_CLOSE_STATUS.get(departmentId).get("Closed");
        } else if (AppConstants.DEFAULT_OPEN_CLOSE_STATUS.get(departmentId) != null) {
            return getMappingStatusString(openStatus, closedStatus, layoutKey, departmentId);
        }
        return null;
    }

    /**
     * The cache is read by departmentId, while a miss reloads it from the status cursor for
     * layoutKey and stores each group under its LAYOUT_ID column. The second lookup only finds an
     * entry when those keys coincide. A cached entry without this status gives null, and an
     * uncached key gives "Open".
     */
    public static String getMappingValueForStatus(String presentStatus, String layoutKey, String departmentId) {
        if (AppConstants.STATUS_VALUES.get(departmentId) != null) {
            return AppConstants.STATUS_VALUES.get(departmentId).get(presentStatus);
        } else {
            // A null cursor here starts an asynchronous layout download inside
            // updateRequestStatusDetails, so this call still returns "Open".
            Cursor cursor = TicketsListUtil.getStatusValuesCursor(layoutKey);
            updateRequestStatusDetails(cursor, layoutKey);
            if (AppConstants.STATUS_VALUES.get(departmentId) != null) {
                return AppConstants.STATUS_VALUES.get(departmentId).get(presentStatus);
            }
        }
        return "Open";
    }

    /**
     * Caches the status values and the default open and closed statuses per layout from the given cursor
     * @param cursor status values cursor, or null to download the layout
     * @param layoutId id added to the loaded departments
     */
    public static void updateRequestStatusDetails(Cursor cursor, String layoutId) {
        // With no cursor the caches are left untouched and layoutId is not marked as loaded; only
        // the download's success callback runs this method again with a real cursor.
        if (cursor == null) {
            downloadALayout(AppUtil.getSharedPreferences("current_Selected_Portal_Id"), layoutId, Module.TICKETS);
            return;
        }
        // Rows must come grouped by LAYOUT_ID, because a group is flushed whenever the id changes;
        // a layout that appears in two separate runs is stored twice, and the second run's maps
        // replace the first.
        SimpleArrayMap<String, String> statusValues = new SimpleArrayMap<>();
        SimpleArrayMap<String, String> openClosedStatusValues = new SimpleArrayMap<>();
        openClosedStatusValues.put("Open", "Open");
        openClosedStatusValues.put("Closed", "Closed");
        // openClosedStatusAdded is set only by a default open row, closedStatusAdded by the first
        // closed row, and firstOpenStatusAdded by the first open row of the group.
        boolean openClosedStatusAdded = false,
                closedStatusAdded = false,
                firstOpenStatusAdded = false;
        String prevLayout = null,
                closedStatus = "Closed",
                openStatus = "Open";
        while (cursor.moveToNext()) {
            String displayValue = cursor.getString(cursor.getColumnIndex("VALUE"));
            String mappedValue = cursor.getString(cursor.getColumnIndex("MAPPING_VALUE"));
            int isDefault = cursor.getInt(cursor.getColumnIndex("IS_DEFAULT"));
            String currLayoutId = cursor.getString(cursor.getColumnIndex("LAYOUT_ID"));
            // Flushes the finished group when the layout id changes. Example rows (L1, "New",
            // Open, 0), (L1, "Working", Open, 1), (L1, "Done", Closed, 0), (L2, "Fresh", Open, 0):
            // reaching L2 stores L1 with Open "Working" and Closed "Done". At the end, L2 gets
            // Open "Fresh" from the first-open fallback and keeps Closed "Closed".
            if (prevLayout != null && !prevLayout.equals(currLayoutId)) {
                // With no default open row, the first open row's display value is used, or "Open"
                // when the group had no open row at all.
                if (!openClosedStatusAdded) {
                    openClosedStatusValues.put("Open", openStatus);
                }
                // closedStatus still holds "Closed" here, so this only rewrites the initial value.
                if (!closedStatusAdded) {
                    openClosedStatusValues.put("Closed", closedStatus);
                }
                AppConstants.STATUS_VALUES.put(prevLayout, statusValues);
                AppConstants.DEFAULT_OPEN_CLOSE_STATUS.put(prevLayout, openClosedStatusValues);
                // Fresh map objects are needed because the previous ones are now stored in the
                // caches; clearing them instead would empty the stored entries.
                statusValues = new SimpleArrayMap<>();
                openClosedStatusValues = new SimpleArrayMap<>();
                openClosedStatusValues.put("Open", "Open");
                openClosedStatusValues.put("Closed", "Closed");
                closedStatus = "Closed";
                openStatus = "Open";
                openClosedStatusAdded = false;
                closedStatusAdded = false;
                firstOpenStatusAdded = false;
            }
            // The mapped value is compared case-insensitively. After a default open row is found,
            // later open rows are no longer examined.
            if (!openClosedStatusAdded && "Open".equalsIgnoreCase(mappedValue)) {
                if (isDefault == 1) {
                    openClosedStatusValues.put("Open", displayValue);
                    openClosedStatusAdded = true;
                }
                // The first open status is the fallback when the layout has no default open status
                if (!firstOpenStatusAdded) {
                    openStatus = displayValue;
                    firstOpenStatusAdded = true;
                }
            }
            // The first closed row of a group wins, whatever its IS_DEFAULT flag.
            if (!closedStatusAdded && "Closed".equalsIgnoreCase(mappedValue)) {
                openClosedStatusValues.put("Closed", displayValue);
                closedStatus = displayValue;
                closedStatusAdded = true;
            }
            // Every row is recorded, whatever its mapping; a display value repeated within one
            // layout keeps the mapping of its last row.
            statusValues.put(displayValue, mappedValue);
            prevLayout = currLayoutId;
        }
        // The last group gets the same first-open and first-closed fallback as above. On an empty
        // cursor prevLayout is still null, and the empty maps go under a null key.
        if (!openClosedStatusAdded) {
            openClosedStatusValues.put("Open", openStatus);
        }
        if (!closedStatusAdded) {
            openClosedStatusValues.put("Closed", closedStatus);
        }
        AppConstants.STATUS_VALUES.put(prevLayout, statusValues);
        AppConstants.DEFAULT_OPEN_CLOSE_STATUS.put(prevLayout, openClosedStatusValues);
        // The id passed in is recorded, not the LAYOUT_ID values read from the rows.
        AppConstants.STATUS_LOADED_DEPARTMENTS.add(layoutId);
        // The cursor is closed here, so callers must not use it after this call.
        cursor.close();
    }

    /**
     * Requires a DEFAULT_OPEN_CLOSE_STATUS entry for departmentId. If openStatus equals
     * closedStatus, the default open name is returned, otherwise the default closed name; for
     * example, "Resolved" against a closed status "Resolved" gives the open default.
     */
    static String getMappingStatusString(String openStatus, String closedStatus, String layoutKey, String departmentId) {
        String open = AppConstants.DEFAULT_OPEN_CLOSE_STATUS.get(departmentId).get("Open");
        return openStatus != null && openStatus.equals(closedStatus) ? open : AppConstants.DEFAULT_OPEN_CLOSE_STATUS.get(departmentId).get("Closed");
    }

    /**
     * A null status, or any status other than closedStatus, gives "Open".
     */
    public static String getStatusPopUpDisplayInfo(String status, String closedStatus) {

        if (status != null && status.equals(closedStatus)) {
            return "Closed";
        } else {
            return "Open";
        }
    }

    /**
     * After this, isTicketStatusLoadedForDepartment reports true for every id until a status load
     * adds one again.
     */
    public static void clearStatusValues() {
        AppConstants.STATUS_VALUES.clear();
        AppConstants.DEFAULT_OPEN_CLOSE_STATUS.clear();
        AppConstants.STATUS_LOADED_DEPARTMENTS.clear();
    }

    public static boolean canShowDueDate(String mapValue) {
        // True for null or any case of "Open"; "Closed", "On Hold" and every other value give
        // false.
        if (mapValue == null || (mapValue.equalsIgnoreCase("Open") && !mapValue.equalsIgnoreCase("On Hold"))) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * False only when the current status maps to "Closed" and the history status maps to "On
     * Hold", both compared case-insensitively. Each lookup may read the status cursor or start a
     * layout download on a cache miss.
     */
    public static boolean canUpdateStatus(String status, String history, String layoutKey, String departmentId) {
        String currentStatus = TicketUtility.getMappingValueForStatus(status, layoutKey, departmentId);
        String historyValue = TicketUtility.getMappingValueForStatus(history, layoutKey, departmentId);
        if (currentStatus != null && currentStatus.equalsIgnoreCase("Closed") && (historyValue != null && historyValue.equalsIgnoreCase("On Hold"))) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Trace: the ticket status must be "Open" or "On Hold", ignoring case. "On Hold" alone gives
     * true, while "Open" gives true only when status_type is exactly "Open", since isTicketOpen
     * checks its second argument.
     */
    public static boolean isTicketDownloadRequired(String ticketStatus, String status_type, String layoutKey) {

        // If Ticket Status Is Open Or On_Hold And Status Type Open Or Ticket Status Equals On Hold, Then We Need To Download The Tickets
        return ("Open".equalsIgnoreCase(ticketStatus) || "On Hold".equalsIgnoreCase(ticketStatus))
                && (isTicketOnHold(ticketStatus) || isTicketOpen(ticketStatus, status_type));
    }

    public static boolean isTicketOpen(String status, String layoutKey) {
        // The result depends only on the second argument and is case-sensitive.
        return "Open".equals(layoutKey);
    }

    public static boolean isTicketOnHold(String ticketStatus) {
        return "On Hold".equalsIgnoreCase(ticketStatus);
    }

    /**
     * A non-200 response sets isError and code. An exception is printed and sets isError, and the
     * bundle keeps whatever keys were already set.
     */
    public static Bundle downloadSingleRequest(String ticketId, String layoutId, String portalId) {
        Bundle bundle = new Bundle();
        try {
            HashMap<String, Object> requestParams = getSingleTicketParams(portalId, ticketId);
            AppUtil.addRestDefaultParams(requestParams);
            VHttpResponse response = AppUtil.executeRequest(AppUtil.getURL(47), requestParams);
            int statusCode = response.statusCode;
            if (statusCode == HttpURLConnection.HTTP_OK) {
                InputStream stream = response.response;
                // These keys go into the bundle before the parser is built, because the parser
                // receives the bundle and persists the ticket through the content resolver.
                bundle.putString("portalid", portalId);
                bundle.putString("departmentid", layoutId);
                bundle.putBoolean("singleTicketDownloaded", true);
                TicketRecordParser ticketParser = new TicketRecordParser(bundle);
                ticketParser.parseAndPersist(stream, AppConstants.appContext.getContentResolver());
            } else {
                bundle.putBoolean("isError", true);
                bundle.putInt("code", statusCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            bundle.putBoolean("isError", true);
        }
        return bundle;
    }

    public static HashMap<String, Object> getSingleTicketParams(String portalId, String entityId) {
        // Holds the five fixed parameters; addRestDefaultParams then adds its own entries to this
        // same map before the request is sent.
        HashMap<String, Object> requestParams = new HashMap<>((5));
        requestParams.put("orgId", portalId);
        requestParams.put("entityId", entityId);
        requestParams.put("module", "tickets");
        requestParams.put("include", "contacts,products,assignee,team,departments");
        requestParams.put("accFrom", "android");
        return requestParams;
    }

    /**
     * Returns only enabled transition rows (IS_ENABLED = 1) for the portal, department and
     * category, with categoryId matched against the CASE_ID column. The caller closes the cursor.
     */
    public static Cursor getTransitionListCursor(String portalId, String departmentId, String categoryId) {
        AppConstants.appContext.getContentResolver().notifyChange(TicketTransitionMappingsEntity.CONTENT_URI, null);
        Cursor transitionListCursor = AppConstants.appContext.getContentResolver().query(TicketTransitionMappingsEntity.CONTENT_URI,
                null, "TicketTransitionsMappings" + "." + "PORTALID" + " = ? AND " +
                        "TicketTransitionsMappings" + "." + "DEPARTMENTID" + " = ? AND " +
                        "TicketTransitionsMappings" + "." + "CASE_ID" + " = ? AND " + "IS_ENABLED" + " = 1",
                new String[]{portalId, departmentId, categoryId}, null);
        return transitionListCursor;
    }

    public static void downloadALayout(String portalId, String layoutId, Module module) {
        BaseFilter filter = new BaseFilter<>(0L);
        // Long.parseLong throws NumberFormatException on the calling thread for a null or
        // non-numeric id, such as a missing portal preference, before anything is posted.
        filter.setDepartmentId(Long.parseLong(layoutId));
        filter.setOrgId(Long.parseLong(portalId));
        // The module is fixed to tickets whatever the module argument holds.
        filter.setModule(Module.TICKETS);
        GetLayout.RequestValues requestValues = new GetLayout.RequestValues(filter);
        Handler handler = new Handler(Looper.getMainLooper());
        // The use case is started from a task posted to the main looper, so the method returns
        // before the layout is fetched.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Injection.provideUseCaseHandler().execute(Injection.UseCases.provideGetLayout(), requestValues, new UseCase.UseCaseCallback<GetLayout.ResponseValues>() {
                    @Override
                    public void publishProgress(int progress) {

                    }
                    @Override
                    public void onSuccess(GetLayout.ResponseValues response) {
                        // The id goes through a Long, so a layoutId such as "0042" comes back as
                        // "42", and the cursor, cache and preference key use that form.
                        String departmentId = String.valueOf(requestValues.getFilter().getDepartmentId());
                        Cursor cursor = TicketsListUtil.getStatusValuesCursor(departmentId);
                        updateRequestStatusDetails(cursor, departmentId);
                        // Success stores 3 under the "<department>_layout" preference and error
                        // stores 1; only the success path refreshes the status caches.
                        AppUtil.putSharedPreferences(departmentId + "_layout", 3);
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                        String departmentId = String.valueOf(requestValues.getFilter().getDepartmentId());
                        AppUtil.putSharedPreferences(departmentId + "_layout", 1);
                    }
                });
            }
        });
    }

    public static boolean isPrivateThreadEnabled(String portalId, String departmentId){
        // A stored preference gives its flag at once. Otherwise a fetch starts with an empty
        // completion callback and this call returns false, whatever the fetch brings back.
        MailConfigurationPreference mailConfigurationPreference = DeskPreferenceManager.getMailConfigurationPreference(portalId, departmentId);
        if(mailConfigurationPreference != null){
            return mailConfigurationPreference.isPrivateThreadConfigEnabled();
        }else {
            DeskPreferenceManager.getMailConfigPreference(portalId, departmentId, new SimpleProgressListener<MailConfigurationPreference>() {
                @Override
                public void onCompletion(MailConfigurationPreference model) {
                }
            });
        }
        return false;

    }

    public static boolean isAutoCCEnabled(String portalId, String departmentId){
        // Same pattern as isPrivateThreadEnabled, but for the auto-CC-to-mailbox flag: a missing
        // preference starts a fetch and gives false for this call.
        MailConfigurationPreference mailConfigurationPreference = DeskPreferenceManager.getMailConfigurationPreference(portalId, departmentId);
        if(mailConfigurationPreference != null){
            return mailConfigurationPreference.isAutoCCToMailBoxEnabled();
        }else {
            DeskPreferenceManager.getMailConfigPreference(portalId, departmentId, new SimpleProgressListener<MailConfigurationPreference>() {
                @Override
                public void onCompletion(MailConfigurationPreference model) {
                }
            });
        }
        return false;
    }
}
