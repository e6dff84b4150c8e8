/*
 * Shows the user's tickets in a RecyclerView backed by TicketListAdapter and a TicketListViewModel
 * scoped to this fragment. onCreateView builds the list and notes whether state was restored.
 * onActivityCreated then gives the view model the tickets database and preferences and calls
 * initFetch, which observes the LiveData returned by the first-page fetch. Each emission hides the
 * loader, ends load-more, and either passes the tickets to the adapter after an OAuth token
 * attempt or hides the list, then reports any exception through handleError. Reaching the end of
 * the list, an OK activity result and retry each request tickets again through the view model.
 */
package com.zoho.desk.asap.asap_tickets.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.util.ZohoDeskPrefUtil;
import com.zoho.desk.asap.asap_tickets.adapters.TicketListAdapter;
import com.zoho.desk.asap.asap_tickets.entities.TicketEntity;
import com.zoho.desk.asap.asap_tickets.localdata.TicketsDatabaseProvider;
import com.zoho.desk.asap.asap_tickets.utils.TicketsFragmentContract;
import com.zoho.desk.asap.common.adapters.DeskLoadmoreAdapter;
import com.zoho.desk.asap.common.fragments.DeskBaseFragment;
import com.zoho.desk.asap.common.utils.ASAPContractUtil;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;
import com.zoho.desk.asap.common.utils.DeskModelWrapper;

import com.zoho.desk.asap.asap_tickets.R;

import java.util.List;

import viewmodel.TicketListViewModel;

public class TicketListFragment extends DeskBaseFragment {

    TicketListAdapter mTicketsListAdapter;
    private TicketListViewModel ticketListViewModel;
    RecyclerView mTicketsList;
    View mProgressBar;

    /**
     * The row tag holds the TicketEntity set by the adapter; the click is ignored when no host
     * contract can be found.
     */
    private View.OnClickListener mTicketsListClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(getTicketListFragmentContract()!=null){
                getTicketListFragmentContract().onTicketListItemClicked((TicketEntity) v.getTag());
            }
        }
    };

    private DeskLoadmoreAdapter.OnLoadMoreListener loadMoreListener = new DeskLoadmoreAdapter.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // The start index is 1-based, so with 20 tickets loaded the next fetch starts at 21;
            // this call passes false as the second argument.
            ticketListViewModel.fetchTickets(mTicketsListAdapter.getData().size()+1,false);
        }
    };

    /**
     * True when the view was recreated from saved state; initFetch passes the inverse of this flag
     * to the first fetch.
     */
    private boolean isFromSavedInstanceState;
    private TicketsFragmentContract.ListFragmentActivityContract listFragmentActivityContract;

    /**
     * Resolved lazily and cached; a null result is not kept, so each call tries again until a
     * contract is found.
     */
    private TicketsFragmentContract.ListFragmentActivityContract getTicketListFragmentContract(){
        if(listFragmentActivityContract==null){
            listFragmentActivityContract=new ASAPContractUtil<TicketsFragmentContract.ListFragmentActivityContract>().checkAndGetContract(this);
        }
        return listFragmentActivityContract;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ticket_list,container,false);
        mProgressBar = view.findViewById(R.id.desk_tickets_list_loader);
        mErrorLayout = view.findViewById(R.id.desk_tickets_empty_view);
        emptyMsgResource = R.string.DeskPortal_Nodatamsg_tickets;
        mTicketsList = (RecyclerView) view.findViewById(R.id.desk_tickets_list);
        mTicketsList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter holds this RecyclerView and the load-more listener, and that listener calls
        // the view model created later in onActivityCreated.
        mTicketsListAdapter = new TicketListAdapter(getContext(),mTicketsList,loadMoreListener);
        mTicketsListAdapter.setOnItemClickListener(mTicketsListClickListener);
        mTicketsList.setAdapter(mTicketsListAdapter);
        isFromSavedInstanceState = savedInstanceState!=null;
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to this fragment, so the same view model instance is reused across configuration
        // changes.
        ticketListViewModel = new ViewModelProvider(this).get(TicketListViewModel.class);
        Context context = getContext();
        // Both dependencies are assigned before initFetch makes the first fetchTickets call.
        ticketListViewModel.ticketsDatabase = TicketsDatabaseProvider.INSTANCE.getInstance(context);
        ticketListViewModel.prefUtil = ZohoDeskPrefUtil.getInstance(context);
        initFetch();
    }

    private void initFetch(){
        // The first page always starts at index 1.
        LiveData<DeskModelWrapper<List<TicketEntity>>> ticketLiveData = ticketListViewModel.fetchTickets(1,!isFromSavedInstanceState);
        // retry() runs this method again, so each run adds another observer unless one is
        // already there.
        if(!ticketLiveData.hasObservers()){
            ticketLiveData.observe(this, new Observer<DeskModelWrapper<List<TicketEntity>>>() {
                @Override
                public void onChanged(DeskModelWrapper<List<TicketEntity>> deskModelWrapper) {
                    mProgressBar.setVisibility(View.GONE);
                    mTicketsListAdapter.setLoadMoreFinished();
                    // Stays true only when non-empty data arrived; empty or null data sets it to
                    // false before the exception check.
                    boolean isException = true;
                    // The message resources are reset on every emission, before handleError may
                    // use them.
                    serverMsgResource = R.string.DeskPortal_Errormsg_ticket_fetch_failed;
                    emptyMsgResource = R.string.DeskPortal_Nodatamsg_tickets;
                    if(deskModelWrapper!=null && deskModelWrapper.getData()!=null){
                        if(getBGRefreshContract()!=null) {
                            getBGRefreshContract().onBGRefresh(deskModelWrapper!=null && deskModelWrapper.getData()!=null && deskModelWrapper.isBgRefreshing());
                        }
                        // The list is replaced once the token fetch completes, whether it
                        // succeeds or fails.
                        if(deskModelWrapper.getData().size()>0) {
                            mTicketsListAdapter.getSize();
                            DeskCommonUtil.getInstance().fetchOauthAndTrigger(getContext(), new ZDPortalCallback.OAuthTokenCallback() {
                                @Override
                                public void onTokenFetched(String token) {
                                    mTicketsListAdapter.setData(deskModelWrapper.getData());
                                }

                                @Override
                                public void onTokenFetchFailed() {
                                    mTicketsListAdapter.setData(deskModelWrapper.getData());
                                }
                            });

                        }else{
                            // An empty result hides the RecyclerView, and handleError still runs
                            // if an exception came with it.
                            mTicketsList.setVisibility(View.GONE);
                            isException = false;
                        }
                    }else{
                        mTicketsList.setVisibility(View.GONE);
                        isException = false;
                    }
                    // handleError runs only when an exception is attached, and it receives whether
                    // any tickets were present.
                    if(deskModelWrapper!=null && deskModelWrapper.getException()!=null) {
                        handleError(deskModelWrapper.getException(), isException);
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK){
            // Any OK result refetches from the first ticket with true, whatever the request code,
            // and the returned LiveData is not observed here.
            ticketListViewModel.fetchTickets(1,true);
        }
    }

    @Override
    protected void retry() {
        // Hides the error view and shows the loader before fetching again.
        mErrorLayout.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        initFetch();
    }
}
