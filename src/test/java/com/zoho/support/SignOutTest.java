package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.support.module.settings.SettingsActivity;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Collections;
import java.util.List;

/**
 * Sign out from settings: the device is deregistered, the token revoked at the accounts server, the sign-in screen
 * shows; another agent signs in there and reaches that agent's home list.
 */
@RunWith(AndroidJUnit4.class)
@Config(shadows = SignOutTest.DeviceResultReceiver.class)
public class SignOutTest {

    /**
     * The device's ResultReceiver: a result sent from a service's worker thread reaches the receiver on its handler's
     * thread, as the device delivers it (Robolectric's hands it over on the sender's thread).
     */
    @Implements(ResultReceiver.class)
    public static class DeviceResultReceiver {
        @RealObject
        private ResultReceiver receiver;

        @Implementation
        protected void send(int resultCode, Bundle resultData) {
            Handler handler = ReflectionHelpers.getField(receiver, "mHandler");
            Runnable deliver = () -> ReflectionHelpers.callInstanceMethod(receiver, "onReceiveResult",
                    ClassParameter.from(int.class, resultCode), ClassParameter.from(Bundle.class, resultData));
            if (handler != null) handler.post(deliver); else deliver.run();
        }
    }

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void signOutFromSettingsRevokesTheTokenAndAnotherAgentSignsInOnTheSignInScreen() throws Exception {
        SettingsActivity settings = SignedInHome.settings();
        settings.findViewById(R.id.signout).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The last step, the stored portals' delete, runs on the database's worker, which settle does not watch.
        Intent next = StartProgram.settle(settings);
        for (long deadline = System.currentTimeMillis() + 30_000; next == null && System.currentTimeMillis() < deadline; ) next = StartProgram.settle(settings);
        assertNotNull(next);
        assertEquals(SSOLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertEquals(1, DeskServer.served("/zd/deRegisterNotifications 200").size());
        assertEquals(1, DeskServer.served("/oauth/v2/token/revoke 200").size());
        assertNull(IAMOAuth2SDK.getInstance(ApplicationProvider.getApplicationContext()).getCurrentUser());
        // The revoked session's token no longer opens the server: the sign-in screen shows with its button.
        SSOLoginActivity signIn = Robolectric.buildActivity(SSOLoginActivity.class, next).setup().get();
        assertTrue(signIn.findViewById(R.id.btn_sign_in).isShown());

        // Another agent (of the Paging organisation) signs in there: the home list shows that agent's tickets alone.
        Activity home = StartProgram.run(next, R.id.btn_sign_in, Collections.singletonMap("email", "pat@paging.test"));
        assertEquals(CustomViewActivity.class, home.getClass());
        StartProgram.settle(home);
        List<String> shown = TicketListScreen.subjects((CustomViewActivity) home);
        assertEquals(shown.toString(), "Paging ticket 26", shown.get(0));
        assertFalse(shown.toString(), shown.contains("Printer will not connect"));
    }
}
