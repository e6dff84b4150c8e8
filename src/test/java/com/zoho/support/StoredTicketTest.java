package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.assign.views.AssignTabActivity;
import com.zoho.support.provider.SupportDatabaseContract;
import com.zoho.support.util.OrgPermissionCache;
import com.zoho.support.view.CustomViewActivity;
import com.zoho.support.view.TicketDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.base.TicketData;
import app.comments.mapper.RolePermissionsMapper;

/** A ticket stored on the device: its details page, its single-ticket screen, and the list's bulk screens. */
@RunWith(AndroidJUnit4.class)
public class StoredTicketTest {

    @After
    public void signOut() {
        // Lets shown snackbars time out: the snackbar queue is process-wide and would hold back the next test's.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        SignedInHome.signOut();
    }

    private static void storeTicket(CustomViewActivity home) {
        ContentValues v = new ContentValues();
        v.put("CASEID", "100"); v.put("PORTALID", "7"); v.put("DEPARTMENTID", "8"); v.put("DEPARTMENT", "Sales");
        v.put("SUBJECT", "Printer jam"); v.put("STATUS", "Open"); v.put("STATUS_TYPE", "Open"); v.put("REQUESTID", "5001");
        v.put("LAYOUT_ID", "9"); v.put("CONTACTID", "300"); v.put("CONTACT_NAME", "Ann");
        home.getContentResolver().insert(SupportDatabaseContract.SupportRecordDataColumns.RECORD_DATA_URI, v);
    }

    /** From the Feeds module, as a feeds row of type "Request" opens its ticket: the pager fragment. */
    private static Fragment openFromFeeds(CustomViewActivity home) {
        storeTicket(home);
        home.onModuleSelected("Feeds", "1", "Feeds", "Feeds");
        ShadowLooper.idleMainLooper();
        home.openTicketDetails("7", "8", "100", "Request", "feeds");
        ShadowLooper.idleMainLooper();
        return home.getSupportFragmentManager().findFragmentByTag("TicketDetailsPagerFragment_Tag");
    }

    @Test
    public void aStoredTicketOpensWithItsHeader() throws Exception {
        Fragment page = openFromFeeds(SignedInHome.open()).getChildFragmentManager().getFragments().get(0);
        assertEquals("Printer jam", ((TextView) page.requireView().findViewById(R.id.subject)).getText().toString());
        assertEquals("#5001", ((TextView) page.requireView().findViewById(R.id.ticket_id)).getText().toString());
    }

    @Test
    public void withTheRightToAssignTheAssigneeTapOpensTheAssignScreen() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        // The agent's profile permissions as the app stores the server's answer, then loads them into its cache.
        Bundle org = new Bundle();
        org.putString("orgId", "7");
        new RolePermissionsMapper(org).applyItem("{\"type\":\"Agent\",\"permissions\":{\"tickets\":{\"view\":true,\"edit\":true,\"changeOwner\":true}}}",
                home.getContentResolver());
        TicketData portal = new TicketData(0L);
        portal.setOrgId(7L);
        OrgPermissionCache.fetchAndCache(false, portal, null);
        Fragment pager = openFromFeeds(home);
        pager.getChildFragmentManager().getFragments().get(0).requireView().findViewById(R.id.agent_layout).performClick();
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(AssignTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("100", next.getStringExtra("entityId"));
    }

    @Test
    public void aRelatedTicketOpensInTheSingleTicketScreen() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        storeTicket(home);
        // As RelatedListDataFragment.openTicketDetails starts it for a custom module's related ticket.
        Intent i = new Intent(home, TicketDetailActivity.class);
        i.putExtra("caseid", "100");
        i.putExtra("departmentid", "8");
        i.putExtra("portalid", "7");
        TicketDetailActivity single = Robolectric.buildActivity(TicketDetailActivity.class, i).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment pager = single.getSupportFragmentManager().findFragmentByTag("TicketDetailsPagerFragment_Tag");
        Fragment page = pager.getChildFragmentManager().getFragments().get(0);
        assertEquals("Printer jam", ((TextView) page.requireView().findViewById(R.id.subject)).getText().toString());
    }

}
