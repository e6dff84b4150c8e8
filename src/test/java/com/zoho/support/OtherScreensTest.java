package com.zoho.support;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

/** Screens outside the modules: what's new. */
@RunWith(AndroidJUnit4.class)
public class OtherScreensTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void homeShowsThePrivacyWhatsNewUntilGotIt() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        DialogFragment whatsNew = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("WhatsNew");
        AlertDialog dialog = (AlertDialog) whatsNew.getDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }
}
