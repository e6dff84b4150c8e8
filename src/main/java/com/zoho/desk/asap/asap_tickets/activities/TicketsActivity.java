/*
 * Hosts the user's ticket list and stacks ticket details on top of it. On first creation it shows
 * a TicketListFragment and clears notifications unless notifId is -1. A list item click adds a
 * TicketDetailsFragment, targeted at the list, on the back stack and titles the toolbar with the
 * ticket number. Going back restores the list title and, while isListRefreshNeeded is set, calls
 * the list's onActivityResult once and clears the flag.
 */
package com.zoho.desk.asap.asap_tickets.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zoho.desk.asap.asap_tickets.entities.TicketEntity;
import com.zoho.desk.asap.asap_tickets.fragments.TicketDetailsFragment;
import com.zoho.desk.asap.asap_tickets.fragments.TicketListFragment;
import com.zoho.desk.asap.asap_tickets.utils.TicketsFragmentContract;

import com.zoho.desk.asap.asap_tickets.R;
import com.zoho.desk.asap.common.activities.DeskModuleBaseActivity;
import com.zoho.deskportalsdk.android.util.NotificationUtil;

public class TicketsActivity extends DeskModuleBaseActivity implements TicketsFragmentContract.ListFragmentActivityContract {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState == null) {
            setTitleToToolbar(getString(R.string.DeskPortal_Dashboard_myticket_title));
            TicketListFragment fragment = new TicketListFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_container, fragment, null).commit();
            // A missing notifId defaults to 0, which also clears every notification; only -1 skips
            // this.
            if(getIntent().getIntExtra("notifId",0) != -1) {
                NotificationUtil.getInstance(getApplicationContext()).cancelAll();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The top fragment is captured before super pops the back stack, so that its target
        // request code is still available for the list afterwards.
        Fragment topFragment = getSupportFragmentManager().findFragmentById(R.id.content_container);
        super.onBackPressed();
        setTitleToToolbar(getString(R.string.DeskPortal_Dashboard_myticket_title));
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.content_container);
        if(currentFragment instanceof TicketListFragment) {
            if(isListRefreshNeeded) {
                ((TicketListFragment) currentFragment).onActivityResult(topFragment.getTargetRequestCode(), RESULT_OK, null);
                isListRefreshNeeded = false;
            }
        }
    }

    @Override
    public void onTicketListItemClicked(TicketEntity ticketEntity) {
        FragmentManager manager = getSupportFragmentManager();
        Fragment listFragment = manager.findFragmentById(R.id.content_container);
        Fragment detailsFragment = TicketDetailsFragment.newInstance(ticketEntity);
        if(listFragment instanceof TicketListFragment) {
            // RESULT_OK is used as the request code, and onBackPressed later hands it back to the
            // list.
            detailsFragment.setTargetFragment(listFragment, RESULT_OK);
        }
        FragmentTransaction detailsTransaction = getSupportFragmentManager().beginTransaction();
        // add rather than replace keeps the list fragment under the details, so popping the back
        // stack returns to it.
        detailsTransaction.add(R.id.content_container, detailsFragment);
        detailsTransaction.addToBackStack(null);
        detailsTransaction.commit();
        setTitleToToolbar("#"+ticketEntity.getTicketNumber());
    }
}
