/*
 * Shows a paged ticket timeline for one contact or account, using ids from its arguments. When
 * online, startTimelineQuery first deletes the cached ticket-filter rows for this portal,
 * department and client through the async query handler. onAsyncResult then calls fetchTimeline,
 * which runs a background task for the page at pageStart and hands the resulting cursor to the
 * adapter. When offline, fetchTimeline runs directly on whatever is cached. Scrolling to the end
 * fetches the next page, while pull-to-refresh and updateContactsInfo reset pageStart to 1. A
 * separate handler hides the vertical scroll bar 750 ms after scrolling stops.
 */
package app.department;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base.ErrorResult;
import app.callbacks2.AbstractProgressCallback;
import app.listing.OnLoadMoreListener;
import app.listing.StickyHeaderDecoration;
import organization.PortalCache;
import app.prefs.SessionPrefs;
import app.provider.AppProviders;
import app.provider.BackgroundTask;
import tasks.TimelineTask;
import app.ticket.timeline.TimelineAdapter;

import com.zoho.support.R;
import com.zoho.support.component.MaterialProgressBar;
import com.zoho.support.component.NoDataLayout;
import com.zoho.support.coroutinebase.domain.model.Module;
import com.zoho.support.network.APIException;
import com.zoho.support.provider.SupportDatabaseContract;
import com.zoho.support.util.ApiErrorListener;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.LocalizationUtilsKt;
import com.zoho.support.util.WeakAsyncQueryHandler;

import com.zoho.support.model.ContactsInfo;

/**
 * TimelineFragment is responsible for displaying the ticket timeline of a contact or an account.
 * It loads further pages while scrolling and displays the list of timelines.
 */
public class TimelineFragment extends Fragment implements ApiErrorListener, WeakAsyncQueryHandler.AsyncQueryListener {

    /**
     * True only from a pull-to-refresh until its fetch succeeds or fails.
     */
    boolean loading = false;
    RecyclerView recyclerView;
    TimelineAdapter timelineAdapter;
    ContactsInfo clientConfiguration;
    FrameLayout errorView;
    MaterialProgressBar progressBar;
    LinearLayout progressParent;
    SwipeRefreshLayout swipeRefresh;
    String portalId;
    String departmentId;
    String caseId;
    String filterText;
    WeakAsyncQueryHandler queryHandler;
    /**
     * Main-thread handler that runs the delayed scroll-bar hiding.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The most recently posted hide task, kept so it can be cancelled before a new one is posted
     * or when scrolling resumes.
     */
    Runnable scrollHideTask;
    /**
     * Set by refreshTimeline and cleared in onResume once the scroll bar has been flashed.
     */
    boolean scrollRestorePending = false;
    /**
     * One-based index of the first entry to request next; it moves up by 25 after each non-empty
     * page.
     */
    int pageStart = 1;

    /**
     * The argument keys written here are the ones read back in onCreate.
     */
    public static TimelineFragment newInstance(String portalId, String departmentId, ContactsInfo clientConfiguration, int fromActivityId, String caseId) {
        TimelineFragment timelineFragment = new TimelineFragment();
        Bundle args = new Bundle();
        args.putString("portalid", portalId);
        args.putString("departmentid", departmentId);
        args.putParcelable("contactsinfo", clientConfiguration);
        args.putInt("fromactivity", fromActivityId);
        args.putString("caseid",caseId);
        timelineFragment.setArguments(args);
        return timelineFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.portalId = getArguments().getString("portalid");
            this.departmentId = getArguments().getString("departmentid");
            this.clientConfiguration = getArguments().getParcelable("contactsinfo");
            // The timeline task always gets an empty filter, since nothing else sets filterText.
            this.filterText = "";
            caseId=getArguments().getString("caseid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_time_line, container, false);
        // A new handler is made for each view, with this fragment as listener, so delete results
        // come back to onAsyncResult.
        this.queryHandler = new WeakAsyncQueryHandler(getActivity().getContentResolver(), this);

        recyclerView = view.findViewById(R.id.timeline_recycleview);
        recyclerView.setVerticalScrollBarEnabled(false);
        // Shows the scroll bar only while the list is moving.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
                // When the list stops, any pending hide is cancelled and a new one is posted, so
                // only one hide is pending at a time. It fires 750 ms after the last stop.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    handler.removeCallbacks(scrollHideTask);
                    scrollHideTask = () -> {
                        if (rv.isVerticalScrollBarEnabled()) {
                            rv.setVerticalScrollBarEnabled(false);
                        }
                    };
                    handler.postDelayed(scrollHideTask, 750L);
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    // Dragging or settling cancels the pending hide, so the bar stays visible for
                    // as long as the list moves.
                    handler.removeCallbacks(scrollHideTask);
                    if (!rv.isVerticalScrollBarEnabled()) {
                        rv.setVerticalScrollBarEnabled(true);
                    }
                }
            }
        });

        progressBar = view.findViewById(R.id.loadTimelineProgressBar);
        bindErrorViews(view);
        swipeRefresh = view.findViewById(R.id.timelineRecyclerViewRefreshLayout);
        swipeRefresh.setProgressBackgroundColorSchemeResource(R.color.swipe_refresh_background);
        progressParent = view.findViewById(R.id.progress_parent);
        swipeRefresh.setColorSchemeResources(AppUtils.getDefaultColorPalette());
        // The refresh listener calls onRefreshRequested on this fragment.
        TimelineFragment fragment = TimelineFragment.this;
        swipeRefresh.setOnRefreshListener(() -> fragment.onRefreshRequested());
        // The first load starts with the error view hidden and the spinner showing; the fetch
        // callbacks hide the spinner again.
        errorView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        progressParent.setVisibility(View.VISIBLE);
        setupRecyclerView();
        // Online, the cached rows are deleted first and the fetch follows from onAsyncResult.
        // Offline, the fetch runs straight away.
        if (AppUtils.isOnline(AppConstants.instance)) {
            startTimelineQuery();
        } else {
            fetchTimeline();
        }
        return view;
    }
    /**
     * Sets up a vertical list, the adapter, its sticky headers and the portal's field
     * configuration.
     */
    void setupRecyclerView() {
        LinearLayoutManager recycleviewLayoutManager = new LinearLayoutManager(getActivity());
        recycleviewLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(recycleviewLayoutManager);
        // The adapter is created only when no refresh is in progress. loading is set true only in
        // onRefreshRequested and cleared when a fetch completes.
        if (!loading) {
            // Reaching the end of the list shows a footer and fetches the page at the current
            // pageStart.
            timelineAdapter = new TimelineAdapter(recyclerView, null, getContext(), new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    timelineAdapter.showLoadingFooter();
                    TimelineFragment.loadNextPage(TimelineFragment.this);
                }
            });
            // The sticky headers read from the same adapter that backs the list.
            recyclerView.addItemDecoration(new StickyHeaderDecoration(recyclerView, timelineAdapter));
            recyclerView.setNestedScrollingEnabled(true);
            recyclerView.setAdapter(timelineAdapter);
            // The list starts empty until the first fetch delivers a cursor.
            timelineAdapter.changeCursor(null);
        }
        // Field configuration for the portal's ticket module loads in the background. The result
        // is cast to PortalCache, then given to the adapter, which redraws every row.
        LocalizationUtilsKt.loadLocalizationForModule(LifecycleOwnerKt.getLifecycleScope(this), this.portalId, Module.TICKETS, new AbstractProgressCallback() {
            @Override
            public void onResult(Object result) {
                applyPortalCache((PortalCache) result);
            }

            public void applyPortalCache(PortalCache portalCache) {
                timelineAdapter.fieldConfig = portalCache;
                timelineAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only after refreshTimeline and only when the list is idle.
        if (scrollRestorePending && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            if (!recyclerView.isVerticalScrollBarEnabled()) {
                recyclerView.setVerticalScrollBarEnabled(true);
                // Scrolling one pixel down and back leaves the position unchanged but makes the
                // list scroll, which lets the newly enabled bar appear.
                recyclerView.scrollBy(0, 1);
                recyclerView.scrollBy(0, -1);
            }
            // The bar is hidden again 750 ms later, the same delay the scroll listener uses.
            scrollHideTask = this::hideVerticalScrollBar;
            handler.postDelayed(scrollHideTask, 750L);
            scrollRestorePending = false;
        }
    }

    /**
     * Only sets a flag that the next onResume acts on; it reloads no data.
     */
    public void refreshTimeline() {
        scrollRestorePending = true;
    }

    private void hideVerticalScrollBar() {
        if (recyclerView.isVerticalScrollBarEnabled()) {
            recyclerView.setVerticalScrollBarEnabled(false);
        }
    }

    /**
     * Switches to a new contact or account and loads it from the first page.
     */
    public void updateContactsInfo(ContactsInfo clientConfiguration) {
        this.pageStart = 1;

        this.clientConfiguration = clientConfiguration;
        if (AppUtils.isOnline(AppConstants.instance)) {
            startTimelineQuery();
        } else {
            fetchTimeline();
        }
    }

    /**
     * Colours and styles the no-data text shown inside the error view.
     */
    private void bindErrorViews(View view) {
        this.errorView = view.findViewById(R.id.error_view);
        NoDataLayout noDataLayout = view.findViewById(R.id.no_data_layout);
        noDataLayout.setPrimaryTextColor(ContextCompat.getColor(requireContext(), R.color.color_text_primary));
        noDataLayout.applyPrimaryToken(com.zoho.flux.R.style.typography_android_heading_small);
    }

    /**
     * Offline, only a message is shown and the spinner stopped; pageStart and the list stay as
     * they were.
     */
    private void onRefreshRequested() {
        if (AppUtils.isNetworkConnected()) {
            this.loading = true;
            this.pageStart = 1;
            startTimelineQuery();
            return;
        }
        // Without this the refresh spinner would keep turning, since no fetch will stop it.
        AppUtils.showMessage(getContext(), getString(R.string.common_no_network_connection));
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Static helper that the load-more listener calls to fetch the next page.
     */
    static void loadNextPage(TimelineFragment fragment) {
        fragment.fetchTimeline();
    }

    /**
     * Fetches the page at pageStart for the current contact or account.
     */
    private void fetchTimeline() {
        ContactsInfo componentClientConfiguration = this.clientConfiguration;
        // The account id wins; the contact id is used only when no account is set.
        String account_id2 = componentClientConfiguration.accountsInfo.accountId;
        if (account_id2 == null) {
            account_id2 = componentClientConfiguration.contactId;
        }
        String account_id_comp = account_id2;
        // The department is sent as "0" when the department-none preference is on. The type is
        // "accounts" when an account id exists, otherwise "contacts". For a contact "c1" with no
        // account, the id is "c1", the type is "contacts" and the contact flag is true.
        TimelineTask.TimelineParam timelineTaskParam = new TimelineTask.TimelineParam("contacts,products,assignee,isRead,team,departments", "-createdTime", account_id_comp, portalId, SessionPrefs.INSTANCE.isRequestDepartmentNone() ? "0" : departmentId, clientConfiguration.accountsInfo.accountId != null ? "accounts" : "contacts", clientConfiguration.contactId, clientConfiguration.accountsInfo.accountId, clientConfiguration.contactName, clientConfiguration.type, clientConfiguration.accountsInfo.accountId == null, filterText, this.pageStart,caseId);
        BackgroundTask.TaskCallback<TimelineTask.TimelineResult> taskCallback = new BackgroundTask.TaskCallback<TimelineTask.TimelineResult>() {
            @Override
            public void onSuccess(TimelineTask.TimelineResult result) {
                // Spinners stop whether or not the page has rows.
                Cursor c = result.getCursor();
                swipeRefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                progressParent.setVisibility(View.GONE);
                // The page checks read the cursor's total row count, compared against the page
                // start.
                if (c != null && c.getCount() > 0) {
                    // With pageStart 1 and 25 rows, 1 + 24 == 25, so more may follow and pageStart
                    // becomes 26. On the next call, 40 rows against 26 + 24 = 50 ends the list.
                    int i = pageStart;
                    pageStart = i + 25;
                    // A full page means more entries may follow.
                    if (i + 24 == c.getCount()) {
                        // Keeps the load-more trigger active for the next scroll to the end.
                        TimelineFragment.this.timelineAdapter.setLoadingMore(true);
                    } else {
                        // A short page stops further load-more calls and shows the end-of-list
                        // marker.
                        TimelineFragment.this.timelineAdapter.setLoadingMore(false);
                        TimelineFragment.this.timelineAdapter.showEndOfList();
                    }
                    TimelineFragment.this.errorView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // The adapter receives the whole cursor in place of the old one.
                    TimelineFragment.this.timelineAdapter.changeCursor(c);
                    TimelineFragment.this.timelineAdapter.notifyDataSetChanged();
                } else {
                    // A cursor that is not passed to the adapter is closed here. An empty or null
                    // result on any page replaces the list with the error view.
                    if (c != null) {
                        c.close();
                    }
                    TimelineFragment.showEmptyState(TimelineFragment.this);
                    errorView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                // The loading flag is cleared here and in onError.
                TimelineFragment.this.loading = false;
            }

            @Override
            public void onProgress(int progress) {

            }

            // Task failure ends a refresh the same way an empty result does.
            @Override
            public void onError(ErrorResult error) {
                swipeRefresh.setRefreshing(false);
                TimelineFragment.this.loading = false;
                progressBar.setVisibility(View.GONE);
                progressParent.setVisibility(View.GONE);
                // The message depends on connectivity at the moment of failure.
                TimelineFragment.showEmptyState(TimelineFragment.this);
                errorView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        };
        // The task runs in the background and reports back through the callback above.
        AppProviders.getComponent().execute(AppProviders.UseCaseProvider.createAnalyticsUseCase(), timelineTaskParam, taskCallback);
    }

    /**
     * Static helper that the task callbacks use to set the no-data message.
     */
    static void showEmptyState(TimelineFragment fragment) {
        fragment.updateNoDataMessage();
    }

    /**
     * Shows the no-network message when offline and a loading-error message otherwise.
     */
    private void updateNoDataMessage() {
        if (!AppUtils.isNetworkConnected()) {
            // Does nothing once the fragment's view is gone.
            if (getView() != null) {
                ((NoDataLayout) getView().findViewById(R.id.no_data_layout)).setDrawable(R.drawable.ic_no_network_found);
                ((NoDataLayout) getView().findViewById(R.id.no_data_layout)).setText(R.string.common_no_network_connection);
            }
        } else if (getView() != null) {
            ((NoDataLayout) getView().findViewById(R.id.no_data_layout)).setDrawable(R.drawable.ic_error_occurred_new);
            ((NoDataLayout) getView().findViewById(R.id.no_data_layout)).setText(R.string.timeline_error_while_loading);
        }
    }

    /**
     * Deletes the cached ticket-filter rows for this portal, department and client; the delete's
     * result starts fetchTimeline.
     */
    void startTimelineQuery() {
        // A null contact id is matched as "".
        String clientId = this.clientConfiguration.contactId != null ? this.clientConfiguration.contactId : "";

        String accountId = this.clientConfiguration.accountsInfo.accountId;
        String queryParam;
        int contact_check = this.clientConfiguration.accountsInfo.accountId == null ? 1 : 0;
        String portalId = this.portalId;
        String departmentId = this.departmentId;
        String[] queryValues;
        // The department clause is added only when the department-none preference is off. The
        // values array below checks the same preference, so placeholders and values always match
        // in count.
        String selection = "PORTALID = ? ";
        SessionPrefs sessionPrefs = SessionPrefs.INSTANCE;
        if (!sessionPrefs.isRequestDepartmentNone()) {
            selection = new StringBuilder().append(selection).append(" AND  ").append("DEPARTMENTID").append(" = ? ").toString();
        }

        // An account id selects by ACCOUNT_ID, otherwise by CONTACT_ID. With the department on and
        // an account set, the selection reads "PORTALID = ?  AND  DEPARTMENTID = ?  AND
        // ACCOUNT_ID = ? " and the values are [portalId, departmentId, accountId].
        if (contact_check == 0) {
            queryParam = accountId;
            selection = new StringBuilder().append(selection).append(" AND  ACCOUNT_ID = ? ").toString();
        } else {
            queryParam = clientId;
            selection = new StringBuilder().append(selection).append(" AND  CONTACT_ID = ?").toString();
        }
        if (sessionPrefs.isRequestDepartmentNone()) {
            queryValues = new String[]{portalId, queryParam};
        } else {
            queryValues = new String[]{portalId, departmentId, queryParam};
        }
        // The delete runs through the async handler, and onAsyncResult fires when it completes.
        this.queryHandler.deleteWithSelection(SupportDatabaseContract.CustomerTicketFilterRelationColumns.CONTENT_URI, selection, queryValues);
    }

    /**
     * Token, cookie and cursor are ignored, so any completed async call starts a fetch.
     */
    @Override
    public void onAsyncResult(int token, Object cookie, Cursor cursor) {
        fetchTimeline();
    }

    /**
     * Status codes are not handled here.
     */
    @Override
    public void onStatusCode(int errorCode) {
    }

    /**
     * API failures are not handled here.
     */
    @Override
    public void onFailure(APIException e) {
    }
}
