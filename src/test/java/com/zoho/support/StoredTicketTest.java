package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.assign.views.AssignTabActivity;
import com.zoho.support.coroutinebase.domain.model.Module;
import com.zoho.support.module.tickets.UpdateMany;
import com.zoho.support.module.tickets.list.TicketListHelper;
import com.zoho.support.module.tickets.tableview.editlist.EditListActivity;
import com.zoho.support.module.tickets.tableview.editlist.EditListFragment;
import com.zoho.support.provider.SupportDatabaseContract;
import com.zoho.support.util.OrgPermissionCache;
import com.zoho.support.util.TicketUiUtils;
import com.zoho.support.view.CustomViewActivity;
import com.zoho.support.view.TicketDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import ai.result.ModuleFilter;
import app.base.TicketData;
import app.comments.mapper.RolePermissionsMapper;
import app.tickets.TicketUseCase;
import model.TicketDetails;
import moduleview.list.ViewPickerSheet;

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
    public void markingTheTicketAsSpamReturnsToTheFeeds() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        Fragment pager = openFromFeeds(home);
        pager.onOptionsItemSelected(new RoboMenuItem(R.id.spam));
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(pager.isAdded());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("Feeds").isVisible());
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

    @Test
    public void theListsUpdateActionOpensTheMassUpdateScreen() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        TicketDetails selected = new TicketDetails();
        selected.caseId = "100";
        selected.departmentId = "8";
        // As the list's multi-select "update" action (bulk action 2) builds its request.
        TicketListHelper.openBulkActionScreen(home, new TicketUseCase.RequestValues(
                TicketUiUtils.buildCaseRequest(2, "7", "8", new ArrayList<>(Collections.singletonList(selected)))), null);
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(UpdateMany.class.getName(), next.getComponent().getClassName());
        UpdateMany update = Robolectric.buildActivity(UpdateMany.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(home.getString(R.string.common_update_field), ((Toolbar) update.findViewById(R.id.common_toolbar)).getTitle().toString());
    }

    @Test
    public void theViewPickersEditButtonOpensTheEditList() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        Fragment tickets = home.getSupportFragmentManager().findFragmentByTag("TicketListWithViewPickerFragment");
        // As the tickets list's view header opens its picker.
        ViewPickerSheet sheet = ViewPickerSheet.Companion.newInstance(new ModuleFilter(7L, -1L, 8L, Module.TICKETS), false,
                new ArrayList<>(), -1L, Module.TICKETS);
        sheet.show(tickets.getChildFragmentManager(), "views");
        ShadowLooper.idleMainLooper();
        sheet.requireDialog().findViewById(R.id.editViews).performClick();
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(EditListActivity.class.getName(), next.getComponent().getClassName());
        EditListActivity edit = Robolectric.buildActivity(EditListActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(edit.getSupportFragmentManager().findFragmentByTag("EditListFragment") instanceof EditListFragment);
    }
}
