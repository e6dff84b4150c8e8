/*
 * Checks that opening a ticket from a push notification queues the agents' download named
 * "Agents7", and that running it with no active network leaves it ENQUEUED after one attempt
 * rather than finished. The WorkManager is set up and torn down by a WorkersTest instance, through
 * this class's @Before and @After.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.net.ConnectivityManager;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;
import androidx.work.WorkInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import com.google.firebase.messaging.RemoteMessage;
import com.zoho.support.service.ZohoSupportGCMIntentService;
import com.zoho.support.util.AppUtils;
import com.zoho.support.view.DetailViewActivity;

import java.util.Collections;
import java.util.UUID;

/** The agents' download that opening a ticket queues, run as WorkManager would (WorkersTest's own WorkManager; one sign-in a class). */
@RunWith(AndroidJUnit4.class)
public class AgentDownloadWorkTest {

    /**
     * Its ownWorkManager and tearDown are reused, so this class shares that set-up.
     */
    private final WorkersTest work = new WorkersTest();

    @Before
    public void ownWorkManager() {
        work.ownWorkManager();
    }

    @After
    public void tearDown() throws Exception {
        work.tearDown();
    }

    @Test
    public void openingATicketQueuesTheAgentDownloadWhichWaitsForTheNetwork() throws Exception {
        SignedInHome.open();
        Application app = ApplicationProvider.getApplicationContext();
        // The ticket list sync has stored the agent's departments of the portal.
        AppUtils.setStringSet("associatedDepartmentIds_7", Collections.singleton("8"));
        // Without this grant no notification is posted and get(0) below would find none.
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        // The message's addInfo names ticket 9001 (number 101), which the notification then opens.
        Robolectric.setupService(ZohoSupportGCMIntentService.class).onMessageReceived(new RemoteMessage.Builder("agent")
                .addData("badge", "1").addData("msg", "New reply")
                .addData("addInfo", "{\"ticketId\":\"9001\",\"ticketNumber\":\"101\",\"ticketSubject\":\"Printer will not connect\"}").build());
        Notification shown = Shadows.shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        // Starts the detail screen with the intent saved in the notification's PendingIntent, as a
        // tap on it would.
        Robolectric.buildActivity(DetailViewActivity.class, Shadows.shadowOf(shown.contentIntent).getSavedIntent()).setup();
        UUID agents = WorkersTest.queued(app, "Agents7");

        // A null active network means no connection when the work runs.
        Shadows.shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        WorkInfo ran = WorkersTest.run(app, agents);
        // Without a connection the download is retried later, not dropped as done.
        assertEquals(WorkInfo.State.ENQUEUED, ran.getState());
        assertEquals(1, ran.getRunAttemptCount());
    }
}
