/*
 * Shows a list of tickets for one view, filled from cursors that TicketListLoader delivers under
 * three loader ids. Id 102 is started by reloadList, and by the view-applying methods when a sync
 * is wanted. Id 103 is started by load-more in startLoad and by restartTicketCountLoader. Id 104
 * is started by applyCustomView, by updateSelectionUi and after a table-view sync. onViewCreated
 * builds the views, then applies the current view. onLoadFinishedWithCursor then chooses between
 * the list, the empty-state layout and the loading shim, and swaps the cursor into the adapter,
 * optionally behind a banner row. Permissions fetched asynchronously from OrgPermissionCache
 * decide the add button and the swipe actions. The loaders, the result handler and the banner
 * logic share cursor, selectedCount, silentRefresh and fromTableView.
 */
package com.zoho.support.module.tickets.list;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.zoho.support.R;
import com.zoho.support.base.domain.model.Module;
import com.zoho.support.component.FabScrollListener;
import com.zoho.support.component.MaterialProgressBar;
import com.zoho.support.component.NoDataLayout;
import com.zoho.support.lookup.view.LookUpActivityNew;
import com.zoho.support.module.settings.swipeactions.SwipeOrigin;
import com.zoho.support.network.APIException;
import com.zoho.support.util.ActionDialogFragment;
import com.zoho.support.util.ApiErrorListener;
import com.zoho.support.util.ApiErrorUtils;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.OrgLevelPreferences;
import com.zoho.support.util.OrgPermissionCache;
import com.zoho.support.util.TicketActionUpdater;
import com.zoho.support.util.TicketUtils;
import com.zoho.support.view.CustomViewActivity;
import com.zoho.support.view.PortalActivity;
import com.zoho.swipetouchhelper.CustomItemTouchHelperCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import kotlin.Unit;

import com.zoho.support.model.CustomViewInfo;
import com.zoho.support.model.TicketsListItemDimension;
import model.TicketDetails;
import com.zoho.support.model.TicketIds;

import app.support.ui.FilterHost;
import swipe.SwipeActionConfig;
import app.support.ui.TicketsHostFragment;

import app.callbacks2.AbstractProgressCallback;
import app.feed.TicketActionDispatcher;
import app.locale2.EdgeToEdgeUtils;
import app.velmetia.ModuleView;
import app.prefs.SessionPrefs;

import app.observer.AgentListObserver;
import app.feed.ApiResponseParser;
import androidx.loader.content.Loader;
import formatting.AccessTypeFormatter;
import swipeactions.SwipeActionManager;
import analytics.Analytics;

public class TicketsListFragment extends TicketListFragment implements View.OnClickListener, LoaderManager.LoaderCallbacks, TicketsListAdapter.TicketActionListener, TicketActionUpdater.TicketActionCallback, TicketListLoader.RefreshListener, ApiErrorListener, ActionDialogFragment.DialogActionListener, AgentListObserver {

    /**
     * When true, an empty id-104 result keeps the shim visible instead of showing the empty state.
     * It is set just before a 102 sync is restarted, and cleared by any 102 or 103 result and by
     * reloadList. It survives recreation through the saved state.
     */
    boolean silentRefresh;

    NoDataLayout noDataLayout;
    /**
     * Taken from the profile's isLimitedAccess flag once permissions arrive in initViews.
     */
    public boolean customViewFiltered;
    /**
     * The view currently shown. It comes from the "customViewInfo" argument on first creation or
     * from saved state after recreation, and getCurrentView builds its ModuleView from it.
     */
    CustomViewInfo customViewInfo;
    FloatingActionButton addButton;

    /**
     * Set in onAttach only when the attaching context implements TicketsListHost, so it stays null
     * in any other host.
     */
    TicketsListHost listener = null;
    /**
     * Set in onAttach only when the parent fragment is a TicketsHostFragment. onFailure tells it
     * about errors whose detail is "500".
     */
    FilterHost parentListener = null;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Read once per view creation; it is passed both to setReadOnly here and to setComfortMode
     * after permissions arrive.
     */
    boolean comfortLayout = false;
    /**
     * Decides whether setCursorWithPortalRow prepends a banner row. onBannerCancel clears it, and
     * onResume brings it back in line with the stored preference.
     */
    public boolean swipeBannerVisible = false;
    /**
     * Read from the arguments only on first creation, and never saved. It routes the first load
     * through loadCustomViewFromTable. The first id-102 result then restarts 104 and resets the
     * flag, so that extra reload happens once.
     */
    boolean fromTableView=false;
    /**
     * Holds the loader most recently built by onCreateLoader; onDetach releases only this one.
     */
    TicketListLoader activeLoader;

    /**
     * Runs from onViewCreated after rootView is set, so getView() and rootView refer to the same
     * tree here. It wires pull-to-refresh, the list, the adapter and the add button, then asks the
     * permission cache for swipe actions.
     */
    private void initViews() {
        View v = getView();
        comfortLayout = AppUtils.getUserBoolean("comfortLayout");
        swipeBannerVisible = AppUtils.getBooleanPref("isSwipeActionsSettingsBannerVisible", true);

        swipeRefreshLayout = v.findViewById(R.id.swipe_refresh_requests_list);
        swipeRefreshLayout.setColorSchemeResources(AppUtils.getDefaultColorPalette());
        // Pull-to-refresh goes through requestSyncRefresh, which may first ask to clear an active
        // selection instead of reloading.
        swipeRefreshLayout.setOnRefreshListener(() -> requestSyncRefresh());

        recyclerView = rootView.findViewById(R.id.tickets_list);
        rootView.<com.zoho.evvevel.recyclerviewhelper.ScrollBar>findViewById(R.id.scroll_bar).setRecyclerView(getContext(), recyclerView, false, false);
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_requests_list);
        swipeRefreshLayout.setColorSchemeResources(AppUtils.getDefaultColorPalette());
        swipeRefreshLayout.setLayoutTransition(new LayoutTransition());
        rootView.<LinearLayout>findViewById(R.id.shim).setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter's load-more callback is startLoad, which restarts loader 103. The boolean
        // argument is true unless the context is a custom or multi-list one.
        adapter  = new TicketsListAdapter(getActivity(),recyclerView,null,() ->startLoad(), this,!TicketListHelper.isCustomOrMultiListContext(getContext()),(String) null);
        adapter.setReadOnly(comfortLayout);
        // Rows cannot be selected while the list is hosted in the lookup screen.
        adapter.setSelectDisabled(getActivity() instanceof LookUpActivityNew);
        adapter.setShowBanner(swipeBannerVisible);
        // RecyclerView throws if stable ids are switched on after observers are registered, so
        // this must come before setAdapter.
        adapter.setHasStableIds(true);
        // The department is shown on rows only when the formatter treats viewName as an
        // all-departments view; onLoadFinishedWithCursor re-evaluates this on every result.
        adapter.setShowDepartment(AccessTypeFormatter.INSTANCE.isAllDepartments(TicketsListFragment.this.viewName));
        recyclerView.setAdapter(adapter);


        addButton = v.findViewById(R.id.ticketslist_fab);
        // Only CustomViewActivity gets the extra bottom margin for edge-to-edge layout.
        if(getActivity() instanceof CustomViewActivity) {
            EdgeToEdgeUtils.applyBottomMargin(addButton);
        }

        // Permissions arrive asynchronously. With canAddTicket false, addButton.hide() is called and
        // no scroll or click listener is attached. Swipe actions are attached only when profile
        // permissions exist; with null preferences the list has no swipe actions and the button is
        // left as inflated.
        OrgPermissionCache.getOrgPermissions(SessionPrefs.INSTANCE.getCurrentPortalId(), new AbstractProgressCallback() {

            @Override
            public void onResult(Object data) {
                OrgLevelPreferences orgLevelPreferences=(OrgLevelPreferences)data;
            handleAgentDetails(orgLevelPreferences);

            }

            // Each call also records hasAgentUpdatePermission and customViewFiltered. It builds
            // the swipe actions from the same preferences and attaches a fresh ItemTouchHelper.
            // Because initViews runs once per view creation, one helper is attached per view.
            public void handleAgentDetails(OrgLevelPreferences orgLevelPreferences) {
                if (orgLevelPreferences != null && orgLevelPreferences.getProfilePermissions() != null) {
                    if (!orgLevelPreferences.getProfilePermissions().canAddTicket()) {
                        addButton.hide();
                    } else {
                        recyclerView.addOnScrollListener(new FabScrollListener(addButton));
                        addButton.setOnClickListener(v->onClick(v));
                    }
                    adapter.setComfortMode(comfortLayout);
                    hasAgentUpdatePermission = orgLevelPreferences.getProfilePermissions().canUpdateAssignee();
                    customViewFiltered = orgLevelPreferences.getProfilePermissions().isLimitedAccess();
                    List swipeActions = buildSwipeActions(orgLevelPreferences);
                    SwipeOrigin swipeOrigin = SwipeOrigin.TICKET_CLASSIC_LIST;
                    CustomItemTouchHelperCallback swipeActionProvider = new CustomItemTouchHelperCallback(new SwipeActionConfig(SessionPrefs.INSTANCE.getCurrentPortalId()), new SwipeActionManager(swipeActions));
                    // Before a swiped row's action runs, the layout and portal blueprint for that
                    // row's cursor position are fetched if they are missing.
                    swipeActionProvider.setPositionListener(pos->{ return handlePosition(pos);});
                    new ItemTouchHelper(swipeActionProvider).attachToRecyclerView(recyclerView);
                    TicketsListFragment.this.swipeOrigin = swipeOrigin;
                }
            }

            private Unit handlePosition(Integer pos) {
                // NO_POSITION (-1) means the swiped holder is no longer bound to a row, so nothing
                // is fetched.
                if (pos!= RecyclerView.NO_POSITION) {
                    fetchLayoutIfMissing(toCursorPosition(pos));
                    fetchPortalBlueprintIfNeeded(toCursorPosition(pos));
                }

                // Returns null where a Unit is declared.
                return null;
            }
        });

        noDataLayout = v.findViewById(R.id.no_records_layout);
    }

    /**
     * Session preferences win. The arguments are used only when the session has no department id.
     * Inside the lookup screen, arguments with a department override the session. For example, a
     * session id "5" with lookup arguments "9" ends as "9". The portal id and name always come
     * from session and string preferences.
     */
    private void initDepartmentArgs() {
        departmentId = SessionPrefs.INSTANCE.getRequestDepartmentId();
        departmentName = SessionPrefs.INSTANCE.getRequestDepartmentName();

        if (departmentId == null && getArguments() != null) {
            departmentId = getArguments().getString("departmentid");
            departmentName = getArguments().getString("department");
        }
        if (getActivity() instanceof LookUpActivityNew && getArguments() != null) {
            departmentId = getArguments().getString("departmentid");
            departmentName = getArguments().getString("department");
        }
        orgId = SessionPrefs.INSTANCE.getCurrentPortalId();
        layoutFilter = AppUtils.getStringPref("portalname");
    }

    /**
     * Load-more path: online, it restarts loader 103 with the current selectedCount. Offline, it
     * only resets the adapter's load state and shows the no-network error with status 1.
     */
    private void startLoad() {
        if (AppUtils.isNetworkConnected()) {
            getLoaderManager().restartLoader(103, null, this);
        } else {
            adapter.updateLoadState();
            onStatusCode(1);
        }
    }

    private void scrollToTop() {
        recyclerView.smoothScrollToPosition(0);
    }

    /**
     * isFiltered is the value captured when showNoDataView ran. With a filter, the activity
     * redraws its menu and is told to show its filter UI, and no reload happens here. Without a
     * filter, the list is reloaded.
     */
    private void onNoDataPrimaryAction(boolean isFiltered, View view) {
        noDataLayout.clearProgressMargin();
        noDataLayout.setRefreshVisible(false);
        noDataLayout.showProgress();
        if (isFiltered) {
            noDataLayout.setSecondaryActionVisible(false);
            if (getActivity() != null && getActivity() instanceof CustomViewActivity) {
                ((CustomViewActivity) getActivity()).supportInvalidateOptionsMenu();
                ((CustomViewActivity) getActivity()).onShow();
            }
            noDataLayout.setPrimaryActionText(R.string.common_refresh);
        } else {
            reloadList();
        }
    }

    /**
     * The secondary action is shown only in the filtered empty state. It always reloads, showing
     * progress with a top margin.
     */
    private void onNoDataSecondaryAction(View view) {
        noDataLayout.disableRefresh();
        noDataLayout.setProgressTopMargin();
        noDataLayout.setSecondaryActionVisible(false);
        noDataLayout.showProgress();
        reloadList();
    }

    /**
     * Does nothing without a host. Otherwise it measures the row's on-screen position and size so
     * the host can anchor the actions sheet to it.
     */
    private void showTicketOptions(View v, int position, TicketDetails ticketDetails, String ticketListType, ArrayList ticketIdslist) {
        if (listener != null) {
            TicketIds context = new TicketIds(orgId, layoutFilter, ticketDetails.ownerName, departmentName, customViewId, viewName);
            int[] location=new int[2];
            v.getLocationOnScreen(location);
            int x=location[0];
            int y=location[1];
            int height=v.getHeight();
            int width=v.getWidth();
            TicketsListItemDimension rect=new TicketsListItemDimension(x,y,height,width);
            listener.showTicketActionsSheet(context, position, rect, ticketDetails, ticketListType, ticketIdslist);
        }
    }

    /**
     * While CustomViewActivity has an action mode open, the spinner is stopped and confirmation
     * dialog 7 is shown. onPositiveClick handles id 7 by ending the mode and reloading.
     */
    private void requestSyncRefresh() {
        swipeRefreshLayout.announceForAccessibility(getString(R.string.talkback_syncing_started, getString(R.string.title_tickets)));
        if (activity instanceof CustomViewActivity && ((CustomViewActivity) activity).getCurrentActionMode() != null) {
            swipeRefreshLayout.setRefreshing(false);
            if (getFragmentManager() != null) {
                AttachmentUtils.INSTANCE.showConfirmDialog(getFragmentManager(), getString(R.string.clear_selection_msg), this, 7);
            }
        } else {
            reloadList();
        }
    }

    private void openPortalsScreen() {
        Intent intent = new Intent(activity, PortalActivity.class);
        intent.putExtra("is_Need_To_Refresh_Portals", true);
        // Started from the activity with request code 33, so the result goes to the activity
        // rather than to onActivityResult here.
        activity.startActivityForResult(intent, 33);
    }

    // Prepends a placeholder row for the swipe-actions banner when it is visible
    private void setCursorWithPortalRow(Cursor cursor) {
        String[] columnNames = cursor.getColumnNames();
        MatrixCursor mc = new MatrixCursor(columnNames);
        // Every column defaults to "", and then portal, department and a CASEID of -1 are set. The
        // loader cursor must have PORTALID, DEPARTMENTID and CASEID columns; getColumnIndex
        // returns -1 otherwise and the array write throws.
        Object[] columnValues = new Object[columnNames.length];
        Arrays.fill(columnValues, "");
        if (swipeBannerVisible) {
            columnValues[mc.getColumnIndex("PORTALID")] = orgId;
            columnValues[mc.getColumnIndex("DEPARTMENTID")] = departmentId;
            columnValues[mc.getColumnIndex("CASEID")] = -1;
            mc.addRow(columnValues);
            // A 20-row result becomes 21 rows with the banner row first. The cursor field keeps
            // the unmerged cursor, so the banner can later be added or dropped without stacking
            // rows.
            cursor = new MergeCursor(new Cursor[]{mc, cursor});
        }
        adapter.swapCursor(cursor);
    }

    @Override
    public void onTicketLongPress(TicketsListAdapter.TicketViewHolder holder) {
        OrgPermissionCache.getOrgPermissions(orgId, new AbstractProgressCallback() {
            @Override
            public void onResult(Object data) {
                OrgLevelPreferences orgLevelPreferences=(OrgLevelPreferences)data;
                handleAgentDetails(orgLevelPreferences);
            }

            public void handleAgentDetails(OrgLevelPreferences orgLevelPreferences) {
                if(orgLevelPreferences !=null && orgLevelPreferences.getProfilePermissions()!=null && orgLevelPreferences.getProfilePermissions().canEdit()) {
                    TicketDetails ticket = (TicketDetails) holder.itemView.getTag(R.id.tickets_list_full_item);
                    if (ticket.isRead) {
                        AttachmentUtils.INSTANCE.showErrorToast(R.string.cant_select_locked_ticket_toast);
                        return;
                    }
                    listener.startSelectionMode();
                    adapter.enableSelectionMode();
                    adapter.toggleSelection(ticket);
                    listener.selectTicketAt(adapter.getSelectedCount(), ticket);
                }else{
                    onTicketSelectToggle(holder);
                }
            }
        });
    }

    @Override
    protected void reloadAfterAction() {
        if (listener != null) {
            listener.clearSelection();
        }
    }


    @Override
    public void onBannerCancel(TicketsListAdapter.OnboardingViewHolder holder) {
        super.onBannerCancel(holder);
        Analytics.logEvent(628);
        swipeBannerVisible = false;
        adapter.swapCursor(cursor);
    }


    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Every loader built here replaces activeLoader. The 103/104 branch reads getView(), so it
        // needs the view to exist.
        switch (id) {
            case 102:
                // Id 102 passes 0 as the count argument and the negation of
                // swipeRefreshLayout.isRefreshing(). Ids 103 and 104 pass selectedCount, the row count of the
                // last delivered cursor, and whether list_progress_bar is visible. Any other id
                // gets null.
                activeLoader =  new TicketListLoader(activity, orgId, departmentId, customViewId, viewName, selectedIds, id, 0, this, !swipeRefreshLayout.isRefreshing(),this, WorkModes.CLASSIC_VIEW);
                return activeLoader;
            case 103:
            case 104:
                activeLoader =  new TicketListLoader(activity, orgId, departmentId, customViewId, viewName, selectedIds, id, selectedCount, this, getView().findViewById(R.id.list_progress_bar).getVisibility() == View.VISIBLE,this, WorkModes.CLASSIC_VIEW);
                return activeLoader;
        }
        return null;
    }

    @Override
    public void onLoaderReset(Loader loader) {
        cursor = null;
        adapter.swapCursor(null);
    }

    /**
     * Hides both the list and the empty layout until a result arrives. Loader 104 is not restarted
     * here. Only a 102 sync runs, when fromLoader is true and sync is allowed, and its result
     * triggers 104 through fromTableView. Null permissions leave the add button shown.
     */
    public void loadCustomViewFromTable(CustomViewInfo customViewInfo, boolean fromLoader) {
        rootView.findViewById(R.id.swipe_refresh_requests_list).setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);

        this.customViewInfo = customViewInfo;
        this.customViewId = customViewInfo.getCustomViewId();

        refresh(false, false);
        // Dropping the old view's cursor keeps onResume from rebuilding the list out of another
        // view's rows.
        cursor = null;
        viewName = customViewInfo.getCustomViewOriName();

        initDepartmentArgs();
        OrgPermissionCache.getOrgPermissions(orgId, new AbstractProgressCallback() {
            @Override
            public void onResult(Object data) {
                OrgLevelPreferences orgLevelPreferences=(OrgLevelPreferences)data;
               handleAgentDetails(orgLevelPreferences);
            }

            public void handleAgentDetails(OrgLevelPreferences orgLevelPerferences) {
                if (orgLevelPerferences != null && orgLevelPerferences.getProfilePermissions() != null && !(orgLevelPerferences.getProfilePermissions().canAddTicket())) {
                    addButton.hide();
                } else {
                    addButton.show();
                }
            }
        });
        if (isAdded() && fromLoader && ApiResponseParser.isSyncAllowed()) {
            setSilentRefresh(true);
            getLoaderManager().restartLoader(102, null, this);
        }
        loadAgentSettings();
    }

    @Override
    protected ModuleView getCurrentView() {
        return new ModuleView(Long.parseLong(customViewInfo.getCustomViewId()), customViewInfo.getCustomViewValue(), customViewInfo.getCustomViewOriName());
    }

    /** The "customViewInfo" form of a view, with the fields TicketsHostFragment fills for this list. */
    private CustomViewInfo toAgentItem(ModuleView moduleView) {
        // A view id of 42 becomes the string "42" in the custom-view id.
        CustomViewInfo info = new CustomViewInfo();
        info.setCustomViewId(String.valueOf(moduleView.getViewId()));
        info.setCustomViewValue(moduleView.getDisplayName());
        info.setCustomViewOriName(moduleView.getName());
        info.setCustomViewCount(moduleView.getCount());
        info.setStarredView(moduleView.isStarredView());
        info.setArchivedView(moduleView.isArchivedView());
        return info;
    }


    /**
     * Unlike startLoad, this restarts loader 103 without checking the network first.
     */
    public void restartTicketCountLoader() {
        getLoaderManager().restartLoader(103, null, this);
    }

    /**
     * Id 104 is always sent when the fragment is added. Id 102 is also sent only when start is
     * true and sync is allowed, with silentRefresh set first. Inside LookUpActivityNew
     * addButton.hide() runs regardless of permissions.
     */
    public void applyCustomView(CustomViewInfo customViewInfo, boolean start) {
        // The list and the empty state stay hidden until onLoadFinishedWithCursor decides which
        // one to show.
        rootView.findViewById(R.id.swipe_refresh_requests_list).setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);

        this.customViewInfo = customViewInfo;
        this.customViewId = customViewInfo.getCustomViewId();

        refresh(false, false);
        cursor = null;
        // viewName set here is passed to every loader this fragment builds, and it decides whether
        // departments are shown.
        viewName = customViewInfo.getCustomViewOriName();

        initDepartmentArgs();
        OrgPermissionCache.getOrgPermissions(orgId, new AbstractProgressCallback() {
            @Override
            public void onResult(Object data) {
                OrgLevelPreferences orgLevelPerferences=(OrgLevelPreferences)data;
                handleAgentDetails(orgLevelPerferences);
            }

            public void handleAgentDetails(OrgLevelPreferences orgLevelPerferences) {
                if (orgLevelPerferences != null && orgLevelPerferences.getProfilePermissions() != null && !(orgLevelPerferences.getProfilePermissions().canAddTicket())) {
                    addButton.hide();
                } else {
                    addButton.show();
                }
            if (getActivity() instanceof LookUpActivityNew) {
                addButton.hide();
            }
            }
        });
        // getLoaderManager needs an attached fragment, so neither loader is restarted before the
        // fragment is added.
        if (isAdded()) {
            getLoaderManager().restartLoader(104, null, this);
            if (start && ApiResponseParser.isSyncAllowed()) {
                setSilentRefresh(true);
                getLoaderManager().restartLoader(102, null, this);
            }
        }
        loadAgentSettings();
    }

    /**
     * Handles every loader result. It decides the visible state per loader id, clears the
     * activity's pending-refresh flag, stops the pull spinner, and then stores and displays the
     * cursor. A null cursor changes the visible state but leaves the adapter's current data in
     * place.
     */
    public void onLoadFinishedWithCursor(Loader loader, Cursor c) {
        boolean refreshPending = false;
        if (getActivity() != null && getActivity() instanceof CustomViewActivity) {
            ((CustomViewActivity) getActivity()).setCursor(c);
            // refreshPending is read before the switch because it blocks an id-104 result from
            // showing the list.
            refreshPending = ((CustomViewActivity) getActivity()).isRefreshPending();
        }
        switch (loader.getId()) {
            case 102:
                // After a sync that started from the table view, loader 104 is restarted once to
                // re-read local data, and the flag is cleared so later syncs skip this.
                if(fromTableView){
                    getLoaderManager().restartLoader(104,null,this);
                    fromTableView=false;
                }
            if (getActivity() != null && getActivity() instanceof CustomViewActivity) {
                ((CustomViewActivity) getActivity()).onSyncCompleted();
            }
            // refresh only flashes the spinner when both arguments are true, so with success false
            // this shows nothing.
            refresh(false, true);
            // falls through
            case 103:
                setSilentRefresh(false);
                // For ids 102 and 103, an empty or null cursor always shows the empty state, since
                // silentRefresh has just been cleared.
                if (c == null || c.getCount() == 0) {
                    showNoDataView();
                } else {
                    showListContent();
                }
                break;
            case 104:
                // For id 104, rows show the list only when no refresh is pending. Otherwise,
                // during a silent sync the shim stays, and the pending 102 result decides. For
                // example, applyCustomView with start true sets silentRefresh. An empty 104 then
                // leaves the shim until 102 arrives.
                if (c != null && c.getCount() > 0 && refreshPending == false) {
                    showListContent();
                } else {
                    if (!silentRefresh) {
                        showNoDataView();
                    } else {
                        LinearLayout shim = rootView.findViewById(R.id.shim);
                        shim.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
        // The pending flag is consumed by this one result.
        if (getActivity() != null && getActivity() instanceof CustomViewActivity && refreshPending) {
            ((CustomViewActivity) getActivity()).setRefreshPending(false);
        }

        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.announceForAccessibility(getString(R.string.talkback_syncing_completed, getString(R.string.title_tickets)));
        }
        if (c != null) {
            // selectedCount becomes the count argument of the next 103 or 104 loader. The raw
            // cursor is kept in the field, while the adapter gets the banner-merged one.
            selectedCount = c.getCount();
            cursor = c;
            adapter.setAssignDisabled(TicketListHelper.isCustomOrMultiListContext(getContext()));
            setCursorWithPortalRow(c);
            adapter.setShowDepartment(AccessTypeFormatter.INSTANCE.isAllDepartments(((TicketsListFragment) TicketsListFragment.this).viewName));
            // After a filter or sort change, the scroll to the top is posted so it runs after the
            // new rows are laid out.
            if (getActivity() != null && getActivity() instanceof CustomViewActivity && ((CustomViewActivity) getActivity()).hasFilterOrSort()) {
                scheduleScrollToTop();
            }
            // The preference key is per view. For example, view 123 reads
            // "is_Load_More_Available_123", and an absent or false value disables load-more.
            if (!AppUtils.isPrefEnabled("is_Load_More_Available_" + customViewId)) {
                adapter.setLoadMoreEnabled(false);
                adapter.updateLoadState();
            }
        }
    }

    @Override
    protected boolean isSpamEnabled() {
        return true;
    }

    /**
     * post() queues the scroll on the view's message queue, so it runs after the work in progress,
     * such as a cursor swap. It is skipped before initViews has built the list.
     */
    public void scheduleScrollToTop() {
        if (recyclerView != null) {
            recyclerView.post(() -> scrollToTop());
        }
    }

    @Override
    public void onStatusCode(int statusCode) {
        ApiErrorUtils.showNoNetworkError(rootView, statusCode);
    }

    /**
     * Implemented by the hosting activity; onAttach stores it as listener.
     */
    public interface TicketsListHost {
        void showTicketDetails(TicketIds context, int position, TicketDetails ticket, String ticketsListType, ArrayList<String> ticketidlists);

        void selectTicketAt(int position, TicketDetails caseObject);

        void showTicketBottomSheet(TicketIds context, int position, TicketsListItemDimension rect,TicketDetails ticketDetails, String TicketsListType, String actionMode, int selectedPosition, ArrayList<String> ticketIdList);

        public void startSelectionMode();

        public void exitSelectionMode();

        void showSwipeActionSheet(TicketIds context, int position, TicketsListItemDimension rect, TicketDetails ticketDetails,String TicketsListType, String actionMode, ArrayList<String> ticketIdList);

        void showTicketActionsSheet(TicketIds context, int position, TicketsListItemDimension rect, TicketDetails ticketDetails, String TicketsListType, ArrayList<String> ticketIdList);

        void clearSelection();

        androidx.appcompat.view.ActionMode getActionMode();

        void setToolbarTitle(String title);
    }

    /**
     * Hides the shim, the progress views and the list. Only inside CustomViewActivity does it
     * choose between the filter-no-result wording with two actions and the plain empty wording.
     * Elsewhere, isFiltered stays false and the existing text is kept.
     */
    public void showNoDataView() {
        rootView.findViewById(R.id.shim).setVisibility(View.GONE);
       (rootView.<MaterialProgressBar>findViewById(R.id.list_progress_bar)).stopProgress();
        rootView.findViewById(R.id.list_progress).setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        boolean isFiltered = false;
        if (getActivity() != null && getActivity() instanceof CustomViewActivity) {
            isFiltered = ((CustomViewActivity) getActivity()).hasAppliedFilter();
            if (isFiltered) {
                noDataLayout.setIconVisible(false);
                noDataLayout.enableRefresh();
                noDataLayout.applyPrimaryToken(com.zoho.flux.R.style.typography_android_heading_small);
                noDataLayout.setPrimaryTextColor(androidx.core.content.ContextCompat.getColor(requireContext(), R.color.color_text_primary));
                noDataLayout.setText(R.string.common_filter_no_result_message);
                noDataLayout.setDescriptionVisible(true);
                noDataLayout.setDescriptionText(R.string.common_filter_no_result_description);
                noDataLayout.setPrimaryActionText(R.string.clear_filter);
                noDataLayout.setSecondaryActionVisible(true);
                noDataLayout.setSecondaryActionText(R.string.common_refresh);
            } else {
                noDataLayout.setIconVisible(true);
                noDataLayout.applyPrimaryToken(com.zoho.flux.R.style.typography_android_heading_small);
                noDataLayout.setPrimaryTextColor(androidx.core.content.ContextCompat.getColor(requireContext(), R.color.color_text_primary));
                noDataLayout.setText(R.string.common_no_tickets);
                noDataLayout.setDescriptionVisible(false);
                noDataLayout.setPrimaryActionText(R.string.common_refresh);
            }
        }
        // The filter state is copied into a final local so the click lambda sees the value from
        // this moment, not a later one.
        boolean finalIsFiltered = isFiltered;
        noDataLayout.setRefreshOnClickListener(v -> onNoDataPrimaryAction(finalIsFiltered, v));
        noDataLayout.setSecondaryActionOnClickListener(v -> onNoDataSecondaryAction(v));
        noDataLayout.showRefresh();
    }


    public void setSilentRefresh(boolean silentRefresh) {
        this.silentRefresh = silentRefresh;
    }

    @Override
    public void onPositiveClick(int id) {
        if (id == 7) {
            if (activity instanceof CustomViewActivity) {
                ((CustomViewActivity) activity).finishActionMode();
            }
            swipeRefreshLayout.announceForAccessibility(getString(R.string.talkback_syncing_started, getString(R.string.title_tickets)));
            swipeRefreshLayout.setRefreshing(true);
            reloadList();

        } else if (id == 8) {
            refreshOptionsMenuCount();
        } else if (id == 10) {
            performStatusAction();
        } else {
            super.onPositiveClick(id);
        }
    }

    @Override
    public void reloadTickets() {
        reloadList();
    }

    /**
     * Clears silentRefresh so an empty result shows the empty state, and clears selected ids
     * through refreshCounts. Offline, no loader starts; the error is shown, the spinner is
     * stopped, and the empty layout's refresh is offered again.
     */
    public void reloadList() {
        setSilentRefresh(false);
        refreshCounts();
        loadAgentSettings();
        if (AppUtils.isNetworkConnected()) {
            getLoaderManager().restartLoader(102, null, this);
        } else {
            onStatusCode(1);
            swipeRefreshLayout.setRefreshing(false);
            refresh(false, false);
            noDataLayout.showRefresh();
        }
    }

    /**
     * Hides the shim, progress and empty layout, and shows the list; it does not touch the
     * adapter's data.
     */
    public void showListContent() {
        rootView.findViewById(R.id.shim).setVisibility(View.GONE);
        rootView.findViewById(R.id.swipe_refresh_requests_list).setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        noDataLayout.setRefreshVisible(false);
        (rootView.<MaterialProgressBar>findViewById(R.id.list_progress_bar)).stopProgress();
        rootView.findViewById(R.id.list_progress).setVisibility(View.GONE);
    }

    /**
     * Only the row views currently attached to the RecyclerView are searched, so a ticket scrolled
     * off screen yields null. A match is made on the ticket's count field, not on the adapter
     * index.
     */
    public TicketDetails findTicketAtPosition(int position) {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            TicketDetails ticket = (TicketDetails) recyclerView.getChildAt(i).getTag(R.id.tickets_list_full_item);
            if (ticket != null && ticket.count == position) {
                return ticket;
            }
        }
        return null;
    }

    @Override
    public void onTicketUpdated(String status) {
        if (getActivity() instanceof TicketsListHost) {
            ((TicketsListHost) getActivity()).clearSelection();
        }
        refreshCounts();
    }

    @Override
    public void onTicketAction(TicketsListAdapter.TicketViewHolder ticketHolder, boolean locked) {
        if (!(getActivity() instanceof LookUpActivityNew)) {
            Analytics.logEvent(617);
            super.onTicketAction(ticketHolder, locked);
        }
    }

    @Override
    public void onFailure(APIException error) {
        if (error != null && error.getDetail() != null && error.getDetail().equals("500")) {
            if (parentListener != null) {
                parentListener.onServerError();
            }
        }
        ApiErrorUtils.handleApiError(rootView, error, getActivity());
    }

    @Override
    public void onTicketSelectToggle(TicketsListAdapter.TicketViewHolder viewHolder) {
        TicketDetails ticket = (TicketDetails) viewHolder.itemView.getTag(R.id.tickets_list_full_item);
        if (listener != null && listener.getActionMode() != null) {
            if (ticket.isRead) {
                AttachmentUtils.INSTANCE.showToast(getString(R.string.cant_select_locked_ticket_toast));
                return;
            }
            if (!ticket.isLocked) {
                adapter.toggleSelection(ticket);
                listener.selectTicketAt(adapter.getSelectedCount(), ticket);
            }
        } else {
            refresh(false, false);
            showTicketOptions(viewHolder.itemView, ticket.count, ticket, "ticketlist", selectedIds);
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object object) {
        onLoadFinishedWithCursor(loader, (Cursor) object);
    }

    @Override
    public void onBannerSettings(TicketsListAdapter.OnboardingViewHolder holder) {
        Analytics.logEvent(627);
        super.onBannerSettings(holder);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // activity is assigned again in onViewCreated, which runs earlier, so both lifecycle paths
        // leave it set.
        this.activity = getActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 16) {
            loadAgentSettings();
        }
        if (resultCode == Activity.RESULT_OK) {
            if (data != null && data.getBooleanExtra("is_License_Disabled", false)) {
                openPortalsScreen();
            } else if (requestCode == 275 && resultCode == Activity.RESULT_OK) {
                // A missing position extra gives -1, and no row is redrawn.
                int pos = data.getIntExtra("position", -1);
                if (pos != -1) {
                    adapter.notifyItemChanged(pos);
                }
            } else if (requestCode == 16) {
                AppUtils.showSnackbar(rootView, getResources().getString(R.string.add_ticket_success), Snackbar.LENGTH_SHORT);
                if (AppUtils.isNetworkConnected()) {
                    reloadList();
                }
            } else if (requestCode == 18) {
                addSelectedId(data.getStringExtra("caseid"));
                showMoveSnackbar(null, -1, data.getStringExtra("caseid"), data, "");
            } else if (requestCode == 19) {
                handleSwipeAction(rootView,data,viewName,selectedPosition);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof TicketsListHost) {
            listener = (TicketsListHost) context;
        }
        if (getParentFragment() instanceof TicketsHostFragment) {
            parentListener = (FilterHost) getParentFragment();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ticketslist_fab) {
            openNewTicketForm();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            silentRefresh = savedInstanceState.getBoolean("isSilentRefresh");
            departmentId = savedInstanceState.getString("mDepartmentId");
            departmentName = savedInstanceState.getString("mDepartmentName");
            orgId = savedInstanceState.getString("mPortalId");
            layoutFilter = savedInstanceState.getString("mPortalName");
            userId = savedInstanceState.getString("mClosedCasesCustomviewId");
            selectedIds = savedInstanceState.getStringArrayList("notInCaseId ");
            customViewInfo = savedInstanceState.getParcelable("mCustomViewInfo");
            viewName = savedInstanceState.getString("mCustomViewOriName");
            customViewId = savedInstanceState.getString("mCustomViewId");
            selectedCaseId = savedInstanceState.getString("selectedTicketId");
            selectedPosition = savedInstanceState.getInt("selectedTicketPosition");
        } else {
            customViewInfo = getArguments().getParcelable("customViewInfo");
            fromTableView=getArguments().getBoolean("fromTableView",false);
        }
        if(AppConstants.primaryCache.isEmpty()) {
            orgId = AppUtils.getStringPref("portalid");
            TicketUtils.loadStatusMap(orgId,Module.TICKETS);        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) layoutInflater.inflate(R.layout.requestlist, container, false);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only the latest loader is released; earlier loaders replaced in activeLoader are not
        // touched here.
        if (activeLoader != null) {
            activeLoader.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        refresh(false, false);
        TicketActionDispatcher.getInstance().setView(null);
    }

    /**
     * Picks up a banner preference changed on another screen. The field is updated first, and the
     * cursor is swapped in with or without the banner row to match it.
     */
    @Override
    public void onResume() {
        boolean bannerVisible = AppUtils.getBooleanPref("isSwipeActionsSettingsBannerVisible", true);
        if (bannerVisible != swipeBannerVisible) {
            swipeBannerVisible = bannerVisible;
            if (cursor != null) {
                setCursorWithPortalRow(cursor);
            } else {
                adapter.swapCursor(cursor);
            }
            adapter.setShowBanner(bannerVisible);
            adapter.notifyDataSetChanged();
        }
        // The dispatcher gets the root view only while the fragment is resumed.
        TicketActionDispatcher.getInstance().setView(rootView);
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isSilentRefresh",silentRefresh );
        outState.putString("mDepartmentId", departmentId);
        outState.putString("mDepartmentName", departmentName);
        outState.putString("mPortalId", orgId);
        outState.putString("mPortalName", layoutFilter);
        outState.putString("mClosedCasesCustomviewId", userId);
        outState.putStringArrayList("notInCaseId ", selectedIds);
        outState.putParcelable("mCustomViewInfo", customViewInfo);
        outState.putString("mCustomViewOriName", viewName);
        outState.putString("mCustomViewId", customViewId);
        outState.putStringArrayList("selectedIds", adapter != null ? new ArrayList<>(adapter.getSelectedIds()) : new ArrayList<>());
        outState.putBoolean("isSwipeActionBottomSheetOpened",optionsMenuVisible);
        outState.putInt("bottomSheetTicketPosition",optionsPosition);
        outState.putBundle("bottomSheetBundle",optionsBundle);
        outState.putString("selectedTicketId", selectedCaseId);
        outState.putInt("selectedTicketPosition", selectedPosition);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        rootView = getView();
        initViews();
        if (savedInstanceState != null) {
            applyCustomView(customViewInfo, false);
            if (savedInstanceState.getStringArrayList("selectedIds") != null) {
                adapter.setSelectedIds(new LinkedHashSet(savedInstanceState.getStringArrayList("selectedIds")));
                adapter.notifyDataSetChanged();
            }
            if (getFragmentManager() != null && getFragmentManager().findFragmentByTag("VTOUCHALERTDIALOGBUILDER") != null) {
                ActionDialogFragment dialog = (ActionDialogFragment) getFragmentManager().findFragmentByTag("VTOUCHALERTDIALOGBUILDER");
                dialog.setListener(this);
            }
        } else {
            if(fromTableView){
                loadCustomViewFromTable(customViewInfo,true);
            }else {
                applyCustomView(customViewInfo, true);
            }
        }
    }

    @Override
    public void setEnabled2(boolean enable) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(enable);
        }
    }

    @Override
    public void attachModuleView(ModuleView moduleView) {
        applyCustomView(toAgentItem(moduleView), true);
        scheduleScrollToTop();
    }

    @Override
    public void refresh(boolean success, boolean loadMoreAvailable) {
        if (loadMoreAvailable && getActivity() != null && success) {
            swipeRefreshLayout.setRefreshing(true);
            swipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }, 1100);
        }
    }

    @Override
    public void detachModuleView(ModuleView moduleView) {
        applyCustomView(toAgentItem(moduleView), false);
    }

    @Override
    public void onReady() {
        scheduleScrollToTop();
    }

    @Override
    public void onReset() {
        reloadList();
    }

    public void onListUpdated() {

    }

    @Override
    public void refreshCounts() {
      if(isAdded()) {
          if (selectedIds != null && selectedIds.size() > 0) {
              selectedIds.clear();
              Loader dataLoader = getLoaderManager().getLoader(104);
              if(dataLoader instanceof TicketListLoader)
              {
                  ((TicketListLoader) dataLoader).items.clear();
              }
          }
      }
    }

    @Override
    public void refreshFromTop() {
        requestSyncRefresh();
    }

    @Override
    public void updateSelectionUi() {
        if(isAdded()) {
            getLoaderManager().restartLoader(104, null, this);
        }
    }

}
