/*
 * Shows the feed list for one portal and department from a local database cursor that a
 * CursorLoader refills. The ids come from the creation arguments or from saved state. Once the
 * activity exists, the fragment starts the initial-query loader and, once per instance, a network
 * refresh; the adapter's load-more callback restarts the loader with the load-more id. Each
 * finished load swaps the cursor into the adapter and switches between the list and an empty-state
 * layout. Row taps read the shared mCursor at the tapped position and pass ids to the host
 * activity through mListener; ticket quick actions commit only when their undo snackbar is
 * dismissed without undo.
 */
package com.zoho.support.module.feeds;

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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zoho.support.R;
import com.zoho.support.ZohoSupportBaseFragment;
import com.zoho.support.component.MaterialProgressBar;
import com.zoho.support.component.RecyclerViewScrollListener;
import com.zoho.support.model.RevealAnimViewDimension;
import com.zoho.support.module.notification.NotificationListFragment;
import com.zoho.support.module.tickets.details.TicketDetailsDataHelper;
import com.zoho.support.module.tickets.list.TicketsListUtil;
import com.zoho.support.network.APIException;
import com.zoho.support.util.APIErrorHandler;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.ErrorListener;
import com.zoho.support.util.FragmentActivityCommunicator;
import com.zoho.support.util.TicketQuickActionUtil;
import com.zoho.support.util.Utilities;
import com.zoho.vtouch.recyclerviewhelper.OnLoadMoreListener;
import com.zoho.evvevel.resources.FontManager;

import java.util.HashMap;

public class FeedsListFragment extends ZohoSupportBaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, FeedsListAdpater.FeedsItemClickListener, ErrorListener, TicketQuickActionUtil.TicketQuickActionHelper {

    /**
     * When mDepartmentId is "0", the row handlers take each row's FEED_DEPARTMENT_ID column and
     * the department name parsed from FEEDTITLE instead of these fields.
     */
    String mPortalId, mDepartmentId, mPortalName, mDepartmentName;
    /**
     * onCreateLoader sets these two fields, onLoadFinished clears the flag, and
     * onSaveInstanceState writes both into the saved state.
     */
    boolean isLoaderRunning;
    int runningLoaderId;
    View mRootView ;
    FeedsListAdpater mFeedsAdapter;
    RecyclerView mFeedsRecyclerView;
    /**
     * Holds the cursor most recently delivered to the adapter; the row click handlers move it to
     * the tapped row, and onLoaderReset sets it back to null.
     */
    Cursor mCursor;
    private FeedsListFragmentCommunicator mListener;
    SwipeRefreshLayout swipeRefresh;
    Activity mActivity;
    /**
     * Keeps the automatic refresh in onActivityCreated to one run per instance; the add-status
     * button clears it so that the next onActivityCreated refreshes again.
     */
    boolean isInitRefreshStarted;
    FragmentActivityCommunicator communicator;
    /**
     * Holds the loader built by the last onCreateLoader call; onLoaderReset clears it.
     */
    FeedsListLoader feedsLoader;

    public FeedsListFragment() {
        // Required empty public constructor
    }

    /**
     * These argument keys are the ones onCreate reads on a first creation; the recreation path
     * uses the different keys that onSaveInstanceState writes.
     */
    public static FeedsListFragment newInstance(String portalId, String portalName, String deptId, String deptName) {
        FeedsListFragment fragment = new FeedsListFragment();
        Bundle args = new Bundle();
        args.putString("portalid", portalId);
        args.putString("portalname", portalName);
        args.putString("departmentid", deptId);
        args.putString("department", deptName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the communicator, because the title, the bottom bar and every
        // navigation go through mListener; any other host fails here at attach time.
        if (context instanceof FeedsListFragmentCommunicator) {
            mListener = (FeedsListFragmentCommunicator) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read only on a first creation; after recreation the saved copies are used,
        // so both paths fill the same four fields.
        if (savedInstanceState == null) {
            if (getArguments() != null) {
                mPortalId = getArguments().getString("portalid");
                mDepartmentId = getArguments().getString("departmentid");
                mPortalName = getArguments().getString("portalname");
                mDepartmentName = getArguments().getString("department");
            }
        } else {
            mPortalId = savedInstanceState.getString("mPortalId");
            mDepartmentId = savedInstanceState.getString("mDepartmentId");
            mPortalName = savedInstanceState.getString("mPortalName");
            mDepartmentName = savedInstanceState.getString("mDepartmentName");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.feeds_list_fragment, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRootView = getView();
        mActivity = getActivity();
        // The title and the bottom bar are reset every time the activity is created with this
        // fragment attached.
        mListener.updateAppBarTitle(getString(R.string.title_feeds));
        mListener.closeBottomBarFromFeeds();

        swipeRefresh = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipe_refresh_feeds);
        swipeRefresh.setColorSchemeResources(AppUtil.getSwipeRefreshLayoutColors());
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                checkAndRefresh();
            }
        });

        mFeedsRecyclerView = (RecyclerView) mRootView.findViewById(R.id.feeds_list);
        mFeedsRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // Both branches do the same thing: restart the local initial query, which discards any
        // earlier loader with that id, and then start the network refresh once. The refresh uses a
        // different loader id, so the two loads run side by side.
        if (isAdded()) {
            if (savedInstanceState == null) {
                getLoaderManager().restartLoader(FeedsListLoader.FeedsListLoaderTypes.FEEDS_LIST_INIT_QUERY, null,
                        FeedsListFragment.this);
                if(!isInitRefreshStarted) {
                    checkAndRefresh();
                    isInitRefreshStarted = true;
                }
            } else {
                getLoaderManager().restartLoader(FeedsListLoader.FeedsListLoaderTypes.FEEDS_LIST_INIT_QUERY, null,
                        FeedsListFragment.this);
                if(!isInitRefreshStarted) {
                    checkAndRefresh();
                    isInitRefreshStarted = true;
                }
            }
        }

        // The adapter starts with mCursor, which may still be null here; the rows arrive later
        // through swapCursor in onLoadFinished.
        if (savedInstanceState == null) {
            mFeedsAdapter = new FeedsListAdpater(mFeedsRecyclerView, mCursor, new OnLoadMoreListener() {
                @Override
                public void onLoadMore()
                {
                    // Load-more needs the network. Without it, the adapter's load-more state is
                    // ended and a network snackbar is shown instead of restarting the loader.
                    if (AppUtil.isNetworkConnectionAvailable())
                    {
                        getLoaderManager().restartLoader(FeedsListLoader.FeedsListLoaderTypes.FEEDS_LIST_LOAD_MORE, null,
                                FeedsListFragment.this);
                    }
                    else
                    {
                        mFeedsAdapter.setLoadMoreFinished();
                        onNetworkError(1);
                    }

                }
            }, mPortalId, mDepartmentId, this);
        } else {
            mFeedsAdapter = new FeedsListAdpater(mFeedsRecyclerView, mCursor, new OnLoadMoreListener() {
                @Override
                public void onLoadMore()
                {
                    if (AppUtil.isNetworkConnectionAvailable())
                    {
                        getLoaderManager().restartLoader(FeedsListLoader.FeedsListLoaderTypes.FEEDS_LIST_LOAD_MORE, null,
                                FeedsListFragment.this);
                    }
                    else
                    {
                        mFeedsAdapter.setLoadMoreFinished();
                        onNetworkError(1);
                    }
                }
            }, mPortalId, mDepartmentId, this);
        }
        mFeedsAdapter.setLoadMoreThreshold(3);
        mFeedsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mFeedsRecyclerView.setAdapter(mFeedsAdapter);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                checkAndRefresh();
            }
        });
        final TextView refreshTv = mRootView.findViewById(R.id.empty_refresh_text);
        refreshTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the empty-state refresh text swaps it for a progress indicator.
                // setNoInfoLayout brings the text back if the refresh again finds no rows or no
                // network.
                refreshTv.setVisibility(View.GONE);
                mRootView.findViewById(R.id.no_records_progress).setVisibility(View.VISIBLE);
                checkAndRefresh();
            }
        });

        final FloatingActionButton addStatusFab = mRootView.findViewById(R.id
                .feed_add_status_fab);
        addStatusFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared before leaving for the status screen, so that the next onActivityCreated
                // runs a fresh refresh and shows the new status.
                isInitRefreshStarted = false;
                int[] fabLocation = new int[2];
                v.getLocationOnScreen(fabLocation);

                // The button's screen position is shifted up by the status bar height and becomes
                // the origin of the reveal animation. Example: a 150x150 button at (900, 1700)
                // with a 60 px status bar gives left 900, top 1640, right 1050, bottom 1790.
                int left = fabLocation[0],
                        top = fabLocation[1] - Utilities.INSTANCE.getStatusBarHeight(),
                        right = left + v.getWidth(),
                        bottom = top + v.getHeight(),
                        width = v.getWidth(),
                        height = v.getHeight();


                RevealAnimViewDimension dimension = new RevealAnimViewDimension(left, top, right,
                        bottom, width, height);
                mListener.openFeedsStatus(mPortalId, mDepartmentId, dimension);
            }
        });

        mFeedsRecyclerView.addOnScrollListener(new RecyclerViewScrollListener(addStatusFab));
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mPortalId", mPortalId);
        outState.putString("mDepartmentId", mDepartmentId);
        outState.putString("mDepartmentName", mDepartmentName);
        outState.putString("mPortalName", mPortalName);
        // The loader state is stored with the ids; onCreate restores only the four id and name
        // strings.
        outState.putBoolean("isLoaderRunning", isLoaderRunning);
        outState.putInt("runningLoaderId", runningLoaderId);
    }

    @Override
    protected void onNavigationIconClick(View menuView) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * With a network connection, the refresh loader is restarted only while the fragment is added
     * and visible. Without one, the spinner stops and a snackbar is shown, and the empty layout
     * appears only when no rows are displayed (null cursor or zero rows), so cached feeds stay on
     * screen offline.
     */
    public void checkAndRefresh()
    {
            if (AppUtil.isNetworkConnectionAvailable()) {
                if (isAdded() && isVisible()) {
                    getLoaderManager().restartLoader(FeedsListLoader.FeedsListLoaderTypes.FEEDS_LIST_REFRESH, null, FeedsListFragment.this);
                }
            } else {
                if (mCursor == null || mCursor.getCount() == 0) {
                    setNoInfoLayout();
                }
                swipeRefresh.setRefreshing(false);
                APIErrorHandler.networkError(mRootView, 1);
            }

    }

    /**
     * Hides the list and its loading progress, then shows the empty-state icon, message and
     * tappable refresh text, with that text's progress indicator hidden.
     */
    public void setNoInfoLayout()
    {
        ((MaterialProgressBar) mRootView.findViewById(R.id.list_progress_bar)).stopProgressAnimation();
        mRootView.findViewById(R.id.no_records_layout).setVisibility(View.VISIBLE);
        swipeRefresh.setVisibility(View.GONE);
        mRootView.findViewById(R.id.list_progress).setVisibility(View.GONE);
        ImageView emptyIconIv = mRootView.findViewById(R.id.empty_icon);
        emptyIconIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_feeds));
        TextView emptyTypeTextTv = mRootView.findViewById(R.id.empty_type_text);
        emptyTypeTextTv.setText(getString(R.string.common_no_feeds));
        emptyTypeTextTv.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
        TextView emptyRefreshTextTv = mRootView.findViewById(R.id.empty_refresh_text);
        emptyRefreshTextTv.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
        emptyRefreshTextTv.setVisibility(View.VISIBLE);
        mRootView.findViewById(R.id.no_records_progress).setVisibility(View.GONE);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // The loader id doubles as the loader's request type, and this fragment is passed as its
        // error listener, so load errors reach onError.
        isLoaderRunning = true;
        runningLoaderId  = i;
        feedsLoader = new FeedsListLoader(mActivity, mPortalId, mDepartmentId, i, this);
        return feedsLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        isLoaderRunning = false;

        // An empty result switches to the empty layout only for the refresh and load-more ids. An
        // empty result from the local initial query leaves the loading layout alone, since the
        // network refresh started alongside it decides.
        switch (cursorLoader.getId()) {
            case FeedsListLoader.FeedsListLoaderTypes.FEEDS_LIST_REFRESH:
            case FeedsListLoader.FeedsListLoaderTypes.FEEDS_LIST_LOAD_MORE:
                if (cursor == null || cursor.getCount() == 0)
                {
                   setNoInfoLayout();
                }
                swipeRefresh.setRefreshing(false);
                break;
        }
        // mCursor is set before the swap so that the click handlers index the same cursor the
        // adapter shows.
        mCursor = cursor;
        mFeedsAdapter.swapCursor(cursor);
        // When the stored flag is false, the adapter stops offering load-more and ends any pending
        // load-more state.
        if (!AppUtil.getSharedPreferencesBoolean("is_Load_More_Feed_Available")) {
            mFeedsAdapter.setHasLoadMoreData(false);
            mFeedsAdapter.setLoadMoreFinished();
        }
        // A non-empty cursor shows the list and hides the empty and progress layouts. An empty
        // cursor changes no visibility here, so the earlier branch or the current layout stays.
        if (cursor != null && cursor.getCount() > 0) {
            mRootView.findViewById(R.id.no_records_layout).setVisibility(View.GONE);
            swipeRefresh.setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.feeds_list).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.list_progress).setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        // The cursor is about to become invalid, so both this field and the adapter drop it before
        // anything can read it.
        mCursor = null;
        mFeedsAdapter.swapCursor(null);
        feedsLoader = null;
    }

    /**
     * Combines the two communicator interfaces that the host activity must implement; onAttach
     * enforces it.
     */
    public interface FeedsListFragmentCommunicator extends NotificationListFragment.FeedNotificationCommunicator,FragmentActivityCommunicator {
    }

    @Override
    public void onAddCommentsClick(int position) {
        // The adapter position is used directly as the cursor row, and the cursor is left at that
        // row afterwards.
        mCursor.moveToPosition(position);
        String feedType = mCursor.getString(mCursor.getColumnIndex("FEEDTYPE"));
        String departmentName = getDepartmentName(mCursor.getString(mCursor.getColumnIndex("FEEDTITLE")));
        // For department "0" the row's own department id is sent. In both branches the department
        // name comes from the FEEDTITLE properties, not from mDepartmentName.
        if(mDepartmentId.equals("0")) {
            mListener.openFeedsAddComments(mCursor.getString(mCursor.getColumnIndex("FDK")), mPortalId,
                    mCursor.getString(mCursor.getColumnIndex("FEED_DEPARTMENT_ID")), departmentName, FeedUtility.getFeedType
                            (feedType), 30);
        }else{
            mListener.openFeedsAddComments(mCursor.getString(mCursor.getColumnIndex("FDK")), mPortalId,
                    mDepartmentId, departmentName, FeedUtility.getFeedType
                            (feedType), 30);
        }
    }

    /**
     * Parses the feed title into properties with FeedUtility and returns the value under
     * "DEPARTMENT".
     */
    public static String getDepartmentName(String title) {
        return (String) FeedUtility.getPropertyValues(title).get("DEPARTMENT");
    }

    @Override
    public void onViewCommentsClick(int position, View v) {
        mCursor.moveToPosition(position);
        String feedType = mCursor.getString(mCursor.getColumnIndex("FEEDTYPE"));
        String viewKey = "";
        Bundle data = new Bundle();
        data.putString("portalid", mPortalId);
        if(mDepartmentId.equals("0")) {
            data.putString("departmentid", mCursor.getString(mCursor.getColumnIndex("FEED_DEPARTMENT_ID")));
            String feedTitle = mCursor.getString(mCursor.getColumnIndex("FEEDTITLE"));
            String departmentName = getDepartmentName(feedTitle);
            data.putString("department", departmentName);
        }else{
            data.putString("departmentid", mDepartmentId);
            data.putString("department", mDepartmentName);
        }
        // The view key is read from local storage first; only when no local row exists is it
        // downloaded. The lookup uses mDepartmentId even when the bundle carries the row's
        // department.
        Cursor viewKeyCursor = FeedUtility.getViewKeyCursor(mPortalId, mDepartmentId);
        if (viewKeyCursor != null && viewKeyCursor.getCount() != 0) {
            viewKey = AppUtils.getViewKey(viewKeyCursor, mPortalId, mDepartmentId);
        } else {
            // getViewKey closes the cursor it reads; an empty one is closed here.
            if (viewKeyCursor != null) viewKeyCursor.close();
            Bundle viewKeyResult = FeedUtility.downloadViewKeys(getParams());
            if (viewKeyResult != null) {
                viewKey = (String) viewKeyResult.get("VIEWKEY");
            }
        }
        // viewKey stays "" when the download returns null.
        data.putString("VIEWKEY", viewKey);
        data.putString("FDK", mCursor.getString(mCursor.getColumnIndex("FDK")));
        data.putString("SEQKEY", mCursor.getString(mCursor.getColumnIndex("SEQKEY")));
        data.putString("fromactivity","feeds");
        String type = FeedUtility.getFeedType(feedType);
        data.putString("type", type);
        data.putBoolean("isAnimationNeeded", true);
        FeedsListAdpater.FeedItemViewHolder feedsItem = (FeedsListAdpater
                .FeedItemViewHolder) mFeedsRecyclerView.findViewHolderForAdapterPosition(position);

        int[] initialLocation = new int[2];
        View initialView = feedsItem.itemView.findViewById(R.id.initial_operation_layout);
        initialView.getLocationOnScreen(initialLocation);
        View moreInfo = feedsItem.itemView.findViewById(R.id.more_info);

        // The reveal starts 10 dp above the row's operation layout and covers that layout, the
        // more-info view and the margin. Example: y = 500 px, a margin of 30 px (10 dp at 3x
        // density), and heights of 200 and 80 give top 470 and height 310; right and bottom are
        // passed as 0.
        final int margin = AppUtil.convertDpToPixel(10.0F);
        RevealAnimViewDimension dimension = new RevealAnimViewDimension(initialLocation[0],
                initialLocation[1] - margin, 0, 0, initialView.getWidth(),
                initialView.getHeight() + moreInfo.getHeight() + margin);
        data.putParcelable("dimension", dimension);
        mListener.openFeedsComments(data);

    }

    @Override
    public void onFeedItemClick(int position, View view) {
        mCursor.moveToPosition(position);
        String feedType = mCursor.getString(mCursor.getColumnIndex("FEEDTYPE"));
        // Request and Task rows open the detail view with the row's department and case id. Every
        // other feed type opens the comments screen.
        if("Request".equals(feedType) || "Task".equals(feedType)) {
            String portalId = mPortalId;
            String deptId = mCursor.getString(mCursor.getColumnIndex("FEED_DEPARTMENT_ID"));
            String ticketId = mCursor.getString(mCursor.getColumnIndex("FEED_CASEID"));
            mListener.openDetailsView(portalId, deptId, ticketId, feedType, "feeds");
        } else {
            onViewCommentsClick(position, view);
        }
    }

    private HashMap getParams() {
        return new HashMap();
    }

    @Override
    public void showStatusSnackBar(int message) {
        // Skips the snackbar when the view has not been created yet.
        if(mRootView != null){
            AppUtil.showStatusSnackBar(mRootView, getString(message), Snackbar.LENGTH_SHORT);
        }
    }

    /**
     * The delete is deferred: the snackbar's undo only reloads the local initial query to restore
     * the list, and the delete itself runs when the snackbar closes any other way.
     */
    public void onDeleteMenuItemClick(final TicketDetailsDataHelper dataHelper,
                                      final int ticketPosition, String subject) {
        Snackbar.make(mRootView, getString(R.string.action_ticket_deleted),
                Snackbar.LENGTH_LONG).setAction(getString(R.string.common_undo),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getLoaderManager().restartLoader(FeedsListLoader.FeedsListLoaderTypes.FEEDS_LIST_INIT_QUERY,
                                null,
                                FeedsListFragment.this);
                    }
                }).addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                super.onDismissed(snackbar, event);
                switch (event) {
                    // 1: dismissed through the undo action
                    case 1:
                        break;
                    default:
                        // Any dismissal other than the undo action commits the delete, including a
                        // timeout, a swipe or being replaced by another snackbar.
                        dataHelper.deleteTicket(ticketPosition);
                }
            }
        }).show();
    }

    /**
     * Works like the delete flow: undo reloads the local list, and any other dismissal commits the
     * move with this fragment's portal and department ids.
     */
    public void onMoveMenuItemClick(final int ticketPosition, String subject, final Intent data) {
        Snackbar.make(mRootView, getString(R.string.action_ticket_moved),
                Snackbar.LENGTH_LONG).setAction(getString(R.string.common_undo),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getLoaderManager().restartLoader(FeedsListLoader
                                        .FeedsListLoaderTypes.FEEDS_LIST_INIT_QUERY,
                                null,
                                FeedsListFragment.this);
                    }
                }).addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                super.onDismissed(snackbar, event);
                switch (event) {
                    // 1: dismissed through the undo action
                    case 1:
                        break;
                    default:
                        TicketsListUtil.moveTicket(data, ticketPosition, mPortalId, mDepartmentId);
                }
            }
        }).show();
    }

    public void onMarkSpam(final String caseNumber, final String portalId, final boolean isSpam) {
        // true selects the "marked as spam" message; false selects the "not spam" message.
        int message = isSpam ? R.string.action_ticket_marked_as_spam
                : R.string.action_ticket_marked_as_not_spam;
        Snackbar.make(mRootView, getString(message),
                Snackbar.LENGTH_LONG).setAction(getString(R.string.common_undo),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getLoaderManager().restartLoader(FeedsListLoader.FeedsListLoaderTypes.FEEDS_LIST_INIT_QUERY,
                                null,
                                FeedsListFragment.this);
                    }
                }).addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                super.onDismissed(snackbar, event);
                switch (event) {
                    // 1: dismissed through the undo action
                    case 1:
                        break;
                    default:
                        // A spam change that was not undone is sent through a new
                        // TicketQuickActionUtil, with this fragment as its helper.
                        new TicketQuickActionUtil(FeedsListFragment.this)
                                .markSpam(caseNumber, portalId, isSpam);
                }
            }
        }).show();
    }

    @Override
    public void onError(APIException e) {
        // Called from FeedsListLoader.loadInBackground with the error wrapped as an APIException;
        // it is handed to APIErrorHandler with the root view and the activity.
        APIErrorHandler.handleError(mRootView, e, getActivity());
    }

    @Override
    public void onSuccessResetCaseIdInLoader(String s) {

    }

    @Override
    public void onErrorResetLoader(String s) {

    }

    @Override
    public void onNetworkError(int snackbarDuration) {
        // The caller's snackbar duration is passed straight through to the shared network-error
        // handler.
        APIErrorHandler.networkError(mRootView, snackbarDuration);
    }
}
