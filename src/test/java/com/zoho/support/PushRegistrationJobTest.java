package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.tickets.details.TicketDetailsFragment2;
import com.zoho.support.view.CustomViewActivity;
import com.zoho.support.view.DetailViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Push from the start: after sign-in the home screen asks to allow push notifications; allowed, the device gets its
 * token from the push service's stand-in and registers it with the help desk. A customer's mail to the agent's
 * ticket then comes to the device as a push, whose notification opens the ticket.
 */
@RunWith(AndroidJUnit4.class)
public class PushRegistrationJobTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void allowedPushRegistersTheDeviceAndATicketsPushOpensIt() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        // The agent allows notifications when the system asks.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        DialogFragment ask = pushPrompt(home);
        assertNotNull("the home screen asks to allow push notifications", ask);
        ((AlertDialog) ask.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartProgram.settle(home);
        assertNull(pushPrompt(home));
        assertEquals(1, DeskServer.served("POST https://api.pushy.me/register 200").size());
        assertEquals(1, DeskServer.served("POST https://mproxy2.dc-global.example/zd/registerNotifications 200").size());

        // Carol answers ticket 101 by mail: the help desk pushes it to the device that the agent registered.
        customerMails("9001", "carol@globex.test", "It connects now, thanks");
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Notification shown = null;
        for (long deadline = System.currentTimeMillis() + 30_000; shown == null && System.currentTimeMillis() < deadline; ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            for (Notification n : Shadows.shadowOf(manager).getAllNotifications())
                if ("#101 Printer will not connect".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) shown = n;
        }
        assertNotNull("the push shows a notification", shown);
        Intent tap = Shadows.shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("9001", tap.getStringExtra("caseid"));
        DetailViewActivity opened = Robolectric.buildActivity(DetailViewActivity.class, tap).setup().get();
        StartProgram.settle(opened);
        assertTrue(opened.getSupportFragmentManager().findFragmentByTag("TicketDetailsPagerFragment_Tag") instanceof TicketDetailsFragment2);
        List<String> texts = new ArrayList<>();
        StartProgram.collectTexts(opened.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.toString().contains("It connects now, thanks"));
    }

    /** The push prompt among the home screen's alerts (the device's rooted-device alert is another). */
    static DialogFragment pushPrompt(CustomViewActivity home) {
        for (Fragment shown : home.getSupportFragmentManager().getFragments())
            if ("VTOUCHALERTDIALOGBUILDER".equals(shown.getTag()) && shown.requireArguments().getInt("dialog_from") == 5)
                return (DialogFragment) shown;
        return null;
    }

    /** The mail service hands the help desk the customer's email (the customer's side, not the program's). */
    private static void customerMails(String ticketId, String from, String text) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("https://mx.dc-global.example/incoming").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("{\"ticketId\":\"" + ticketId + "\",\"from\":\"" + from + "\",\"content\":\"" + text + "\"}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }
}
