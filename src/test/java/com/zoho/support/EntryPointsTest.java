package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.SearchManager;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.JobIntentService;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.accounts.zohoaccounts.IAMErrorCodes;
import com.zoho.support.deeplinking.DeepLinkingActivity;
import com.zoho.support.module.tickets.list.TicketsSearchableActivity;
import com.zoho.support.service.InitialDownloadService;
import com.zoho.support.util.AppUtils;
import com.zoho.support.service.ZohoSupportIntentService;
import com.zoho.support.ssologin.HandleRedirectActivity;
import com.zoho.support.provider.SupportDatabaseContract;
import com.zoho.support.view.CustomViewActivity;
import com.zoho.support.widget.PortalListActivity;
import com.zoho.support.widget.TicketCountWidget;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowLooper;

/** Entry points outside the home screen: add portal, the widget's department list, app links, the sign-in redirect, notifications, services. */
@RunWith(AndroidJUnit4.class)
@Config(shadows = EntryPointsTest.QueuedWork.class)
public class EntryPointsTest {

    /** Robolectric's job scheduler keeps the jobs but drops their work; this one keeps the work too. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class QueuedWork extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        static final List<JobWorkItem> WORK = new ArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem work) {
            WORK.add(work);
            return super.enqueue(job, work);
        }
    }

    /** Runs the work queued for service on a worker thread, as JobIntentService does. */
    private static void runQueuedWork(Class<? extends JobIntentService> service) throws Exception {
        JobIntentService running = Robolectric.setupService(service);
        Method handle = service.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        int ran = 0;
        for (JobWorkItem work : new ArrayList<>(QueuedWork.WORK)) {
            if (!service.getName().equals(work.getIntent().getComponent().getClassName())) continue;
            ran++;
            QueuedWork.WORK.remove(work);
            Throwable[] failure = new Throwable[1];
            Thread worker = new Thread(() -> {
                try {
                    handle.invoke(running, work.getIntent());
                } catch (Throwable e) {
                    failure[0] = e;
                }
            });
            worker.start();
            worker.join();
            if (failure[0] != null) throw new AssertionError(failure[0]);
        }
        assertTrue(ran > 0);
    }

    /** JobIntentService keeps each service's enqueuer, with the job scheduler of the test that first used it. */
    @Before
    public void forgetEnqueuers() throws Exception {
        java.lang.reflect.Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((java.util.Map<?, ?>) enqueuers.get(null)).clear();
    }

    @After
    public void signOut() {
        QueuedWork.WORK.clear();
        SignedInHome.signOut();
    }

    private static void addDepartment(CustomViewActivity home, String id, String name) {
        ContentValues row = new ContentValues();
        row.put("PORTALID", "7");
        row.put("DEPARTMENTID", id);
        row.put("DEPARTMENT_NAME", name);
        row.put("IS_USER_ENABLED", 1);
        row.put("IS_ENABLED", 1);
        home.getContentResolver().insert(SupportDatabaseContract.DepartmentDetailsColumns.CONTENT_URI, row);
    }

    @Test
    public void theWidgetsTitleOpensTheDepartmentListWhosePickTheWidgetKeeps() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        ContentValues portal = new ContentValues();
        portal.put("PORTALID", "7");
        portal.put("PORTALNAME", "Support");
        home.getContentResolver().insert(SupportDatabaseContract.OrganizationDetailsColumns.CONTENT_URI, portal);
        addDepartment(home, "8", "Sales");
        addDepartment(home, "9", "Billing");
        AppWidgetManager manager = AppWidgetManager.getInstance(home);
        int widgetId = Shadows.shadowOf(manager).createWidget(TicketCountWidget.class, R.layout.ticket_count_widget);
        ShadowLooper.idleMainLooper();
        Shadows.shadowOf(manager).getViewFor(widgetId).findViewById(R.id.parent_view).performClick();
        Intent tap = Shadows.shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals(PortalListActivity.class.getName(), tap.getComponent().getClassName());

        PortalListActivity list = Robolectric.buildActivity(PortalListActivity.class, tap).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView rows = list.findViewById(R.id.list);
        // Portal 7's two departments, after an "all departments" row.
        assertEquals(3, rows.getAdapter().getItemCount());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        Bundle options = manager.getAppWidgetOptions(widgetId);
        assertEquals(8L, options.getLong("departmentid"));
        assertEquals("Sales", options.getString("department"));
        assertTrue(list.isFinishing());
    }

    @Test
    public void anAppLinkThatFailsToLoadOpensHomeWithAnAlertThatOpensTheBrowser() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        String link = "https://desk.example.com/agent/support/sales/tickets/details/100";
        // A browser is installed.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Main";
        Shadows.shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://")), browser);

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(home, DeepLinkingActivity.class);
        DeepLinkingActivity links = Robolectric.buildActivity(DeepLinkingActivity.class, view).setup().get();
        for (int i = 0; i < 50 && !links.isFinishing(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        Intent next = Shadows.shadowOf(links).getNextStartedActivity();
        assertEquals(CustomViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(link, next.getStringExtra("url"));

        CustomViewActivity shown = Robolectric.buildActivity(CustomViewActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        DialogFragment alert = (DialogFragment) shown.getSupportFragmentManager().findFragmentByTag("ActionDialogFragment");
        ((AlertDialog) alert.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent opened = Shadows.shadowOf(shown).getNextStartedActivity();
        assertEquals(link, opened.getDataString());
        assertEquals("org.example.browser", opened.getPackage());
    }

    @Test
    public void theSignInPagesRedirectReachesTheSignInScreenWhichReportsItsError() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StartProgram.startProviders(app);
        ZohoSupportActivity launcher = Robolectric.buildActivity(ZohoSupportActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        SSOLoginActivity signIn = Robolectric.buildActivity(SSOLoginActivity.class,
                Shadows.shadowOf(launcher).getNextStartedActivity()).setup().get();
        signIn.findViewById(R.id.btn_sign_in).performClick();
        ShadowLooper.idleMainLooper();
        View loading = signIn.findViewById(R.id.login_google_sign_in_full_page_loading);
        assertEquals(View.VISIBLE, loading.getVisibility());

        // The agent declines at the sign-in page, which redirects back with an error.
        Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/redirect?error=access_denied"))
                .setClass(app, HandleRedirectActivity.class);
        HandleRedirectActivity handler = Robolectric.buildActivity(HandleRedirectActivity.class, redirect).setup().get();
        assertTrue(handler.isFinishing());
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, loading.getVisibility());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(signIn.getString(R.string.common_error_while_signing_in, IAMErrorCodes.access_denied.getDescription()),
                message.getText().toString());
    }

    @Test
    public void theMigrationAlertReloadsTheLayoutsThroughTheDownloadServiceAndReturnsHome() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        home.showMigrationAlert();
        ShadowLooper.idleMainLooper();
        DialogFragment alert = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("VTOUCHALERTDIALOGBUILDER");
        ((AlertDialog) alert.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), next.getComponent().getClassName());

        DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        runQueuedWork(InitialDownloadService.class);
        ShadowLooper.idleMainLooper();
        // The syncs end at the network; the service reports completion and the download screen goes home.
        Intent back = Shadows.shadowOf(download).getNextStartedActivity();
        assertEquals(CustomViewActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(download.isFinishing());
    }

    @Test
    public void aDownloadedUpdateIsOfferedOnTheOpenScreenThenAsANotification() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        Shadows.shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        // The in-app update reports that the new version has been downloaded.
        AppUtils.startAppDownloadService();
        runQueuedWork(ZohoSupportIntentService.class);
        ShadowLooper.idleMainLooper();
        assertNotNull(findText(home.getWindow().getDecorView(), home.getString(R.string.app_update_dowloaded)));
        // Left alone, the offer times out and moves to a notification.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        NotificationManager manager = home.getSystemService(NotificationManager.class);
        Notification offer = Shadows.shadowOf(manager).getNotification(4324);
        assertEquals(home.getString(R.string.app_update_dowloaded), String.valueOf(offer.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals(home.getString(R.string.common_install), String.valueOf(offer.actions[0].title));
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
