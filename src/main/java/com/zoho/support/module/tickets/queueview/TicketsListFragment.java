/*
 * Shows one ticket list, either as a column inside a QueueFragment parent or, when fromActivity is
 * 20, as a list that reports back through a ContactSelectionListener. The newInstance factories
 * store arguments that onCreate reads back, or that it reads from the saved state on recreation.
 * onActivityCreated then wires the views and calls setupList, which builds the adapter and starts
 * the loaders. onCreateLoader picks a TicketQueueLoader or a cursor loader by fromActivity and
 * module, and onLoadFinished swaps the cursor into the adapter, switches between list and empty
 * state and reports the row count to the parent. The selectedIds set is shared with the loaders,
 * so addSelectedId and refreshCounts restart or clear loader 104.
 */
package com.zoho.support.module.tickets.queueview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.provider.TaskExecutor;
import app.provider2.ViewProviders;
import app.contacts.TicketListCursorLoader;
import app.callbacks2.AbstractProgressCallback;
import app.velmetia.ModuleView;
import app.moduleview.DefaultViewUseCase;
import app.prefs.SessionPrefs;
import app.listing.OnLoadMoreListener;
import swipe.SwipeActionConfig;
import brivovel.TicketsCursorLoader;
import ai.result.ModuleFilter;
import usecase.ResultCallback;
import usecase.UseCase;
import media.AgentCache;
import com.zoho.support.model.AccountsInfo;
import com.zoho.support.model.ContactsInfo;
import com.zoho.support.model.TicketsListItemDimension;
import model.TicketDetails;
import com.zoho.support.model.TicketIds;
import app.observer.AgentListObserver;
import androidx.loader.content.Loader;
import formatting.AccessTypeFormatter;
import swipeactions.SwipeActionManager;
import analytics.Analytics;
import customers.ContactSelectionListener;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.zoho.support.CallbackResultReceiver;
import com.zoho.support.R;
import com.zoho.support.component.FabScrollListener;
import com.zoho.support.component.MaterialProgressBar;
import com.zoho.support.component.NoDataLayout;
import com.zoho.support.component.OptionDialogFragment;
import com.zoho.support.component.ShimmerLinearLayout;
import com.zoho.support.coroutinebase.domain.model.ErrorResponse;
import com.zoho.support.module.settings.swipeactions.SwipeOrigin;
import com.zoho.support.module.tickets.details.TicketDetailsPresenter;
import com.zoho.support.module.tickets.list.TicketListFragment;
import com.zoho.support.module.tickets.list.TicketListHelper;
import com.zoho.support.module.tickets.list.TicketsListAdapter;
import com.zoho.support.module.tickets.list.TicketsListFragment.TicketsListHost;
import com.zoho.support.multiTicketList.view.MultiTicketsListActivity;
import com.zoho.support.network.APIException;
import com.zoho.support.util.AccessibilityUtils;
import com.zoho.support.util.ActionCallback;
import com.zoho.support.util.ActionDialogFragment;
import com.zoho.support.util.ApiErrorListener;
import com.zoho.support.util.ApiErrorUtils;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.OrgLevelPreferences;
import com.zoho.support.util.OrgPermissionCache;
import com.zoho.support.util.TicketActionUpdater;
import com.zoho.support.util.TicketUtils;
import com.zoho.support.util.UseCaseExecutor;
import com.zoho.support.util.ViewUtils;
import com.zoho.support.view.CustomViewActivity;
import com.zoho.swipetouchhelper.CustomItemTouchHelperCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

import kotlin.Unit;

public class TicketsListFragment extends TicketListFragment implements androidx.loader.app.LoaderManager.LoaderCallbacks<Cursor>, TicketsListAdapter.TicketActionListener, CallbackResultReceiver.ResultListener, TicketActionUpdater.TicketActionCallback, ApiErrorListener, ActionDialogFragment.DialogActionListener, AgentListObserver {
    /**
     * Column key handed to the parent QueueFragment in removeSlot and updateSlotCount, and to
     * TicketQueueLoader; openTicketPreview overwrites it with entityId when fromActivity is 20.
     */
    String slotId;
    /**
     * A value of 20 switches many branches: messages go to contactListener, loaders come from
     * createLoader, a shimmer is shown and a swipe helper is attached; every other value casts the
     * parent to QueueFragment.
     */
    int fromActivity;
    SwipeRefreshLayout swipeRefreshLayout;
    TouchPointListener listCallback;
    /**
     * Read by createLoader only, so it affects just the fromActivity 20 path; onCreate falls back
     * to "allTickets" and applyCustomView replaces it.
     */
    String filter = null;
    /**
     * Starts at 0, but onCreate reads it with a default of 1; module 5 selects TicketsCursorLoader
     * and hides the add-ticket button in MultiTicketsListActivity, and module 3 changes the
     * analytics event.
     */
    int module = 0;
    ContactsInfo contactsInfo;
    AccountsInfo accountsInfo;
    HashSet selectedIds2;
    int loadDelayMillis = 500;
    /**
     * Filled asynchronously by loadContactInfo and set to null on error; getCurrentView returns
     * it, so it is null until the view preference arrives.
     */
    ModuleView contactFilter;
    /**
     * isFromOrientationChange stops setupList from starting the network load 102; isRefreshing,
     * set by applyCustomView, makes the next loader 104 result on the fromActivity 20 path trigger
     * reloadNextPage once.
     */
    boolean isFromOrientationChange, isRefreshing = false, isComfortLayout = false;
    /**
     * isRefreshPending is true from the first network load in setupList until loader 102 finishes;
     * while it is true an empty loader 104 result neither shows the empty state nor removes the
     * column.
     */
    boolean isRefreshPending, hasSwipeActions = false;
    /**
     * Set in onAttach only when the context implements TicketsListHost and cleared in onDetach, so
     * every use is null-checked or reached through getListener.
     */
    private TicketsListHost listener;
    private ActionCallback navigationListener;
    private ContactSelectionListener contactListener;
    private VelocityTracker velocityTracker = null;
    String customViewOriginalName;
    ShimmerLinearLayout shimmerLayout;
    String entityId;
    boolean isSwipeActionsBannerVisible = true;

    /**
     * Static accessor used from the anonymous permission callback in onTicketLongPress; it returns
     * null once the fragment has detached.
     */
    static TicketsListHost getListener(TicketsListFragment fragment) {
        return fragment.listener;
    }

    /**
     * Builds a ModuleFilter from the org and department ids parsed as longs, then fetches that
     * department's default view for "All Cases" into contactFilter. When either id is null nothing
     * runs and contactFilter keeps its value. onCreate passes ids taken from preferences, not from
     * the fragment arguments.
     */
    private void loadContactInfo(String Orgid, String departmentId) {
        if (Orgid != null && departmentId != null) {
            ModuleFilter moduleFilter = new ModuleFilter(Long.parseLong(Orgid), 0L, Long.parseLong(departmentId), com.zoho.support.coroutinebase.domain.model.Module.TICKETS);
            UseCaseExecutor.execute(ViewProviders.provideGetViewPreferenceOfDepartment(), new DefaultViewUseCase.RequestValue(moduleFilter, "All Cases"), new ResultCallback() {
                @Override
                public void onError(ErrorResponse errorResponse) {
                    contactFilter = null;
                }

                @Override
                public void onSuccess(UseCase.ResponseValue responseValue) {
                    contactFilter = ((DefaultViewUseCase.ResponseValue) responseValue).getModuleView();
                }
            });
        }
    }

    /**
     * Only the fromActivity 20 path uses this: module 5 gets a TicketsCursorLoader without contact
     * or account data, and any other module gets a TicketListCursorLoader scoped by contactsInfo
     * and accountsInfo. The loader id is passed through; selectedCount is the row count that
     * onLoadFinished last stored for id 103, and 0 for the other ids.
     */
    private Loader createLoader(int id, int selectedCount) {
        if(module == 5)
            return new TicketsCursorLoader(activity,
                    orgId,
                    departmentId, module, selectedIds, entityId, filter, id, selectedCount, this);
        else
            return new TicketListCursorLoader(activity,
                        orgId,
                        departmentId, module, contactsInfo, accountsInfo, selectedIds, entityId, filter, id, selectedCount, this);
        }

    /**
     * The adapter must be attached before any loader is restarted, because onLoadFinished swaps
     * the result cursor straight into the adapter.
     */
    private void setupList() {
        isComfortLayout = ViewUtils.getUserBoolean("comfortLayout");
        isSwipeActionsBannerVisible = ViewUtils.getBooleanPref("isSwipeActionsSettingsBannerVisible", true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Load-more restarts loader 103, which carries the current selectedCount; when offline it
        // shows error code 1 instead. Assignment from the list is allowed only outside the custom
        // or multi list context.
        adapter = new TicketsListAdapter(getContext(), recyclerView, null, new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (ViewUtils.isNetworkConnected()) {
                    getLoaderManager().restartLoader(103, null, TicketsListFragment.this);
                } else {
                    onStatusCode(1);
                }
            }
        }, this, !TicketListHelper.isCustomOrMultiListContext(getContext()), orgId);
        loadAgentSettings();
        adapter.setShowDepartment(AccessTypeFormatter.INSTANCE.isAllDepartments(customViewOriginalName));
        adapter.setThreshold(5);
        adapter.setReadOnly(isComfortLayout);
        adapter.setShowBanner(false);
        adapter.setHasStableIds(true);
        adapter.setAssignDisabled(TicketListHelper.isCustomOrMultiListContext(getContext()));
        recyclerView.setAdapter(adapter);
        // getLoaderManager needs an attached fragment. Loader 104 starts at once; a visible list
        // that was not recreated by rotation also marks a refresh as pending and starts network
        // loader 102.
        if (isAdded()) {
            getLoaderManager().restartLoader(104, null, this);
            if (isVisible() && !isFromOrientationChange) {
                setRefreshPending(true);
                getLoaderManager().restartLoader(102, null, this);
            } else {
                getLoaderManager().restartLoader(104, null, this);
            }
        }
    }

    /**
     * Asks a QueueFragment parent to drop this column's slot; onLoadFinished calls it 300 ms after
     * an empty result.
     */
    private void notifyParentRefresh() {
        if (getParentFragment() instanceof QueueFragment) {
            ((QueueFragment) getParentFragment()).removeSlot(slotId);
        }
    }

    /**
     * No slotid, CustomViewId or CustomViewOriginalName is stored here, so onCreate leaves those
     * null, while CVId becomes the filter.
     */
    public static TicketsListFragment newInstance(String orgid, String departmentId, int module, String entityId, String CVId, int fromActivity, boolean isFromOrientationChange) {
        TicketsListFragment fragment = new TicketsListFragment();
        Bundle args = new Bundle();
        args.putString("portalid", orgid);
        args.putString("departmentid", departmentId);
        args.putString("entityId", entityId);
        args.putInt("fromactivity", fromActivity);
        args.putBoolean("isFromOrientationChange", isFromOrientationChange);
        args.putString("filter", CVId);
        args.putInt("module", module);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The contact and account parcels are read back in onCreate only when fromActivity is 20.
     */
    public static TicketsListFragment newInstanceWithContacts(String orgid, String departmentId, int module, String entityId, ContactsInfo contactsInfo, AccountsInfo accountsInfo, String CVID, int fromActivity, boolean isFromOrientationChange, String customViewOriginalName) {
        TicketsListFragment fragment = new TicketsListFragment();
        Bundle args = new Bundle();
        args.putString("portalid", orgid);
        args.putString("departmentid", departmentId);
        args.putString("entityId", entityId);
        args.putInt("fromactivity", fromActivity);
        args.putParcelable("contactsInfo", contactsInfo);
        args.putParcelable("accountsInfo", accountsInfo);
        args.putBoolean("isFromOrientationChange", isFromOrientationChange);
        args.putString("CustomViewOriginalName", customViewOriginalName);
        args.putString("filter", CVID);
        args.putInt("module", module);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * CVId is stored as CustomViewId, not as filter, so filter falls back to "allTickets" and
     * module to 1; queueId becomes slotId.
     */
    public static TicketsListFragment newInstanceForCustomView(String selectedOrgId, String departmentId, String CVId, String customViewOriginalName, String queueId, int fromActivity, boolean isFromOrientationChange) {
        TicketsListFragment fragment = new TicketsListFragment();
        Bundle args = new Bundle();
        args.putString("portalid", selectedOrgId);
        args.putString("departmentid", departmentId);
        args.putString("slotid", queueId);
        args.putString("CustomViewId", CVId);
        args.putString("CustomViewOriginalName", customViewOriginalName);
        args.putInt("fromactivity", fromActivity);
        args.putBoolean("isFromOrientationChange", isFromOrientationChange);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * && binds tighter than ||, so this reads as (CustomViewActivity in action mode with at least
     * one selected id) or (MultiTicketsListActivity in action mode). Either case cancels the
     * spinner and asks for confirmation with request code 7, which onPositiveClick handles.
     */
    private void handleSwipeRefresh() {
        if (activity instanceof CustomViewActivity && ((CustomViewActivity) activity).getActionMode() != null && adapter.getSelectedIds().size() > 0 || activity instanceof MultiTicketsListActivity && ((MultiTicketsListActivity) activity).getActionMode() != null) {
            swipeRefreshLayout.setRefreshing(false);
            if (getFragmentManager() != null) {
                AttachmentUtils.Companion.showConfirmDialog(getFragmentManager(), getString(R.string.clear_selection_msg), this, 7);
            }

        } else {
            // The contact listener is told before the list reloads, so both refresh together.
            if (fromActivity == 20) {
                if (contactListener != null) {
                    contactListener.onRefreshRequested();
                }
            }
            reloadTickets3();
        }
    }

    /**
     * Measures the row's on-screen top-left corner and size and passes them with the ticket to the
     * host's bottom sheet; nothing happens when listener is null.
     */
    private void openTicketPreview(View v, int position, TicketDetails ticket, String origin) {
        if (listener != null) {
            TicketIds params = new TicketIds(orgId, "", ticket.ownerName, "", customViewId, customViewOriginalName);
            int location[] = new int[2];
            v.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            int height = v.getHeight();
            int width = v.getWidth();
            TicketsListItemDimension itemLocation = new TicketsListItemDimension(x, y, height, width);
            // This assignment to slotId persists after the call, and origin is forced to
            // "customer".
            if (fromActivity == 20) {
                slotId = entityId;
                origin = "customer";
            }
            // "" + slotId turns a null slotId into the string "null".
            listener.showTicketBottomSheet(params, position, itemLocation, ticket, origin, "" + slotId, fromActivity, selectedIds);
        }
    }

    @Override
 public void onTicketLongPress(TicketsListAdapter.TicketViewHolder holder) {
        // Permissions arrive asynchronously. Without edit permission, or with missing preferences,
        // a long press acts like a tap through onTicketSelectToggle. Otherwise the host enters
        // selection mode, visible queues refresh or the adapter enables selection, and this ticket
        // is toggled and reported with the new count.
        OrgPermissionCache.getOrgPermissions(orgId, new AbstractProgressCallback() {
            @Override
            public void onResult(Object data) {
                onPermissionsLoaded((OrgLevelPreferences) data);
            }

            public void onPermissionsLoaded(OrgLevelPreferences pref) {
                if (pref == null || pref.getProfilePermissions() == null || !pref.getProfilePermissions().canEdit()) {
                    onTicketSelectToggle(holder);
                    return;
                }
                TicketDetails requestInfo = (TicketDetails) holder.itemView.getTag(R.id.tickets_list_full_item);
                TicketsListHost host = getListener(TicketsListFragment.this);
                // The fragment may have detached before the permissions arrived.
                if (host == null) {
                    return;
                }
                host.startSelectionMode();
                if (getParentFragment() instanceof QueueFragment) {
                    ((QueueFragment) getParentFragment()).refreshVisibleQueues();
                } else {
                    adapter.enableSelectionMode();
                }
                adapter.toggleSelection(requestInfo);
                getListener(TicketsListFragment.this).selectTicketAt(adapter.getSelectedCount(), requestInfo);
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
    public void onFailure(APIException e) {
        ApiErrorUtils.handleApiError(rootView, e, getActivity());
    }

    @Override
    public void showMessage(int resId) {
        if (isAdded()) {
            // Queue columns show the snackbar on the parent QueueFragment's root; fromActivity 20
            // routes the text to contactListener.
            if (fromActivity != 20) {
                ViewUtils.showSnackbar(((QueueFragment) getParentFragment()).rootView, getString(resId), Snackbar.LENGTH_SHORT);

            } else {
                if (contactListener != null) {
                    contactListener.showMessage(getString(resId));
                }
            }
            // A spam or not-spam error also ends the host's selection so the user is not left in
            // action mode.
            if ((resId == R.string.common_error_while_marking_ticket_as_spam || resId == R.string.common_error_while_marking_ticket_as_not_spam) && getActivity() instanceof TicketsListHost) {
                ((TicketsListHost) getActivity()).clearSelection();
            }
        }
    }

 /**
  * Full reload: it clears the pending flag and the selected ids, reloads agent settings, then
  * restarts loader 102 when online. Offline it stops the spinner, shows error 1 and brings back
  * the tap-to-refresh text in place of its progress.
  */
 public void reloadTickets3() {
        setRefreshPending(false);
        refreshCounts();
        loadAgentSettings();
        if (ViewUtils.isNetworkConnected()) {
            getLoaderManager().restartLoader(102, null, this);
            AccessibilityUtils.announce(requireContext(), getString(R.string.talkback_syncing_column_list));
            adapter.setLoadMoreEnabled(true);
        } else {
            swipeRefreshLayout.setRefreshing(false);
            onStatusCode(1);
            rootView.findViewById(R.id.empty_refresh_text).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.no_records_progress).setVisibility(View.GONE);
        }
    }

    /**
     * Undoes showEmptyState, including making the swipe layout visible again after showEmptyState
     * hid it.
     */
    public void showList() {
        rootView.findViewById(R.id.swipe_refresh_requests_list).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.no_records_layout).setVisibility(View.GONE);
        MaterialProgressBar progressBar = rootView.findViewById(R.id.list_progress_bar);
        progressBar.stopProgress();
        rootView.findViewById(R.id.list_progress).setVisibility(View.GONE);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Drops the cursor before the loader releases it, so the adapter never reads a cursor that
        // is no longer valid.
        cursor = null;
        adapter.swapCursor(null);
    }

    @Override
    public Loader onCreateLoader(int i, Bundle bundle) {
        // Ids 101, 102 and 104 share one branch; 103 also passes the row count from the previous
        // result; any other id returns null.
        switch (i) {
            case 101:
            case 102:
            case 104:
                // On the fromActivity 20 path, loader 104 shows the shimmer with one placeholder
                // row, while loader 102 reveals all three. Both are skipped when the empty layout
                // is already showing.
                if (fromActivity == 20) {
                    if (i == 104 && rootView.findViewById(R.id.no_records_layout).getVisibility() != View.VISIBLE) {
                        shimmerLayout.setVisibility(View.VISIBLE);
                        shimmerLayout.findViewById(R.id.second_ticket_shimmer).setVisibility(View.GONE);
                        shimmerLayout.findViewById(R.id.third_ticket_shimmer).setVisibility(View.GONE);
                        shimmerLayout.startShimmer();
                    }

                    if (i == 102 && rootView.findViewById(R.id.no_records_layout).getVisibility() != View.VISIBLE) {
                        shimmerLayout.findViewById(R.id.second_ticket_shimmer).setVisibility(View.VISIBLE);
                        shimmerLayout.findViewById(R.id.third_ticket_shimmer).setVisibility(View.VISIBLE);
                    }

                    return createLoader(i, 0);
                }

                // Queue columns use TicketQueueLoader, keyed by custom view, slot and the shared
                // selectedIds.
                return new TicketQueueLoader(activity, orgId, departmentId, customViewId, customViewOriginalName, selectedIds, slotId, i,
                        fromActivity, this);
            case 103:
                if (fromActivity == 20) {
                    return createLoader(i, selectedCount);
                }
                return new TicketQueueLoader(activity, orgId, departmentId, customViewId, customViewOriginalName, selectedIds, "" + slotId, i,
                        selectedCount, fromActivity, this);

        }
        return null;
    }

    @Override
    protected ModuleView getCurrentView() {
        // May be null while loadContactInfo is pending or after it failed.
        return contactFilter;
    }

    public void reloadFirstPage() {
        // Uses id 103, the same id as load-more, so the current selectedCount goes to the loader.
        getLoaderManager().restartLoader(103, null, this);
    }

    /**
     * Fades the list in over 300 ms, stores the new filter and refreshing flag, and restarts
     * loader 104 only once the view exists.
     */
    public void applyCustomView(String mCustomViewId, Boolean isRefreshing, String customViewOriginalName) {
        this.customViewOriginalName = customViewOriginalName;
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.desk_fade_in);
        animation.setDuration(300);
        if (recyclerView != null) {
            recyclerView.startAnimation(animation);
        }
        filter = mCustomViewId;
        this.isRefreshing = isRefreshing;
        if (rootView != null) {
            getLoaderManager().restartLoader(104, null, this);
        }
    }

    public void onLoadFinished(Loader loader, Cursor data) {
        recyclerView.setVisibility(View.VISIBLE);
        // Host activities also receive the cursor, in addition to the adapter.
        if (activity instanceof CustomViewActivity) {
            ((CustomViewActivity) activity).setCursor(data);
        } else if (activity instanceof MultiTicketsListActivity) {
            ((MultiTicketsListActivity) activity).setCursor(data);
        }
        adapter.swapCursor(data);
        // The cases fall through: 102 clears the pending flag and then runs the 103 and 104 steps.
        // For example, a 102 result with 0 rows shows the empty state, and outside fromActivity 20
        // it schedules removal of the column 300 ms later.
        switch (loader.getId()) {
            case 102:
                setRefreshPending(false);
                // fall through
            case 103:
                if (data == null || data.getCount() == 0) {
                    showEmptyState();
                } else {
                    showList();
                }
                rootView.findViewById(R.id.list_progress).setVisibility(View.GONE);
                // fall through
            case 104:
                if (data == null || data.getCount() <= 0) {
                    // An empty 104 result while a refresh is pending waits for loader 102 instead
                    // of removing the column.
                    if (!isRefreshPending && fromActivity != 20) {
                        showEmptyState();
                        TaskExecutor.postDelayed(this::notifyParentRefresh, 300);
                    }
                } else {
                    showList();
                }
                break;
        }

        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (loader.getId()== 102) {
            AccessibilityUtils.announce(requireContext(), getString(R.string.talkback_syncing_column_list_completed));
        }
        // selectedCount becomes the row count that loader 103 receives next, so each load-more
        // asks relative to the rows already loaded.
        cursor = data;
        selectedCount = (cursor != null ? cursor.getCount() : 0);
        // a page holds 25 tickets; a partial page means there is nothing more to load
        if (data == null || data.getCount() % 25 != 0) {
            adapter.setLoadMoreEnabled(false);
            adapter.updateLoadState();
        }
        // Every fromActivity other than 20 assumes a QueueFragment parent here.
        if (fromActivity != 20) {
            ((QueueFragment) getParentFragment()).updateSlotCount(slotId, selectedCount);
        }
        // The shimmer stops after the network load, or after a non-empty 104 result.
        if (fromActivity == 20 && (loader.getId() == 102 || (loader.getId() == 104 && data != null && data.getCount() > 0))) {
            shimmerLayout.stopShimmer();
            shimmerLayout.setVisibility(View.GONE);
        }
        // The flag is cleared first, so a custom view change triggers only one follow-up network
        // load.
        if (fromActivity == 20 && loader.getId() == 104 && isRefreshing) {
            isRefreshing = false;
            reloadNextPage();
        }
    }

    @Override
    public void reloadTickets() {
        // Unlike reloadTickets3, this shows the spinner and restarts loader 102 without checking
        // connectivity.
        swipeRefreshLayout.setRefreshing(true);
        getLoaderManager().restartLoader(102, null, this);
    }

    @Override
    protected boolean isSpamEnabled() {
        return false;
    }

    public void reloadNextPage() {
        // Re-enables load-more, because a partial page in onLoadFinished may have disabled it.
        adapter.setLoadMoreEnabled(true);
        getLoaderManager().restartLoader(102, null, this);
    }

    @Override
    public void onStatusCode(int errorCode) {
        ApiErrorUtils.showNoNetworkError(rootView, errorCode);
    }

    @Override
    public void refreshCounts() {
        // Works only when a selection exists: it empties selectedIds and the item list held by the
        // loader serving id 104, so the next delivery carries no stale selections.
        if (isAdded()) {
            if (selectedIds != null && selectedIds.size() > 0) {
                selectedIds.clear();
                Loader selectedCountLoader = getLoaderManager().getLoader(104);
                if (selectedCountLoader != null) {
                    if (selectedCountLoader instanceof TicketQueueLoader) {
                        ((TicketQueueLoader) selectedCountLoader).items.clear();
                    } else {
                        ((TicketListCursorLoader) selectedCountLoader).ticketList.clear();
                    }
                }
            }
        }
    }

    public void setListCallback(TouchPointListener cb) {
        listCallback = cb;
    }

    public void setContactListener(ContactSelectionListener contactListener) {
        this.contactListener = contactListener;
    }

    @Override
    public void onPositiveClick(int requestCode) {
        // Code 7 is the confirmation from handleSwipeRefresh: the host's action mode ends and the
        // list reloads with the spinner showing.
        if (requestCode == 7) {
            if (activity instanceof CustomViewActivity) {
                ((CustomViewActivity) activity).finishActionMode();
            } else if (activity instanceof MultiTicketsListActivity) {
                ((MultiTicketsListActivity) activity).clearActionMode();
            }

            swipeRefreshLayout.setRefreshing(true);
            reloadTickets3();
            return;
        }

        super.onPositiveClick(requestCode);
    }

    @Override
    public void onResult(int resultCode, Bundle resultData) {
        // Results with the license-disabled flag are ignored. Within a result code, only the first
        // true flag of status, owner and move-department is handled.
        if (!resultData.getBoolean("is_License_Disabled")) {
            // For 113, the service tied to the flag is stopped and its intent cleared, then a
            // success snackbar appears when Server_Request_Result is 1. Otherwise an error
            // appears, swapped for a permission message when isError is set and the code is 403.
            if (resultCode == 113) {
                if (resultData.getBoolean("is_Request_Status_Update") == true) {
                    if (assignIntent != null) {
                        activity.stopService(assignIntent);
                        assignIntent = null;
                    }
                    if (resultData.getInt("Server_Request_Result") == 1) {
                        ViewUtils.showSnackbar(getView(), getString(R.string.common_requst_update_status_success), Snackbar.LENGTH_SHORT);
                    } else {
                        int msg = R.string.common_error_while_updating_status;
                        if (resultData.getBoolean("isError") && resultData.getInt("code") == 403) {
                            msg = R.string.common_status_update_permission_denied_info;
                        }
                        ViewUtils.showSnackbar(getView(), activity.getString(msg), Snackbar.LENGTH_SHORT);
                    }
                } else if (resultData.getBoolean("is_Request_Owner_Update") == true) {
                    if (intermediaryIntent != null) {
                        activity.stopService(intermediaryIntent);
                        intermediaryIntent = null;
                    }
                    if (resultData.getInt("Server_Request_Result") == 1) {
                        // The success text names the new owner and team from the result bundle.
                        String message = AgentCache.instance.buildAssignmentLabel(getContext(), resultData.getString("Case Owner"),resultData.getString("teamName"), false);
                        ViewUtils.showSnackbar(getView(), message, Snackbar.LENGTH_SHORT);
                    } else {
                        int msg = R.string.common_error_while_updating_agent;
                        if (resultData.getBoolean("isError") && resultData.getInt("code") == 403) {
                            msg = R.string.common_agent_update_permission_denied_info;
                        }
                        ViewUtils.showSnackbar(getView(), getString(msg), Snackbar.LENGTH_SHORT);
                    }
                } else if (resultData.getBoolean("is_Move_Department_Downloaded") == true) {
                    if (formIntent != null) {
                        activity.stopService(formIntent);
                        formIntent = null;
                    }
                    if (resultData.getInt("Server_Request_Result") == 1) {
                        ViewUtils.showSnackbar(getView(), getString(R.string.action_ticket_moved_successfully), Snackbar.LENGTH_SHORT);
                    } else {
                        int msg = R.string.common_error_while_moving_department;
                        if (resultData.getBoolean("isError") && resultData.getInt("code") == 403) {
                            msg = R.string.common_move_permission_denied_info;
                        }
                        ViewUtils.showSnackbar(getView(), getString(msg), Snackbar.LENGTH_SHORT);
                    }
                }
            } else if (resultCode == 112) {
                if (resultData.getBoolean("is_Request_Status_Update") == true) {
                    if (assignIntent != null) {
                        activity.stopService(assignIntent);
                        assignIntent = null;
                    }
                } else if (resultData.getBoolean("is_Request_Owner_Update") == true) {
                    if (intermediaryIntent != null) {
                        activity.stopService(intermediaryIntent);
                        intermediaryIntent = null;
                    }
                    ViewUtils.showSnackbar(getView(), getString(R.string.common_error_while_updating_agent), Snackbar.LENGTH_SHORT);
                } else if (resultData.getBoolean("is_Move_Department_Downloaded") == true) {
                    if (formIntent != null) {
                        activity.stopService(formIntent);
                        formIntent = null;
                    }
                }
            }
        }
    }

    public void showEmptyState() {
        MaterialProgressBar progressBar = rootView.findViewById(R.id.list_progress_bar);
        progressBar.stopProgress();
        rootView.findViewById(R.id.list_progress).setVisibility(View.GONE);
        // The swipe layout is hidden, so showList must make it visible again.
        swipeRefreshLayout.setVisibility(View.GONE);
        rootView.findViewById(R.id.no_records_layout).setVisibility(View.VISIBLE);
        // The icon is scaled to 0.7 in landscape and set back to 1 otherwise, so rotating back
        // restores its full size.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rootView.findViewById(R.id.empty_icon).setScaleY(0.7f);
            rootView.findViewById(R.id.empty_icon).setScaleX(0.7f);
        } else {
            rootView.findViewById(R.id.empty_icon).setScaleY(1f);
            rootView.findViewById(R.id.empty_icon).setScaleX(1f);
        }
        TextView emptyRefresh = rootView.findViewById(R.id.empty_refresh_text);
        NoDataLayout noData = rootView.findViewById(R.id.no_records_layout);
        noData.applyPrimaryToken(com.zoho.flux.R.style.typography_android_heading_small);
        noData.setPrimaryTextColor(ContextCompat.getColor(requireContext(),R.color.color_text_primary));
        emptyRefresh.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.no_records_progress).setVisibility(View.GONE);
    }

    @Override
    public void onTicketUpdated(String ticketId) {
        // After any ticket update the host's selection ends and the selected ids are cleared.
        if (getActivity() instanceof TicketsListHost) {
            ((TicketsListHost) getActivity()).clearSelection();
        }
        refreshCounts();
    }

    public void setRefreshPending(boolean refreshPending) {
        isRefreshPending = refreshPending;
    }

    @Override
 public void onTicketSelectToggle(TicketsListAdapter.TicketViewHolder holder) {
        TicketDetails requestInfo = (TicketDetails) holder.itemView.getTag(R.id.tickets_list_full_item);
        // Within action mode a locked ticket is ignored; once the count reaches 0 a QueueFragment
        // parent refreshes its columns. Outside action mode a tap opens the preview.
        if (listener != null && listener.getActionMode() != null) {
            if (!requestInfo.isLocked) {
                adapter.toggleSelection(requestInfo);
                listener.selectTicketAt(adapter.getSelectedCount(), requestInfo);
                if (adapter.getSelectedCount() == 0) {
                    if (getParentFragment() instanceof QueueFragment) {
                        ((QueueFragment) getParentFragment()).refreshIfHasTickets();
                    }
                }
            }
        } else {
            openTicketPreview(holder.itemView, requestInfo.position, requestInfo, "queueview");
        }
    }

    public void k1(final Loader loader, final Object data) {
        // Forwards a loader result, cast to a Cursor, to onLoadFinished.
        onLoadFinished(loader, (Cursor) data);
    }

    @Override
    public void onTicketAction(TicketsListAdapter.TicketViewHolder holder, boolean isExisting) {
        // The event logged depends on fromActivity and module; super then performs the action.
        if (fromActivity == 20) {
            if (module == 3)
                Analytics.logEvent(626);
            else
                Analytics.logEvent(631);
        } else
            Analytics.logEvent(624);
        super.onTicketAction(holder, isExisting);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views are looked up here, after the layout from onCreateView exists, and setupList
        // needs them.
        rootView = getView();
        activity = getActivity();
        selectedIds2 = new HashSet();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.tickets_list);
        shimmerLayout = (ShimmerLinearLayout) rootView.findViewById(R.id.shimmer_layout);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_requests_list);
        if (fromActivity == 20)
            rootView.findViewById(R.id.placeSnackBar).setBackground(getResources().getDrawable(R.color.ticketslist_item_background, null));
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.swipe_refresh_background);
        swipeRefreshLayout.setColorSchemeResources(ViewUtils.getDefaultColorPalette());
        swipeRefreshLayout.setOnRefreshListener(() -> handleSwipeRefresh());
        TextView emptyRefreshText = rootView.findViewById(R.id.empty_refresh_text);
        // Tapping the refresh text swaps it for an inline progress indicator while reloadTickets3
        // runs.
        emptyRefreshText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rootView.findViewById(R.id.no_records_progress).setVisibility(View.VISIBLE);
                emptyRefreshText.setVisibility(View.GONE);
                reloadTickets3();
            }
        });
        rootView.findViewById(R.id.list_progress).setVisibility(View.GONE);
        setupList();
        // Once permissions load, the add-ticket button hides on scroll only for users who can add
        // tickets; module 5 in MultiTicketsListActivity hides the button instead. Swiping and the
        // swipe flag follow edit permission. On the fromActivity 20 path a swipe touch helper is
        // attached with actions built from the preferences.
        OrgPermissionCache.getOrgPermissions(orgId, new AbstractProgressCallback() {
            @Override
            public void onResult(Object data) {
                onPermissionsLoaded((OrgLevelPreferences) data);
            }

            public void onPermissionsLoaded(OrgLevelPreferences pref) {
                if (getParentFragment() instanceof QueueFragment) {
                    if (pref != null && pref.getProfilePermissions() != null && pref.getProfilePermissions().canAddTicket()) {
                        FloatingActionButton fab = ((QueueFragment) getParentFragment()).fab;
                        recyclerView.addOnScrollListener(new FabScrollListener(fab));
                    }
                } else if (getActivity() instanceof MultiTicketsListActivity) {
                    if (pref != null && pref.getProfilePermissions() != null && pref.getProfilePermissions().canAddTicket()) {
                        FloatingActionButton fab = ((MultiTicketsListActivity) getActivity()).getAddTicketFabView();
                        if (module == 5) {
                            fab.setVisibility(View.GONE);
                            fab.hide();
                        } else {
                            recyclerView.addOnScrollListener(new FabScrollListener(fab));
                        }
                    }
                }
                if (pref != null && pref.getProfilePermissions() != null) {
                    adapter.setSwipeEnabled(pref.getProfilePermissions().canEdit());
                    hasSwipeActions = pref.getProfilePermissions().canEdit();
                    hasAgentUpdatePermission = pref.getProfilePermissions().canUpdateAssignee();
                }

                if (fromActivity == 20) {
                    List swipeActionItems = buildSwipeActions(pref);
                    SwipeActionConfig swipeActionConfig = new SwipeActionConfig(SessionPrefs.INSTANCE.getCurrentPortalId());
                    CustomItemTouchHelperCallback callback = new CustomItemTouchHelperCallback(swipeActionConfig, new SwipeActionManager(swipeActionItems));
                    callback.setPositionListener(t -> onSwipeStateChanged(t));
                    ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
                    itemTouchHelper.attachToRecyclerView(recyclerView);
                    swipeOrigin = SwipeOrigin.CONTACT_TICKET_LIST;
                }
            }

            private Unit onSwipeStateChanged(Integer integer) {
                // A position of -1 is skipped; any other row fetches its layout and blueprint if
                // needed.
                if (integer != -1) {
                    fetchLayoutIfMissing(integer);
                    fetchPortalBlueprintIfNeeded(integer);
                }
                return null;
            }
        });
        // With no queue parent and no contact listener the fragment runs standalone: it owns the
        // options menu, notifies the navigation callback and sets the toolbar title.
        if (!(getParentFragment() instanceof QueueFragment) && contactListener == null) {

            setHasOptionsMenu(true);
            navigationListener.onCancel2();
            listener.setToolbarTitle(getString(R.string.title_tickets));
        }
        // On recreation, the fromActivity 20 path restores the saved selection and reattaches this
        // fragment to a surviving confirm dialog; other paths dismiss leftover dialogs.
        if (savedInstanceState != null) {
            if (fromActivity == 20) {
                if (savedInstanceState.getStringArrayList("selectedIds") != null) {
                    adapter.setSelectedIds(new LinkedHashSet(savedInstanceState.getStringArrayList("selectedIds")));
                    adapter.notifyDataSetChanged();
                }
                if (getFragmentManager() != null) {
                    if (getFragmentManager().findFragmentByTag("VTOUCHALERTDIALOGBUILDER") != null) {
                        ((ActionDialogFragment) getFragmentManager().findFragmentByTag("VTOUCHALERTDIALOGBUILDER")).setListener(this);
                    }
                }
            } else {
                if (getFragmentManager() != null) {
                    if (getFragmentManager().findFragmentByTag("VTOUCHALERTDIALOGBUILDER") != null) {
                        ((ActionDialogFragment) getFragmentManager().findFragmentByTag("VTOUCHALERTDIALOGBUILDER")).dismiss();
                    }
                    if (getFragmentManager().findFragmentByTag("CHECKABLE_ALERT_DIALOG_BUILDER") != null) {
                        ((OptionDialogFragment) getFragmentManager().findFragmentByTag("CHECKABLE_ALERT_DIALOG_BUILDER")).dismiss();
                    }
                }
            }
        }
    }

    /**
     * A column's result handed over by the queue view, with the queue's root view for the
     * snackbars; the same request codes as onActivityResult.
     */
    public void handleActivityResult(View rootView, int requestCode, String newStatus, Intent data, String slotId) {
        // Code 18 records the case id, which restarts loader 104, and shows the move snackbar on
        // the given root; code 19 applies the swipe action to selectedPosition.
        if (requestCode == 18) {
            addSelectedId(data.getStringExtra("caseid"));
            showMoveSnackbar(rootView, -1, data.getStringExtra("caseid"), data, slotId);
        } else if (requestCode == 19) {
            handleSwipeAction(rootView, data, customViewOriginalName, selectedPosition);
        }
    }

    /**
     * Runs once per queue bulk action, after every column reloaded: the counts step that the
     * single list runs after its own bulk action.
     */
    public void onActionCompleted() {
        refreshCounts();
    }

    @Override
 public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results that are not OK, or that carry the license-disabled flag, are dropped.
        if (resultCode != Activity.RESULT_OK || (intent != null && intent.getBooleanExtra("is_License_Disabled", false))) {
            return;
        } else if (requestCode == 18) {
            addSelectedId(intent.getStringExtra("caseid"));
            // Queue columns anchor the snackbar to the parent's root, while fromActivity 20 passes
            // null.
            if (fromActivity != 20)
                showMoveSnackbar(((QueueFragment) getParentFragment()).rootView, -1, intent.getStringExtra("caseid"), intent, slotId);
            else
                showMoveSnackbar(null, -1, intent.getStringExtra("caseid"), intent, slotId);
        } else if (requestCode == 19) {
            if (fromActivity != 20) {
                handleSwipeAction(((QueueFragment) getParentFragment()).rootView, intent, customViewOriginalName, selectedPosition);
            } else {
                // On the fromActivity 20 path the record is highlighted and its assignee updated;
                // TicketActionUpdater reports back to this fragment.
                if (intent != null) {
                    highlightRecord(intent);
                    TicketActionUpdater updater = new TicketActionUpdater(this);
                    updater.updateAssignee(intent, new TicketDetailsPresenter.TicketParams(orgId, intent.getStringExtra("departmentId"), customViewId, customViewOriginalName, intent.getStringExtra("entityId")));
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each host role is picked up only when the context implements it; setContactListener can
        // also supply the contact listener.
        if (context instanceof TicketsListHost) {
            listener = (TicketsListHost) context;
        }
        if (context instanceof ActionCallback) {
            navigationListener = (ActionCallback) context;
        }
        if (context instanceof ContactSelectionListener) {
            contactListener = (ContactSelectionListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // First creation reads the factory arguments; recreation reads the keys written by
        // onSaveInstanceState, plus the selected ticket id and position.
        if (savedInstanceState == null) {
            if (args != null) {
                orgId = args.getString("portalid");
                departmentId = args.getString("departmentid");
                slotId = args.getString("slotid");
                entityId = args.getString("entityId");
                // module defaults to 1 and filter to "allTickets" when the key is missing.
                module =  args.getInt("module", 1);
                customViewId = args.getString("CustomViewId");
                customViewOriginalName = args.getString("CustomViewOriginalName");
                fromActivity = args.getInt("fromactivity");
                isFromOrientationChange = args.getBoolean("isFromOrientationChange");
                filter = args.getString("filter", "allTickets");
                if (fromActivity == 20) {
                    contactsInfo = args.getParcelable("contactsInfo");
                    accountsInfo = args.getParcelable("accountsInfo");
                }
            }
        } else {
            orgId = savedInstanceState.getString("portalid");
            departmentId = savedInstanceState.getString("departmentid");
            slotId = savedInstanceState.getString("slotid");
            entityId = savedInstanceState.getString("entityId");
            customViewId = savedInstanceState.getString("CustomViewId");
            customViewOriginalName = savedInstanceState.getString("CustomViewOriginalName");
            fromActivity = savedInstanceState.getInt("fromactivity");
            isFromOrientationChange = savedInstanceState.getBoolean("isFromOrientationChange", false);
            module = savedInstanceState.getInt("module", 1);
            filter = savedInstanceState.getString("filter", "allTickets");
            if (fromActivity == 20) {
                contactsInfo = savedInstanceState.getParcelable("contactsInfo");
                accountsInfo = savedInstanceState.getParcelable("accountsInfo");
            }
            selectedCaseId = savedInstanceState.getString("selectedTicketId");
            selectedPosition = savedInstanceState.getInt("selectedTicketPosition");
        }
        // The department view comes from the stored preferences, not from this fragment's ids.
        loadContactInfo(ViewUtils.getStringPref("portalid"),  ViewUtils.getStringPref("requestDepartmentID"));

        // The status map is loaded only when the shared primary cache is empty.
        if (AppConstants.primaryCache.isEmpty()) {
            TicketUtils.loadStatusMap(orgId, com.zoho.support.base.domain.model.Module.TICKETS);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Queue columns clear the menu; the fromActivity 20 path keeps its host's items.
        if (fromActivity != 20) {
            menu.clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tickets_list_fragment, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only listener is cleared here; navigationListener and contactListener keep their
        // references.
        listener = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home button is handed to the navigation callback.
            navigationListener.onDetailsDismissed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("portalid", orgId);
        savedInstanceState.putString("departmentid", departmentId);
        savedInstanceState.putString("slotid", slotId);
        savedInstanceState.putString("entityId", entityId);
        savedInstanceState.putString("CustomViewId", customViewId);
        savedInstanceState.putString("CustomViewOriginalName", customViewOriginalName);
        savedInstanceState.putInt("fromactivity", fromActivity);
        savedInstanceState.putBoolean("isFromOrientationChange", isFromOrientationChange);
        // The adapter's selection is saved as a list; onActivityCreated restores it only when
        // fromActivity is 20.
        savedInstanceState.putStringArrayList("selectedIds", new ArrayList<String>(adapter.getSelectedIds()));
        savedInstanceState.putParcelable("contactsInfo", contactsInfo);
        savedInstanceState.putParcelable("accountsInfo", accountsInfo);
        savedInstanceState.putString("filter", filter);
        savedInstanceState.putInt("module", module);
        savedInstanceState.putString("selectedTicketId", selectedCaseId);
        savedInstanceState.putInt("selectedTicketPosition", selectedPosition);
    }

    @Override
    public void onAgentUpdated(String agentName, String teamName) {
        // The contact path shows the new owner and team through contactListener; other paths use
        // the superclass message.
        if (fromActivity == 20 && contactListener != null) {
            String message = AgentCache.instance.buildAssignmentLabel(activity, agentName, teamName, false);
            contactListener.showMessage(message);
        } else
            super.onAgentUpdated(agentName, teamName);
    }

    @Override
    public void setEnabled2(boolean b) {
        if (recyclerView != null) {
            // When disabled, parents are stopped from intercepting the list's touches and
            // pull-to-refresh is turned off.
            recyclerView.requestDisallowInterceptTouchEvent(!b);
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(b);
        }
    }

    @Override
    public void attachModuleView(ModuleView columnToApply) {

    }

    @Override
    public void detachModuleView(ModuleView columnToApply) {

    }

    @Override
    public void onReady() {

    }

    @Override
    public void onReset() {
        // A reset runs the full reload, including the offline handling.
        reloadTickets3();
    }

    @Override
    public void refreshFromTop() {
        // Goes through the same path as pull-to-refresh, including the selection confirmation.
        handleSwipeRefresh();
    }

    @Override
    public void updateSelectionUi() {
        // Restarting loader 104 makes it reread the current selectedIds.
        getLoaderManager().restartLoader(104, null, this);
    }

    @Override
    public void addSelectedId(String caseId) {
        // The id is added before the restart so that loader 104 sees it.
        selectedIds.add(caseId);
        getLoaderManager().restartLoader(104, null, this);
    }
}
