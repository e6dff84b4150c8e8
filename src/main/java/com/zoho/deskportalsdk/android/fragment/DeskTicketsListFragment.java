/*
 * Loads tickets through a DeskNewTicketViewModel and shows them in a RecyclerView with a load-more
 * footer. onCreate attaches the shared DeskBaseRepository to the view model and starts observing
 * the first page. onCreateView builds the list, loader and error views that the observer later
 * updates. Reaching the footer asks the view model for the next page, a row click hands its ticket
 * to the host activity, and retryLoad runs the first-page load again after an error.
 */
package com.zoho.deskportalsdk.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.android.adapter.DeskLoadmoreAdapter;
import com.zoho.deskportalsdk.android.adapter.DeskTicketsListAdapter;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskTicketResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketsResponse;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;
import com.zoho.deskportalsdk.android.util.DeskFragmentInteraction;
import com.zoho.deskportalsdk.android.viewmodel.DeskNewTicketViewModel;

import java.util.List;

/**
 * Used to load and display the list of tickets
 */
public class DeskTicketsListFragment extends DeskBaseFragment {
    
    private RecyclerView recyclerView;
    private DeskTicketsListAdapter ticketsAdapter;
    private DeskBaseRepository repository;
    private DeskNewTicketViewModel viewModel;
    
    private View loaderView;
    
    //Listeners
    private View.OnClickListener itemClickListener = view -> {
        // Each row's tag must hold its DeskTicketResponse, because the cast below depends on it.
        // Hosts that don't implement DeskFragmentInteraction get no callback.
        if(getActivity() instanceof DeskFragmentInteraction){
            ((DeskFragmentInteraction)getActivity()).onTicketLoaded((DeskTicketResponse) view.getTag());
        }
    };
    
    private DeskLoadmoreAdapter.OnLoadMoreListener loadMoreListener = new DeskLoadmoreAdapter.OnLoadMoreListener() {
        @Override public void onLoadMore() {
            // The start index is one past the loaded count, so with 20 tickets shown the next
            // request starts at 21. It passes false where the first-page load passes true.
            viewModel.getTickets((ticketsAdapter.getItems().size() + 1), false);
        }
    };
    
    
    private void loadTickets(){
        LiveData<DeskModelWrapper<DeskTicketsResponse>> ticketsLiveData = viewModel.getTickets(1, true);
        
        //Prevent observing again if already observed
        if(ticketsLiveData.hasObservers()){
            return;
        }
        
        // The fragment is the lifecycle owner, so LiveData delivers results only while it is at
        // least started. That is after onCreateView has set loaderView and ticketsAdapter, even
        // though observing begins in onCreate.
        ticketsLiveData.observe(this, ticketsResponseWrapper -> {
            loaderView.setVisibility(View.GONE);
            ticketsAdapter.removeLoadingFooter();
            // Set before showError runs, so a failure here is reported with the ticket-specific
            // message.
            serverErrorMessageRes = R.string.desk_library_msg_ticket_failed;
            
            boolean isTicketAvailable = false;
            if(ticketsResponseWrapper != null && ticketsResponseWrapper.getValue() != null){
                ((DeskFragmentInteraction)getActivity()).setProgressVisible(ticketsResponseWrapper.getValue() != null && ticketsResponseWrapper.getValue().isMoreAvailable(), false);
                List<DeskTicketResponse> results = ticketsResponseWrapper.getValue().getTickets();
    
                // An empty page hides the list, as a null wrapper or a null value does, and leaves
                // isTicketAvailable false.
                if(results.size() > 0){
                    isTicketAvailable =  true;
                    ticketsAdapter.getTicketCount();
                    // The load-more footer stays only while the response reports more tickets.
                    ticketsAdapter.setLoadMoreEnabled(ticketsResponseWrapper.getValue().isMoreAvailable());
                    ticketsAdapter.updateItems(results);
    
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                }
            } else {
                recyclerView.setVisibility(View.GONE);
            }
    
            // An error is shown even when tickets arrived in the same wrapper. isTicketAvailable
            // tells showError whether the list has content.
            if(ticketsResponseWrapper != null && ticketsResponseWrapper.getError() != null){
                showError(ticketsResponseWrapper.getError(), isTicketAvailable);
            }
        });
    }
    
    @Override
    protected void retryLoad() {
        // Hides the error view and shows the loader before reloading; the observer hides the
        // loader again once a result arrives.
        errorView.setVisibility(View.GONE);
        loaderView.setVisibility(View.VISIBLE);
        loadTickets();
    }
    
    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    
        // The repository is attached before loadTickets, so the first getTickets call already has
        // it.
        repository = DeskBaseRepository.getInstance(requireContext().getApplicationContext());
        viewModel = new ViewModelProvider(this).get(DeskNewTicketViewModel.class);
        viewModel.setRepository(repository);
        loadTickets();
    }
    
    @Override public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only RESULT_OK asks for the first page again, with the same arguments loadTickets uses;
        // the request code is not checked.
        if(resultCode == Activity.RESULT_OK){
            viewModel.getTickets(1, true);
        }
    }
    
    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_desk_tickets_list, container,false);
        loaderView = v.findViewById(R.id.desk_tickets_list_loader);
        errorView = v.findViewById(R.id.desk_tickets_empty_view);
        noDataMessageRes = R.string.desk_library_no_data_msg_tickets;
    
        recyclerView = v.findViewById(R.id.desk_tickets_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // The adapter gets the RecyclerView and loadMoreListener, through which next-page requests
        // reach the view model.
        ticketsAdapter = new DeskTicketsListAdapter(requireContext(), recyclerView, loadMoreListener);
        ticketsAdapter.setOnItemClickListener(itemClickListener);
        recyclerView.setAdapter(ticketsAdapter);
        return v;
    }
}
