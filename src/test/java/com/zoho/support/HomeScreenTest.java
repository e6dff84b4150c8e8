package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.accounts.zohoaccounts.SignedInAgent;
import com.zoho.support.articles.view.ArticlesListFragment;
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

import app.customers.list2.CustomerListFragment;
import app.feeds.FeedsFragment;
import app.prefs.SessionPrefs;
import app.support.ui.TicketsHostFragment;

/** A signed-in agent with a portal and a department: the launcher opens the home screen and the screens it reaches. */
@RunWith(AndroidJUnit4.class)
public class HomeScreenTest {

    @Test
    public void launcherOpensTheHomeScreenForASignedInAgent() throws Exception {
        CustomViewActivity home = openHome();
        assertFalse(home.isFinishing());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("TicketListWithViewPickerFragment") instanceof TicketsHostFragment);
        assertEquals("Tickets", ((Toolbar) home.findViewById(R.id.common_toolbar)).getTitle().toString());
    }

    @Test
    public void drawerSettingsRowOpensSettingsWhoseSignOutDeregistersTheDevice() throws Exception {
        CustomViewActivity home = openHome();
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

    @Test
    public void contactsModuleShowsTheCustomerList() throws Exception {
        CustomViewActivity home = openHome();
        home.onModuleSelected("Contacts", "1", "Contacts", "Contacts");
        ShadowLooper.idleMainLooper();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("CustomerListWithViewPicker") instanceof CustomerListFragment);
    }

    @Test
    public void knowledgeBaseModuleShowsTheArticlesList() throws Exception {
        CustomViewActivity home = openHome();
        home.onModuleSelected("Knowledge Base", "1", "Knowledge Base", "Knowledge Base");
        ShadowLooper.idleMainLooper();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("ArticlesListFragment") instanceof ArticlesListFragment);
    }

    @Test
    public void feedsModuleShowsTheFeedsWithItsNewStatusButton() throws Exception {
        CustomViewActivity home = openHome();
        home.onModuleSelected("Feeds", "1", "Feeds", "Feeds");
        ShadowLooper.idleMainLooper();
        FeedsFragment feeds = (FeedsFragment) home.getSupportFragmentManager().findFragmentByTag("Feeds");
        assertTrue(feeds.requireView().findViewById(R.id.feed_add_status_fab).isShown());
    }

    /** The sign-in store is a process-wide singleton: the next test starts signed out. */
    @After
    public void signOut() {
        IAMOAuth2SDK.getInstance(ApplicationProvider.getApplicationContext()).setCurrentUser(null);
    }

    private static CustomViewActivity openHome() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StartProgram.startProviders(app);
        SignedInAgent.signIn(app, "42");
        SessionPrefs.INSTANCE.setCurrentPortal("7", "Support");
        SessionPrefs.INSTANCE.setRequestDepartment("8", "Sales");

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ZohoSupportActivity launcher = Robolectric.buildActivity(ZohoSupportActivity.class, launch).setup().get();
        Intent next = Shadows.shadowOf(launcher).getNextStartedActivity();
        assertEquals(CustomViewActivity.class.getName(), next.getComponent().getClassName());

        CustomViewActivity home = Robolectric.buildActivity(CustomViewActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        return home;
    }
}
