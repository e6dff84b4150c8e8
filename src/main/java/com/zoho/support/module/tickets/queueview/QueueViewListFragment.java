/*
 * Shows one ticket list, either for a queue view or for a contact, backed by a Cursor from a
 * loader, and runs row quick actions such as assign, move, status change and pickup. onCreate
 * reads the creation values, onActivityCreated wires up the views, and init builds the adapter and
 * starts the first load. Every load result arrives in onLoadFinished, which swaps the adapter's
 * cursor, chooses the list or the empty layout, and keeps reqCursor for later quick actions.
 * notInCaseId is handed to each new loader and cleared again by resetCaseIdInLoader. When
 * mFromActivity is 20, the code switches to ContactsTicketListLoader and mContactsInfo and skips
 * every call into the parent TicketQueueViewFragment.
 */
package com.zoho.support.module.tickets.queueview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zoho.support.R;
import com.zoho.support.ZAnalyticsUtil;
import com.zoho.support.ZohoSupportResultReceiver;
import com.zoho.support.component.MaterialProgressBar;
import com.zoho.support.component.RecyclerViewScrollListener;
import com.zoho.support.model.ContactsInfo;
import com.zoho.support.model.TicketIds;
import com.zoho.support.model.TicketsListItemData;
import com.zoho.support.model.TicketsListItemDimension;
import com.zoho.support.module.contacts.ContactsDetailsActivity;
import com.zoho.support.module.contacts.ContactsTicketListLoader;
import com.zoho.support.module.tickets.details.TicketDetailsDataHelper;
import com.zoho.support.module.tickets.list.ListActionsBottomSheet;
import com.zoho.support.module.tickets.list.RequestsListActivity;
import com.zoho.support.module.tickets.list.TicketsListAdapter;
import com.zoho.support.module.tickets.list.TicketsListBaseFragment;
import com.zoho.support.module.tickets.list.TicketsListUtil;
import com.zoho.support.network.APIException;
import com.zoho.support.util.APIErrorHandler;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.DebugUtils;
import com.zoho.support.util.ErrorListener;
import com.zoho.support.util.FragmentActivityCommunicator;
import com.zoho.support.util.TicketQuickActionUtil;
import com.zoho.support.util.TicketUtility;
import com.zoho.support.util.Utilities;
import com.zoho.support.util.EvvevelAlertDialogBuilder;
import com.zoho.support.view.CustomViewActivity;
import com.zoho.support.view.DepartmentLookupActivity;
import app.listing.OnLoadMoreListener;
import com.zoho.evvevel.recyclerviewhelper.ScrollBar;
import com.zoho.evvevel.resources.FontManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * Acts as the loader callback for Cursor results, the delegate for service results, the click
 * listener for TicketsListAdapter rows and the listener for the clear-selection dialog. The fields
 * it uses but does not declare, such as mPortalId, mTicketsListAdapter, reqCursor, notInCaseId and
 * mRootView, come from TicketsListBaseFragment.
 */
public class QueueViewListFragment extends TicketsListBaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, ZohoSupportResultReceiver.ZohoSupportResultReceiverDelegate, TicketsListAdapter.TicketItemClickListener, ErrorListener, TicketQuickActionUtil.TicketQuickActionHelper, EvvevelAlertDialogBuilder.OnDialogOptionClickListener {

    /**
     * Set only from the arguments or the saved state. It is passed to ContactsTicketListLoader,
     * and openRequest reads its contactId when mFromActivity is 20; the queue-view factory never
     * sets it, so it stays null there.
     */
    ContactsInfo mContactsInfo;

    /**
     * Slot key handed to QueueViewListLoader and to the parent's removeEmptySlots and
     * updateCountOfTickets. openRequest overwrites this field itself, not a local copy, with the
     * contact id when mFromActivity is 20.
     */
    String mSlotInMinutes;

    /**
     * updateStatusInfo compares it with fixed view names to decide whether a status change should
     * take the row out of this list; it is also passed along with every quick action.
     */
    String mCustomViewOriginalName;

    /**
     * Caller code taken from the arguments. The value 20 selects the contacts loader and the
     * contacts-specific branches, and the values 4 and 7 also change which path updateStatusInfo
     * takes.
     */
    int mFromActivity;

    public static final String TAG = "queue_list_fragment_tag";

    /**
     * Loader ids. onCreateLoader builds the same loader for INIT, REFRESH and QUERY; only LOADMORE
     * adds mDownloadedRecordCount. onLoadFinished tells the results apart with loader.getId().
     */
    public static final int TICKETLIST_INIT = 101;

    public static final int TICKETLIST_REFRESH = 102;
    public static final int TICKETLIST_LOADMORE = 103;
    public static final int TICKETLIST_QUERY = 104;

    /**
     * Set in onAttach only when the host implements each interface, otherwise left null. mListener
     * is cleared in onDetach, and after that onItemClick and openRequest do nothing, because both
     * check it for null.
     */
    private RequestsListActivity.TicketsListCommunicator mListener;
    private FragmentActivityCommunicator mActivityCommunicatorListener;
    private VelocityTracker mVelocityTracker = null;

    /**
     * While true, an empty QUERY result keeps the current layout instead of switching to the
     * no-records view. Only init's background refresh sets it to true; a finished REFRESH and
     * checkAndRefresh set it back to false.
     */
    boolean isSilentRefresh;
    /**
     * When true, init restarts the QUERY loader a second time instead of starting a silent
     * REFRESH.
     */
    boolean mIsFromOrientationChange;

    SwipeRefreshLayout mSwipeRefresh;

    int fabDisappearValue = 500;
    int dySum;

    QueueMultiScrollListener mMultiScrollListener;


    /**
     * Builds the queue-view variant. The bundle keys must match the ones onCreate reads and
     * onSaveInstanceState writes. No contactsinfo is stored, so mContactsInfo stays null, and
     * openRequest reads it when mFromActivity is 20.
     */
    public static QueueViewListFragment newInstance(String portalId, String departmentId, String customViewId,
                                                    String customViewOriginalName, String slotId, int fromActivity, boolean isFromOrientationChange) {

        QueueViewListFragment fragment = new QueueViewListFragment();
        Bundle args = new Bundle();
        args.putString("portalid", portalId);
        args.putString("departmentid", departmentId);
        args.putString("slotid", slotId);
        args.putString("CustomViewId", customViewId);
        args.putString("CustomViewOriginalName", customViewOriginalName);
        args.putInt("fromactivity", fromActivity);
        args.putBoolean("isFromOrientationChange", isFromOrientationChange);

        fragment.setArguments(args);

        return fragment;
    }


    /**
     * Builds the contacts variant. It stores no slot, custom view id or view name, so those fields
     * stay null; ContactsTicketListLoader works from the ContactsInfo parcelable instead.
     */
    public static QueueViewListFragment newInstance(String portalId, String departmentId,
                                                    ContactsInfo info, int fromActivity, boolean isFromOrientationChange) {

        QueueViewListFragment fragment = new QueueViewListFragment();

        Bundle args = new Bundle();
        args.putString("portalid", portalId);
        args.putString("departmentid", departmentId);
        args.putParcelable("contactsinfo", info);
        args.putInt("fromactivity", fromActivity);
        args.putBoolean("isFromOrientationChange", isFromOrientationChange);

        fragment.setArguments(args);

        return fragment;
    }


    /**
     * While the host's action mode is active, a tap toggles the row's selection and reports the
     * new selected count and the row's caseId to the host. Otherwise the tap opens the ticket
     * detail, using the cursor position stored in the row's tag.
     */
    @Override
    public void onItemClick(TicketsListAdapter.TicketsListRecyclerViewHolder viewHolder) {
        TicketsListItemData item = (TicketsListItemData) viewHolder.itemView.getTag(R.id.tickets_list_full_item);
        if (mListener != null && mListener.getActionMode() != null) {
            mTicketsListAdapter.toggleSelection(item);
            mListener.updateSelectedTicket(mTicketsListAdapter.getSelectedCount(), item.caseId);
        }
        else {
            openRequest(viewHolder.itemView, item.cursorPosition, item, "queueview");
        }
    }

    /**
     * Starts the host's action mode before toggling, so the selection and its count are reported
     * into a mode that later taps in onItemClick will find active.
     */
    @Override
    public void onOptionClick(TicketsListAdapter.TicketsListRecyclerViewHolder viewHolder) {
        TicketsListItemData item = (TicketsListItemData) viewHolder.itemView.getTag(R.id.tickets_list_full_item);
        mListener.startActionMode();
        mTicketsListAdapter.toggleSelection(item);
        mListener.updateSelectedTicket(mTicketsListAdapter.getSelectedCount(), item.caseId);

    }

    /**
     * The row's more-options menu is ignored while action mode is active, so no single-row quick
     * action can start during multi-select.
     */
    @Override
    public void onMoreOptionsClick(TicketsListAdapter.TicketsListRecyclerViewHolder viewHolder) {
        if (mListener != null && mListener.getActionMode() != null) {
            // Do nothing
        }
        else {
            super.onMoreOptionsClick(viewHolder);
        }
    }

    /**
     * Collects the row's on-screen position and size into TicketsListItemDimension and passes them
     * to the host with the ticket ids and the item. Nothing happens if mListener has been cleared
     * by onDetach.
     */
    private void openRequest(View v, int cursorPosition, TicketsListItemData dataObject, String fromPage) {

        if (mListener != null) {
            // The second and fourth TicketIds values are empty strings; only the portal, the row's
            // department and the view id and name are filled.
            TicketIds ticketIds = new TicketIds(mPortalId, "", dataObject.departmentId, "", mCustomViewId, mCustomViewOriginalName);
            int[] listViewItemPosition = new int[2];
            v.getLocationOnScreen(listViewItemPosition);
            int xInset = listViewItemPosition[0];
            int yInset = listViewItemPosition[1];
            int selectedItemWidth = v.getWidth();
            int selectedItemHeight = v.getHeight();
            TicketsListItemDimension dimen = new TicketsListItemDimension(xInset, yInset, selectedItemHeight, selectedItemWidth);
            // Contacts mode: the contact id takes the place of the slot and the page label becomes
            // "contacts", whatever fromPage the caller gave.
            if (mFromActivity == 20) {
                mSlotInMinutes = mContactsInfo.contactId;
                fromPage = "contacts";
            }
            // mSlotInMinutes + "" turns a null slot into the four-character string "null" instead
            // of passing null.
            mListener.openTicketDetailForQueueView(ticketIds, cursorPosition, dimen, dataObject, fromPage,
                    mSlotInMinutes + "", mFromActivity, notInCaseId);
        }
    }

    @Override
    public void restartLoader() {
        getLoaderManager().restartLoader(TICKETLIST_QUERY, null, this);
    }

    /**
     * Clears the excluded case id in the fragment and in the loader the LoaderManager already
     * holds, because that loader kept its own copy when it was built and would still carry the old
     * id on its next load. It does nothing if the fragment is detached or no id is set, and it
     * does not restart the loader.
     */
    @Override
    public void resetCaseIdInLoader() {
        if (isAdded() && !TextUtils.isEmpty(notInCaseId)) {
            notInCaseId = "";

            Loader loader = getLoaderManager().getLoader(TICKETLIST_QUERY);

            if (loader != null) {
                // Any QUERY loader that is not a QueueViewListLoader is cast to
                // ContactsTicketListLoader, matching the only two types onCreateLoader builds.
                if (loader instanceof QueueViewListLoader) {
                    ((QueueViewListLoader) loader).notInCaseId = "";
                }
                else {
                    ((ContactsTicketListLoader) loader).notInCaseId = "";
                }
            }
        }
    }

    /**
     * The spinner is turned on before the restart, and onLoadFinished turns it off when the result
     * arrives.
     */
    @Override
    public void refreshListData() {
        mSwipeRefresh.setRefreshing(true);
        getLoaderManager().restartLoader(TICKETLIST_REFRESH, null, this);
    }

    /**
     * onCreateLoader reads notInCaseId while building the new loader, so the field must be set
     * before the restart for the id to reach it.
     */
    @Override
    public void setNotInCaseId(String caseId) {
        notInCaseId = caseId;
        getLoaderManager().restartLoader(TICKETLIST_QUERY, null, this);
    }

    @Override
    public void setDelegate(ZohoSupportResultReceiver resultReceiver) {
        resultReceiver.setDelegate(QueueViewListFragment.this);
    }

    /**
     * Dispatches a quick-action button from the bottom sheet. The view's tag holds the cursor
     * position of the target row, and reqCursor is moved there before any column is read. Nothing
     * runs if reqCursor is closed or the fragment is no longer added.
     */
    @Override
    public void onMoreOptionClicked(View v) {

        if (!reqCursor.isClosed() && isAdded()) {
            int quickActionPosition = (int) v.getTag();
            int id = v.getId();

            switch (id) {
                case R.id.assignRecord:
                case R.id.assignRecordText:
                    // Because of operator precedence, the ternary picks "Contact Ticket List" in
                    // contacts mode and otherwise the joined text "Ticket Queue List - Assign";
                    // the second argument is the same in both cases. The other three actions
                    // follow the same pattern.
                    ZAnalyticsUtil.trackEvent(mFromActivity == 20 ? "Contact Ticket List" :
                            "Ticket Queue List - " + "Assign", "Ticket Assign");
                    changeRequestOwner(quickActionPosition);
                    break;
                case R.id.moveRecord:
                case R.id.moveRecordText:
                    ZAnalyticsUtil.trackEvent(mFromActivity == 20 ? "Contact Ticket List" :
                            "Ticket Queue List - " + "Move", "Ticket Move");
                    openDepartmentChooser(quickActionPosition);
                    break;
                case R.id.closeOpenRecord:
                case R.id.closeOpenRecordText:
                    ZAnalyticsUtil.trackEvent(mFromActivity == 20 ? "Contact Ticket List" :
                            "Ticket Queue List - " + "Status Update", "Ticket Status Update");
                    updateStatusInfo(quickActionPosition);
                    ((ListActionsBottomSheet) getChildFragmentManager().findFragmentByTag("LIST_OPTIONS_MENU")).dismiss();
                    break;
                case R.id.pickUpRecord:
                case R.id.pickupRecordText:
                    ZAnalyticsUtil.trackEvent(mFromActivity == 20 ? "Contact Ticket List" :
                            "Ticket Queue List - " + "Pickup", "Ticket Pickup");
                    // Pickup builds an owner-change intent without opening a chooser. The owner is
                    // mCurrentUserOwnerId, recomputed for the row's department, and the case,
                    // department and team values come from the current row.
                    Intent pickupIntent = new Intent();
                    reqCursor.moveToPosition(quickActionPosition);
                    mCurrentUserOwnerId = AppUtil.getCurrentUserOwnerId(reqCursor.getString(reqCursor.getColumnIndex("DEPARTMENTID")));
                    String caseOwnerName = TicketsListUtil.getCaseOwnerName(mCurrentUserOwnerId);

                    pickupIntent.putExtra("caseid", reqCursor.getString(reqCursor.getColumnIndex("CASEID")));
                    pickupIntent.putExtra("departmentid", reqCursor.getString(reqCursor.getColumnIndex("DEPARTMENTID")));
                    pickupIntent.putExtra("SMOWNERID", mCurrentUserOwnerId);
                    pickupIntent.putExtra("Case Owner", caseOwnerName);
                    pickupIntent.putExtra("teamId", reqCursor.getString(reqCursor.getColumnIndex("TEAM_ID")));
                    pickupIntent.putExtra("teamName", reqCursor.getString(reqCursor.getColumnIndex("TEAM_NAME")));

                    // A queue view sends the change through moveToOtherOwner with the parent's
                    // root view. Contacts mode calls TicketQuickActionUtil directly, because there
                    // is no TicketQueueViewFragment parent to cast. Both paths then dismiss the
                    // bottom sheet.
                    if (mFromActivity != 20) {
                        moveToOtherOwner(((TicketQueueViewFragment) getParentFragment()).mRootView, pickupIntent, mCustomViewOriginalName);
                    }
                    else {
                        new TicketQuickActionUtil(this).sendUpdateOwnerChangesToServer(pickupIntent, new TicketDetailsDataHelper.TicketDetailsId(mPortalId, reqCursor.getString(reqCursor.getColumnIndex("DEPARTMENTID")), mCustomViewId, mCustomViewOriginalName, pickupIntent.getStringExtra("caseid")));
                    }

                    ((ListActionsBottomSheet) getChildFragmentManager().findFragmentByTag("LIST_OPTIONS_MENU")).dismiss();
                    break;
            }
        }
    }


    /**
     * Opens the department chooser for the row. Request code 18 matches case 18 in
     * onActivityResult, which excludes the case from the list and then calls onMoveMenuItemClick.
     */
    private void openDepartmentChooser(int quickActionPosition) {

        reqCursor.moveToPosition(quickActionPosition);
        Intent departmentChooser = new Intent(mActivity, DepartmentLookupActivity.class);
        departmentChooser.putExtra("portalid", mPortalId);
        departmentChooser.putExtra("departmentid", reqCursor.getString(reqCursor.getColumnIndex("DEPARTMENTID")));
        // If reading CASEID throws, the exception is only printed and the chooser still starts,
        // just without a caseid extra.
        try {
            departmentChooser.putExtra("caseid", reqCursor.getString(reqCursor.getColumnIndex("CASEID")));
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        departmentChooser.putExtra("CustomViewId", mCustomViewId);
        startActivityForResult(departmentChooser, 18);
        mActivity.overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);

    }

    /**
     * Works out the toggled status for the row and decides whether the row should leave this list
     * at once or be updated where it is.
     */
    private void updateStatusInfo(int quickActionPosition) {

        reqCursor.moveToPosition(quickActionPosition);

        String currentStatus = reqCursor.getString(reqCursor.getColumnIndex("STATUS"));
        String currentCaseId = reqCursor.getString(reqCursor.getColumnIndex("CASEID"));
        String layoutId = reqCursor.getString(reqCursor.getColumnIndex("LAYOUT_ID"));

        String updatedStatus = TicketUtility.getUpdatedStatusValue(currentStatus, mCustomViewId, mClosedCasesCustomviewId, reqCursor.getString(reqCursor.getColumnIndex("DEPARTMENTID")), layoutId);

        // The row is hidden first and then handled by onOpenOrCloseTicket for these cases: the
        // named open and closed views, "Unassigned Open Requests" outside contacts mode,
        // mFromActivity 7, and mFromActivity 4 when the new status maps to "Closed". For example,
        // closing a ticket in "My Open Requests" restarts the QUERY loader with its case id before
        // onOpenOrCloseTicket runs. Every other case goes to TicketQuickActionUtil with a final
        // argument of false.
        if ((mFromActivity != 20 && "Unassigned Open Requests".equals(mCustomViewOriginalName))
                || "My Open Requests".equals(mCustomViewOriginalName)
                || ("Open Cases".equals(mCustomViewOriginalName)) || ("Closed Cases".equals(mCustomViewOriginalName))
                || mFromActivity == 7
                || (mFromActivity == 4
                && "Closed".equals(TicketUtility.getMappingValueForStatus(updatedStatus, mDepartmentId, layoutId)))) {

            setNotInCaseId(currentCaseId);
            onOpenOrCloseTicket(((TicketQueueViewFragment) getParentFragment()).mRootView, currentStatus, updatedStatus, quickActionPosition,
                    new TicketDetailsDataHelper.TicketDetailsId(mPortalId, mDepartmentId, mCustomViewId, mCustomViewOriginalName, currentCaseId), mCustomViewOriginalName, layoutId, true);
        }
        else {
            new TicketQuickActionUtil(this).updateStatusInfo(currentStatus, updatedStatus, quickActionPosition, new TicketDetailsDataHelper.TicketDetailsId(mPortalId, mDepartmentId, mCustomViewId, mCustomViewOriginalName, currentCaseId), mCustomViewOriginalName, layoutId, false);
        }

    }

    public void setMultiScrollListener(QueueMultiScrollListener mMultiScrollListener) {
        this.mMultiScrollListener = mMultiScrollListener;
    }

    /**
     * Both loader types receive this fragment and the loader id. For LOADMORE, QueueViewListLoader
     * also receives mDownloadedRecordCount, which is the size of the last cursor. An id outside
     * the four constants returns null.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Loader loader = null;

        switch (id) {
            case TICKETLIST_INIT:
            case TICKETLIST_REFRESH:
            case TICKETLIST_QUERY:
                if (mFromActivity == 20) {
                    loader = new ContactsTicketListLoader(mActivity, mPortalId, mDepartmentId, notInCaseId, mContactsInfo, id, QueueViewListFragment.this);
                }
                else {
                    loader = new QueueViewListLoader(mActivity, mPortalId, mDepartmentId, mCustomViewId, notInCaseId, mSlotInMinutes, id, mFromActivity, QueueViewListFragment.this);
                }

                break;
            case TICKETLIST_LOADMORE:
                if (mFromActivity == 20) {
                    loader = new ContactsTicketListLoader(mActivity, mPortalId, mDepartmentId, notInCaseId, mContactsInfo, id, QueueViewListFragment.this);
                }
                else {
                    // Unlike the call above, the slot here is joined with "", so a null slot
                    // reaches the load-more loader as "null" but reaches the other ids as null.
                    loader = new QueueViewListLoader(mActivity, mPortalId, mDepartmentId, mCustomViewId, notInCaseId, mSlotInMinutes + "", id, mDownloadedRecordCount, mFromActivity, QueueViewListFragment.this);
                }

                break;
        }

        return loader;

    }

    /**
     * The host must be a CustomViewActivity or a ContactsDetailsActivity; any other host makes the
     * cast fail with a ClassCastException. The new cursor goes to the host first and then to the
     * adapter.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor c) {

        if (mActivity instanceof CustomViewActivity) {
            ((CustomViewActivity) mActivity).setCursor(c);
        }
        else {
            ((ContactsDetailsActivity) mActivity).setTicketListCursor(c);
        }

        mTicketsListAdapter.swapCursor(c);

        // The cases fall through. A REFRESH result clears the silent flag, every REFRESH and
        // LOADMORE result picks a layout and hides list_progress, and all three then run the QUERY
        // check. So a non-empty refresh calls displayTicketList twice, and an INIT result skips
        // the switch entirely.
        switch (loader.getId()) {
            case TICKETLIST_REFRESH:
                setSilentRefresh(false);
            case TICKETLIST_LOADMORE:
                if (c == null || c.getCount() == 0) {
                    setNoInfoLayout();
                }
                else {
                    displayTicketList();
                }
                mRootView.findViewById(R.id.list_progress).setVisibility(View.GONE);
            case TICKETLIST_QUERY:
                if (c != null && c.getCount() > 0) {
                    displayTicketList();
                }
                else if (!isSilentRefresh) {
                    setNoInfoLayout();
                    if (mFromActivity != 20) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((TicketQueueViewFragment) getParentFragment()).removeEmptySlots(mSlotInMinutes);
                            }
                        }, 300);
                    }

                }
                break;
        }

        if (mSwipeRefresh.isRefreshing()) {
            mSwipeRefresh.setRefreshing(false);
        }

        //Keep checking the condition if there are many more records in the data
        reqCursor = c;
        mDownloadedRecordCount = c.getCount();
        // Load more is turned off when the row count is not a multiple of 25. For example, 50 rows
        // keep it on and 37 rows turn it off. Zero rows is a multiple, so this check alone leaves
        // it on.
        if (c == null || (c != null && c.getCount() % 25 != 0)) {
            mTicketsListAdapter.setLoadMoreEnabled(false);
            mTicketsListAdapter.updateLoadState();
        }

        // The parent's count for this slot is updated with the number of rows just loaded.
        if (mFromActivity != 20) {
            ((TicketQueueViewFragment) getParentFragment()).updateCountOfTickets(mSlotInMinutes, mDownloadedRecordCount);
        }

        DebugUtils.logd("search cursor " + c.getCount());
    }

    /**
     * Drops both references so that no code keeps using a cursor the loader has released.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        reqCursor = null;
        mTicketsListAdapter.swapCursor(null);
    }
    //********************* Loader methods **********************

    public void setSilentRefresh(boolean silentRefresh) {
        this.isSilentRefresh = silentRefresh;
    }

    /**
     * Replaces the list with the empty state and stops the progress animation.
     */
    public void setNoInfoLayout() {
        ((MaterialProgressBar) mRootView.findViewById(R.id.list_progress_bar)).stopProgressAnimation();
        mRootView.findViewById(R.id.list_progress).setVisibility(View.GONE);
        mSwipeRefresh.setVisibility(View.GONE);
        mRootView.findViewById(R.id.no_records_layout).setVisibility(View.VISIBLE);

        ((ImageView) mRootView.findViewById(R.id.empty_icon)).setImageDrawable(getResources().getDrawable(R.drawable.ic_no_tickets));

        int orientation = getResources().getConfiguration().orientation;

        // The empty icon is shrunk to 0.7 in landscape and set back to 1 otherwise, so a scale set
        // earlier does not carry over.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mRootView.findViewById(R.id.empty_icon).setScaleY((float) 0.7);
            mRootView.findViewById(R.id.empty_icon).setScaleX((float) 0.7);
        }
        else {
            mRootView.findViewById(R.id.empty_icon).setScaleY((float) 1);
            mRootView.findViewById(R.id.empty_icon).setScaleX((float) 1);
        }

        TextView emptyTypeText = ((TextView) mRootView.findViewById(R.id.empty_type_text));
        emptyTypeText.setText(getString(R.string.common_no_tickets));
        emptyTypeText.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));

        TextView emptyRefreshText = ((TextView) mRootView.findViewById(R.id.empty_refresh_text));
        emptyRefreshText.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
        // The retry text is shown; its click listener, set in onActivityCreated, hides it and
        // calls checkAndRefresh.
        emptyRefreshText.setVisibility(View.VISIBLE);
        mRootView.findViewById(R.id.no_records_progress).setVisibility(View.GONE);

    }

    /**
     * Brings the list back and hides the empty layout and the loading indicator. It does not touch
     * no_records_progress.
     */
    public void displayTicketList() {
        mRootView.findViewById(R.id.swipe_refresh_requests_list).setVisibility(View.VISIBLE);
        mRootView.findViewById(R.id.no_records_layout).setVisibility(View.GONE);
        ((MaterialProgressBar) mRootView.findViewById(R.id.list_progress_bar)).stopProgressAnimation();
        mRootView.findViewById(R.id.list_progress).setVisibility(View.GONE);
    }

    //*********************Result Receiver **********************
    @Override
    public void didReceiveResult(int requestCode, Bundle resultData) {

        // Any result flagged with a disabled license is dropped before the request code is looked
        // at.
        if (resultData.getBoolean("is_License_Disabled")) {
            return;
        }

        // Default message. Only the failed owner update that is not a 403 error shows it without
        // replacing it first.
        int msg = R.string.common_error_while_updating_agent;

        // Each code checks one of three flags in a fixed order. It stops the matching service if
        // its intent is still held and sets the intent to null, so a later result does not stop it
        // again. Code 113 then shows a success or failure message; code 112 shows a message only
        // for owner updates.
        switch (requestCode) {
            case 113:

                if (resultData.getBoolean("is_Request_Status_Update")) {
                    if (statusUpdateIntent != null) {
                        mActivity.stopService(statusUpdateIntent);
                        statusUpdateIntent = null;
                    }
                    // Server_Request_Result equal to 1 counts as success. Any other value is a
                    // failure, and isError with code 403 selects the permission-denied text.
                    if (resultData.getInt("Server_Request_Result") == 1) {
                        AppUtil.showStatusSnackBar(getView(), getString(R.string.common_requst_update_status_success), Snackbar.LENGTH_SHORT);
                    }
                    else {
                        if (resultData.getBoolean("isError") && resultData.getInt("code") == 403) {
                            msg = R.string.common_status_update_permission_denied_info;
                        }
                        else {
                            msg = R.string.common_error_while_updating_status;
                        }
                        AppUtil.showStatusSnackBar(getView(), mActivity.getString(msg), Snackbar.LENGTH_SHORT);
                    }
                }
                else if (resultData.getBoolean("is_Request_Owner_Update")) {
                    if (ownerUpdateIntent != null) {
                        mActivity.stopService(ownerUpdateIntent);
                        ownerUpdateIntent = null;
                    }
                    if (resultData.getInt("Server_Request_Result") == 1) {
                        AppUtil.showStatusSnackBar(getView(), getString(R.string.action_ticket_agent_updated), Snackbar.LENGTH_SHORT);
                    }
                    else {
                        if (resultData.getBoolean("isError") && resultData.getInt("code") == 403) {
                            msg = R.string.common_agent_update_permission_denied_info;
                        }
                        AppUtil.showStatusSnackBar(getView(), getString(msg), Snackbar.LENGTH_SHORT);
                    }
                }
                else if (resultData.getBoolean("is_Move_Department_Downloaded")) {
                    if (moveDepartmentIntent != null) {
                        mActivity.stopService(moveDepartmentIntent);
                        moveDepartmentIntent = null;
                    }
                    if (resultData.getInt("Server_Request_Result") == 1) {
                        AppUtil.showStatusSnackBar(getView(), getString(R.string.action_ticket_moved_successfully), Snackbar.LENGTH_SHORT);
                    }
                    else {
                        if (resultData.getBoolean("isError") && resultData.getInt("code") == 403) {
                            msg = R.string.common_move_permission_denied_info;
                        }
                        else {
                            msg = R.string.common_error_while_moving_department;
                        }
                        AppUtil.showStatusSnackBar(getView(), getString(msg), Snackbar.LENGTH_SHORT);
                    }
                }

                break;

            case 112:
                if (resultData.getBoolean("is_Request_Status_Update")) {
                    if (statusUpdateIntent != null) {
                        mActivity.stopService(statusUpdateIntent);
                        statusUpdateIntent = null;
                    }
                }
                else if (resultData.getBoolean("is_Request_Owner_Update")) {
                    if (ownerUpdateIntent != null) {
                        mActivity.stopService(ownerUpdateIntent);
                        ownerUpdateIntent = null;
                    }
                    AppUtil.showStatusSnackBar(getView(), getString(R.string.common_error_while_updating_agent), Snackbar.LENGTH_SHORT);
                }
                else if (resultData.getBoolean("is_Move_Department_Downloaded")) {
                    if (moveDepartmentIntent != null) {
                        mActivity.stopService(moveDepartmentIntent);
                        moveDepartmentIntent = null;
                    }
                }
                break;
        }

    }
    //*********************Result Receiver **********************

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results that are not RESULT_OK, or that report a disabled license, are ignored before
        // the request code is read.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        else if (data != null && data.getBooleanExtra("is_License_Disabled", false)) {
            return;
        }

        switch (requestCode) {
            // Move result: the case is excluded from this list first, then onMoveMenuItemClick is
            // called with position -1. Contacts mode passes no root view because there is no queue
            // parent.
            case 18:
                setNotInCaseId(data.getStringExtra("caseid"));

                if (mFromActivity != 20) {
                    onMoveMenuItemClick(((TicketQueueViewFragment) getParentFragment()).mRootView, -1, data.getStringExtra("caseid"), data, mSlotInMinutes);
                }
                else {
                    onMoveMenuItemClick(null, -1, data.getStringExtra("caseid"), data, mSlotInMinutes);
                }
                break;
            // Owner-change result, split the same way as pickup: queue views call
            // moveToOtherOwner, and contacts mode sends the change straight through
            // TicketQuickActionUtil.
            case 19:
                if (mFromActivity != 20) {
                    moveToOtherOwner(((TicketQueueViewFragment) getParentFragment()).mRootView, data, mCustomViewOriginalName);
                }
                else {
                    new TicketQuickActionUtil(this).sendUpdateOwnerChangesToServer(data, new TicketDetailsDataHelper.TicketDetailsId(mPortalId, data.getStringExtra("departmentid"), mCustomViewId, mCustomViewOriginalName, data.getStringExtra("caseid")));
                }
                break;
        }
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

        if (context instanceof RequestsListActivity.TicketsListCommunicator) {
            mListener = (RequestsListActivity.TicketsListCommunicator) context;
        }

        if (context instanceof FragmentActivityCommunicator) {
            mActivityCommunicatorListener = (FragmentActivityCommunicator) context;
        }


    }

    /**
     * Saved state takes priority over the arguments, and both are read with the same keys. If both
     * are missing, every field keeps its default.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        if (savedInstanceState == null) {
            if (args != null) {
                mPortalId = args.getString("portalid");
                mDepartmentId = args.getString("departmentid");

                mSlotInMinutes = args.getString("slotid");
                mContactsInfo = args.getParcelable("contactsinfo");
                mCustomViewId = args.getString("CustomViewId");
                mCustomViewOriginalName = args.getString("CustomViewOriginalName");

                mFromActivity = args.getInt("fromactivity");

                mIsFromOrientationChange = args.getBoolean("isFromOrientationChange");
            }
        }
        else {
            mPortalId = savedInstanceState.getString("portalid");
            mDepartmentId = savedInstanceState.getString("departmentid");

            mSlotInMinutes = savedInstanceState.getString("slotid");
            mContactsInfo = savedInstanceState.getParcelable("contactsinfo");
            mCustomViewId = savedInstanceState.getString("CustomViewId");
            mCustomViewOriginalName = savedInstanceState.getString("CustomViewOriginalName");

            mFromActivity = savedInstanceState.getInt("fromactivity");

            mIsFromOrientationChange = savedInstanceState.getBoolean("isFromOrientationChange", false);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tickets_list_fragment, container, false);
    }

    /**
     * mRootView and mActivity are set here, and init runs only after the RecyclerView is found and
     * mActivity is set, because init uses both.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        mRootView = getView();
        mActivity = getActivity();

        mCurrentUserOwnerId = AppUtil.getCurrentUserOwnerId(mDepartmentId);
        mTicketsListRecyclerView = (RecyclerView) mRootView.findViewById(R.id.tickets_list);
        mScrollBar = (ScrollBar) mRootView.findViewById(R.id.scroll_bar);
        mScrollBar.setRecyclerView(getContext(), mTicketsListRecyclerView, false, false);

        mSwipeRefresh = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipe_refresh_requests_list);
        mSwipeRefresh.setColorSchemeResources(AppUtil.getSwipeRefreshLayoutColors());
        // Pull-to-refresh is refused when a CustomViewActivity has action mode on with selected
        // rows, or when a ContactsDetailsActivity has action mode on at all. The spinner is
        // stopped and a clear-selection dialog appears; its positive answer ends action mode and
        // refreshes.
        mSwipeRefresh.setOnRefreshListener(() -> {
            if ((mActivity instanceof CustomViewActivity && ((CustomViewActivity) mActivity).getActionMode() != null && mTicketsListAdapter.getSelectedIds().size() > 0) || (mActivity instanceof ContactsDetailsActivity && ((ContactsDetailsActivity) mActivity).getActionMode() != null)) {
                mSwipeRefresh.setRefreshing(false);
                if (getFragmentManager() != null) {
                    Utilities.INSTANCE.showAlertDialog(getFragmentManager(), getString(R.string.clear_selection_msg), QueueViewListFragment.this, 0);
                }
            }
            else {
                checkAndRefresh();
            }
        });

        // Tapping retry on the empty layout swaps the text for a spinner and refreshes.
        TextView refreshTextView = mRootView.findViewById(R.id.empty_refresh_text);
        refreshTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRootView.findViewById(R.id.no_records_progress).setVisibility(View.VISIBLE);
                refreshTextView.setVisibility(View.GONE);
                checkAndRefresh();
            }
        });

        // The loading indicator stays visible until a load result hides it.
        mRootView.findViewById(R.id.list_progress).setVisibility(View.VISIBLE);

        // Inside TicketQueueViewFragment, scrolling drives the parent's add-ticket button.
        // Otherwise this fragment owns the app bar and sets the options menu, the back arrow and
        // the title itself.
        if (getParentFragment() instanceof TicketQueueViewFragment) {
            FloatingActionButton mAddTicketFAB = ((TicketQueueViewFragment) getParentFragment()).mAddTicketFAB;
            mTicketsListRecyclerView.addOnScrollListener(new RecyclerViewScrollListener(mAddTicketFAB));
        }
        else {
            setHasOptionsMenu(true);
            mActivityCommunicatorListener.setBackArrow();
            mListener.updateAppBarTitleFromRequestList(getString(R.string.title_tickets));
        }


        init();

        // Only after recreation: in contacts mode the saved selection is restored and a dialog
        // still showing is reconnected to this fragment; in any other mode such a dialog is
        // dismissed.
        if (savedInstanceState != null) {

            if (mFromActivity == 20) {
                if (savedInstanceState.getStringArrayList("selectedIds") != null) {
                    mTicketsListAdapter.setSelectedIds(new LinkedHashSet<>(savedInstanceState.getStringArrayList("selectedIds")));
                    mTicketsListAdapter.notifyDataSetChanged();
                }

                if (getFragmentManager() != null && getFragmentManager().findFragmentByTag("VTOUCHALERTDIALOGBUILDER") != null) {
                    ((EvvevelAlertDialogBuilder) getFragmentManager().findFragmentByTag("VTOUCHALERTDIALOGBUILDER")).setDialogListener(this);
                }
            }
            else {
                if (getFragmentManager() != null && getFragmentManager().findFragmentByTag("VTOUCHALERTDIALOGBUILDER") != null) {
                    ((EvvevelAlertDialogBuilder) getFragmentManager().findFragmentByTag("VTOUCHALERTDIALOGBUILDER")).dismiss();
                }
            }


        }

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("portalid", mPortalId);
        outState.putString("departmentid", mDepartmentId);

        outState.putString("slotid", mSlotInMinutes);
        outState.putParcelable("contactsinfo", mContactsInfo);
        outState.putString("CustomViewId", mCustomViewId);
        outState.putString("CustomViewOriginalName", mCustomViewOriginalName);

        outState.putInt("fromactivity", mFromActivity);

        outState.putBoolean("isFromOrientationChange", mIsFromOrientationChange);

        // The selected ids are saved in every mode, but onActivityCreated restores them only when
        // mFromActivity is 20.
        outState.putStringArrayList("selectedIds", new ArrayList<>(mTicketsListAdapter.getSelectedIds()));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Clears the menu so that no host menu items appear while this list is shown.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
    }

    /**
     * The home arrow is passed to the host's up navigation; every other item goes to the base
     * class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            mActivityCommunicatorListener.onUpNavigationPressed();
            return true;
        }
        else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * User-started refresh. It turns off silent mode and clears the excluded case so the new list
     * is complete, then restarts REFRESH and turns load more back on. When offline it stops the
     * spinner, reports a network error and shows the retry text.
     */
    public void checkAndRefresh() {
        setSilentRefresh(false);

        resetCaseIdInLoader();
        if (AppUtil.isNetworkConnectionAvailable()) {
            getLoaderManager().restartLoader(TICKETLIST_REFRESH, null, QueueViewListFragment.this);
            mTicketsListAdapter.setLoadMoreEnabled(true);
        }
        else {
            mSwipeRefresh.setRefreshing(false);
            onNetworkError(1);
            mRootView.findViewById(R.id.empty_refresh_text).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.no_records_progress).setVisibility(View.GONE);

        }
    }

    /**
     * Builds the adapter with a load-more callback that checks the network first, attaches it, and
     * starts the first load.
     */
    private void init() {

        mTicketsListRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mTicketsListAdapter = new TicketsListAdapter(mTicketsListRecyclerView, null, new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                DebugUtils.logd("onload more");
                DebugUtils.toast("onloadmore");
                if (AppUtil.isNetworkConnectionAvailable()) {
                    getLoaderManager().restartLoader(TICKETLIST_LOADMORE, null, QueueViewListFragment.this);
                }
                else {
                    onNetworkError(1);
                }
            }
        }, QueueViewListFragment.this);

        // The adapter receives 5 as its load-more threshold.
        mTicketsListAdapter.setThreshold(5);

        mTicketsListRecyclerView.setAdapter(mTicketsListAdapter);

        // A QUERY load always starts. If the fragment is not yet visible or came from an
        // orientation change, QUERY restarts again; otherwise a silent REFRESH follows, so an
        // empty network result does not replace the cached list with the empty layout.
        if (isAdded()) {
            getLoaderManager().restartLoader(TICKETLIST_QUERY, null, this);
            if (!isVisible() || mIsFromOrientationChange) {
                getLoaderManager().restartLoader(TICKETLIST_QUERY, null, this);
            }
            else {
                setSilentRefresh(true);
                getLoaderManager().restartLoader(TICKETLIST_REFRESH, null, this);
            }
        }
    }

    /**
     * Searches only the rows the RecyclerView currently has attached, matching on cursor position.
     * It returns null for rows that are scrolled off screen or not yet bound.
     */
    public TicketsListItemData getTicketListItemData(int position) { //CursorPosition

        TicketsListItemData itemData;
        for (int i = 0; i < mTicketsListRecyclerView.getChildCount(); i++) {
            itemData = (TicketsListItemData) mTicketsListRecyclerView.getChildAt(i).getTag(R.id.tickets_list_full_item);
            if (itemData != null && itemData.cursorPosition == position) {
                return itemData;
            }
        }

        return null;
    }


    /**
     * Restarts the load-more loader without the network check that the adapter's onLoadMore
     * callback makes.
     */
    public void loadMoreTicketsAndGetNewCursor() {
        getLoaderManager().restartLoader(TICKETLIST_LOADMORE, null, QueueViewListFragment.this);
    }


    /**
     * Shows the message on the parent's root view in queue mode and on this fragment's own root
     * view in contacts mode, and only while the fragment is added.
     */
    @Override
    public void showStatusSnackBar(int message) {

        if (isAdded()) {

            if (mFromActivity != 20) {
                AppUtil.showStatusSnackBar(((TicketQueueViewFragment) getParentFragment()).mRootView, getString(message), Snackbar.LENGTH_SHORT);
            }
            else {
                AppUtil.showStatusSnackBar(mRootView, getString(message), Snackbar.LENGTH_SHORT);
            }


            // After a failed spam or not-spam change, the host is asked to recount its records.
            if ((message == R.string.common_error_while_marking_ticket_as_spam || message == R.string.common_error_while_marking_ticket_as_not_spam) && getActivity() instanceof RequestsListActivity.TicketsListCommunicator) {
                ((RequestsListActivity.TicketsListCommunicator) getActivity()).updateRecordCount();
            }
        }
    }

    /**
     * After a successful action, the host recounts and the excluded case id is cleared. The next
     * load then includes that case again; no reload starts here.
     */
    @Override
    public void onSuccessResetCaseIdInLoader(String message) {

        if (getActivity() instanceof RequestsListActivity.TicketsListCommunicator) {
            ((RequestsListActivity.TicketsListCommunicator) getActivity()).updateRecordCount();
        }

        resetCaseIdInLoader();

    }


    /**
     * Both error callbacks show their message against this fragment's root view.
     */
    @Override
    public void onError(APIException errorObj) {
        APIErrorHandler.handleError(mRootView, errorObj, getActivity());
    }

    @Override
    public void onNetworkError(int loaderId) {
        APIErrorHandler.networkError(mRootView, loaderId);
    }

    /**
     * Positive answer to the clear-selection dialog: ends whichever host's action mode is active,
     * shows the spinner and refreshes.
     */
    @Override
    public void onPositiveOptionSelected(int optionType) {

        if (mActivity instanceof CustomViewActivity && ((CustomViewActivity) mActivity).getActionMode() != null) {
            ((CustomViewActivity) mActivity).getActionMode().finish();
        }
        else if (mActivity instanceof ContactsDetailsActivity && ((ContactsDetailsActivity) mActivity).getActionMode() != null) {
            ((ContactsDetailsActivity) mActivity).getActionMode().finish();
        }

        mSwipeRefresh.setRefreshing(true);
        checkAndRefresh();

    }

    /**
     * Other answers change nothing, so the refresh the user asked for is simply not done.
     */
    @Override
    public void onNegativeOptionSelected(int optionType) {

    }

    @Override
    public void onNeutralOptionSelected(int optionType) {

    }
}
