/*
 * Drives the push message service directly with built remote messages and reads the results back
 * from the shadowed notification manager. Notifications are matched by title, which joins "#", the
 * ticket number and the subject. The first test follows one notification's tap intent into the
 * detail screen, repeats the title check for a broadcast-delivered push, and then uses the reply
 * helper to check that replies on one thread are gathered until the notification is deleted. The
 * second checks that a mention token in the subject becomes a name, and the third formats a task
 * feed title straight from a JSON string.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import java.util.ArrayList;
import java.util.List;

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
        // The addInfo JSON carries the ticket id that the tap intent must hold as "caseid", and
        // the number and subject that make up the expected title.
        RemoteMessage push = new RemoteMessage.Builder("agent")
                .addData("badge", "1")
                .addData("msg", "New reply")
                .addData("addInfo", "{\"ticketId\":\"9001\",\"ticketNumber\":\"101\",\"ticketSubject\":\"Printer will not connect\"}")
                .build();
        // setupService creates the service and runs its onCreate, so onMessageReceived is called
        // on a ready instance, as the messaging library would call it.
        Robolectric.setupService(ZohoSupportGCMIntentService.class).onMessageReceived(push);
        NotificationManager manager = (NotificationManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = null;
        // Every posted notification is scanned and the last one with the matching title is kept,
        // so unrelated notifications do not affect the result.
        for (Notification n : Shadows.shadowOf(manager).getAllNotifications())
            if ("#101 Printer will not connect".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) shown = n;
        assertNotNull(shown);
        // The saved intent is the one wrapped in the notification's PendingIntent, read back
        // without sending it.
        Intent tap = Shadows.shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(DetailViewActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("9001", tap.getStringExtra("caseid"));
        // Building the detail activity from that intent and then idling the main looper lets the
        // fragment transaction commit before the tag lookup.
        DetailViewActivity opened = Robolectric.buildActivity(DetailViewActivity.class, tap).setup().get();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(opened.getSupportFragmentManager().findFragmentByTag("TicketDetailsPagerFragment_Tag") instanceof TicketDetailsFragment2);

        // The Pushy service hands its push to the app as a broadcast: it shows the same way.
        org.robolectric.RuntimeEnvironment.getApplication().sendBroadcast(new Intent("pushy.me").setPackage("com.zoho.support")
                .putExtra("badge", "2").putExtra("msg", "Customer replied")
                .putExtra("addInfo", "{\"ticketId\":\"9002\",\"ticketNumber\":\"102\",\"ticketSubject\":\"Invoice shows the wrong total\"}"));
        // The broadcast is delivered on the main looper, so it must be idled before the
        // notifications are searched.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        boolean pushy = false;
        // Any notification with the second ticket's title passes; the OR keeps the flag true once
        // one is found.
        for (Notification n : Shadows.shadowOf(manager).getAllNotifications())
            pushy |= "#102 Invoice shows the wrong total".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertTrue(pushy);

        // Replies on one ticket's thread gather in one notification; swiped away, the next one starts its list anew.
        reply("First reply");
        Notification second = reply("Second reply");
        // After two replies with the same feed id and case, the gathered notification lists both
        // lines.
        assertEquals(2, second.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES).length);
        // Sending the delete intent acts as swiping the notification away; idling the looper lets
        // that delete handling run before the next reply.
        second.deleteIntent.send();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Notification next = reply("Third reply");
        // With the list cleared, a single reply shows as big text and has no text lines.
        assertEquals(null, next.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));
        assertEquals("Third reply", String.valueOf(next.extras.getCharSequence(Notification.EXTRA_BIG_TEXT)));
    }

    /**
     * Posts one reply push for ticket 101 under feed id feed-5. It then returns the last shown
     * notification with that ticket's title and a delete intent, or null if there is none. An
     * earlier notification with the same title is picked only if it also has a delete intent.
     */
    private static Notification reply(String msg) {
        RemoteMessage message = new RemoteMessage.Builder("agent").addData("badge", "1").addData("msg", msg).addData("rfid", "feed-5")
                .addData("addInfo", "{\"caseId\":\"9001\",\"caseNumber\":\"101\",\"Subject\":\"Printer will not connect\",\"category\":\"Request\",\"zgId\":\"7\",\"depId\":\"8\"}")
                .build();
        // A fresh service instance is built for each message, so anything carried between replies
        // cannot live in the instance's fields.
        Robolectric.setupService(ZohoSupportGCMIntentService.class).onMessageReceived(message);
        NotificationManager manager = org.robolectric.RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Notification found = null;
        for (Notification shown : Shadows.shadowOf(manager).getAllNotifications()) {
            if ("#101 Printer will not connect".equals(String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE))) && shown.deleteIntent != null) found = shown;
        }
        return found;
    }

    @Test
    public void anAgentMentionedInAPushShowsByName() throws Exception {
        SignedInHome.open();
        Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        // The subject mentions the seed's Bob Baker; the push names its mentions.
        RemoteMessage message = new RemoteMessage.Builder("agent").addData("badge", "1").addData("msg", "Please call back").addData("rfid", "feed-6")
                .addData("addInfo", "{\"caseId\":\"9001\",\"caseNumber\":\"101\",\"Subject\":\"Call zsu[@user:5002]zsu about the printer\","
                        + "\"category\":\"Request\",\"zgId\":\"7\",\"depId\":\"8\",\"mentions\":{\"5002\":\"Bob Baker\"}}")
                .build();
        Robolectric.setupService(ZohoSupportGCMIntentService.class).onMessageReceived(message);
        NotificationManager manager = org.robolectric.RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        List<String> titles = new ArrayList<>();
        for (Notification shown : Shadows.shadowOf(manager).getAllNotifications())
            titles.add(String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        // The token zsu[@user:5002]zsu must be replaced by the name the mentions map gives for id
        // 5002, leaving the rest of the subject as it was.
        assertTrue(titles.toString(), titles.contains("#101 Call Bob Baker about the printer"));
        // Searching the whole title list for "<a href" checks that the name went in as plain text,
        // not as link markup.
        assertFalse(titles.toString().contains("<a href"));
    }

    /**
     * Calls the feed formatter directly with a task.add entry and an empty iprops array, so no
     * screen is opened here.
     */
    @Test
    public void aTaskActivityRowShowsItsFeedTitle() {
        // As the notifications list does for a task's activity.
        CharSequence title = com.zoho.support.module.feeds.FeedUtility.getUserOperationMessage(
                "{\"istr\":\"task.add\",\"iprops\":[]}", false);
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        String user = app.getString(R.string.feeds_user);
        // The expected text fills the task-add format with the task label, the user label twice
        // and an empty string.
        assertEquals(app.getString(R.string.feed_title_task_add, app.getString(R.string.common_task), user, user, ""), title.toString());
    }
}
