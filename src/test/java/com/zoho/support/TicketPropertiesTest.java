package com.zoho.support;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.model.AccountsInfo;
import com.zoho.support.model.ContactsInfo;
import com.zoho.support.module.tickets.details.TicketDetailsInformationActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.properties.view.PropertiesFragment;

/** The ticket information screen that a ticket's details open, on its properties page. */
@RunWith(AndroidJUnit4.class)
public class TicketPropertiesTest {

    private ActivityController<TicketDetailsInformationActivity> controller;

    @After
    public void signOut() {
        // Closed so that no frame of it is left for the next test.
        if (controller != null) controller.pause().stop().destroy();
        SignedInHome.signOut();
    }

    @Test
    public void ticketInfoOpensOnItsProperties() throws Exception {
        SignedInHome.open();
        Intent i = new Intent(ApplicationProvider.getApplicationContext(), TicketDetailsInformationActivity.class);
        i.putExtra("portalid", "7");
        i.putExtra("departmentid", "8");
        i.putExtra("department", "Sales");
        i.putExtra("caseid", "5001");
        i.putExtra("layoutId", "9");
        i.putExtra("ticketID", "101");
        ContactsInfo contact = new ContactsInfo();
        contact.contactId = "300";
        contact.accountsInfo = new AccountsInfo();
        i.putExtra("contactsinfo", contact);
        i.putExtra("Page", TicketDetailsInformationActivity.Page.DETAILS);
        // Frames only as the clock moves: the properties' loading shimmer would otherwise draw frames forever.
        ShadowChoreographer.setPaused(true);
        controller = Robolectric.buildActivity(TicketDetailsInformationActivity.class, i).setup();
        TicketDetailsInformationActivity info = controller.get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(info.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof PropertiesFragment));
    }
}
