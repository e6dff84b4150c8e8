package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.im.sdk.notification.IMNotificationService;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * Push allowed after the sign-in: the end user's WhatsApp message to the agent's session comes as the IM push, whose
 * conversation notification shows it; a reply typed in the notification goes to the IM service, into the session.
 */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class ImPushReplyJobTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void anEndUsersMessageComesAsPushAndTheNotificationsReplyIsSent() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ((AlertDialog) PushRegistrationJobTest.pushPrompt(home).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartProgram.settle(home);
        String registered = "POST https://mproxy2.dc-global.example/zd/registerNotifications 200";
        for (int i = 0; i < 20 && DeskServer.served(registered).isEmpty(); i++) StartProgram.settle(home);
        assertEquals(1, DeskServer.served(registered).size());

        // Carol writes to session 8801 (assigned to the agent) through the WhatsApp channel.
        ImIncomingMessageTest.endUserWrites("8601", "+15550300", "Is the printer fixed yet?");
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        int id = "8801".hashCode();
        for (long deadline = System.currentTimeMillis() + 30_000; Shadows.shadowOf(manager).getNotification(id) == null && System.currentTimeMillis() < deadline; ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        Notification shown = Shadows.shadowOf(manager).getNotification(id);
        assertNotNull("the IM push shows the conversation's notification", shown);
        NotificationCompat.MessagingStyle style = NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(shown);
        assertEquals("Carol Customer", String.valueOf(style.getConversationTitle()));
        assertEquals("Is the printer fixed yet?", String.valueOf(style.getMessages().get(0).getText()));

        // The agent types a reply in the notification: the system hands it to the reply action's service.
        Notification.Action reply = shown.actions[0];
        Bundle typed = new Bundle();
        typed.putCharSequence(reply.getRemoteInputs()[0].getResultKey(), "Yes, it prints again");
        Intent fillIn = new Intent();
        RemoteInput.addResultsToIntent(reply.getRemoteInputs(), fillIn, typed);
        Shadows.shadowOf(app).clearStartedServices();
        reply.actionIntent.send(app, 0, fillIn);
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(IMNotificationService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(IMNotificationService.class, started).create().startCommand(0, 1);
        String sent = "POST https://im.dc-global.example/api/v1/sessions/8801/messages 200";
        for (long deadline = System.currentTimeMillis() + 30_000; DeskServer.served(sent).isEmpty() && System.currentTimeMillis() < deadline; ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, DeskServer.served(sent).size());
        // The notification shows the reply after the end user's message.
        List<NotificationCompat.MessagingStyle.Message> thread = NotificationCompat.MessagingStyle
                .extractMessagingStyleFromNotification(Shadows.shadowOf(manager).getNotification(id)).getMessages();
        assertEquals("Is the printer fixed yet?", String.valueOf(thread.get(0).getText()));
        assertEquals("Yes, it prints again", String.valueOf(thread.get(thread.size() - 1).getText()));

        // The IM service holds it: the sessions list, read from it, shows it as the session's last message.
        ImIntro.openMessaging(home, "1", "IM");
        StartProgram.settle(home);
        for (int i = 0; i < 20 && DeskServer.served("sessionsWithLastMessages").isEmpty(); i++) StartProgram.settle(home);
        assertFalse(DeskServer.served("sessionsWithLastMessages").isEmpty());
        // under load the list may be laid out after its answer is read
        KnowledgeBase.waitFor(() -> ImIncomingMessageTest.shows(home, "Yes, it prints again"));
        assertTrue(ImIncomingMessageTest.shows(home, "Yes, it prints again"));
    }
}
