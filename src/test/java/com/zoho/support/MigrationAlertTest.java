package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The migration alert on the home screen reloads the layouts through the download screen and its service. */
@RunWith(AndroidJUnit4.class)
@Config(shadows = SignOutTest.DeviceResultReceiver.class)
public class MigrationAlertTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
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

        // The download service's work runs as the device's job scheduler runs it; it reports completion and the
        // download screen goes home.
        DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class, next).setup().get();
        Intent back = StartProgram.settle(download);
        assertEquals(CustomViewActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(download.isFinishing());
    }
}
