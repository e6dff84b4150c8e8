/*
 * Shows ticket search results in a RecyclerView fed by TicketCursorLoader instances under three
 * loader ids: 102 reads from offset 0, 103 reads the next page starting at loadedCount, and 104
 * rereads from offset 0 after selection or update changes. Each finished load goes through
 * handleLoadResult, which gives the cursor to both the hosting TicketsSearchableActivity and the
 * adapter, then switches between the list and the empty layout and turns paging off after a short
 * page. The host activity, held in callbacks between onAttach and onDetach, drives selection mode
 * and the swipe action sheet. Results of background status, owner and department updates arrive
 * through onResult and onActivityResult, which stop the matching service intent and mostly reload
 * through loader 104.
 */
package com.zoho.support.module.tickets.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zoho.support.CallbackResultReceiver;
import com.zoho.support.R;
import com.zoho.support.component.MaterialProgressBar;
import com.zoho.support.component.NoDataLayout;
import com.zoho.support.component.OptionDialogFragment;
import com.zoho.support.coroutinebase.domain.model.ErrorResponse;
import com.zoho.support.coroutinebase.domain.model.Module;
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
import com.zoho.support.util.SupportUtilsKt;
import com.zoho.support.util.TicketCursorLoader;
import com.zoho.support.util.TicketActionUpdater;
import com.zoho.support.util.UseCaseExecutor;
import com.zoho.swipetouchhelper.CustomItemTouchHelperCallback;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import kotlin.Unit;

import app.callbacks2.AbstractProgressCallback;
import app.feed.TicketActionDispatcher;
import app.listing.OnLoadMoreListener;
import app.moduleview.DefaultViewUseCase;
import app.velmetia.ModuleView;
import app.prefs.SessionPrefs;
import app.provider2.ViewProviders;
import swipe.SwipeActionConfig;
import usecase.ResultCallback;
import usecase.UseCase;
import ai.result.ModuleFilter;
import androidx.loader.content.Loader;
import swipeactions.SwipeActionManager;
import media.AgentCache;
import com.zoho.support.model.TicketIds;
import model.TicketDetails;
import com.zoho.support.model.TicketsListItemDimension;

import analytics.Analytics;
import com.google.android.material.snackbar.Snackbar;

public class TicketsSearchListFragment extends TicketListFragment implements LoaderManager.LoaderCallbacks, TicketsListAdapter.TicketActionListener, CallbackResultReceiver.ResultListener, TicketActionUpdater.TicketActionCallback, ApiErrorListener, ActionDialogFragment.DialogActionListener, OptionDialogFragment.OptionClickListener {
    /**
     * Host activity, set only when it implements TicketsListHost; it stays null for any other
     * activity and is cleared again in onDetach.
     */
    private TicketsListFragment.TicketsListHost callbacks;
    /**
     * Row count of the last non-null cursor, used as the offset for loader 103 so the next page
     * starts after the rows already loaded; it starts at 1 and refreshList resets it to 1.
     */
    private int loadedCount = 1;
    /**
     * Query from the arguments, empty when absent; it is passed to all three loaders, to the
     * empty-state search view and to the swipe action sheet.
     */
    private String searchText;
    boolean isComfortLayout = false;
    boolean isSwipeBannerVisible = true;
    /**
     * Set true in setupList just before the first-page loader 102 starts and false when 102 or 103
     * finishes; while true, an empty loader 104 result does not show the empty layout.
     */
    boolean loading;
    /**
     * Department default view fetched asynchronously from onCreate; null until that fetch succeeds
     * and set back to null if it fails, and getCurrentView returns it as is.
     */
    private ModuleView filter;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Stores portal, department and search string under the same keys that onCreate reads back.
     */
    public static TicketsSearchListFragment newInstance(String portalid, String departmentId, String searchString) {
        TicketsSearchListFragment f = new TicketsSearchListFragment();
        Bundle args = new Bundle();
        args.putString("portalid", portalid);
        args.putString("departmentid", departmentId);
        args.putString("searchString", searchString);
        f.setArguments(args);
        return f;
    }

    /**
     * Returns without fetching when either id is missing; both ids must be numeric strings because
     * Long.parseLong converts them.
     */
    private void fetchDefaultFilter(String portalId, String requestDepartmentId) {
        if (portalId == null || requestDepartmentId == null) {
            return;
        }

        ModuleFilter moduleFilter = new ModuleFilter(
                Long.parseLong(portalId),
                0L,
                Long.parseLong(requestDepartmentId),
                Module.TICKETS
        );

        // Asks for the department's view preference with "All Cases" as the requested name;
        // success replaces filter with the returned ModuleView and an error clears it.
        UseCaseExecutor.execute(
                ViewProviders.provideGetViewPreferenceOfDepartment(),
                new DefaultViewUseCase.RequestValue(
                        moduleFilter,
                        "All Cases"
                ),
                new ResultCallback() {
                    @Override
                    public void onSuccess(UseCase.ResponseValue response) {
                        filter = ((DefaultViewUseCase.ResponseValue) response)
                                .getModuleView();
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                        filter = null;
                    }
                });
    }

    /**
     * isSavedInstance is true when the fragment is being restored; then the first-page loader 102
     * runs only if the fragment is already visible, while loader 104 restarts whenever the
     * fragment is added.
     */
    private void setupList(boolean isSavedInstance) {
        isComfortLayout = AppUtils.getUserBoolean("comfortLayout");
        isSwipeBannerVisible = AppUtils.getBooleanPref("isSwipeActionsSettingsBannerVisible", true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The load-more listener asks for the next page through loader 103, whose offset comes
        // from loadedCount; without a network it shows a snackbar and loads nothing.
        adapter = new TicketsListAdapter(getContext(), recyclerView, null,
                new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        if (AppUtils.isNetworkConnected()) {
                            getLoaderManager().restartLoader(103, null, TicketsSearchListFragment.this);
                        } else {
                            AppUtils.showSnackbar(rootView, getString(R.string.common_no_network_connection), Snackbar.LENGTH_SHORT);
                        }
                    }
                }, this, true, orgId);
        loadAgentSettings();
        // Compact mode is on while a scope check is pending or while the session has no request
        // department.
        adapter.setCompactMode(AppConstants.isScopeCheckPending || SessionPrefs.INSTANCE.isRequestDepartmentNone());
        adapter.setThreshold(5);
        adapter.setHasStableIds(true);
        adapter.setReadOnly(isComfortLayout);
        adapter.setShowBanner(false);
        recyclerView.setAdapter(adapter);

        // Loaders need an attached fragment; calling setLoading(true) before loader 102 keeps an
        // early empty result from loader 104 from showing the empty layout before the first page
        // arrives.
        if(isAdded()) {
            getLoaderManager().restartLoader(104, null, this);
            if (isVisible() || !isSavedInstance) {
                setLoading(true);
                getLoaderManager().restartLoader(102, null, this);
            }
        }

        // Swipe handling is attached only after the portal permissions arrive asynchronously, and
        // only when both the profile and its permissions are present; otherwise the list gets no
        // ItemTouchHelper.
        OrgPermissionCache.getOrgPermissions(SessionPrefs.INSTANCE.getCurrentPortalId(), new AbstractProgressCallback() {
            @Override
            public void onResult(Object result) {
                onProfileLoaded((OrgLevelPreferences) result);
            }
            public void onProfileLoaded(OrgLevelPreferences agentProfile) {
                if (agentProfile != null && agentProfile.getProfilePermissions() != null) {
                    adapter.setComfortMode(isComfortLayout);
                    // Stores the assignee-update permission in the inherited field for later
                    // actions.
                    hasAgentUpdatePermission = agentProfile.getProfilePermissions().canUpdateAssignee();
                    List swipeActionsFromProfile = buildSwipeActions(agentProfile);
                    SwipeActionConfig swipePreferenceManager = new SwipeActionConfig(SessionPrefs.INSTANCE.getCurrentPortalId());
                    SwipeActionManager actionManager = new SwipeActionManager(swipeActionsFromProfile);

                    CustomItemTouchHelperCallback callback = new CustomItemTouchHelperCallback(swipePreferenceManager, actionManager);
                    // The position listener reports -1 when no row is involved; any real position
                    // fetches the layout and blueprint for that row if they are missing.
                    callback.setPositionListener(pos -> onPositionChanged(pos));
                    new ItemTouchHelper(callback)
                            .attachToRecyclerView(recyclerView);

                    swipeOrigin = SwipeOrigin.TICKET_SEARCH_LIST;
                }
            }

            // Returns null where the Kotlin callback type expects Unit.
            private Unit onPositionChanged(Integer pos) {
                if (pos != -1) {
                    TicketsSearchListFragment.this.fetchLayoutIfMissing(pos);
                    TicketsSearchListFragment.this.fetchPortalBlueprintIfNeeded(pos);
                }
                return null;
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // For any other activity callbacks stays null, so long press cannot start selection mode
        // and taps cannot open the action sheet.
        if (activity instanceof TicketsListFragment.TicketsListHost) {
            callbacks = (TicketsListFragment.TicketsListHost) activity;
        }
    }

    /**
     * Restores the selected ticket id and position, then reads the arguments; the default filter
     * is fetched with ids from stored preferences, not from the arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            selectedCaseId = savedInstanceState.getString("selectedTicketId");
            selectedPosition = savedInstanceState.getInt("selectedTicketPosition");
        }
        Bundle args = getArguments();
        if (args != null) {
            orgId = args.getString("portalid");
            departmentId = args.getString("departmentid");
            searchText = args.getString("searchString", "");
        }
        fetchDefaultFilter(AppUtils.getStringPref("portalid"), AppUtils.getStringPref("requestDepartmentID"));
    }

    /**
     * Order matters here: the RecyclerView must be found before the scroll bar and setupList use
     * it, and setupList must run before the saved selection is restored because it creates the
     * adapter.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rootView = getView();
        this.activity = getActivity();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.tickets_list);
        rootView.<com.zoho.evvevel.recyclerviewhelper.ScrollBar>findViewById(R.id.scroll_bar).setRecyclerView(getContext(), recyclerView, false, false);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_requests_list);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.swipe_refresh_background);
        swipeRefreshLayout.setColorSchemeResources(AppUtils.getDefaultColorPalette());
        swipeRefreshLayout.setOnRefreshListener(this::onSwipeRefresh);

        // The search empty view is added first; only then is the no-records layout styled with the
        // heading typography and primary text color.
        addEmptyView(getContext(), searchText, rootView, true);
        NoDataLayout emptyView = rootView.findViewById(R.id.no_records_layout);
        emptyView.applyPrimaryToken(com.zoho.flux.R.style.typography_android_heading_small);
        emptyView.setPrimaryTextColor(ContextCompat.getColor(requireContext(), R.color.color_text_primary));

        TextView emptyRefreshText = rootView.findViewById(R.id.empty_refresh_text);

        emptyRefreshText.setOnClickListener(v -> onEmptyRefreshClicked(emptyRefreshText, v));
        setupList(savedInstanceState != null);
        if (savedInstanceState != null) {
            // Saved selection ids go back into the adapter as a LinkedHashSet that keeps their
            // saved order, and a full notify redraws the checked state of every row.
            if (savedInstanceState.getStringArrayList("selectedIds") != null) {
                adapter.setSelectedIds(new LinkedHashSet<>(savedInstanceState.getStringArrayList("selectedIds")));
                adapter.notifyDataSetChanged();
            }
            // A confirm dialog that survived recreation is pointed at this new fragment instance
            // so its button callbacks reach onPositiveClick here.
            if (getFragmentManager() != null && getFragmentManager().findFragmentByTag("VTOUCHALERTDIALOGBUILDER") != null)
                ((ActionDialogFragment) getFragmentManager().findFragmentByTag("VTOUCHALERTDIALOGBUILDER")).setListener(this);
        }
    }

    /**
     * With an active action mode the spinner is stopped at once and a confirm dialog with request
     * code 7 is shown; onPositiveClick then ends the action mode and refreshes. Without an action
     * mode the list refreshes immediately.
     */
    private void onSwipeRefresh() {
        // while tickets are selected, ask before dropping the selection
        if (activity instanceof TicketsSearchableActivity && ((TicketsSearchableActivity) activity).getActionMode() != null) {
            swipeRefreshLayout.setRefreshing(false);
            if(getFragmentManager() != null) {
                AttachmentUtils.instance.showConfirmDialog(getFragmentManager(), getString(R.string.clear_selection_msg), this, 7);
            }
        } else {
            refreshList();
        }
    }

    @Override
    public void reloadTickets() {
    }

    /**
     * Only clears the host's selection when a host is attached; no loader is restarted here.
     */
    @Override
    protected void reloadAfterAction() {
        if (callbacks != null) {
            callbacks.clearSelection();
        }
    }

    /**
     * Swaps the retry text for a progress indicator before refreshing; refreshList shows the text
     * again and hides the indicator when offline.
     */
    private void onEmptyRefreshClicked(TextView emptyRefreshText, View v) {
        emptyRefreshText.setVisibility(View.GONE);
        rootView.findViewById(R.id.no_records_progress).setVisibility(View.VISIBLE);
        refreshList();
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        handleLoadResult(loader, (Cursor) data);
    }

    /**
     * Disabling stops parents from intercepting touches on the list and turns off pull-to-refresh;
     * enabling reverses both. Either view may still be null before onActivityCreated, so each is
     * checked.
     */
    @Override
    public void setEnabled2(boolean isEnabled) {
        if (recyclerView != null) {
            recyclerView.requestDisallowInterceptTouchEvent(!isEnabled);
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(isEnabled);
        }
    }

    @Override
    protected boolean isSpamEnabled() {
        return false;
    }

    /**
     * Loads the next page from loadedCount, the same request the scroll-triggered load more makes.
     */
    public void reloadTickets2() {
        getLoaderManager().restartLoader(103, null, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tickets_list_fragment, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    @Override
    protected ModuleView getCurrentView() {
        return this.filter;
    }

    /**
     * Animates to scale 1 and alpha 1 over 300 ms with deceleration, starting from whatever scale
     * and alpha the list currently has.
     */
    public void animateListIn() {
        recyclerView.animate().scaleX(1).scaleY(1).alpha(1).setDuration(300)
                .setInterpolator(new DecelerateInterpolator());
    }

    /**
     * Casts activity to TicketsSearchableActivity with no check, so the fragment must be hosted by
     * that activity. For loaders 102 and 103 loading ends and the list or empty layout is chosen,
     * then the 104 branch runs too; there an empty result shows the empty layout only when not
     * loading. Example: an empty 104 result while 102 is still pending leaves the layout
     * unchanged.
     */
    public void handleLoadResult(Loader loader, Cursor data) {
        TicketsSearchableActivity searchableActivity = ((TicketsSearchableActivity) activity);
        searchableActivity.setCursor(data);
        adapter.swapCursor(data);
        switch (loader.getId()) {
            case 102:
            case 103:
                setLoading(false);
                if (data != null && data.getCount() != 0) {
                    showList();
                } else {
                    showEmptyState();
                }
                // falls through
            case 104:
                if (data != null && data.getCount() > 0) {
                    showList();
                } else if (!loading) {
                    showEmptyState();
                }
                rootView.findViewById(R.id.list_progress).setVisibility(View.GONE);
        }

        // Stops a pull-to-refresh spinner that the completed load was answering.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // The cursor is kept for showTicketActions, which moves it to a row; a null result keeps
        // the old loadedCount and paging state.
        cursor = data;
        if (cursor == null) {
            return;
        }
        // loadedCount takes the whole cursor count, for example 50 after two full pages, so the
        // next loader 103 starts at 50; a count of 50 leaves paging on, while 37 turns it off
        // below.
        loadedCount = cursor.getCount();
        // stop paging once a count arrives that is not a multiple of 25
        if(data.getCount() % 25 != 0){
            adapter.setLoadMoreEnabled(false);
            adapter.updateLoadState();
        }
    }

    public void onRefreshDone() {
    }

    /**
     * Hides the whole refresh layout, so pull-to-refresh is unavailable while empty and the retry
     * text is the way to reload.
     */
    public void showEmptyState() {
        rootView.findViewById(R.id.no_records_layout).setVisibility(View.VISIBLE);
        swipeRefreshLayout.setVisibility(View.GONE);
        rootView.findViewById(R.id.empty_refresh_text).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.no_records_progress).setVisibility(View.GONE);
    }

    /**
     * Taps on the search view log analytics event 553 and open a search through AppUtils with the
     * query captured when the view was added.
     */
    public void addEmptyView(Context context, String searchText, View rootView, boolean isSearch) {
        ViewGroup emptyViewContainer = rootView.findViewById(R.id.emptyView);
        View emptyView = SupportUtilsKt.createZiaSearchView(context, isSearch);
        emptyView.setOnClickListener(v -> {
            Analytics.trackEvent(553);
            AppUtils.openZiaSearch(v.getContext(), searchText);
        });
        emptyViewContainer.addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onFailure(APIException e) {
        ApiErrorUtils.showApiError(rootView, e, getActivity());
    }

    /**
     * Sets loading false and clears selected ids through refreshCounts before reloading agent
     * settings. Online it resets loadedCount to 1, restarts loader 102 and turns paging back on
     * after a short page disabled it; offline it stops the spinner, shows the retry text and a
     * snackbar.
     */
    public void refreshList() {
        setLoading(false);
        refreshCounts();
        loadAgentSettings();
        if (AppUtils.isNetworkConnected()) {
            loadedCount = 1;
            getLoaderManager().restartLoader(102, null, this);
            adapter.setLoadMoreEnabled(true);
        } else {
            swipeRefreshLayout.setRefreshing(false);
            rootView.findViewById(R.id.empty_refresh_text).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.no_records_progress).setVisibility(View.GONE);
            AppUtils.showSnackbar(rootView, getString(R.string.common_no_network_connection), Snackbar.LENGTH_SHORT);
        }
    }

    /**
     * Shows the refresh layout with its list, hides the empty layout and hides both the list
     * progress bar and its container.
     */
    public void showList() {
        rootView.findViewById(R.id.swipe_refresh_requests_list).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.no_records_layout).setVisibility(View.GONE);
        ((MaterialProgressBar)rootView.findViewById(R.id.list_progress_bar)).hide();
        rootView.findViewById(R.id.list_progress).setVisibility(View.GONE);
    }

    /**
     * Loaders 102 and 104 both read from offset 0 and 103 reads from loadedCount; all three share
     * org, department, selected ids and search text, and any other id returns null.
     */
    @Override
    public Loader onCreateLoader(int load_id, Bundle bundle) {
        switch (load_id) {
            case 104:
                return new TicketCursorLoader(activity, orgId, departmentId, selectedIds, load_id, 0, searchText, this);
            case 102:
                return new TicketCursorLoader(activity, orgId, departmentId, selectedIds, load_id, 0, searchText, this);
            case 103:
                return new TicketCursorLoader(activity, orgId, departmentId, selectedIds, load_id, loadedCount, searchText, this);
            default:
                return null;
        }
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Releases the cursor from both the field and the adapter, since a reset loader's previous
     * data must not be used again.
     */
    @Override
    public void onLoaderReset(Loader loader) {
        cursor = null;
        adapter.swapCursor(null);
    }

    @Override
    public void onStatusCode(int status) {
        ApiErrorUtils.showNoNetworkError(rootView, status);
    }

    /**
     * Code 7 is the clear-selection confirmation from onSwipeRefresh: the action mode ends and the
     * spinner is turned back on, because onSwipeRefresh stopped it, before the refresh. Any other
     * code goes to the parent.
     */
    @Override
    public void onPositiveClick(int requestcode) {
        if(requestcode == 7) {
            if(activity instanceof TicketsSearchableActivity) {
                ((TicketsSearchableActivity) activity).finishActionMode();
            }
            swipeRefreshLayout.setRefreshing(true);
            refreshList();
        } else {
            super.onPositiveClick(requestcode);
        }
    }

    /**
     * Does nothing when the bundle marks the license as disabled. Request code 113 handles a
     * completed update and 112 only stops services, adding an error snackbar for owner updates; in
     * both, the status, owner and department-move flags are checked in that order, and the
     * matching service intent is stopped and cleared first.
     */
    @Override
    public void onResult(int requestCode, Bundle bundle) {
        if (!bundle.getBoolean("is_License_Disabled")) {
            if (requestCode == 113) {
                if (bundle.getBoolean("is_Request_Status_Update")) {
                    if (assignIntent != null) {
                        activity.stopService(assignIntent);
                        assignIntent = null;
                    }
                    // A result of 1 means success; otherwise isError with code 403 switches to the
                    // permission-denied message and any other failure keeps the generic one.
                    if (bundle.getInt("Server_Request_Result") == 1) {
                        AppUtils.showSnackbar(getView(), getString(R.string.common_requst_update_status_success), Snackbar.LENGTH_SHORT);
                        ((TicketsListFragment.TicketsListHost) getActivity()).clearSelection();
                        reloadAfterStatusUpdate(bundle);
                    } else {
                        int error = R.string.common_error_while_updating_status;
                        if(bundle.getBoolean("isError")) {
                            if(bundle.getInt("code") == 403) {
                                error = R.string.common_status_update_permission_denied_info;
                            }
                        }
                        AppUtils.showSnackbar(getView(), activity.getString(error), Snackbar.LENGTH_SHORT);
                    }
                } else if (bundle.getBoolean("is_Request_Owner_Update")) {
                    if (intermediaryIntent != null) {
                        activity.stopService(intermediaryIntent);
                        intermediaryIntent = null;
                    }
                    if (bundle.getInt("Server_Request_Result") == 1) {
                        // On success loader 104 restarts before the snackbar shows the new owner
                        // and team label built from the bundle.
                        reloadAfterOwnerUpdate(bundle);
                        AppUtils.showSnackbar(getView(), AgentCache.instance.buildAssignmentLabel(getContext(), bundle.getString("Case Owner"), bundle.getString("teamName"), false), Snackbar.LENGTH_SHORT);
                    } else {
                        int error = R.string.common_error_while_updating_agent;
                        if(bundle.getBoolean("isError")) {
                            if(bundle.getInt("code") == 403) {
                                error = R.string.common_agent_update_permission_denied_info;
                            }
                        }
                        AppUtils.showSnackbar(getView(), getString(error), Snackbar.LENGTH_SHORT);
                    }

                } else if (bundle.getBoolean("is_Move_Department_Downloaded")) {
                    if (formIntent != null) {
                        activity.stopService(formIntent);
                        formIntent = null;

                    }
                    // A successful move only shows a snackbar; no loader is restarted for it.
                    if (bundle.getInt("Server_Request_Result") == 1) {
                        AppUtils.showSnackbar(getView(), getString(R.string.action_ticket_moved_successfully), Snackbar.LENGTH_SHORT);
                    } else {
                        int error = R.string.common_error_while_moving_department;
                        if(bundle.getBoolean("isError")) {
                            if(bundle.getInt("code") == 403) {
                                error = R.string.common_move_permission_denied_info;
                            }
                        }
                        AppUtils.showSnackbar(getView(), getString(error), Snackbar.LENGTH_SHORT);
                    }
                }
            } else if (requestCode == 112) {
                if (bundle.getBoolean("is_Request_Status_Update")) {
                    if (assignIntent != null) {
                        activity.stopService(assignIntent);
                        assignIntent = null;
                    }
                } else if (bundle.getBoolean("is_Request_Owner_Update")) {
                    if (intermediaryIntent != null) {
                        activity.stopService(intermediaryIntent);
                        intermediaryIntent = null;
                    }
                    AppUtils.showSnackbar(getView(), getString(R.string.common_error_while_updating_agent), Snackbar.LENGTH_SHORT);
                } else if (bundle.getBoolean("is_Move_Department_Downloaded")) {
                    if (formIntent != null) {
                        activity.stopService(formIntent);
                        formIntent = null;

                    }
                }
            }
        }
    }

    /**
     * Acts only while attached: clears the host selection and the selected ids, without reloading
     * the list.
     */
    @Override
    public void onTicketUpdated(String ticketid) {
        if (getActivity() != null) {
            ((TicketsListFragment.TicketsListHost) getActivity()).clearSelection();
            refreshCounts();
        }
    }

    /**
     * Waits for the org permissions: with edit permission and a host, selection mode starts and
     * the pressed ticket is toggled and reported to the host; otherwise the long press behaves
     * like a tap through onTicketSelectToggle.
     */
    @Override
    public void onTicketLongPress(TicketsListAdapter.TicketViewHolder holder) {
        OrgPermissionCache.getOrgPermissions(orgId, new AbstractProgressCallback() {
            @Override
            public void onResult(Object result) {
                onProfileLoaded((OrgLevelPreferences) result);
            }

            public void onProfileLoaded(OrgLevelPreferences agentProfile) {
                if (agentProfile != null && agentProfile.getProfilePermissions() != null
                        && agentProfile.getProfilePermissions().canEdit() && callbacks != null) {
                    TicketDetails t = (TicketDetails) holder.itemView.getTag(R.id.tickets_list_full_item);
                    callbacks.startSelectionMode();
                    adapter.enableSelectionMode();
                    adapter.toggleSelection(t);
                    callbacks.selectTicketAt(adapter.getSelectedCount(), t);
                } else {
                    onTicketSelectToggle(holder);
                }
            }
        });
    }

    /**
     * In action mode, locked tickets are skipped and others toggle, with the new selected count
     * sent to the host; outside action mode the tap opens the action sheet, passing the ticket's
     * count field as its row position.
     */
    @Override
    public void onTicketSelectToggle(TicketsListAdapter.TicketViewHolder holder) {
        TicketDetails t = (TicketDetails) holder.itemView.getTag(R.id.tickets_list_full_item);
        if (this.callbacks != null && this.callbacks.getActionMode() != null) {
            if (!t.isLocked) {
                adapter.toggleSelection(t);
                this.callbacks.selectTicketAt(adapter.getSelectedCount(), t);
            }
        } else {
            showTicketActions(holder.itemView, t.count, t, "search");
        }
    }

    @Override
    public void onTicketAction(TicketsListAdapter.TicketViewHolder holder, boolean isSwipe) {
        Analytics.trackEvent(625);
        super.onTicketAction(holder, isSwipe);
    }

    /**
     * Moves the shared cursor to pos to read that row's department id, so cursor must be non-null
     * and pos a valid row. The view's on-screen x and y plus its height and width go into a
     * TicketsListItemDimension passed to the host along with the request, ticket, query and
     * selected ids.
     */
    private void showTicketActions(View view, int pos, TicketDetails ticket, String listView) {
        if (callbacks != null) {
            cursor.moveToPosition(pos);
            String departmentId = cursor.getString(cursor.getColumnIndex("DEPARTMENTID"));
            final TicketIds swipeRequest = new TicketIds(orgId, layoutFilter, departmentId, departmentName, customViewId, null);
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            int height = view.getHeight();
            int width = view.getWidth();
            TicketsListItemDimension bounds = new TicketsListItemDimension(x, y, height, width);
            callbacks.showSwipeActionSheet(swipeRequest, pos, bounds, ticket, listView, searchText, selectedIds);
        }
    }

    @Override
    public void attachModuleView(ModuleView moduleView) {

    }

    @Override
    public void detachModuleView(ModuleView moduleView) {
        
    }
    @Override
    public void onReady() {

    }

    /**
     * A reset of the module view reloads the search from its first page.
     */
    @Override
    public void onReset() {
        refreshList();
    }

    public void resetListState() {
    }

    /**
     * Clears the dispatcher's view so it holds no reference while this fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        TicketActionDispatcher.getInstance().setView(null);
    }

    @Override
    public void onResume() {
        // The dispatcher gets this root view only while resumed; it is set before super.onResume
        // runs.
        TicketActionDispatcher.getInstance().setView(rootView);
        super.onResume();
    }

    /**
     * Acts only on RESULT_OK with data and no disabled-license flag. Code 18 adds the moved ticket
     * id, which restarts loader 104, then shows the move snackbar; code 19 highlights the record
     * and runs the swipe action at selectedPosition.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK && (data == null || !data.getBooleanExtra("is_License_Disabled", false))) {
            if(data != null) {
                switch(requestCode) {
                    case 18:
                        addSelectedId(data.getStringExtra("caseid"));
                        showMoveSnackbar(null, -1, data.getStringExtra("caseid"), data, "");
                        break;
                    case 19:
                        highlightRecord(data);
                        handleSwipeAction(rootView, data, viewName, selectedPosition);
                        break;
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Copies the adapter selection into an ArrayList so onActivityCreated can restore it in
        // the same order.
        outState.putStringArrayList("selectedIds", new ArrayList<>(adapter.getSelectedIds()));
        outState.putString("selectedTicketId", selectedCaseId);
        outState.putInt("selectedTicketPosition", selectedPosition);
        super.onSaveInstanceState(outState);
    }

    /**
     * Only when added and something is selected: clears the fragment's ids and, if loader 104
     * exists as a TicketCursorLoader, that loader's own id set too; no loader is restarted.
     */
    @Override
    public void refreshCounts() {
        if (this.isAdded()) {
            if (selectedIds != null && selectedIds.size() > 0) {
                selectedIds.clear();
                Loader detailLoader = getLoaderManager().getLoader(104);
                if (detailLoader instanceof TicketCursorLoader) {
                    ((TicketCursorLoader) detailLoader).selectedIds.clear();
                }
            }
        }
    }

    /**
     * Adds the id to selectedIds and restarts loader 104, which is built from that set.
     */
    @Override
    public void addSelectedId(String id) {
        selectedIds.add(id);
        getLoaderManager().restartLoader(104, null, this);
    }

    @Override
    public void updateSelectionUi() {
        if (this.isAdded()) {
            getLoaderManager().restartLoader(104, null, this);
        }
    }

    /**
     * Restarts loader 104 after a successful owner change; the bundle contents are not read.
     */
    private void reloadAfterOwnerUpdate(Bundle result) {
        getLoaderManager().restartLoader(104, null, this);
    }

    /**
     * Restarts loader 104 after a successful status change.
     */
    private void reloadAfterStatusUpdate(Bundle result) {
        result.getString("caseid");
        getLoaderManager().restartLoader(104, null, this);
    }

    /**
     * Checks only the rows currently attached to the RecyclerView, comparing ticketId with each
     * row's count field; returns null when the matching row is scrolled off screen or absent.
     */
    public TicketDetails findTicketById(int ticketId) {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            TicketDetails t = (TicketDetails) child.getTag(R.id.tickets_list_full_item);
            if (t != null && t.count == ticketId) {
                return t;
            }
        }
        return null;
    }
}
