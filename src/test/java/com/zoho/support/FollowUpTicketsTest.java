package com.zoho.support;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.lifecycle.ViewModelProvider;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.followup.view.FollowUpTicketsActivity;

import app.base.TicketData;
import app.ticket.FollowUpViewModel;
import app.ticket.TicketResult;
import app.ticket.store.TicketCaseStore;
import app.ticket.store.TicketRepository;
import tickets.Ticket2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The follow-up tickets that a ticket's related list opens show their stored source ticket. */
@RunWith(AndroidJUnit4.class)
public class FollowUpTicketsTest {

    private ActivityController<FollowUpTicketsActivity> controller;

    @After
    public void signOut() {
        if (controller != null) controller.pause().stop().destroy();
        SignedInHome.signOut();
    }

    @Test
    public void followUpsShowTheStoredSourceTicket() throws Exception {
        SignedInHome.open();
        // Ticket 101 is stored, as its details store it.
        TicketData stored = new TicketData(101L);
        stored.setOrgId(7L);
        TicketRepository.getInstance(ApplicationProvider.getApplicationContext());
        Ticket2 ticket = new Ticket2(101L);
        ticket.setStandardFields(new JSONObject("{\"id\":\"101\",\"channel\":\"EMAIL\"}"));
        TicketCaseStore.getInstance(ApplicationProvider.getApplicationContext(), null).insertOne(ticket, stored);
        // The extras of TicketDetailsFragment.addFollowUpTickets.
        Intent i = new Intent(ApplicationProvider.getApplicationContext(), FollowUpTicketsActivity.class);
        i.putExtra("sourceLockedTicketId", "101");
        i.putExtra("caseId", "5001");
        i.putExtra("departmentId", "8");
        i.putExtra("portalId", "7");
        ShadowChoreographer.setPaused(true);
        controller = Robolectric.buildActivity(FollowUpTicketsActivity.class, i).setup();
        FollowUpViewModel model = new ViewModelProvider(controller.get()).get(FollowUpViewModel.class);
        // Both loads run on pool threads.
        for (int n = 0; n < 100 && !(model.getTicketState().getValue() instanceof TicketResult.Success); n++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(101L, ((TicketResult.Success) model.getTicketState().getValue()).getSourceTicket().getId());
    }
}
