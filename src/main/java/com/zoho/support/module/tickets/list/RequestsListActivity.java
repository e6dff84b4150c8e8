/*
 * Shows the ticket list of one custom view inside a hosting activity, fed by cursors from
 * TicketsListCursorLoader. loadRequestList saves the chosen view to shared preferences and reads
 * department and portal back from them. It then restarts the query loader, and also a silent
 * refresh loader when the fragment is visible. onLoadFinished hands each cursor to the adapter and
 * switches between the list and an empty layout, keeping reqCursor and mDownloadedRecordCount for
 * later row actions and load-more offsets. Row taps either open details through the
 * TicketsListCommunicator host or, while the host has an action mode, toggle multi-selection; row
 * option actions and results from launched screens come back through onMoreOptionClicked and
 * onActivityResult.
 */
package com.zoho.support.module.tickets.list;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zoho.support.R;
import com.zoho.support.ZAnalyticsUtil;
import com.zoho.support.ZohoSupportResultReceiver;
import com.zoho.support.component.MaterialProgressBar;
import com.zoho.support.component.RecyclerViewScrollListener;
import com.zoho.support.model.CustomViewInfo;
import com.zoho.support.model.TicketIds;
import com.zoho.support.model.TicketsListItemData;
import com.zoho.support.model.TicketsListItemDimension;
import com.zoho.support.module.tickets.details.TicketDetailsDataHelper;
import com.zoho.support.network.APIException;
import com.zoho.support.network.NetworkHelper;
import com.zoho.support.util.APIErrorHandler;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.DebugUtils;
import com.zoho.support.util.ErrorListener;
import com.zoho.support.util.TicketQuickActionUtil;
import com.zoho.support.util.TicketUtility;
import com.zoho.support.util.Utilities;
import com.zoho.support.util.EvvevelAlertDialogBuilder;
import com.zoho.support.view.CustomViewActivity;
import com.zoho.support.view.DepartmentLookupActivity;
import com.zoho.support.view.PortalActivity;
import com.zoho.evvevel.recyclerviewhelper.ScrollBar;
import com.zoho.evvevel.resources.FontManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * Fragment that owns the list UI and serves as loader callbacks, click target for rows and the add
 * button, progress and error sink for the loader, quick-action helper and dialog listener.
 */
public class RequestsListActivity extends TicketsListBaseFragment
        implements LoaderManager.LoaderCallbacks<Cursor>,
        View.OnClickListener, TicketsListAdapter.TicketItemClickListener, TicketsListCursorLoader.ProgressUpdateListener, ErrorListener, TicketQuickActionUtil.TicketQuickActionHelper, EvvevelAlertDialogBuilder.OnDialogOptionClickListener {

    /**
     * Loader ids shared by onCreateLoader and onLoadFinished; REFRESH builds its loader with 0
     * where QUERY and LOADMORE pass mDownloadedRecordCount.
     */
    public static final int TICKETLIST_REFRESH = 102;
    public static final int TICKETLIST_QUERY = 104;
    public static final int TICKETLIST_LOADMORE = 103;

    /**
     * Currently shown custom view; replaced by loadRequestList and carried across recreation
     * through the saved state.
     */
    CustomViewInfo mCustomViewInfo;

    /**
     * Read from shared preferences in initValuesTemp and passed into TicketIds when a row is
     * opened.
     */
    String mPortalName;

    SwipeRefreshLayout mSwipeRefresh;

    /**
     * When true, an empty QUERY result leaves the progress view up instead of showing the empty
     * layout; set before the visible refresh in loadRequestList and cleared by checkAndRefresh and
     * by REFRESH or LOADMORE completion.
     */
    boolean isSilentRefresh;

    FloatingActionButton addTicketFab;
    /**
     * Extra distance added when sliding the add button off screen in onHide.
     */
    int mFabPadding;
    int fabDisappearValue = 500;
    int dySum = 0;
    /**
     * Host activity if it implements TicketsListCommunicator (set in onAttach); stays null
     * otherwise, which is why most callers check it first.
     */
    TicketsListCommunicator mListener = null;

    /**
     * Callbacks the host activity provides for opening details, the title, action mode, selection
     * and record-count updates.
     */
    public interface TicketsListCommunicator {
        void openTicketDetail(TicketIds ticketIds, int ticketIndexinList, TicketsListItemDimension dimension, TicketsListItemData ticketsListItemData, String clickedLayout, String notCaseId);

        void updateAppBarTitleFromRequestList(String portalName);

        void startActionMode();

        void updateSelectedTicket(int selectionCount, String caseid);

        void updateRecordCount();

        /**
         * A null result is treated throughout as "not in selection mode".
         */
        ActionMode getActionMode();

        void openTicketDetailForSearch(TicketIds ticketIds, int ticketIndexinList, TicketsListItemDimension dimension, TicketsListItemData ticketsListItemData, String clickedLayout, String notCaseId, String searchQuery);

        void openTicketDetailForQueueView(TicketIds ticketIds, int ticketIndexinList, TicketsListItemDimension dimension, TicketsListItemData ticketsListItemData, String clickedLayout, String notCaseId, int queueViewIndex, String queueViewOriName);
    }


    /**
     * Outside selection mode a tap hides the toolbar progress at once and opens the row; inside it
     * the row is toggled in the adapter's selection and the new count is reported with the row's
     * case id.
     */
    @Override
    public void onItemClick(TicketsListAdapter.TicketsListRecyclerViewHolder holder) {
        // Row data is read back from the item view's tag under tickets_list_full_item.
        final TicketsListItemData ticketsListItemData = (TicketsListItemData) holder.itemView.getTag(R.id.tickets_list_full_item);
        if (mListener == null || mListener.getActionMode() == null) {
            checkAndDoToolBarProgressBarAnim(false, false);
            openRequest(holder.itemView, ticketsListItemData.cursorPosition, ticketsListItemData, "ticketlist", notInCaseId);
        } else {
            mTicketsListAdapter.toggleSelection(ticketsListItemData);
            mListener.updateSelectedTicket(mTicketsListAdapter.getSelectedCount(), ticketsListItemData.caseId);
        }
    }

    /**
     * Enters selection mode on the host, then makes this row the first toggled entry and reports
     * the resulting count.
     */
    @Override
    public void onOptionClick(TicketsListAdapter.TicketsListRecyclerViewHolder holder) {
        final TicketsListItemData ticketsListItemData = (TicketsListItemData) holder.itemView.getTag(R.id.tickets_list_full_item);
        mListener.startActionMode();
        mTicketsListAdapter.toggleSelection(ticketsListItemData);
        mListener.updateSelectedTicket(mTicketsListAdapter.getSelectedCount(), ticketsListItemData.caseId);
    }

    /**
     * The per-row options sheet is suppressed while rows are being selected.
     */
    @Override
    public void onMoreOptionsClick(TicketsListAdapter.TicketsListRecyclerViewHolder holder) {
        if (mListener == null || mListener.getActionMode() == null) {
            super.onMoreOptionsClick(holder);
        }
    }

    /**
     * Builds ids from portal, the row's own department, this fragment's department name and the
     * view, plus the row's on-screen bounds for the host; does nothing without a host listener.
     */
    private void openRequest(View clickedView, int ticketIndexInList, TicketsListItemData ticketsListItemData, String clickedLayoutType, String notInCaseId) {
        if (mListener != null) {
            TicketIds ticketIds = new TicketIds
                    (mPortalId, mPortalName
                            , ticketsListItemData.departmentId, mDepartmentName
                            , mCustomViewId, mCustomViewOriName);
            int[] screenLocation = new int[2];
            clickedView.getLocationOnScreen(screenLocation);
            int startX = screenLocation[0];
            int startY = screenLocation[1];
            int height = clickedView.getHeight();
            int width = clickedView.getWidth();
            // Constructor order is x, y, height, width: a row at screen (0, 420) that is 1080 wide
            // and 200 tall gives (0, 420, 200, 1080).
            TicketsListItemDimension dimension = new TicketsListItemDimension(startX, startY, height, width);
            mListener.openTicketDetail(ticketIds, ticketIndexInList, dimension, ticketsListItemData, clickedLayoutType, notInCaseId);
        }
    }

    /**
     * Fades and scales the host's toolbar progress indicator in or out, over 300 ms when animate
     * is true and instantly otherwise; the end listener then starts or stops its spinning.
     */
    @Override
    public void checkAndDoToolBarProgressBarAnim(final boolean show, boolean animate) {
        boolean needAnimation = true;
        // Quietly returns when detached or when the host layout has no toolbar progress view.
        if (getActivity() == null) {
            return;
        }
        final View progressBar = getActivity().findViewById(R.id.tool_bar_progress_bar);
        if (progressBar == null) {
            return;
        }
        if (!animate) {
            needAnimation = false;
        }
        long durationSet = 0;
        if (needAnimation) {
            durationSet = 300;
        }
        // The start alpha is always the opposite of the target, so the indicator animates from
        // fully hidden to shown or back whatever its prior state.
        progressBar.setAlpha(show ? 0f : 1f);
        // Made visible even when hiding so the fade-out can be seen; GONE is applied only in
        // onAnimationEnd.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.animate().alpha(show ? 1f : 0f).
                scaleX(show ? 1f : 0f).scaleY(show ? 1f : 0f).setDuration(durationSet).
                setListener(new Animator.AnimatorListener() {
                    public void onAnimationStart(Animator animator) {
                    }

                    public void onAnimationCancel(Animator animator) {
                    }

                    public void onAnimationRepeat(Animator animator) {
                    }

                    public void onAnimationEnd(Animator animator) {
                        if (show) {
                            // One full turn about the view's centre (pivot 0.5, 0.5 of its own
                            // size) every 1100 ms, repeated without end (-1) until clearAnimation
                            // in the hide branch.
                            RotateAnimation aniRotate = new RotateAnimation(0.0f, 360.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                            aniRotate.setDuration(1100);
                            aniRotate.setInterpolator(new LinearInterpolator());
                            aniRotate.setRepeatCount(-1);
                            progressBar.startAnimation(aniRotate);
                        } else {
                            progressBar.clearAnimation();
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                });
    }


    /**
     * An OK result flagged is_License_Disabled sends the user to portal refresh before any request
     * code is looked at.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode && data != null && data.getBooleanExtra("is_License_Disabled", false)) {
            refreshPortal();
            return;
        }
        switch (requestCode) {
            // After a successful result here a confirmation snackbar is shown, and the list is
            // refreshed only when a network is available.
            case 16:
                if (Activity.RESULT_OK == resultCode) {
                    AppUtil.showStatusSnackBar(mRootView, getResources().getString(R.string.add_ticket_success), Snackbar.LENGTH_SHORT);
                    if (AppUtil.isNetworkConnectionAvailable()) {
                        checkAndRefresh();
                    }
                }
                break;

            // Result of the department chooser started in openDepartmentChooser; the moved case is
            // first excluded from the loader, then the move is applied.
            case 18:
                if (Activity.RESULT_OK == resultCode) {
                    setNotInCaseId(data.getStringExtra("caseid"));
                    onMoveMenuItemClick(null, -1, data.getStringExtra("caseid"), data, "");
                }
                break;
            // The returned intent is handed to moveToOtherOwner, the same path the pick-up option
            // uses with an intent it builds itself.
            case 19:
                if (Activity.RESULT_OK == resultCode) {
                    moveToOtherOwner(mRootView, data, mCustomViewOriName);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Any context that does not implement TicketsListCommunicator leaves mListener null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof TicketsListCommunicator) {
            mListener = (TicketsListCommunicator) context;
        }
    }

    /**
     * Restores ids and the chosen view; note that loadRequestList, run again in onActivityCreated,
     * re-reads department and portal from shared preferences.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            isSilentRefresh = savedInstanceState.getBoolean("isSilentRefresh");
            mDepartmentId = savedInstanceState.getString("mDepartmentId");
            mDepartmentName = savedInstanceState.getString("mDepartmentName");
            mPortalId = savedInstanceState.getString("mPortalId");
            mPortalName = savedInstanceState.getString("mPortalName");
            mClosedCasesCustomviewId = savedInstanceState.getString("mClosedCasesCustomviewId");
            notInCaseId = savedInstanceState.getString("notInCaseId ");
            mCurrentUserOwnerId = savedInstanceState.getString("mCurrentUserOwnerId");
            mCustomViewInfo = savedInstanceState.getParcelable("mCustomViewInfo");
            mCustomViewOriName = savedInstanceState.getString("mCustomViewOriName");
            mCustomViewId = savedInstanceState.getString("mCustomViewId");
        }
    }

    /**
     * Inflated with attachToRoot false because the fragment manager adds the returned view to the
     * container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.requestlist, container, false);
        return viewGroup;
    }

    /**
     * Caches activity and root view before initUI, which depends on both; on first creation the
     * list stays blank until a caller invokes loadRequestList.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        mRootView = getView();
        initUI();
        // Only on recreation is the list reloaded from the saved view and the previous selection
        // restored into the adapter.
        if (savedInstanceState != null) {
            loadRequestList(mCustomViewInfo);
            if (savedInstanceState.getStringArrayList("selectedIds") != null) {
                LinkedHashSet<String> savedTicketids = new LinkedHashSet<String>(savedInstanceState.getStringArrayList("selectedIds"));
                mTicketsListAdapter.setSelectedIds(savedTicketids);
                mTicketsListAdapter.notifyDataSetChanged();
            }
            // A dialog fragment restored under this tag gets this fragment as its listener again,
            // so its buttons still reach onPositiveOptionSelected.
            if (getFragmentManager() != null && getFragmentManager().findFragmentByTag("VTOUCHALERTDIALOGBUILDER") != null) {
                ((EvvevelAlertDialogBuilder) getFragmentManager().findFragmentByTag("VTOUCHALERTDIALOGBUILDER")).setDialogListener(this);
            }
        }

    }

    /**
     * Keys mirror those read in onCreate and onActivityCreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isSilentRefresh", isSilentRefresh);
        outState.putString("mDepartmentId", mDepartmentId);
        outState.putString("mDepartmentName", mDepartmentName);
        outState.putString("mPortalId", mPortalId);
        outState.putString("mPortalName", mPortalName);
        outState.putString("mClosedCasesCustomviewId", mClosedCasesCustomviewId);
        outState.putString("notInCaseId ", notInCaseId);
        outState.putString("notInCaseId ", notInCaseId);
        outState.putString("mCurrentUserOwnerId", mCurrentUserOwnerId);
        outState.putParcelable("mCustomViewInfo", mCustomViewInfo);
        outState.putString("mCustomViewOriName", mCustomViewOriName);
        outState.putString("mCustomViewId", mCustomViewId);
        // The adapter's selected ids are copied into an ArrayList because a Bundle stores string
        // lists, not sets.
        outState.putStringArrayList("selectedIds", new ArrayList<String>(mTicketsListAdapter.getSelectedIds()));
    }

    /**
     * Hides the toolbar progress without animation and detaches the snackbar root from
     * NetworkHelper; onResume attaches it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        checkAndDoToolBarProgressBarAnim(false, false);
        NetworkHelper.getInstance().setSnackbarRootView(null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Must run after mActivity and mRootView are set; wires swipe refresh, retry text, list,
     * adapter and add button.
     */
    private void initUI() {
        mContext = mActivity.getApplicationContext();
        final View rootView = getView();
        mSwipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_requests_list);
        mSwipeRefresh.setColorSchemeResources(AppUtil.getSwipeRefreshLayoutColors());
        // A swipe while the host's action mode is active cancels the spinner and asks to clear the
        // selection; a positive answer ends the mode and refreshes through
        // onPositiveOptionSelected.
        mSwipeRefresh.setOnRefreshListener(() -> {
            if (mActivity instanceof CustomViewActivity && ((CustomViewActivity) mActivity).getActionMode() != null) {
                mSwipeRefresh.setRefreshing(false);

                if (RequestsListActivity.this.getFragmentManager() != null) {
                    Utilities.INSTANCE.showAlertDialog(getFragmentManager(), getString(R.string.clear_selection_msg), RequestsListActivity.this, 0);
                }
            } else {
                checkAndRefresh();
            }
        });

        final TextView mEmptyRefreshText = mRootView.findViewById(R.id.empty_refresh_text);
        // The retry text hides itself and shows a small spinner in the empty layout while the
        // refresh runs.
        mEmptyRefreshText.setOnClickListener(v -> {
            mEmptyRefreshText.setVisibility(View.GONE);
            mRootView.findViewById(R.id.no_records_progress).setVisibility(View.VISIBLE);
            checkAndRefresh();
        });


        mTicketsListRecyclerView = (RecyclerView) mRootView.findViewById(R.id.tickets_list);
        mScrollBar = (ScrollBar) mRootView.findViewById(R.id.scroll_bar);
        mScrollBar.setRecyclerView(getContext(), mTicketsListRecyclerView, false, false);
        mSwipeRefresh = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipe_refresh_requests_list);
        mSwipeRefresh.setColorSchemeResources(AppUtil.getSwipeRefreshLayoutColors());
        mRootView.findViewById(R.id.list_progress).setVisibility(View.VISIBLE);
        mTicketsListRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // Adapter's load-more callback: online it restarts LOADMORE, offline it refreshes the
        // adapter's load state and reports network error code 1.
        mTicketsListAdapter = new TicketsListAdapter(mTicketsListRecyclerView, null, () -> {
            DebugUtils.logd("onload more");
            DebugUtils.toast("onloadmore");
            if (AppUtil.isNetworkConnectionAvailable()) {
                getLoaderManager().restartLoader(TICKETLIST_LOADMORE, null, this);
            } else {
                mTicketsListAdapter.updateLoadState();
                onNetworkError(1);

            }
        }, this);
        mTicketsListAdapter.setThreshold(5);
        mTicketsListRecyclerView.setAdapter(mTicketsListAdapter);

        addTicketFab = (FloatingActionButton) getView().findViewById(R.id.ticketslist_fab);

        addTicketFab.setOnClickListener(this);
        mFabPadding = AppUtil.convertDpToPixel(16);
        // Scroll listener is given the add button so scrolling can move it.
        mTicketsListRecyclerView.addOnScrollListener(new RecyclerViewScrollListener(addTicketFab));

    }

    /**
     * Switches to a view: shows only the progress view, saves the view to shared preferences,
     * reloads ids, then starts loaders.
     */
    public void loadRequestList(CustomViewInfo customViewInfo) {
        mRootView.findViewById(R.id.swipe_refresh_requests_list).setVisibility(View.GONE);
        mRootView.findViewById(R.id.no_records_layout).setVisibility(View.GONE);
        mRootView.findViewById(R.id.list_progress).setVisibility(View.VISIBLE);
        mCustomViewInfo = customViewInfo;
        mCustomViewId = mCustomViewInfo.getCustomViewId();
        checkAndDoToolBarProgressBarAnim(false, false);
        // Dropped so row actions cannot use the previous view's cursor before the new one arrives.
        reqCursor = null;
        mListener.updateAppBarTitleFromRequestList(mCustomViewInfo.getCustomViewValue());
        mCustomViewOriName = mCustomViewInfo.getCustomViewOriName();
        AppUtil.putSharedPreferences("current_Selected_CustomDisplay_Name", mCustomViewInfo.getCustomViewValue());
        AppUtil.putSharedPreferences("current_Selected_CustomView_Orig_Name", mCustomViewInfo.getCustomViewOriName());
        AppUtil.putSharedPreferences("current_Selected_CustomView_Id", mCustomViewInfo.getCustomViewId());
        initValuesTemp();
        // Owner id is looked up by department id, so it must follow initValuesTemp, which loads
        // mDepartmentId.
        mCurrentUserOwnerId = AppUtil.getSharedPreferences(mDepartmentId);
        // Restores the add button at full scale if scrolling had hidden it, and restarts the
        // scroll sum.
        if (addTicketFab.getVisibility() != View.VISIBLE) {
            dySum = 0;
            addTicketFab.setVisibility(View.VISIBLE);
            addTicketFab.setScaleX(1f);
            addTicketFab.setScaleY(1f);

        }
        // Loaders only start when attached; QUERY always runs, and when visible a REFRESH runs
        // with the silent flag set so an empty QUERY result keeps the progress view instead of
        // flashing the empty layout.
        if (isAdded()) {
            (getLoaderManager()).restartLoader(TICKETLIST_QUERY, null, this);
            if (isVisible()) {
                setSilentRefresh(true);
                (getLoaderManager()).restartLoader(TICKETLIST_REFRESH, null, this);

            }
        }
    }

    /**
     * Writes the view to the same three preferences and loads department and portal ids and names
     * from shared preferences.
     */
    private void initValuesTemp() {
        AppUtil.putSharedPreferences("current_Selected_CustomDisplay_Name", mCustomViewInfo.getCustomViewValue());
        AppUtil.putSharedPreferences("current_Selected_CustomView_Orig_Name", mCustomViewInfo.getCustomViewOriName());
        AppUtil.putSharedPreferences("current_Selected_CustomView_Id", mCustomViewInfo.getCustomViewId());
        getArguments();
        mDepartmentId = AppUtil.getSharedPreferences("requestDepartmentID");
        mDepartmentName = AppUtil.getSharedPreferences("requestDepartmentName");
        mPortalId = AppUtil.getSharedPreferences("portalid");
        mPortalName = AppUtil.getSharedPreferences("portalname");

    }

    /**
     * User-triggered refresh: clearing the silent flag lets an empty result show the empty layout,
     * and the excluded case id is cleared first so it reappears.
     */
    public void checkAndRefresh() {
        setSilentRefresh(false);
        resetCaseIdInLoader();
        if (AppUtil.isNetworkConnectionAvailable()) {
            getLoaderManager().restartLoader(TICKETLIST_REFRESH, null, this);
        } else {
            onNetworkError(1);
            mSwipeRefresh.setRefreshing(false);
            checkAndDoToolBarProgressBarAnim(false, false);
            mRootView.findViewById(R.id.empty_refresh_text).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.no_records_progress).setVisibility(View.GONE);
        }
    }


    public void setSilentRefresh(boolean isSilentRefresh) {
        this.isSilentRefresh = isSilentRefresh;
    }


    /**
     * Started from the host activity with request code 33, so the result goes to the activity
     * rather than this fragment's onActivityResult.
     */
    private void refreshPortal() {
        Intent intent = new Intent(mActivity, PortalActivity.class);
        intent.putExtra("is_Need_To_Refresh_Portals", true);
        mActivity.startActivityForResult(intent, 33);
    }


    /**
     * Unlike the adapter's callback, this restarts LOADMORE without checking the network.
     */
    public void loadMoreTicketsAndGetNewCursor() {
        getLoaderManager().restartLoader(TICKETLIST_LOADMORE, null, this);
    }

    /**
     * Searches only the currently attached row views, so a row scrolled off screen gives null:
     * with rows 10 to 18 on screen, position 40 returns null.
     */
    public TicketsListItemData getTicketListItemData(int cursorPosition) {
        for (int childPosition = 0; childPosition < mTicketsListRecyclerView.getChildCount(); childPosition++) {
            TicketsListItemData ticketsListItemData = (TicketsListItemData) mTicketsListRecyclerView.getChildAt(childPosition).getTag(R.id.tickets_list_full_item);
            if (ticketsListItemData != null && ticketsListItemData.cursorPosition == cursorPosition) {
                return ticketsListItemData;
            }
        }
        return null;
    }

    /**
     * Re-runs QUERY with the current ids and excluded case id.
     */
    @Override
    public void restartLoader() {
        getLoaderManager().restartLoader(TICKETLIST_QUERY, null, this);
    }

    /**
     * Clears the excluded case id on the fragment and on the live QUERY loader, which holds its
     * own copy from when it was built; needs the fragment attached and a non-empty id.
     */
    @Override
    public void resetCaseIdInLoader() {
        if (isAdded()) {
            if (notInCaseId != null && notInCaseId.length() > 0) {
                notInCaseId = "";
                Loader loader = getLoaderManager().getLoader(TICKETLIST_QUERY);
                if (loader != null && loader instanceof TicketsListCursorLoader) {
                    ((TicketsListCursorLoader) loader).notInCaseId = "";
                }
            }
        }

    }

    /**
     * The tapped option's tag holds the cursor position of its row; every action reads that row by
     * moving reqCursor there.
     */
    @Override
    public void onMoreOptionClicked(View v) {
        if (reqCursor.isClosed()) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.moveRecord:
            case R.id.moveRecordText:
                ZAnalyticsUtil.trackEvent("Ticket Classic List - Move", "Ticket Move");
                openDepartmentChooser(position);
                break;
            // Status change and pick-up close the LIST_OPTIONS_MENU sheet here; move and assign
            // leave it open while their screens start.
            case R.id.closeOpenRecord:
            case R.id.closeOpenRecordText:
                ZAnalyticsUtil.trackEvent("Ticket Classic List - Status Update", "Ticket Status Update");
                updateStatusInfo(position);
                ListActionsBottomSheet listActionsBottomSheet = (ListActionsBottomSheet) getChildFragmentManager().findFragmentByTag("LIST_OPTIONS_MENU");
                listActionsBottomSheet.dismiss();
                break;
            case R.id.assignRecord:
            case R.id.assignRecordText:
                ZAnalyticsUtil.trackEvent("Ticket Classic List - Assign", "Ticket Assign");
                changeRequestOwner(position);
                break;
            case R.id.pickUpRecord:
            case R.id.pickupRecordText:
                ZAnalyticsUtil.trackEvent("Ticket Classic List - Pickup", "Ticket Pickup");
                // Builds the same extras an owner chooser returns, with the current user as owner,
                // so moveToOtherOwner performs the pick-up.
                Intent moveintent = new Intent();
                reqCursor.moveToPosition(position);
                // Owner id is resolved for the row's department, not the fragment's.
                mCurrentUserOwnerId = AppUtil.getCurrentUserOwnerId(reqCursor.getString(reqCursor.getColumnIndex("DEPARTMENTID")));
                String currentUserOwnerName = TicketsListUtil.getCaseOwnerName(mCurrentUserOwnerId);
                moveintent.putExtra("caseid", reqCursor.getString(reqCursor.getColumnIndex("CASEID")));
                moveintent.putExtra("departmentid", reqCursor.getString(reqCursor.getColumnIndex("DEPARTMENTID")));
                moveintent.putExtra("SMOWNERID", mCurrentUserOwnerId);
                moveintent.putExtra("Case Owner", currentUserOwnerName);
                moveintent.putExtra("owneremail", TicketsListUtil.getUserEmailAddress(mCurrentUserOwnerId, mDepartmentId));
                moveToOtherOwner(mRootView, moveintent, mCustomViewOriName);
                ListActionsBottomSheet listActionsBottomSheet2 = (ListActionsBottomSheet) getChildFragmentManager().findFragmentByTag("LIST_OPTIONS_MENU");
                listActionsBottomSheet2.dismiss();
                break;
        }

    }

    /**
     * Snackbar root is set before super.onResume, matching the clearing in onPause.
     */
    @Override
    public void onResume() {
        NetworkHelper.getInstance().setSnackbarRootView(mRootView);
        super.onResume();
    }

    /**
     * Started from the fragment so the result (code 18) comes back to onActivityResult here.
     */
    private void openDepartmentChooser(int position) {
        reqCursor.moveToPosition(position);
        Intent intent = new Intent(mActivity, DepartmentLookupActivity.class);
        intent.putExtra("portalid", mPortalId);
        intent.putExtra("departmentid", reqCursor.getString(reqCursor.getColumnIndex("DEPARTMENTID")));
        intent.putExtra("caseid", reqCursor.getString(reqCursor.getColumnIndex("CASEID")));
        intent.putExtra("CustomViewId", mCustomViewId);
        startActivityForResult(intent, 18);
        mActivity.overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
    }

    /**
     * Works out the target status id from the row's status, views, department and layout, then
     * applies it on one of two paths.
     */
    private void updateStatusInfo(int position) {
        reqCursor.moveToPosition(position);
        String currentStatus = reqCursor.getString(reqCursor.getColumnIndex("STATUS"));
        String caseId = reqCursor.getString(reqCursor.getColumnIndex("CASEID"));
        String layoutId = reqCursor.getString(reqCursor.getColumnIndex("LAYOUT_ID"));
        String statusId = TicketUtility.getUpdatedStatusValue(currentStatus, mCustomViewId, mClosedCasesCustomviewId, reqCursor.getString(reqCursor.getColumnIndex("DEPARTMENTID")), layoutId);

        // For these four views the case id is excluded from the loader and the inherited
        // onOpenOrCloseTicket handles the change; any other view goes through
        // TicketQuickActionUtil with this fragment as helper.
        if ("Unassigned Open Requests".equals(mCustomViewOriName) ||
                "My Open Requests".equals(mCustomViewOriName) ||
                "Open Cases".equals(mCustomViewOriName) ||
                "Closed Cases".equals(mCustomViewOriName)) {
            setNotInCaseId(caseId);
            TicketDetailsDataHelper.TicketDetailsId ticketDetailsIds = new TicketDetailsDataHelper.TicketDetailsId(mPortalId, mDepartmentId, mCustomViewId, mCustomViewOriName, caseId);
            onOpenOrCloseTicket(mRootView, currentStatus, statusId, position, ticketDetailsIds, mCustomViewOriName, layoutId, false);
        } else {
            new TicketQuickActionUtil(this).updateStatusInfo(currentStatus, statusId, position, new TicketDetailsDataHelper.TicketDetailsId(mPortalId, mDepartmentId, mCustomViewId, mCustomViewOriName, caseId), mCustomViewOriName, layoutId, false);
        }
    }

    /**
     * REFRESH starts at 0 with a flag that is true unless the swipe spinner is already on; QUERY
     * and LOADMORE start at mDownloadedRecordCount with a flag that is true when the list progress
     * bar is visible. Unknown ids give null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case TICKETLIST_REFRESH:
                return new TicketsListCursorLoader(mActivity, mPortalId, mDepartmentId, mCustomViewId, notInCaseId, id, 0, RequestsListActivity.this, !mSwipeRefresh.isRefreshing(), this);
            case TICKETLIST_LOADMORE:
            case TICKETLIST_QUERY:
                return new TicketsListCursorLoader(mActivity, mPortalId, mDepartmentId, mCustomViewId, notInCaseId, id, mDownloadedRecordCount, RequestsListActivity.this, getView().findViewById(R.id.list_progress_bar).getVisibility() == View.VISIBLE, this);
            default:
                break;
        }
        return null;
    }


    /**
     * The host activity receives every cursor first, so the host must be a CustomViewActivity.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        ((CustomViewActivity) getActivity()).setCursor(cursor);
        switch (loader.getId()) {
            // REFRESH hides the toolbar progress, then shares the LOADMORE handling below.
            case TICKETLIST_REFRESH:
                checkAndDoToolBarProgressBarAnim(false, false);
                // falls through
            case TICKETLIST_LOADMORE:
                setSilentRefresh(false);
                // For REFRESH and LOADMORE an empty cursor always shows the empty layout, whatever
                // the silent flag.
                if (cursor == null || cursor.getCount() == 0) {
                    setNoInfoLayout();
                } else {
                    displayTicketList();
                }
                break;
            case TICKETLIST_QUERY:
                if (cursor != null && cursor.getCount() > 0) {
                    displayTicketList();
                } else if (!isSilentRefresh) {
                    setNoInfoLayout();
                }
                break;
        }
        if (mSwipeRefresh.isRefreshing()) {
            mSwipeRefresh.setRefreshing(false);
        }
        // The row count becomes the next QUERY or LOADMORE offset: 50 rows here means the next
        // LOADMORE is built with 50.
        mDownloadedRecordCount = cursor != null ? cursor.getCount() : 0;
        reqCursor = cursor;
        mTicketsListAdapter.swapCursor(reqCursor);
        // The flag key is suffixed with the view id, for view "5" it is is_Load_More_Available_5;
        // when it is false, load-more stays off.
        if (!AppUtil.getSharedPreferencesBoolean("is_Load_More_Available_" + mCustomViewId)) {
            mTicketsListAdapter.setLoadMoreEnabled(false);
            mTicketsListAdapter.updateLoadState();
        }
        DebugUtils.logd("search cursor " + mDownloadedRecordCount);
    }

    /**
     * Stops the list spinner, hides the list and shows the empty icon, message and retry text.
     */
    public void setNoInfoLayout() {
        ((MaterialProgressBar) mRootView.findViewById(R.id.list_progress_bar)).stopProgressAnimation();
        mRootView.findViewById(R.id.list_progress).setVisibility(View.GONE);
        mSwipeRefresh.setVisibility(View.GONE);
        mRootView.findViewById(R.id.no_records_layout).setVisibility(View.VISIBLE);
        ((ImageView) mRootView.findViewById(R.id.empty_icon)).setImageDrawable(getResources().getDrawable(R.drawable.ic_no_tickets));
        TextView textView = mRootView.findViewById(R.id.empty_type_text);
        textView.setText(getString(R.string.common_no_tickets));
        textView.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
        TextView refreshText = mRootView.findViewById(R.id.empty_refresh_text);
        refreshText.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
        refreshText.setVisibility(View.VISIBLE);
        mRootView.findViewById(R.id.no_records_progress).setVisibility(View.GONE);
    }

    /**
     * Shows the list and hides the empty layout and the list spinner.
     */
    public void displayTicketList() {
        mRootView.findViewById(R.id.swipe_refresh_requests_list).setVisibility(View.VISIBLE);
        mRootView.findViewById(R.id.no_records_layout).setVisibility(View.GONE);
        ((MaterialProgressBar) mRootView.findViewById(R.id.list_progress_bar)).stopProgressAnimation();
        mRootView.findViewById(R.id.list_progress).setVisibility(View.GONE);
    }

    /**
     * Drops the cursor so neither row actions nor the adapter use it once the loader releases it.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        reqCursor = null;
        mTicketsListAdapter.swapCursor(null);
    }


    /**
     * Slides the host bottom bar down by twice its height, and the add button by twice its height
     * plus mFabPadding, so both leave the screen.
     */
    public void onHide() {
        View bottomBarView = mActivity.findViewById(R.id.bottom_bar_layout);
        if (bottomBarView != null) {
            bottomBarView.animate().translationY(bottomBarView.getHeight() * 2).setInterpolator(new DecelerateInterpolator());
        }
        addTicketFab.animate().translationY(addTicketFab.getHeight() * 2 + mFabPadding).setInterpolator(new DecelerateInterpolator());
    }

    public void onShow() {
        View bottomBarView = mActivity.findViewById(R.id.bottom_bar_layout);
        if (bottomBarView != null) {
            bottomBarView.animate().translationY(0).setInterpolator(new DecelerateInterpolator());
        }
        addTicketFab.animate().translationY(0).setInterpolator(new DecelerateInterpolator());
    }

    /**
     * Shrinks the list to 90% and fades it out over 300 ms while the add button slides away;
     * onCloseAnimationStart reverses the list and onCloseAnimationEnd brings the button back.
     */
    public void onOpenAnimationStart() {
        mTicketsListRecyclerView.animate().scaleX(0.9f).scaleY(0.9f).alpha(0f).setDuration(300).setInterpolator(new DecelerateInterpolator());
        addTicketFab.animate().translationY(addTicketFab.getHeight() * 2).setInterpolator(new DecelerateInterpolator());
    }

    public void onCloseAnimationStart() {
        mTicketsListRecyclerView.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(300).setInterpolator(new DecelerateInterpolator());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ticketslist_fab:
                openAddTicket();
                break;
        }
    }

    public void onCloseAnimationEnd() {
        addTicketFab.animate().translationY(0).setInterpolator(new DecelerateInterpolator());
    }

    /**
     * Shown only while attached; a failed spam or not-spam marking also asks the host to recount
     * records.
     */
    @Override
    public void showStatusSnackBar(int resourceId) {
        if (isAdded()) {
            AppUtil.showStatusSnackBar(mRootView, getString(resourceId), Snackbar.LENGTH_SHORT);
            if (resourceId == R.string.common_error_while_marking_ticket_as_spam || resourceId == R.string.common_error_while_marking_ticket_as_not_spam) {
                if (getActivity() instanceof TicketsListCommunicator) {
                    ((TicketsListCommunicator) getActivity()).updateRecordCount();
                }
            }
        }
    }

    /**
     * The resource id argument is not used; the host recounts, then the excluded case id is
     * cleared.
     */
    @Override
    public void onSuccessResetCaseIdInLoader(String resourceId) {
        if (getActivity() instanceof TicketsListCommunicator) {
            ((TicketsListCommunicator) getActivity()).updateRecordCount();
        }
        resetCaseIdInLoader();
    }

    public void scrollListToTop() {
        mTicketsListRecyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void onError(APIException e) {
        APIErrorHandler.handleError(mRootView, e, getActivity());
    }

    /**
     * Code 1 is what this class passes when no connection is available.
     */
    @Override
    public void onNetworkError(int code) {
        APIErrorHandler.networkError(mRootView, code);
    }


    /**
     * Answer to the clear-selection prompt: ends the host's action mode, turns the swipe spinner
     * on by hand, then refreshes, so the REFRESH loader is built with its progress flag false.
     */
    @Override
    public void onPositiveOptionSelected(int resId) {

        if ((mActivity instanceof CustomViewActivity) && ((CustomViewActivity) mActivity).getActionMode() != null) {
            ((CustomViewActivity) mActivity).getActionMode().finish();
        }
        mSwipeRefresh.setRefreshing(true);
        checkAndRefresh();
    }

    /**
     * Cancelling leaves the selection as is; the swipe spinner was already stopped when the prompt
     * opened.
     */
    @Override
    public void onNegativeOptionSelected(int resId) {

    }

    @Override
    public void onNeutralOptionSelected(int resId) {

    }

    @Override
    public void refreshListData() {

    }

    @Override
    public void setDelegate(ZohoSupportResultReceiver zohoSupportResultReceiver) {

    }
}
