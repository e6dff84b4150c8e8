/*
 * Shows a department's tickets as a horizontal row of queue columns, one per slot, where each
 * column is hosted by a child TicketsListFragment. onActivityCreated wires the views and starts
 * loader 1; QueueCursorLoader refreshes the slot data for the current work mode when online, then
 * reads slot rows from the local provider, and showQueueCursor turns them into slotIds, column
 * views and column fragments tagged "queue_" + slotId. The public per-slot methods find a column
 * by that tag and forward the call to it. removeSlot marks removed slots "-" in slotIds so the
 * index math in updateNavigationArrows stays right. Bulk actions gather the selections of the
 * visible columns, show an undoable snackbar and run the queue use case only once the snackbar is
 * dismissed without undo.
 */
package com.zoho.support.module.tickets.queueview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import app.base.ErrorResult;
import app.base.TicketData;
import app.callbacks2.AbstractProgressCallback;
import app.feed.TicketActionDispatcher;
import app.module2.ModuleFragment;
import app.velmetia.ModuleView;
import app.prefs.SessionPrefs;
import app.provider.AppProviders;
import app.provider.BackgroundTask;
import app.tickets.TicketUseCase.DepartmentRequestValues;
import app.tickets.TicketUseCase.EmptyResponseValues;
import app.tickets.TicketUseCase.RequestValues;
import app.locale2.EdgeToEdgeUtils;
import entity.PortalEditions;
import organization.PortalCache;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.zoho.support.R;
import com.zoho.support.component.OptionDialogFragment;
import com.zoho.support.component.UriCursorLoader;
import com.zoho.support.coroutinebase.domain.model.Module;
import com.zoho.support.module.notification.NotificationFragment;
import com.zoho.support.module.tickets.details.TicketDetailsPresenter;
import com.zoho.support.module.tickets.list.TicketListHelper;
import com.zoho.support.module.tickets.list.TicketsListAdapter;
import com.zoho.support.module.tickets.list.WorkModes;
import com.zoho.support.provider.SupportDatabaseContract;
import com.zoho.support.tickets.view.TicketFormActivity;
import com.zoho.support.util.ActionDialogFragment;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.LocalizationUtilsKt;
import com.zoho.support.util.OrgLevelPreferences;
import com.zoho.support.util.OrgPermissionCache;
import com.zoho.support.util.TicketUtils;
import com.zoho.support.util.ViewUtils;
import com.zoho.support.view.CustomViewActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Acts as the loader callback for the slot cursor and as the page listener of the scroll view, so
 * it learns when the visible column changes.
 */
public class QueueFragment extends ModuleFragment implements LoaderManager.LoaderCallbacks<Cursor>, OnIndexChangedListener {

    /**
     * Inflated fragment view, set in onActivityCreated; nearly every view lookup below goes
     * through it.
     */
    View rootView;
    Activity activity;
    public QueueScrollView scrollView;
    public FloatingActionButton fab;
    /**
     * Set in onAttach only when the host implements NotificationActions, and cleared in onDetach.
     */
    NotificationFragment.NotificationActions listener;

    private WorkModes workMode;
    private String customViewId;
    private String portalId;
    private String departmentId;
    private String customViewOriginalName;
    /**
     * One slot id per column in cursor order, filled by showQueueCursor or restored from saved
     * state; removeSlot overwrites an entry with "-" instead of shrinking the array.
     */
    String[] slotIds;
    /**
     * True when the fragment was rebuilt from saved state; passed to each column fragment in
     * addColumns.
     */
    boolean restored;
    /**
     * Handed to the loader as its initial syncState; the loader itself sets its own copy to 1 when
     * offline.
     */
    int syncStatus;
    QueueLinearLayout linearLayout;
    /**
     * Passed to the loader, but loadInBackground resets the loader's copy before using it, so only
     * the loader's value decides the CRM branch in showQueueCursor.
     */
    boolean crmIntegrated = false;
    /**
     * Filled asynchronously by the localization callback in onCreate and passed to populateSlots;
     * it may still be null when the first cursor arrives.
     */
    PortalCache slotCache;

    /**
     * Undo handler for the bulk-action snackbar: clears every affected column's selection and, if
     * any column had all of its rows selected, empties the column layout and restarts loader 1 so
     * the columns are rebuilt from scratch.
     */
    private void resetQueues(List<TicketsListFragment> visibleFragments , boolean hasAllSelected, View v) {
        for (TicketsListFragment f : visibleFragments) {
            f.selectedIds.clear();
            f.updateSelectionUi();
        }
        if(hasAllSelected) {
            rootView.findViewById(R.id.listProgress).setVisibility(View.VISIBLE);
            linearLayout.removeAllViews();
            getLoaderManager().restartLoader(1, null, this);
        }

    }
    /**
     * Forwards an activity result to one column; expects a fragment added by addColumns under the
     * tag "queue_" + slotId.
     */
    public void onColumnActivityResult(int requestCode, String newStatus, Intent data, String slotId){
        TicketsListFragment fragment = ((TicketsListFragment) getChildFragmentManager().findFragmentByTag(
                "queue_" + slotId));
        fragment.handleActivityResult(rootView, requestCode, newStatus, data, slotId);
    }

    /**
     * Adds one id to the selection of the column registered under "queue_" + slotId.
     */
    public void setColumnFilter(String filterId, String slotId){
        TicketsListFragment fragment = ((TicketsListFragment) getChildFragmentManager().findFragmentByTag(
                "queue_" + slotId));
        fragment.addSelectedId(filterId);
    }

    /**
     * Resets the named column through its own onReset.
     */
    public void reloadColumn(String slotId){
        TicketsListFragment fragment = ((TicketsListFragment) getChildFragmentManager().findFragmentByTag(
                "queue_" + slotId));
        fragment.onReset();
    }

    /**
     * Removes one column view and keeps the current page, slotIds and arrows consistent. If the
     * removed column was left of the current one, the current position moves back by one: current
     * 3 and removed at 1 gives current 2. When no columns remain, the empty layout with the
     * refresh text is shown.
     */
    public void removeSlot(String slotId){
        // Column views are tagged with their slot id, so an unknown or already removed slot finds
        // nothing and the method returns.
        View columnView = scrollView.findViewWithTag(slotId);
        if(columnView == null){
            return;
        }
        int removePosition = 0;
        removePosition = linearLayout.indexOfChild(columnView);
        int currentPosition = scrollView.getCurrentPosition();

        // Removed slots are marked with "-" so the array stays aligned with the columns
        for(int i=0;i<slotIds.length;i++){
            if(slotIds[i].equals(slotId)) {
                slotIds[i] = "-";
                break;
            }
        }
        linearLayout.removeView(columnView);
        // Removing a column at or right of the current position leaves the current index valid, so
        // only earlier removals shift it.
        if(removePosition < currentPosition && currentPosition > 0){
            scrollView.setCurrentPosition(currentPosition-1);
        }
        if(linearLayout.getChildCount()==0){
            rootView.findViewById(R.id.listProgress).setVisibility(View.GONE);
            rootView.findViewById(R.id.no_records_layout).setVisibility(View.VISIBLE);
            ((TextView)rootView.findViewById(R.id.empty_type_text)).setText(R.string.queue_slots_empty);
            rootView.findViewById(R.id.empty_refresh_text).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.no_records_progress).setVisibility(View.GONE);
        }
        // Runs after the view is removed so accessibility importance follows the updated current
        // position.
        linearLayout.setAccessibilityImportanceOnQueueColumnView(scrollView.getCurrentPosition());
        updateNavigationArrows(slotIds);
    }

    /**
     * Refreshes a column's selection UI; unlike most column lookups here, a missing fragment is
     * tolerated.
     */
    public void resetColumn(String slotId){
        TicketsListFragment fragment = ((TicketsListFragment) getChildFragmentManager().findFragmentByTag(
                "queue_" + slotId));
        if(fragment!=null)
        {
           fragment.updateSelectionUi();
        }
    }

    /**
     * Passes an updated ticket from details back to the column that shows it.
     */
    public void updateTicketInQueue(TicketDetailsPresenter ticketDto, int type, String selectedId, String slotId){
        TicketsListFragment colFragment = ((TicketsListFragment) getChildFragmentManager().findFragmentByTag(
                "queue_" + slotId));
        colFragment.onTicketUpdated(rootView, ticketDto, type, selectedId, slotId);
    }

    public void showMovedSnackbar(int position, String caseId, Intent data, String slotId){
        TicketsListFragment colFragment = ((TicketsListFragment) getChildFragmentManager().findFragmentByTag(
                "queue_" + slotId));
        colFragment.showMoveSnackbar(rootView, position, caseId, data, slotId);
    }

    /**
     * Tells the column to update one ticket, only when hasChanged is true and the column fragment
     * exists.
     */
    public void updateColumnStatus(String selectedId, String slotId, boolean hasChanged){
        TicketsListFragment colFragment = ((TicketsListFragment) getChildFragmentManager().findFragmentByTag(
                "queue_" + slotId));
        if(colFragment!=null) {
            if (hasChanged)
                colFragment.onTicketUpdated(rootView, selectedId, slotId);
        }
    }

    /**
     * Delegates to the column, which decides from hasChanged and setDefaultStatus how to show the
     * state change.
     */
    public void updateColumnState(String selectedId, String newState, String slotId, boolean hasChanged, boolean setDefaultStatus){
        TicketsListFragment colFragment = ((TicketsListFragment) getChildFragmentManager().findFragmentByTag(
                "queue_" + slotId));
        colFragment.showSpamSnackbar(rootView, selectedId, newState, hasChanged, setDefaultStatus);
    }

    public void refreshColumn(String slotId){
        TicketsListFragment colFragment = ((TicketsListFragment) getChildFragmentManager()
                .findFragmentByTag("queue_" + slotId));
        colFragment.reloadFirstPage();
    }
    /**
     * Starts the ticket form for this portal and department with request code 16, then applies the
     * open and close transition animations.
     */
    private void openNewTicketForm(View v){
        Intent intent = new Intent(activity, TicketFormActivity.class);
        intent.putExtra("orgId", portalId);
        intent.putExtra("departmentId", departmentId);
        intent.putExtra("department", SessionPrefs.INSTANCE.getRequestDepartmentName());
        startActivityForResult(intent,16);
        activity.overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
    }
    /**
     * Click handler of the refresh area: when online it shows the progress views and restarts
     * loader 1; offline it only shows a no-network snackbar and changes nothing else.
     */
    private void retryLoad(View v) {
        if (ViewUtils.isNetworkConnected()) {
            rootView.findViewById(R.id.listProgress)
                    .setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.empty_refresh_text).setVisibility(View.GONE);
            rootView.findViewById(R.id.no_records_progress).setVisibility(View.VISIBLE);

            getLoaderManager().restartLoader(1, null, this);
        } else {
            ViewUtils.showSnackbar(rootView, getResources().getString(R.string.common_no_network_connection), Snackbar.LENGTH_SHORT);
        }
    }
    private void hideProgress() {
        rootView.findViewById(R.id.listProgress).setVisibility(View.GONE);
    }


    /**
     * Packs the ids and the work mode name into arguments; onCreate reads them back under the same
     * keys, and the mode is stored by name so WorkModes.valueOf can restore it.
     */
    public static  QueueFragment newInstance(String portalId, String departmentId, String customViewId, String customViewOriginalName, WorkModes fromActivity){
        QueueFragment fragment = new QueueFragment();
        Bundle args = new Bundle();
        args.putString("portalid", portalId);
        args.putString("departmentid", departmentId);
        args.putString("CustomViewId", customViewId);
        args.putString("CustomViewOriginalName", customViewOriginalName);
        args.putString("fromactivity", fromActivity.name());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Animates only column removal: a disappearing column fades from alpha 1 to 0 over 250 ms
     * while the rest slide over 300 ms. Appearing transitions are disabled so adding columns is
     * not animated.
     */
    private void setupLayoutTransition(final QueueLinearLayout group) {
        //LayoutTransition for queue column removal.
        LayoutTransition layoutTransition = new LayoutTransition();

        // A null target is allowed here because LayoutTransition sets the removed child as the
        // animator's target.
        ObjectAnimator alphaOUT = ObjectAnimator.ofFloat(null, "alpha", 1f, 0f);

        layoutTransition.setAnimator(LayoutTransition.DISAPPEARING, alphaOUT);
        layoutTransition.setDuration(LayoutTransition.DISAPPEARING, 250);
        layoutTransition.setStartDelay(LayoutTransition.DISAPPEARING, 0);

        layoutTransition.setDuration(LayoutTransition.CHANGE_DISAPPEARING, 300);
        layoutTransition.setInterpolator(LayoutTransition.CHANGE_DISAPPEARING, new androidx.interpolator.view.animation.FastOutSlowInInterpolator());
        layoutTransition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);

        layoutTransition.disableTransitionType(LayoutTransition.APPEARING);
        layoutTransition.disableTransitionType(LayoutTransition.CHANGE_APPEARING);

        group.setLayoutTransition(layoutTransition);
    }

    /**
     * Creates one TicketsListFragment per column container and replaces it into that container in
     * a single transaction. Container i is looked up by id i + 1, the same id used as the replace
     * target, so column i hosts slotIds[i]. Each fragment is tagged "queue_" + slotId, the tag
     * every per-slot lookup in this class depends on.
     */
    public void addColumns(String[] slotIds, WorkModes workMode, boolean restored){
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for(int curLinearLayout = 0;curLinearLayout<linearLayout.getChildCount();curLinearLayout++){
            // Skips a child whose container id is not found, leaving that column without a
            // fragment.
            if(linearLayout.findViewById(curLinearLayout + 1)!=null){
                int tmpWorkmode;
                // Each work mode maps to the integer passed to TicketsListFragment; any mode not
                // listed gets 4.
                switch(workMode) {
                    case HANDSHAKE_MODE: tmpWorkmode = 5; break;
                    case STATUS_MODE: tmpWorkmode = 7; break;
                    case PRIORITY_MODE: tmpWorkmode = 8; break;
                    default: tmpWorkmode = 4; break;
                }
                // The column's refresh button is bound to this exact fragment instance, so a
                // refresh always reaches the column it sits in.
                final TicketsListFragment fragment = TicketsListFragment.newInstanceForCustomView(portalId, departmentId, customViewId, customViewOriginalName, slotIds[curLinearLayout], tmpWorkmode, restored);
                scrollView.findViewWithTag(slotIds[curLinearLayout])
                        .findViewById(R.id.columnRefresh)
                        .setOnClickListener(view -> fragment.refreshFromTop());
                fragment.setListCallback(scrollView);

                ft.replace(curLinearLayout + 1, fragment, "queue_" + slotIds[curLinearLayout]);
            }
        }
        updateNavigationArrows(slotIds);
        // Committed synchronously, even after state save, so the column fragments can be found by
        // tag as soon as this returns.
        ft.commitNowAllowingStateLoss();
    }

    /**
     * Disables the previous arrow on the first live column and the next arrow on the last,
     * skipping "-" entries. The visible index is the array index minus the removed entries before
     * it: for ["a", "-", "c"] with two children, "c" has index 2 - 1 = 1, which equals childCount
     * - 1, so its next arrow is disabled.
     */
    public void updateNavigationArrows(String[] slotIds){
        int removedChildViewCount = 0;
        for(int childCount = 0;childCount<slotIds.length;childCount++){
            if(slotIds[childCount].equals("-")){
                removedChildViewCount++;
                continue;
            }
            View b = scrollView.findViewWithTag(slotIds[childCount]).findViewById(R.id.prevCol);
            if(childCount - removedChildViewCount == 0) {
                b.setEnabled(false);
                b.setAlpha(0.4f);
            }
            b.setOnClickListener(this::moveToPreviousSlot);

            b = scrollView.findViewWithTag(slotIds[childCount]).findViewById(R.id.nextCol);
            if(childCount - removedChildViewCount == linearLayout.getChildCount()-1){
                b.setEnabled(false);
                b.setAlpha(0.4f);
            }
            b.setOnClickListener(this::moveToNextSlot);
        }
    }
    /**
     * Moves one column right; getChildAt returns null past the last child, so nothing happens at
     * the end. Focus is sent to the new column's title so screen readers announce it.
     */
    public void moveToNextSlot(View button){
        View v = linearLayout.getChildAt(scrollView.getCurrentPosition()+1);
        if(v == null) {
            return;
        }
        scrollView.setCurrentPosition(scrollView.getCurrentPosition()+1);
        v.findViewById(R.id.slot_title).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        scrollView.scrollTo((int)v.getX(),linearLayout.getScrollY());
    }
    /**
     * Mirror of moveToNextSlot, moving one column left and stopping at the first column.
     */
    public void moveToPreviousSlot(View button){
        View v = linearLayout.getChildAt(scrollView.getCurrentPosition()-1);
        if(v == null) {
            return;
        }
        scrollView.setCurrentPosition(scrollView.getCurrentPosition()-1);
        v.findViewById(R.id.slot_title).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        scrollView.scrollTo((int)v.getX(),linearLayout.getScrollY());
    }

    /**
     * Appends the ticket count to a column's title, built from the base title kept in the title
     * view's tag. A count that is a multiple of 25 gets a "+": 50 gives "Title (50+)" and 23 gives
     * "Title (23)". Counts of zero or less, a missing column or a title without a tag leave the
     * text unchanged.
     */
    public void updateSlotCount(String slotId, int count){
        View v = scrollView.findViewWithTag(slotId);
        if(v!=null){
            if(count > 0) {
                TextView slotTitle = v.findViewById(R.id.slot_title);
                if(slotTitle.getTag()!=null){
                    String slotTagText = slotTitle.getTag().toString();
                    StringBuffer slotDisplayTitle = new StringBuffer(slotTagText);
                    if(count%25 == 0){
                        slotDisplayTitle.append(" (");
                        slotDisplayTitle.append(count);
                        slotDisplayTitle.append("+");
                        slotDisplayTitle.append(")");
                    }
                    else {
                        slotDisplayTitle.append(" (");
                        slotDisplayTitle.append(count);
                        slotDisplayTitle.append(")");
                    }
                    slotTitle.setText(slotDisplayTitle);
                }
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Every load uses the fragment's current work mode, ids and sync status; restarting loader
        // 1 is how the columns are rebuilt.
        return new QueueCursorLoader(activity,crmIntegrated, workMode, syncStatus, portalId, departmentId);
    
    }

    /**
     * Loads the slot rows for one portal, department and work mode and records any refresh error
     * in fields that showQueueCursor reads after the load.
     */
    static public class QueueCursorLoader extends UriCursorLoader {

        /**
         * Set in the background when the mode refresh reports an error; showQueueCursor then shows
         * the error message and builds no columns.
         */
        boolean hasError;
        String errorMessage;
        int errorCode;
        boolean crmIntegrated;
        WorkModes workMode;
        /**
         * Becomes 1 when the device is offline, which showQueueCursor treats as not synced.
         */
        int syncState;
        String portalId, departmentId;
        public QueueCursorLoader(Context context, boolean crmIntegrated, WorkModes workMode, int syncState, String portalId, String departmentId) {
            super(context);
            this.crmIntegrated = crmIntegrated;
            this.workMode = workMode;
            this.syncState = syncState;
            this.portalId = portalId;
            this.departmentId = departmentId;
        }

        /**
         * When online, refreshes the data for the work mode through TicketListHelper and records
         * any error from the returned bundle; when offline it only marks syncState as 1. It then
         * queries the local queue slot table for the department, portal and mode string, and
         * notifies observers of record data before returning the cursor.
         */
        @Override
        public Cursor loadInBackground() {
            // Reset on every load so a CRM result from an earlier load cannot carry over; only the
            // HANDSHAKE_MODE branch sets it again.
            crmIntegrated = false;
            // A mode not covered by the switch keeps this empty string for the query.
            String mode = "";
            if(ViewUtils.isOnline(AppConstants.instance)) {
                switch (workMode) {
                    case PRIORITY_MODE:
                        mode = "priority";
                        BaseBundle priorityBundle = null;
                        priorityBundle = TicketListHelper.buildDepartmentModeBundle("priority", portalId, departmentId);
                        if(priorityBundle != null && priorityBundle.getBoolean("isError")) {
                            hasError = true;
                            errorMessage = priorityBundle.getString("error");
                            errorCode = priorityBundle.getInt("4832");

                        }
                        break;
                    case STATUS_MODE:
                        mode = "status";
                        BaseBundle statusBundle = null;
                        statusBundle = TicketListHelper.buildDepartmentModeBundle("status", portalId, departmentId);
                        if(statusBundle != null && statusBundle.getBoolean("isError")) {
                            hasError = true;
                            errorMessage = statusBundle.getString("error");
                            errorCode = statusBundle.getInt("4832");

                        }
                        break;
                    case COUNTDOWN_MODE:
                        mode = "dueInMinutes";
                        final BaseBundle bundle = TicketListHelper.buildDepartmentModeBundle("dueInMinutes", portalId, departmentId);
                        if(bundle != null && bundle.getBoolean("isError")) {
                            hasError = true;
                            errorMessage = bundle.getString("error");
                            errorCode = bundle.getInt("4832");

                        }
                        break;
                    // In this mode the portal bundle decides first whether CRM is integrated; the
                    // department refresh runs and crmIntegrated is set only when it is.
                    case HANDSHAKE_MODE:
                        mode = "crmContactType";
                        BaseBundle portalBundle = TicketListHelper
                                .buildPortalBundle(portalId);
                        if(portalBundle != null && portalBundle.getBoolean("isCrmIntegrated", false)){
                            com.zoho.support.module.tickets.list.TicketListHelper.buildDepartmentModeBundle("crmContactType", portalId, departmentId);
                            crmIntegrated = true;
                        }

                        break;
                }
            }
            else {
                syncState = 1;
            }
            Cursor cursor = AppConstants.instance
                    .getContentResolver()
                    .query(SupportDatabaseContract.SupportQueueSlotDetailsColumns.CONTENT_URI,
                            null,
                            "DEPARTMENTID= ? AND PORTALID = ? AND MODE = ?",
                            new String[]{departmentId, portalId, mode},
                            null);
            AppConstants.instance
                    .getContentResolver()
                    .notifyChange(SupportDatabaseContract.SupportRecordDataColumns.RECORD_DATA_URI, null);
            return cursor;
        }
    }
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        showQueueCursor(loader, data);
    }

    /**
     * Picks one of five outcomes in this order: a refresh error, slot rows to build, offline with
     * no rows, HANDSHAKE_MODE without CRM, or no slots. Free-edition portals never get columns and
     * fall through to the empty states.
     */
    public void showQueueCursor(Loader<Cursor> loader, Cursor data) {
        QueueCursorLoader queueCursorLoader = (QueueCursorLoader) loader;
        if (queueCursorLoader.hasError) {
            rootView.findViewById(R.id.no_records_layout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.empty_refresh_text).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.no_records_progress).setVisibility(View.GONE);
            rootView.findViewById(R.id.listProgress).setVisibility(View.GONE);
            // Error code 204 is shown as the no-slots message instead of the server's error text.
            if (queueCursorLoader.errorCode == 204) {
                ((TextView) rootView.findViewById(R.id.empty_type_text)).setText(R.string.common_no_slots_available);
            } else
                ((TextView) rootView.findViewById(R.id.empty_type_text)).setText(queueCursorLoader.errorMessage);
            return;
        }
        if (data != null && data
                .getCount() > 0 && !PortalEditions.INSTANCE.isFreeEdition(portalId)) {
            // A cursor that was already read to the end is rewound so the moveToNext loop below
            // starts again at the first row.
            if (data.isAfterLast())
                data.moveToPosition(-1);
            scrollView.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.no_records_layout).setVisibility(View.GONE);
            // Hiding the progress bar is delayed by 400 ms rather than done at once.
            rootView.findViewById(R.id.listProgress).postDelayed(this::hideProgress, 400);

            int cursorSize = data.getCount
                    ();
            // slotIds is rebuilt from scratch, replacing any restored or "-"-marked array so it
            // matches the new columns.
            slotIds = new String[cursorSize];
            int slotCount = 0;
            while (data.moveToNext()) {
                slotIds[slotCount] = data.getString(data.getColumnIndex("SLOTID"));
                slotCount++;
            }
            // Clears the old column views before populateSlots builds new ones for the same
            // layout.
            if (scrollView.getChildAt(0) != null &&
                    scrollView.getChildAt(0) instanceof QueueLinearLayout) {
                ((QueueLinearLayout) scrollView.getChildAt(0)).removeAllViews();
            }

            scrollView.populateSlots(cursorSize, slotIds, activity, workMode, slotCache);
            // Fragment transactions run only while the host activity is resumed; the cast assumes
            // the host is a CustomViewActivity.
            if (getActivity() != null && ((CustomViewActivity) getActivity()).isResumed()) {
                addColumns(slotIds, workMode, restored);
            }
            // This checks the loader's syncState, the same value used in the branch below.
            if(queueCursorLoader.syncState == 1){
                ViewUtils.showSnackbar(rootView, getString(R.string.common_unable_to_sync_no_network), Snackbar.LENGTH_SHORT);
            }
        } else if (queueCursorLoader.syncState == 1 && !PortalEditions.INSTANCE.isFreeEdition(portalId)) {

            rootView.findViewById(R.id.no_records_layout).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.empty_type_text)).setText(R.string.common_unable_to_sync_no_network);
            rootView.findViewById(R.id.listProgress).setVisibility(View.GONE);
            ViewUtils.showSnackbar(rootView, getString(R.string.common_unable_to_sync_no_network), Snackbar.LENGTH_SHORT);
        } else if(workMode == WorkModes.HANDSHAKE_MODE && !queueCursorLoader.crmIntegrated && !PortalEditions.INSTANCE.isFreeEdition(portalId)){
            rootView.findViewById(R.id.no_records_layout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.empty_refresh_text).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.no_records_progress).setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.empty_type_text)).setText(getString(R.string.crm_queueview_not_integrated));
            rootView.findViewById(R.id.listProgress).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.no_records_layout).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.empty_type_text)).setText(R.string.common_no_slots_available);
            rootView.findViewById(R.id.empty_refresh_text).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.no_records_progress).setVisibility(View.GONE);
            rootView.findViewById(R.id.listProgress).setVisibility(View.GONE);
        }
    }
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Finds the views, then starts loader 1; this order matters because onLoadFinished uses
     * scrollView, linearLayout and rootView. Dialogs left from a previous instance are dismissed
     * on recreation.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rootView = getView();
        activity = getActivity();
        scrollView = (QueueScrollView) rootView.findViewById(R.id.queue_scroll_view);
        scrollView.setOnPageSelectListener(this);
        linearLayout = (QueueLinearLayout) rootView.findViewById(R.id.queue_view_linear_layout);
        // The removal animation is only installed for left-to-right layouts.
        if(!getResources().getBoolean(R.bool.isRTL))
            setupLayoutTransition(linearLayout);
        fab = rootView.findViewById(R.id.queue_view_fab);
        if(getActivity() instanceof CustomViewActivity) {
            EdgeToEdgeUtils.applyBottomMargin(fab);
        }
        fab.setOnClickListener(this::openNewTicketForm);
        // The FAB is hidden when the profile can't add tickets; onIndexChanged shows it again
        // when it can.
        OrgPermissionCache.getOrgPermissions(portalId, new AbstractProgressCallback() {
            @Override
            public void onResult(Object data) {
                OrgLevelPreferences value = (OrgLevelPreferences) data;
                if(value != null && value.getProfilePermissions() != null
                        && !value.getProfilePermissions().canAddTicket()) {
                    fab.hide();
                }
            }
        });
        ((ConstraintLayout) rootView.findViewById(R.id.refresh_layout)).setOnClickListener(this::retryLoad);

        rootView.findViewById(R.id.listProgress).setVisibility(View.VISIBLE);
        getLoaderManager().restartLoader(1, null, this);

        // On recreation the two dialogs found by tag are closed rather than shown again.
        if (savedInstanceState != null && getFragmentManager() != null) {
            if (getFragmentManager().findFragmentByTag("VTOUCHALERTDIALOGBUILDER") != null)
                ((ActionDialogFragment) getFragmentManager().findFragmentByTag("VTOUCHALERTDIALOGBUILDER")).dismiss();
            if (getFragmentManager().findFragmentByTag("CHECKABLE_ALERT_DIALOG_BUILDER") != null)
                ((OptionDialogFragment) getFragmentManager().findFragmentByTag("CHECKABLE_ALERT_DIALOG_BUILDER")).dismiss();

        }
        rootView.findViewById(R.id.shim).setVisibility(View.VISIBLE);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof NotificationFragment.NotificationActions) {
            listener = (NotificationFragment.NotificationActions) context;
        }
    }

    /**
     * Reads ids and mode from the arguments on first creation or from saved state on recreation,
     * where restored becomes true and the saved slot array returns. Localization for the tickets
     * module is then loaded, and its result is kept as slotCache for building column headers.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (savedInstanceState == null) {
            if (bundle != null) {
                portalId = bundle.getString("portalid");
                departmentId = bundle.getString("departmentid");
                customViewId = bundle.getString("CustomViewId");
                workMode = WorkModes.valueOf(bundle.getString("fromactivity"));
                customViewOriginalName = bundle.getString("CustomViewOriginalName");
            }
        } else {
            portalId = savedInstanceState.getString("portalid");
            departmentId = savedInstanceState.getString("departmentid");
            customViewId = savedInstanceState.getString("CustomViewId");
            workMode = WorkModes.valueOf(savedInstanceState.getString("fromactivity"));
            customViewOriginalName = savedInstanceState.getString("CustomViewOriginalName");
            restored = true;
            slotIds = savedInstanceState.getStringArray("SLOT_ARRAY_KEY");
        }
        QueueFragment queueFragment = this;
        LocalizationUtilsKt.loadLocalizationForModule(LifecycleOwnerKt.getLifecycleScope(this),
                portalId, Module.TICKETS, new AbstractProgressCallback() {
                    @Override
                    public void onResult(Object data) {
                        PortalCache value = (PortalCache) data;
                        queueFragment.slotCache = value;
                    }
        });
    }

    /**
     * Removes every item from the menu passed in, so this screen shows no options items.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ticket_queue_view_fragment, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


    /**
     * The home button asks the listener to dismiss details; the listener is only set when the host
     * implements NotificationActions.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            listener.onDetailsDismissed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The action dispatcher holds this screen's root view only between onResume and onPause.
     */
    @Override
    public void onPause() {
        super.onPause();
        TicketActionDispatcher.getInstance().setView(null);
    }


    @Override
    public void onResume() {
        TicketActionDispatcher.getInstance().setView(rootView);
        super.onResume();
    }

    /**
     * Saves the same keys onCreate reads back, plus the current slot array, which may still
     * contain "-" entries.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("portalid", portalId);
        outState.putString("departmentid", departmentId);
        outState.putString("CustomViewId", customViewId);
        outState.putString("fromactivity", workMode.name());
        outState.putString("CustomViewOriginalName", customViewOriginalName);
        outState.putStringArray("SLOT_ARRAY_KEY", slotIds);

    }

    /**
     * Passes the enabled flag to each visible column fragment.
     */
    @Override
    public void setEnabled2(boolean enabled2) {
        for (final Fragment f : getChildFragmentManager().getFragments()) {
            if (f.isVisible() && f instanceof TicketsListFragment) {
                ((TicketsListFragment)f).setEnabled2(enabled2);
            }
        }
    }

    /**
     * Switching to another module view updates the view id and name, then reloads all slots
     * through loader 1.
     */
    @Override
    public void attachModuleView(ModuleView moduleView) {
        customViewId = String.valueOf(moduleView.getViewId());
        customViewOriginalName = moduleView.getName();
        getLoaderManager().restartLoader(1, null, this);
    }

    /**
     * Resets every visible column fragment.
     */
    @Override
    public void detachModuleView(ModuleView moduleView) {
        for (final Fragment f : getChildFragmentManager().getFragments()) {
            if (f.isVisible() && f instanceof TicketsListFragment) {
                ((TicketsListFragment)f).onReset();
            }
        }
    }

    @Override
    public void onReady() {
    }

    /**
     * Resets only visible columns that currently have selected tickets.
     */
    @Override
    public void onReset() {
        for (final Fragment f : getChildFragmentManager().getFragments()) {
            if (f.isVisible() && f instanceof TicketsListFragment && ((TicketsListAdapter) ((RecyclerView) f.getView().findViewById(R.id.tickets_list)).
                    getAdapter()).getSelectedCount() > 0) {
                ((TicketsListFragment)f).onReset();
            }
        }
    }

    /**
     * If any visible column has a selection, selection mode is enabled on all visible columns.
     */
    public void refreshIfHasTickets() {
        boolean isSelected = false;
        for (final Fragment f : getChildFragmentManager().getFragments()) {
            if (f instanceof TicketsListFragment && f.isVisible()) {
                if (((TicketsListFragment) f).adapter.getSelectedCount() > 0) {
                    isSelected = true;
                }
            }

        }
        if (isSelected ) {
            refreshVisibleQueues();
        }
    }

    public void refreshVisibleQueues() {
        for (final Fragment f : getChildFragmentManager().getFragments()) {
            if (f instanceof TicketsListFragment && f.isVisible()) {
                ((TicketsListFragment) f).adapter.enableSelectionMode();
            }
        }
    }


    /**
     * Bulk actions run through the undoable snackbar flow in showActionSnackbar.
     */
    public void performBulkAction(int action, Set<String> selectedIds, Bundle extras) {
        showActionSnackbar(action, selectedIds, extras);
    }

    /**
     * Gathers the visible columns that have selections, adds the given ids to each, and builds a
     * TicketData with the sorted ids and the action flag. The use case runs only when the snackbar
     * is dismissed without pressing undo. On success each affected column reloads and the first
     * one reports completion; on error their selections are cleared.
     */
    public void showActionSnackbar(int action, Set selectedIds, Bundle extras) {
        List<TicketsListFragment> visibleFragments = new ArrayList<>();
        boolean hasAllSelected = false;
        for (final Fragment f : getChildFragmentManager().getFragments()) {
            if (f.isVisible() && f instanceof TicketsListFragment && f.getView()!=null) {
                final TicketsListAdapter adapter = (TicketsListAdapter) ((RecyclerView) f.getView()
                        .findViewById(R.id.tickets_list)).getAdapter();
                if (adapter != null && adapter.getSelectedCount() > 0) {
                    // A column with every loaded row selected makes undo rebuild all columns
                    // instead of just clearing selections.
                    if (adapter.getSelectedCount() == adapter.getItemCount()) {
                        hasAllSelected = true;
                    }
                    visibleFragments.add((TicketsListFragment) f);
                    ((TicketsListFragment) f).addSelectedIds(selectedIds);
                }
            }
        }


        List<String> ticketIds = new ArrayList<>(selectedIds);
        String successMessage;
        // Action 256 uses a plain string and, later, a department request that carries the target
        // department id; other actions use a plural string sized by the number of ids.
        if(action == 256) {
            successMessage = getResources().getString(TicketListHelper.getSuccessMessageId(action));
        }
        else
            successMessage = getResources().getQuantityString(TicketListHelper.getSuccessMessageId(action), selectedIds.size());

        TicketData ticketData = new TicketData(0L);
        ticketData.setOrgId(Long.parseLong(portalId));
        ticketData.setCreatedTime(Long.parseLong(departmentId));
        // Ids are sorted so the request carries them in a stable order.
        Collections.sort(ticketIds);
        ticketData.setTagIds(ticketIds);
        ticketData.addFlag(action);
        // Extras marked isChecked add flag 128 to the request.
        if(extras != null && extras.getBoolean("isChecked")){
            ticketData.addFlag(128);

        }

        if(getActivity() != null) {
            QueueFragment qview = this;
            // Copied to a final local so the undo lambda can capture it.
            final boolean selectedAll = hasAllSelected;
            ViewUtils.showSnackbarWithAction(
                    getActivity().findViewById(R.id.placeSnackBar),
                    successMessage,
                    Snackbar.LENGTH_LONG,
                    getString(R.string.common_undo),
                    v -> qview.resetQueues(visibleFragments, selectedAll, v),

                    new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar transientBottomBar, int event) {
                            super.onDismissed(transientBottomBar, event);


                            // Pressing undo dismisses with DISMISS_EVENT_ACTION, so undone actions
                            // are never sent; a timeout, swipe or any other dismissal runs the use
                            // case.
                            if (event != Snackbar.Callback.DISMISS_EVENT_ACTION) {
                                RequestValues requestValues;
                                if (action == 256) {
                                    requestValues = new DepartmentRequestValues(ticketData, extras != null ? extras.getString("targetdepartmentid") :"");
                                } else {
                                    requestValues = new RequestValues(ticketData);
                                }
                                AppProviders.getComponent().execute(AppProviders.UseCaseProvider.createQueueUseCase(), requestValues, new BackgroundTask.TaskCallback<EmptyResponseValues>() {
                                    @Override
                                    public void onSuccess(EmptyResponseValues responseValues) {
                                        TicketUtils.deleteCaseLinks(ticketIds);
                                        for (TicketsListFragment fragment :
                                                visibleFragments) {
                                            fragment.reloadAfterAction();
                                        }
                                        if (visibleFragments.size() > 0) {
                                            visibleFragments.get(0).onActionCompleted();
                                        }
                                    }

                                    @Override
                                    public void onProgress(int progress) {
                                    }

                                    @Override
                                    public void onError(ErrorResult errorResult) {
                                        // Selections are cleared only while this fragment is still
                                        // added, but the error toast is shown either way.
                                        if(qview.isAdded()) {
                                            for (TicketsListFragment fragment :
                                                    visibleFragments) {
                                                fragment.selectedIds.clear();
                                                fragment.updateSelectionUi();
                                            }
                                        }
                                        int errorMessageID = R.string.conversation_some_error;
                                        // Permission errors get a message specific to the action,
                                        // precondition failures the agent list message, and
                                        // everything else a generic one.
                                        switch (errorResult.errorCode) {
                                            case PERMISSION_DENIED:
                                                errorMessageID = TicketListHelper.getPermissionDeniedMessage(action);
                                                break;
                                            case PRECONDITION_FAILED:

                                                errorMessageID = R.string.agentlist_error;
                                                break;
                                            default:
                                                errorMessageID = R.string.conversation_some_error;
                                        }
                                        AttachmentUtils.instance.showToast(AppConstants.instance.getResources().getString(errorMessageID));

                                    }
                                });
                            }
                        }
                    });
        }
    }

    /**
     * On every page change, re-checks the add-ticket permission and scales the FAB back to full
     * size over 100 ms when it is allowed. A FAB in GONE state is made visible first so the
     * animation can be seen; nothing happens when permission is missing.
     */
    @Override
    public void onIndexChanged(int page) {
        QueueFragment queueFragment = this;
        OrgPermissionCache.getOrgPermissions(portalId, new AbstractProgressCallback() {
            @Override
            public void onResult(Object data) {
                OrgLevelPreferences value = (OrgLevelPreferences) data;
                if(value != null && value.getProfilePermissions() != null
                        && value.getProfilePermissions().canAddTicket()){

                    if(queueFragment.fab.getVisibility() == View.GONE) {
                        queueFragment.fab.setVisibility(View.VISIBLE);
                        queueFragment.fab.animate()
                                .scaleX(1)
                                .scaleY(1)
                                .setDuration(100)
                                .setInterpolator(new LinearInterpolator())
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        queueFragment.fab.setVisibility(View.VISIBLE);
                                    }
                                });
                    }
                    else {
                        queueFragment.fab.animate()
                                .scaleX(1)
                                .scaleY(1)
                                .setDuration(100)
                                .setInterpolator(new LinearInterpolator())
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        queueFragment.fab.setVisibility(View.VISIBLE);
                                    }
                                });
                    }
                }
            }
        });
    }
}
