package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.google.firebase.messaging.RemoteMessage;
import com.zoho.support.module.tickets.details.TicketDetailsFragment2;
import com.zoho.support.service.ZohoSupportGCMIntentService;
import com.zoho.support.view.DetailViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/** Runtime jobs of notifications and feeds: a received push shows a notification whose tap opens the ticket; feed rows get their titles. */
@RunWith(AndroidJUnit4.class)
public class PushAndFeedTitleTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aTicketPushShowsANotificationThatOpensTheTicket() throws Exception {
        SignedInHome.open();
        // The agent has allowed notifications.
        Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        RemoteMessage push = new RemoteMessage.Builder("agent")
                .addData("badge", "1")
                .addData("msg", "New reply")
                .addData("addInfo", "{\"ticketId\":\"100\",\"ticketNumber\":\"12\",\"ticketSubject\":\"Printer\"}")
                .build();
        Robolectric.setupService(ZohoSupportGCMIntentService.class).onMessageReceived(push);
        NotificationManager manager = (NotificationManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = null;
        for (Notification n : Shadows.shadowOf(manager).getAllNotifications())
            if ("#12 Printer".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) shown = n;
        assertNotNull(shown);
        Intent tap = Shadows.shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(DetailViewActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("100", tap.getStringExtra("caseid"));
        DetailViewActivity opened = Robolectric.buildActivity(DetailViewActivity.class, tap).setup().get();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(opened.getSupportFragmentManager().findFragmentByTag("TicketDetailsPagerFragment_Tag") instanceof TicketDetailsFragment2);
    }

    @Test
    public void aTaskActivityRowShowsItsFeedTitle() {
        // As the notifications list does for a task's activity.
        CharSequence title = com.zoho.support.module.feeds.FeedUtility.getUserOperationMessage(
                "{\"istr\":\"task.add\",\"iprops\":[]}", false);
        assertEquals(org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.feed_title_task_add), title.toString());
    }
}
