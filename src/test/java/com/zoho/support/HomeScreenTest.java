package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.job.JobScheduler;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.notification.RegisterNotificationService;
import com.zoho.support.module.settings.SettingsActivity;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.support.ui.TicketsHostFragment;

/** A signed-in agent with a portal and a department: the launcher opens the home screen and the screens it reaches. */
@RunWith(AndroidJUnit4.class)
public class HomeScreenTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void launcherOpensTheHomeScreenForASignedInAgent() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        assertFalse(home.isFinishing());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("TicketListWithViewPickerFragment") instanceof TicketsHostFragment);
        assertEquals("Tickets", ((Toolbar) home.findViewById(R.id.common_toolbar)).getTitle().toString());
    }

    @Test
    public void drawerSettingsRowOpensSettingsWhoseSignOutDeregistersTheDevice() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        home.findViewById(R.id.moduleSettingsLayout).performClick();
        Intent settingsIntent = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settingsIntent.getComponent().getClassName());
        assertEquals("7", settingsIntent.getStringExtra("portalid"));

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup().get();
        settings.findViewById(R.id.signout).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Sign-out goes on once the device is deregistered from push notifications: that job is queued.
        JobScheduler jobs = settings.getSystemService(JobScheduler.class);
        assertEquals(RegisterNotificationService.class.getName(), jobs.getPendingJob(1003).getService().getClassName());
    }

}
