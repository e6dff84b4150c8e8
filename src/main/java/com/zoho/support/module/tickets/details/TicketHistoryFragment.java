/*
 * Shows a ticket's history list and drives TicketHistoryLoader through three loader ids: an
 * initial read of cached rows, a pull-to-refresh that refetches the first page, and a load-more
 * that fetches the next page. The portal, department and case ids come from the arguments set in
 * newInstance, and createBundle passes them to every loader together with the paging offset. When
 * the initial load finishes online it triggers a refresh, so cached rows show first and are then
 * replaced by server data. Each finished cursor is swapped into the adapter, and empty results
 * while offline or after a refresh show the error view.
 */
package com.zoho.support.module.tickets.details;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.support.R;
import com.zoho.support.component.MaterialProgressBar;
import com.zoho.support.module.tickets.details.TicketHistoryLoader.TicketHistoryLoaderTypes;
import com.zoho.support.util.AppUtil;
import com.zoho.vtouch.recyclerviewhelper.OnLoadMoreListener;

public class TicketHistoryFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    String caseId;
    String portalId;
    String departmentId;
    TextView content;
    LinearLayout historyErrorMessageView;
    /**
     * Page size put in each request bundle.
     */
    int limit = 25;
    /**
     * Paging offset: 0 on the first load and after a refresh, then advanced by the load-more
     * callback.
     */
    int from = 0;

    TicketHistoryAdapter ticketHistoryAdapter;
    RecyclerView historyRecyclerView;
    SwipeRefreshLayout historyRecyclerViewRefreshLayout;
    MaterialProgressBar loadHistoryProgressBar;
    protected Handler handler;

    View inflatedView = null;


    public static TicketHistoryFragment newInstance(String portalId, String departmentId, String caseId) {
        TicketHistoryFragment fragment = new TicketHistoryFragment();
        Bundle args = new Bundle();
        args.putString("portalId", portalId);
        args.putString("departmentId", departmentId);
        args.putString("caseId", caseId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            portalId = getArguments().getString("portalId");
            departmentId = getArguments().getString("departmentId");
            caseId = getArguments().getString("caseId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final
    Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        inflatedView = inflater.inflate(R.layout.fragment_ticket_history, container, false);

        historyRecyclerView = (RecyclerView) inflatedView.findViewById(R.id.ticketHistoryRecyclerview);
        LinearLayoutManager rvHistoryLayoutManager = new LinearLayoutManager(getContext());
        historyRecyclerView.setLayoutManager(rvHistoryLayoutManager);

        // The adapter starts with no cursor; onLoadFinished supplies one.
        ticketHistoryAdapter = new TicketHistoryAdapter(getContext(), null, historyRecyclerView, portalId, departmentId);

        loadHistoryProgressBar = (MaterialProgressBar) inflatedView.findViewById(R.id.loadHistoryProgressBar);

        historyRecyclerViewRefreshLayout = (SwipeRefreshLayout) inflatedView.findViewById(R.id.historyRecyclerViewRefreshLayout);

        historyErrorMessageView = (LinearLayout) inflatedView.findViewById(R.id.history_error_message_view);


        historyRecyclerViewRefreshLayout.setColorSchemeResources(AppUtil.getSwipeRefreshLayoutColors());

        historyRecyclerView.setAdapter(ticketHistoryAdapter);


        // LoadMore listener for this adapter
        handler = new Handler();
        ticketHistoryAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Waits two seconds before restarting the load-more loader. getActivity can be
                // null by then if the fragment has been detached, and in that case the restart is
                // skipped.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // from is 1-based (0 also gives the first page), so 0 becomes 26, then 51.
                        from = Math.max(from, 1) + limit;
                        if (getActivity() != null)
                            getActivity().getSupportLoaderManager().restartLoader(TicketHistoryLoaderTypes.TICKET_HISTORY_LOAD_MORE, createBundle(from, limit), TicketHistoryFragment.this);
                    }
                }, 2000);
            }
        });

        historyRecyclerViewRefreshLayout.setOnRefreshListener(refreshLayoutListener);

        // Loaders live on the activity's LoaderManager, keyed by the three type ids. initLoader
        // reuses an existing INIT loader rather than starting a new one.
        getActivity().getSupportLoaderManager().initLoader(TicketHistoryLoaderTypes.TICKET_HISTORY_INIT, createBundle(from, limit), this);

        return inflatedView;
    }

    SwipeRefreshLayout.OnRefreshListener refreshLayoutListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            ((FragmentActivity) getActivity()).runOnUiThread(new Runnable() {
                public void run() {
                    if (AppUtil.isNetworkConnectionAvailable()) {
                        // A refresh restarts paging from the first page and clears the adapter's
                        // visibility state before refetching.
                        from = 0;
                        ticketHistoryAdapter.clearVisibilityMapping();
                        getActivity().getSupportLoaderManager().restartLoader(TicketHistoryLoaderTypes.TICKET_HISTORY_REFRESH, createBundle(from, limit), TicketHistoryFragment.this);
                    } else {
                        AppUtil.showStatusToastMessage(getContext(), getString(R.string.nonetworkinfo));
                        historyRecyclerViewRefreshLayout.setRefreshing(false);
                    }
                }
            });
        }
    };

    /**
     * These keys must match the ones read in the TicketHistoryLoader constructor.
     */
    private Bundle createBundle(int from, int limit) {
        Bundle ticketHistoryBundle = new Bundle();

        ticketHistoryBundle.putInt("from", from);

        ticketHistoryBundle.putInt("limit", limit);

        ticketHistoryBundle.putString("caseid", caseId);

        ticketHistoryBundle.putString("portalid", portalId);

        ticketHistoryBundle.putString("departmentid", departmentId);

        return ticketHistoryBundle;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only the initial load shows the spinner, and a refresh clears the adapter's visibility
        // mapping before loading.
        if (AppUtil.isNetworkConnectionAvailable()) {
            if (id == TicketHistoryLoaderTypes.TICKET_HISTORY_INIT) {
                loadHistoryProgressBar.setVisibility(View.VISIBLE);
            } else {
                loadHistoryProgressBar.setVisibility(View.GONE);
            }
            if (id == TicketHistoryLoaderTypes.TICKET_HISTORY_REFRESH) {
                ticketHistoryAdapter.clearVisibilityMapping();
            }
            return new TicketHistoryLoader(getActivity(), args, id);
        }
        // Offline, the initial load shows the error view and stops the indicators, while other
        // loads show a toast. A loader is returned either way, so the load still runs.
        if (id == TicketHistoryLoaderTypes.TICKET_HISTORY_INIT) {
            loadHistoryProgressBar.setVisibility(View.GONE);
            historyErrorMessageView.setVisibility(View.VISIBLE);
            historyRecyclerViewRefreshLayout.setRefreshing(false);
            loadHistoryProgressBar.stopProgressAnimation();
        } else {
            AppUtil.showStatusToastMessage(getContext(), getString(R.string.common_no_network_connection));
        }
        return new TicketHistoryLoader(getActivity(), args, id);

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        loadHistoryProgressBar.stopProgressAnimation();
        // Empty result from a non-initial load while offline: show the error view and stop both
        // indicators.
        if (data.getCount() == 0 && loader.getId() != TicketHistoryLoaderTypes.TICKET_HISTORY_INIT && !AppUtil.isNetworkConnectionAvailable()) {
            historyErrorMessageView.setVisibility(View.VISIBLE);
            historyRecyclerViewRefreshLayout.setRefreshing(false);
            loadHistoryProgressBar.setVisibility(View.GONE);
        } else if (data.getCount() == 0 && loader.getId() == TicketHistoryLoaderTypes.TICKET_HISTORY_REFRESH) {
            historyRecyclerViewRefreshLayout.setRefreshing(false);
            historyErrorMessageView.setVisibility(View.VISIBLE);
        } else {
            // An empty cursor reaching this branch, such as an empty initial read, leaves the
            // error view as it was.
            if (data.getCount() != 0)
                historyErrorMessageView.setVisibility(View.GONE);
            if (historyRecyclerViewRefreshLayout.isRefreshing()) {
                historyRecyclerViewRefreshLayout.setRefreshing(false);
            }
            // Online, the initial read of cached rows is followed at once by a refresh. The
            // spinner stays up meanwhile if there are no cached rows to show.
            if (loader.getId() == TicketHistoryLoaderTypes.TICKET_HISTORY_INIT && AppUtil.isNetworkConnectionAvailable()) {
                if (data.getCount() == 0) {
                    loadHistoryProgressBar.setVisibility(View.VISIBLE);
                }
                refreshLayoutListener.onRefresh();
            }
            if (loader.getId() == TicketHistoryLoaderTypes.TICKET_HISTORY_REFRESH) {
                ticketHistoryAdapter.clearVisibilityMapping();
            }
            ticketHistoryAdapter.changeCursor(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's cursor when the loader's data is reset.
        ticketHistoryAdapter.changeCursor(null);
    }
}
