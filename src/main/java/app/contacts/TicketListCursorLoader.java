/*
 * Loads the tickets of one contact or account as a cursor from the local database, refreshing them
 * from the server first when asked. For request types 102 and 103 it checks that the device is
 * online. For 102 it also deletes this entity's cached filter rows. It then fetches a page through
 * TicketListHelper, using the parameters from buildQueryParams, and only after that runs the local
 * query. The returned cursor is registered with a force-load observer so a content change reloads
 * it, and request failures go to the ApiErrorListener.
 */
package app.contacts;

import android.app.Activity;
import android.database.Cursor;
import android.os.BaseBundle;

import com.zoho.support.R;
import com.zoho.support.component.UriCursorLoader;
import com.zoho.support.module.tickets.list.TicketListHelper;
import com.zoho.support.network.APIException;
import com.zoho.support.provider.SupportDatabaseContract;
import com.zoho.support.util.ApiErrorListener;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.prefs.SessionPrefs;
import androidx.loader.content.Loader;
import com.zoho.support.model.ContactsInfo;
import com.zoho.support.model.AccountsInfo;

public class TicketListCursorLoader extends UriCursorLoader {
    private String orgId;
    private String departmentId;
    private Loader.ForceLoadContentObserver contentObserver;
    /**
     * Ticket ids handed to the local query; the constructor replaces this initial empty list with
     * the caller's list.
     */
    public List<String> ticketList = new ArrayList<>();
    private String entityId;
    AccountsInfo resultListener;
    private String filterType;
    private int requestType;
    /**
     * Count of tickets already loaded, starting at zero; the request's from parameter is this
     * value plus one.
     */
    int offset = 0;
    ContactsInfo loaderListener;
    /**
     * 1 selects contacts and 3 selects accounts, both in the server request and in the cached-row
     * delete.
     */
    int moduleType = 1;
    int pageSize = 25;
    private ApiErrorListener errorHandler;


    public TicketListCursorLoader(Activity context, String orgId, String deptId, int moduleType,
                                  ContactsInfo loaderListener, AccountsInfo resultListener,
                                  ArrayList<String> ticketList, String entityId, String filterType,
                                  int requestType, int offset, ApiErrorListener errorHandler) {
        super(context);
        this.orgId = orgId;
        this.departmentId = deptId;
        // Registered on each returned cursor so that a change notification forces this loader to
        // reload.
        this.contentObserver = new Loader.ForceLoadContentObserver();
        this.ticketList = ticketList;
        this.requestType = requestType;
        this.entityId = entityId;
        this.errorHandler = errorHandler;
        this.filterType = filterType;
        this.offset=offset;
        this.moduleType = moduleType;
        this.loaderListener = loaderListener;
        this.resultListener = resultListener;
    }

    /**
     * Builds the paged ticket request as string pairs. For example, offset 50 with pageSize 25
     * gives from=51 and limit=25, sorted newest first by -createdTime. The department is sent as
     * "0" when the session has no request department.
     */
    private HashMap buildQueryParams() {
        HashMap params = new HashMap<>();
        params.put("orgId", orgId);
        if (SessionPrefs.INSTANCE.isRequestDepartmentNone()) {
            params.put("departmentId", "0");
        } else {
            params.put("departmentId", departmentId);
        }
        params.put("entityId", entityId);
        params.put("sortBy", "-createdTime");
        int startIndex = offset + 1;
        params.put("from", "" + startIndex);
        params.put("limit", pageSize + "");

        // A moduleType other than 1 or 3 adds neither include nor entity to the request.
        if (moduleType == 1) {
            params.put("include", "contacts,products,assignee,isRead,team,departments");
            params.put("entity", "contacts");
        } else {
            if (moduleType == 3) {
                params.put("include", "contacts,products,assignee,isRead,team,departments");
                params.put("entity", "accounts");
            }
        }

        params.put("module", "tickets");

        // allTickets adds no filter. Overdue becomes dueDate=Overdue, spam becomes isSpam=true,
        // and any other value is sent as statusType. A null filterType adds none of these.
        if (filterType != null) {
            if (!(filterType.equals("allTickets") || filterType.equals("Overdue"))) {
                if (filterType.equals("spam")) {
                    params.put("isSpam", "true");
                } else {
                    params.put("statusType", filterType);
                }
            }

            if (filterType.equals("Overdue")) {
                params.put("dueDate", filterType);
            }
        }
        return params;
    }


    @Override
    public Cursor loadInBackground() {
        // Only request types 102 and 103 reach the network; any other type, such as 104, reads the
        // local cache only.
        if (requestType == 102
                || requestType == 103) {
            if (ViewUtils.isOnline(AppConstants.INSTANCE)) {
                if (requestType == 102
                        && ViewUtils.isOnline(AppConstants.INSTANCE)) {
                    // On 102 this entity's cached filter rows are deleted before the fresh page is
                    // fetched. Open, On Hold, Overdue and spam limit the delete to that
                    // FILTER_TYPE, with spam stored as spamTickets. Any other filter deletes rows
                    // across all filter types for the entity.
                    if (filterType != null) {
                        String where = "PORTALID = ? ";
                        if (filterType.equals("Open") || filterType.equals("On Hold")) {
                            where = "PORTALID = ? " + " AND " + "FILTER_TYPE" + " = '" + filterType + "'";
                        } else if (filterType.equals("Overdue")) {
                            where = "PORTALID = ? " + " AND " + "FILTER_TYPE" + " = '" + "Overdue" + "'";
                        } else if (filterType.equals("spam")) {
                            where = "PORTALID = ? " + " AND " + "FILTER_TYPE" + " = '" + "spamTickets" + "'";
                        }

                        if (!SessionPrefs.INSTANCE.isRequestDepartmentNone()) {
                            where = where + " AND  DEPARTMENTID = ? ";
                        }

                        if (moduleType == 3) {
                            where = where + " AND  ACCOUNT_ID = ?";
                        } else {
                            where = where + " AND  CONTACT_ID = ?";
                        }

                        // The arguments must follow the placeholder order: orgId, then
                        // departmentId only when the department clause was added, then entityId.
                        String[] args;

                        if (SessionPrefs.INSTANCE.isRequestDepartmentNone()) {
                            args = new String[]{orgId, String.valueOf(entityId)};
                        } else {
                            args = new String[]{orgId, departmentId, String.valueOf(entityId)};
                        }
                        AppConstants.INSTANCE.getContentResolver().delete(SupportDatabaseContract.CustomerTicketFilterRelationColumns.CONTENT_URI, where, args);
                    }
                }

                // Fetches and stores the page. A bundle flagged isError is reported with its code,
                // while a null bundle is not reported.
                BaseBundle resultBundle = TicketListHelper.buildContactListBundle(
                        buildQueryParams(), moduleType, loaderListener);
                if (resultBundle != null && resultBundle.getBoolean("isError")) {
                    errorHandler.onFailure(new APIException(AppConstants.INSTANCE.getResources().getString(R.string.settings_metadata_refresh_failure), String.valueOf(resultBundle.getInt("code"))));
                }

            } else {
                // When offline, status code 1 is reported and the cached rows are still queried
                // below.
                errorHandler.onStatusCode(1);
            }
        }
        Cursor cursor;
        // Department "0" is used when the session has no request department, which matches
        // buildQueryParams.
        if (SessionPrefs.INSTANCE.isRequestDepartmentNone()) {
            cursor = TicketListHelper.queryCustomerTickets(orgId, "0", moduleType, entityId, ticketList, filterType);
        } else {
            cursor = TicketListHelper.queryCustomerTickets(orgId, departmentId, moduleType, entityId, ticketList, filterType);
        }
        // Only request type 104 ties the cursor to TEMP_TICKET_LIST_URI, so notifications on that
        // URI reach this cursor.
        if (requestType == 104 && cursor != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), SupportDatabaseContract.SupportRecordDataColumns.TEMP_TICKET_LIST_URI);
        }
        if (cursor != null) {
            // fills the cursor window before the cursor is handed over
            int count = cursor.getCount();
            cursor.registerContentObserver(this.contentObserver);
        }
        return cursor;
    }
}
