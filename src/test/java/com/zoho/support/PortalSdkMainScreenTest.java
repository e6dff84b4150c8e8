/*
 * Starts the portal SDK with no active network and checks that its main screen shows the error
 * layout with the no-internet message. A plain host activity receives the SDK's start request.
 * Because Robolectric records started activities without launching them, the recorded intent is
 * then built into DeskMainActivity by hand.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.deskportalsdk.ZohoDeskPortalSDK;
import com.zoho.deskportalsdk.android.activity.DeskMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The portal SDK's own entry: initialize, then its main screen, offline. */
@RunWith(AndroidJUnit4.class)
public class PortalSdkMainScreenTest {

    @Test
    public void mainScreenOpensOfflineWithTheNoInternetState() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Application app = ApplicationProvider.getApplicationContext();
        // With the active network info set to null, ConnectivityManager reports no connection, the
        // condition for which the test expects the error state.
        Shadows.shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ZohoDeskPortalSDK sdk = ZohoDeskPortalSDK.getInstance(app);
        sdk.initialize(7, "8", ZohoDeskPortalSDK.DataCenter.US, null);
        sdk.openMainScreen(host);

        Intent next = Shadows.shadowOf(host).getNextStartedActivity();
        DeskMainActivity main = Robolectric.buildActivity(DeskMainActivity.class, next).setup().get();
        // Idling runs the work the main screen posted while starting, so its error state is in
        // place before the views are read.
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, main.findViewById(R.id.desk_error_layout).getVisibility());
        assertEquals(main.getString(R.string.DeskPortal_Error_message_noInternet),
                ((TextView) main.findViewById(R.id.desk_community_error_msg)).getText().toString());
    }
}
