/*
 * Shows one ticket. onCreate reads the ticketId extra and sets up the toolbar, error view and
 * progress view; loadTicketDetails then fetches the ticket through a view model and places a
 * details fragment in the container. When the screen is opened from a notification, that
 * notification is cancelled first and the title shows the notification id until the ticket number
 * arrives. On failure the inherited error view is shown, and onRetry hides it, shows the progress
 * bar and loads again.
 */
package com.zoho.deskportalsdk.android.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.android.fragment.DeskTicketDetailsFragment;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskTicketResponse;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;
import com.zoho.deskportalsdk.android.util.NotificationUtil;
import com.zoho.deskportalsdk.android.viewmodel.DeskTicketConversationsViewModel;

/**
 * <p>This Activity shows the details of a single ticket</p>
 *<p>Handles the ticket details in {@link androidx.fragment.app.Fragment}.</p>
 *
 *
 */

public class DeskTicketDetailsActivity extends DeskBaseActivity {
    /**
     * Read from the intent in onCreate and reused by every retry.
     */
    private String ticketId;
    private View progressBar;

    /**
     * Loads the ticket and shows its details in a {@link DeskTicketDetailsFragment}.
     */
    private void loadTicketDetails(){
        DeskBaseRepository repository = DeskBaseRepository.getInstance(getApplicationContext());
        // ViewModelProvider returns the same view model instance for this activity on each call,
        // and the repository is set again before every request.
        DeskTicketConversationsViewModel deskTicketConversationsViewModel = new ViewModelProvider(this).get(DeskTicketConversationsViewModel.class);
        deskTicketConversationsViewModel.setRepository(repository);

        deskTicketConversationsViewModel.getTicket(ticketId).observe(this, new Observer<DeskModelWrapper<DeskTicketResponse>>() {
            @Override
            public void onChanged(DeskModelWrapper<DeskTicketResponse> deskTicketDetailsResponse) {
                // Sets the inherited errorResId to the ticket-failed message before the result is
                // inspected.
                errorResId = R.string.desk_library_msg_ticket_failed;
                progressBar.setVisibility(View.GONE);

                // A value takes precedence: the title becomes "#" plus the ticket number, e.g.
                // "#1024", and the new fragment replaces whatever was in details_container, so a
                // retry swaps in a fresh fragment. A null wrapper, or one with neither value nor
                // error, only hides the progress bar.
                if (deskTicketDetailsResponse != null && deskTicketDetailsResponse.getValue() != null) {
                    TextView tvTitle = (TextView) findViewById(R.id.desk_title);
                    tvTitle.setText("#" + deskTicketDetailsResponse.getValue().getTicketNumber());

                    DeskTicketDetailsFragment deskTicketListFragment = DeskTicketDetailsFragment.newInstance(deskTicketDetailsResponse.getValue());
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.details_container, deskTicketListFragment);
                    transaction.commit();
                }else if(deskTicketDetailsResponse!=null && deskTicketDetailsResponse.getError()!=null){
                    showErrorView(deskTicketDetailsResponse.getError(),false);
                }
            }
        });
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        // errorView is assigned in onCreate, so a retry depends on onCreate having run first.
        errorView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        loadTicketDetails();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_desk_ticket_details);
        errorView = findViewById(R.id.desk_tickets_empty_view);
        progressBar = findViewById(R.id.ticket_details_progressbar);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ticketId = getIntent().getStringExtra("ticketId");

        if(getIntent().getBooleanExtra("isFromNotification", false)) {
            // The notification id serves as a provisional title until the ticket loads; a missing
            // id reads as 0.
            int notifId = getIntent().getIntExtra("notifId", 0);
            NotificationUtil.getInstance(getApplicationContext()).cancelNotification(notifId);
            TextView tvTitle = (TextView) findViewById(R.id.desk_title);
            tvTitle.setText("#"+notifId);
        }
        loadTicketDetails();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up navigation behaves like back and consumes the event by returning true.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
