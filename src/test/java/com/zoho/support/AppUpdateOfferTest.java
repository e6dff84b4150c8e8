package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.util.AppUtils;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The in-app update's background service: a downloaded update is offered on the open screen, then as a notification. */
@RunWith(AndroidJUnit4.class)
public class AppUpdateOfferTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aDownloadedUpdateIsOfferedOnTheOpenScreenThenAsANotification() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        Shadows.shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        // The in-app update reports that the new version has been downloaded; the device runs the service's work.
        AppUtils.startAppDownloadService();
        StartProgram.settle(home);
        assertTrue(OpenTicket.texts(home.getWindow().getDecorView()).contains(home.getString(R.string.app_update_dowloaded)));
        // Left alone, the offer times out and moves to a notification.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        NotificationManager manager = home.getSystemService(NotificationManager.class);
        Notification offer = Shadows.shadowOf(manager).getNotification(4324);
        assertEquals(home.getString(R.string.app_update_dowloaded), String.valueOf(offer.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals(home.getString(R.string.common_install), String.valueOf(offer.actions[0].title));
    }
}
