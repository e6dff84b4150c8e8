/*
 * Shows one ticket's details. onCreate reads the ticket id and, when needed, shows the loader and
 * calls fetchTicket. fetchTicket observes the TicketViewModel's details LiveData and replaces the
 * content with a TicketDetailsFragment titled with the ticket number. A null entity becomes a
 * ZDPortalException with code 106 that goes to handleError, and retry hides the error layout
 * before fetching again.
 */
package com.zoho.desk.asap.asap_tickets.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.asap_tickets.entities.TicketEntity;
import com.zoho.desk.asap.asap_tickets.fragments.TicketDetailsFragment;

import com.zoho.desk.asap.asap_tickets.R;
import com.zoho.desk.asap.asap_tickets.repositorys.TicketsRepository;
import com.zoho.desk.asap.asap_tickets.utils.DeskTicketsManager;
import com.zoho.desk.asap.common.activities.DeskModuleBaseActivity;
import com.zoho.deskportalsdk.android.util.NotificationUtil;
import viewmodels.TicketViewModel;

public class TicketDetailsActivity extends DeskModuleBaseActivity {

    /**
     * Read from the "ticketId" extra on every creation, including recreation, because it is never
     * put into the saved bundle.
     */
    private String ticketId;

    private View loaderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loaderView = findViewById(R.id.fragment_container_loader);
        // The notification is cancelled only on first creation. After recreation the already-added
        // fragment is kept, so a new fetch happens only when no fragment was added yet.
        ticketId = getIntent().getStringExtra("ticketId");
        if(savedInstanceState == null){
            int notifId = getIntent().getIntExtra("notifId",0);
            // notifId defaults to 0 when the extra is missing, so notification id 0 is cancelled
            // in that case.
            NotificationUtil.getInstance(getApplicationContext()).cancelNotification(notifId);
            loaderView.setVisibility(View.VISIBLE);
            fetchTicket();
        }
        else if(getSupportFragmentManager().findFragmentById(R.id.content_container) == null){
            loaderView.setVisibility(View.VISIBLE);
            fetchTicket();
        }
    }

    @Override
    protected void retry() {
        super.retry();
        mErrorLayout.setVisibility(View.GONE);
        loaderView.setVisibility(View.VISIBLE);
        fetchTicket();
    }

    private void fetchTicket() {
        TicketsRepository deskRepo = DeskTicketsManager.getInstance().getTicketsRepository(getApplicationContext());

        TicketViewModel ticketViewModel = new ViewModelProvider(this).get(TicketViewModel.class);
        // The repository is set as a field, not through a constructor. ViewModelProvider hands
        // back the same ViewModel for this activity, so each retry reassigns it on that shared
        // instance.
        ticketViewModel.repository = deskRepo;

        ticketViewModel.getTicketDetails(ticketId).observe(this, new Observer<TicketEntity>() {
            @Override
            public void onChanged(TicketEntity ticketEntity) {
                // Set before the null check so that handleError reports the ticket-fetch message
                // for this failure.
                serverErrorMsgRes = R.string.DeskPortal_Errormsg_ticket_fetch_failed;
                if(ticketEntity != null) {
                    loaderView.setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.desk_title)).setText("#" + ticketEntity.getTicketNumber());
                    TicketDetailsFragment fragment = TicketDetailsFragment.newInstance(ticketEntity);
                    // replace rather than add, so a later emission or a retry still leaves a
                    // single details fragment in the container.
                    getSupportFragmentManager().beginTransaction().replace(R.id.content_container, fragment).commit();
                }
                else {
                    ZDPortalException e = new ZDPortalException(106, "Server exception");
                    handleError(e);
                }
            }
        });
    }
}
