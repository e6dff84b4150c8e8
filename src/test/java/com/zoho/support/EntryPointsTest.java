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
import android.net.ConnectivityManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.JobIntentService;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.google.android.material.textfield.TextInputLayout;
import com.zoho.accounts.zohoaccounts.IAMErrorCodes;
import com.zoho.accounts.zohoaccounts.SignedInAgent;
import com.zoho.support.addportal.AddPortal;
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
import org.robolectric.shadows.ShadowToast;

/** Entry points outside the home screen: add portal, the sign-in redirect, the migration alert's download service. */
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

    @Test
    public void anAgentWithoutPortalsGetsTheAddPortalFormWhichNeedsTheNetwork() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StartProgram.startProviders(app);
        SignedInAgent.signIn(app, "42");
        ZohoSupportActivity launcher = Robolectric.buildActivity(ZohoSupportActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        Shadows.shadowOf(launcher).getNextStartedActivity();
        // The portal download answers 204: the agent has no portal yet.
        launcher.handleDownloadResult(null, 204);
        Intent next = Shadows.shadowOf(launcher).getNextStartedActivity();
        assertEquals(AddPortal.class.getName(), next.getComponent().getClassName());

        AddPortal form = Robolectric.buildActivity(AddPortal.class, next).setup().get();
        Shadows.shadowOf(form.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ((EditText) form.findViewById(R.id.etcompanyname)).setText("Acme1");
        ((EditText) form.findViewById(R.id.etphonenumber)).setText("5550100");
        Toolbar toolbar = form.findViewById(R.id.common_toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.done, 0);
        ShadowLooper.idleMainLooper();
        // The portal name comes from the company name; the name check then needs the network.
        assertTrue(((EditText) form.findViewById(R.id.etportalurl)).getText().toString().endsWith("acme1"));
        assertEquals(null, ((TextInputLayout) form.findViewById(R.id.portalurl)).getError());
        assertEquals(form.getString(R.string.common_no_network_connection), ShadowToast.getTextOfLatestToast());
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
}
