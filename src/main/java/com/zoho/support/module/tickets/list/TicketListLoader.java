/*
 * Loads a cursor of ticket rows on a background thread, first refreshing them from the server in
 * some loader modes. loadInBackground may check the local rows and then send a request built by
 * buildQueryParams through TicketListHelper. Every path that does not throw ends by querying the
 * local rows and registering a force-load observer, so later content changes reload the loader.
 * Failures reach the ApiErrorListener, some directly and some as status codes posted through the
 * Handler. release drops the activity, presenter and listener references that these callbacks
 * read.
 */
package com.zoho.support.module.tickets.list;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.BaseBundle;
import android.os.Handler;
import android.text.TextUtils;

import app.callbacks.FilterStore;

import com.zoho.support.base.domain.model.Module;
import com.zoho.support.component.UriCursorLoader;
import com.zoho.support.lookup.view.LookUpActivityNew;
import com.zoho.support.network.APIException;
import com.zoho.support.provider.SupportDatabaseContract;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.ApiErrorListener;
import com.zoho.support.util.AppUtils;

import androidx.loader.content.Loader;

import app.sort.SortOptionsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class TicketListLoader extends UriCursorLoader {
    private Handler handler;
    private Activity activity;
    /**
     * Filled from the constructor's list with addAll, so later changes to the caller's list object
     * do not change this one; passed to every local ticket query.
     */
    public List items = new ArrayList();
    private String orgId,departmentId,viewId,viewName;
    private int loaderMode,offset;
    private Loader.ForceLoadContentObserver observer;
    private RefreshListener refreshListener;
    private boolean notifyOnChange;
    private ApiErrorListener presenter;
    private List fields;
    private WorkModes workMode;
    private String sortBy = null;

    public interface RefreshListener{
        void refresh(boolean refreshItems,boolean fromLoader);
    }
    /**
     * Leaves fields and sortBy null, so buildQueryParams falls back to the stored sort key for the
     * view.
     */
    public TicketListLoader(Activity context, String orgId, String departmentId, String viewId,String viewName, List items, int loaderMode, int offset, RefreshListener refreshListener, boolean notifyOnChange, ApiErrorListener presenter, WorkModes workMode){
        super(context);
        activity=context;
        this.orgId=orgId;
        this.departmentId=departmentId;
        this.viewId=viewId;
        // The no-argument Handler binds to the looper of the constructing thread, so postState
        // callbacks run on that thread.
        handler=new Handler();
        // Once registered on the returned cursor, this observer forces the loader to reload when
        // the cursor reports a content change.
        observer = new Loader.ForceLoadContentObserver();
        this.loaderMode = loaderMode;
        this.items.addAll(items);
        this.offset = offset;
        this.refreshListener = refreshListener;
        this.notifyOnChange = notifyOnChange;
        this.presenter = presenter;
        this.viewName = viewName;
        this.workMode = workMode;
    }

    public TicketListLoader(Activity context, String orgId, String departmentId, String viewId, String viewName, List items, int loaderMode, int offset, RefreshListener refreshListener, boolean notifyOnChange, ApiErrorListener presenter, WorkModes workMode, List fields, String sortBy){
        super(context);
        activity=context;
        this.orgId=orgId;
        this.departmentId=departmentId;
        this.viewId=viewId;
        handler=new Handler();
        observer = new Loader.ForceLoadContentObserver();
        this.loaderMode = loaderMode;
        this.items.addAll(items);
        this.offset = offset;
        this.refreshListener = refreshListener;
        this.notifyOnChange = notifyOnChange;
        this.presenter = presenter;
        this.viewName = viewName;
        this.workMode = workMode;
        this.fields = fields;
        this.sortBy = sortBy;
    }

    /**
     * A lookup screen always sorts by most recent thread and sends no filter. Other screens prefer
     * an explicit sortBy over the stored sort key, and a stored filter name over the stored
     * criteria JSON.
     */
    private HashMap buildQueryParams(){
        // The server index is 1-based: offset 0 gives from "1", offset 25 gives "26".
        int from = offset + 1;
        HashMap query = new HashMap(8);
        query.put("orgId", orgId);
        query.put("departmentId", departmentId);
        query.put("viewId", viewId);
        query.put("module", "tickets");
        query.put("from", "" + from);
        query.put("include", "contacts,products,assignee,isRead,team,departments");

        if (!(activity instanceof LookUpActivityNew)) {
            if (sortBy != null) {
                query.put("sortBy", sortBy);
            }else {
                String sortFilter = SortOptionsStore.INSTANCE.getSortKey(orgId, departmentId, viewId, Module.TICKETS.toCoroutineModule(), Module.TICKETS.name());
                query.put("sortBy", sortFilter);
            }

            String selectedFilter = FilterStore.INSTANCE.getName(orgId, departmentId, Module.TICKETS.name());
            if (!TextUtils.isEmpty(selectedFilter)) {
                query.put("filterId", selectedFilter);
            } else {
                JSONObject filterObject = FilterStore.INSTANCE.getCriteriaJson(orgId, departmentId, Module.TICKETS.name());
                // An empty criteria object is left out rather than sent as "{}".
                if (filterObject.length() > 0) {
                    query.put("filters", filterObject.toString());
                }
            }
        } else {
            query.put("sortBy", "-recentThread");
        }

        // Table view asks for 50 rows plus the chosen field list; other modes ask for 25 rows with
        // no field list.
        if (workMode == WorkModes.TABLE_VIEW) {
            query.put("limit", "50");
            query.put("fields", String.join(",", fields));
        } else {
            query.put("limit", "25");
        }

        query.put("viewName", viewName);

        return query;
    }

    private void notifyRefresh(){
        if(refreshListener!=null){
            refreshListener.refresh(true,true);
        }
    }

    /**
     * The presenter is read when the runnable runs, not when it is posted, so a release() in
     * between drops the status.
     */
    private void postState(final int status){
        handler.post(new Runnable() {
            @Override
            public void run() {
                ApiErrorListener listener = getPresenter(TicketListLoader.this);
                if (listener != null) {
                    listener.onStatusCode(status);
                }
            }
        });
    }

    @Override
    public Cursor loadInBackground() {
        try{
            // Modes 102 and 103 fetch from the server; only 102 first checks the local rows
            if(loaderMode==102||loaderMode==103) {
                boolean isSearch = (loaderMode==103);
                if(loaderMode==102) {
                    // try-with-resources closes this probe cursor; it only checks whether local
                    // rows exist so the UI can refresh before the network call finishes.
                    try(Cursor data=TicketListHelper.queryCustomViewTickets(viewId,departmentId,items)){
                        if(data!=null&&data.getCount()>0&&notifyOnChange){
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        notifyRefresh();
                                    }
                                });
                        }
                    }
                }
                if(AppUtils.isOnline(AppConstants.instance)) {
                    BaseBundle result =TicketListHelper.buildCustomViewBundle(buildQueryParams(), isSearch);
                    ApiErrorListener listener = presenter;
                    // Reported directly on the loader thread, unlike postState; the numeric code
                    // from the result bundle becomes the exception's code string.
                    if(result!=null&&result.getBoolean("isError")&&listener!=null){
                        listener.onFailure(new APIException("",String.valueOf(result.getInt("code"))));
                    }
                }else{
                    // Offline is only reported; control still falls through to the local query, so
                    // cached rows are returned.
                    postState(1);
                }
            }

            Cursor data=TicketListHelper.queryCustomViewTickets(viewId,departmentId,items);
            // Mode 104 watches the temporary ticket list URI, so changes written there also reload
            // the loader.
            if (loaderMode == 104 && data != null) {
                data.setNotificationUri(getContext().getContentResolver(), SupportDatabaseContract.SupportRecordDataColumns.TEMP_TICKET_LIST_URI);
            }
            if (data != null) {
                // Calling getCount makes the query run here on the background thread rather than
                // when the UI first reads the cursor.
                data.getCount();
                data.registerContentObserver(observer);
            }
            return data;
        }catch (SQLiteException e){
            postState(3);
        }
        return null;
    }


    /**
     * Clears the references so the loader does not hold the screen; afterwards failures and
     * refreshes are no longer delivered.
     */
    public void release() {
        activity = null;
        presenter = null;
        refreshListener = null;
    }

    /**
     * Lets the posted runnable read the current presenter value instead of one captured at post
     * time.
     */
    static ApiErrorListener getPresenter(TicketListLoader ticketListLoader){
        return ticketListLoader.presenter;
    }
}
