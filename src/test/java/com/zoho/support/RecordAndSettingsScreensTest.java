package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;
import androidx.work.WorkManager;

import com.zoho.support.activities.view.ActivityReminderView;
import com.zoho.support.custommodule.view.CustomModuleDetailActivity;
import com.zoho.support.custommodule.view.form.CustomModuleFormActivity;
import com.zoho.support.ellalix.view.EllaLixActivity;
import com.zoho.support.module.settings.OpenSourceLicenseActivity;
import com.zoho.support.module.settings.PrivacySettingsActivity;
import com.zoho.support.module.settings.encryption.DataEncryptionActivity;
import com.zoho.support.network.APIException;
import com.zoho.support.provider.ZohoSupportContract;
import com.zoho.support.util.ApiErrorUtils;
import com.zoho.support.util.ViewUtils;
import com.zoho.support.view.CustomViewActivity;
import com.zoho.support.view.PortalActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.base.TicketData;
import app.comments.mapper.RolePermissionsMapper;
import app.form.RecordLayout;
import app.layout.db.LayoutDbHandler;
import app.layout.mapping.LayoutMapper2;
import app.sharing.SelectionGroup;
import portal.sharedaccess.TicketSharedDepartmentRepo;

/** Privacy settings' licence and encryption screens, an event's reminder editor, the restricted-portal screen, a ticket's share screen, custom module records. */
@RunWith(AndroidJUnit4.class)
public class RecordAndSettingsScreensTest {

    private ActivityController<?> controller;

    @After
    public void signOut() {
        if (controller != null) controller.pause().stop().destroy();
        SignedInHome.signOut();
    }

    private <T extends Activity> T show(Class<T> screen, Intent intent) {
        ShadowChoreographer.setPaused(true);
        ActivityController<T> opened = Robolectric.buildActivity(screen, intent).setup();
        controller = opened;
        ShadowLooper.idleMainLooper();
        return opened.get();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 100 && !met; i++) {
            Thread.sleep(50);
            // Frames are held back: the clock moves on so that a traversal's barrier lets posted work through.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }

    @Test
    public void openSourceRowListsTheLicencesAndARowShowsItsLicence() throws Exception {
        PrivacySettingsActivity privacy = SignedInHome.openFromSettings(R.id.settings_privacy_security_layout, PrivacySettingsActivity.class);
        privacy.findViewById(R.id.settings_open_source_license_layout).performClick();
        OpenSourceLicenseActivity licences = show(OpenSourceLicenseActivity.class, Shadows.shadowOf(privacy).getNextStartedActivity());
        ListView list = licences.findViewById(R.id.licenses_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The sixth row is the Roboto font.
        list.getChildAt(5).performClick();
        ShadowLooper.idleMainLooper();
        waitFor(() -> licences.findViewById(R.id.detailed_license_view) != null && ((TextView) licences.findViewById(R.id.detailed_license_view))
                .getText().toString().startsWith(licences.getString(R.string.roboto_apache_header)));
    }

    @Test
    public void encryptionSwitchConfirmedOpensTheEncryptionScreenWhichQueuesTheEncryption() throws Exception {
        PrivacySettingsActivity privacy = SignedInHome.openFromSettings(R.id.settings_privacy_security_layout, PrivacySettingsActivity.class);
        privacy.findViewById(R.id.settings_encryption_switch).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog confirm = (AlertDialog) ((DialogFragment) privacy.getSupportFragmentManager().findFragmentByTag("VTOUCHALERTDIALOGBUILDER")).getDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = Shadows.shadowOf(privacy).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("isEncryptionRequired", false));
        DataEncryptionActivity screen = show(DataEncryptionActivity.class, next);
        assertEquals(screen.getString(R.string.encryption_status_loading, screen.getString(R.string.common_encryption)),
                ((TextView) screen.findViewById(R.id.status_title_start)).getText().toString());
        // The encryption runs as work that the screen follows (the test's process is not the app's default one: it stays queued).
        assertEquals(1, WorkManager.getInstance(screen).getWorkInfosForUniqueWork("encryption_worker1").get().size());
    }

    @Test
    public void reminderEditorOfAnEventSavesTheReminderItOpenedWith() throws Exception {
        // As the event form opens it for a new reminder.
        Intent intent = new Intent(SignedInHome.open(), ActivityReminderView.class);
        intent.putExtra("reminderNumber", 0);
        intent.putExtra("newReminder", true);
        intent.putExtra("reminder", "{\"reminderType\":\"RELATIVE\",\"alertType\":[\"POPUP\"],\"relativeReminderInMin\":1}");
        ActivityReminderView editor = show(ActivityReminderView.class, intent);
        // The stored value is put into the field 100 ms later.
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        ((Toolbar) editor.findViewById(R.id.common_toolbar)).getMenu().performIdentifierAction(R.id.add_request, 0);
        assertTrue(editor.isFinishing());
        JSONObject saved = new JSONObject(Shadows.shadowOf(editor).getResultIntent().getStringExtra("reminder"));
        assertEquals(1, saved.getInt("relativeReminderInMin"));
        assertEquals("POPUP", saved.getJSONArray("alertType").getString(0));
    }

    @Test
    public void forbiddenMobileAccessShowsTheRestrictedScreenWhoseChangePortalOpensThePortalList() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        for (String id : new String[] {"7", "9"}) {
            ContentValues portal = new ContentValues();
            portal.put("PORTALID", id);
            portal.put("PORTALNAME", "P" + id);
            home.getContentResolver().insert(ZohoSupportContract.PortalsDataEntity.CONTENT_URI, portal);
        }
        // The server's answer for portal 9, as the API callers hand it on.
        ApiErrorUtils.handleApiError(null, new APIException("9", "FORBIDDEN_MOBILE_ACCESS"), home);
        Intent[] next = new Intent[1];
        // Started with a new task: the application records it.
        waitFor(() -> (next[0] = Shadows.shadowOf(home.getApplication()).getNextStartedActivity()) != null);
        AppRestrictedView restricted = show(AppRestrictedView.class, next[0]);
        View changePortal = restricted.findViewById(R.id.change_portal);
        assertEquals(View.VISIBLE, changePortal.getVisibility());
        changePortal.performClick();
        Intent portals = Shadows.shadowOf(restricted).getNextStartedActivity();
        assertEquals(PortalActivity.class.getName(), portals.getComponent().getClassName());
        assertEquals("9", portals.getStringExtra("FORBIDDEN_MOBILE_ACCESS"));
    }

    @Test
    public void shareActionListsTheDepartmentsTheTicketIsSharedWith() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        // Ticket 99 is shared with department 11, as the app stores the server's answer.
        SelectionGroup billing = new SelectionGroup();
        billing.id = "11";
        billing.accessType = "READ_ONLY";
        TicketSharedDepartmentRepo.Companion.getInstance(home.getContentResolver()).saveSharedDepartments("7", "99", "8", Collections.singletonList(billing));
        // As the ticket details' share action starts it.
        Intent intent = new Intent(home, EllaLixActivity.class);
        intent.putExtra("portalid", "7");
        intent.putExtra("departmentid", "8");
        intent.putExtra("departmentName", "Sales");
        intent.putExtra("caseid", "99");
        intent.putExtra("isReadOnly", false);
        EllaLixActivity share = show(EllaLixActivity.class, intent);
        RecyclerView shared = share.findViewById(R.id.ticket_shared_department_list);
        waitFor(() -> shared.getAdapter().getItemCount() == 1);
    }

}
