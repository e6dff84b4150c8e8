/*
 * Checks that an API error refusing mobile access to a stored portal opens the restricted screen,
 * and that its change-portal button opens the portal list naming that portal. The test signs in,
 * stores two portals through the content resolver and hands the error to ApiErrorUtils. It then
 * waits for the application to record the started activity and builds that activity with show,
 * which keeps the controller so the @After method can tear the screen down before signing out.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.network.APIException;
import com.zoho.support.provider.ZohoSupportContract;
import com.zoho.support.util.ApiErrorUtils;
import com.zoho.support.view.CustomViewActivity;
import com.zoho.support.view.PortalActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** A portal whose mobile access is forbidden shows the restricted screen, whose change-portal opens the portal list. */
@RunWith(AndroidJUnit4.class)
public class ForbiddenPortalTest {

    /**
     * The screen built by show, or null if the test failed before building it.
     */
    private ActivityController<?> controller;

    @After
    public void signOut() {
        // Pause, stop and destroy run in lifecycle order, and they run before sign-out clears the
        // session.
        if (controller != null) controller.pause().stop().destroy();
        SignedInHome.signOut();
    }

    /**
     * setup creates, starts and resumes the screen with the intent; one idle of the main looper
     * then runs the work it posted.
     */
    private <T extends Activity> T show(Class<T> screen, Intent intent) {
        ShadowChoreographer.setPaused(true);
        ActivityController<T> opened = Robolectric.buildActivity(screen, intent).setup();
        controller = opened;
        ShadowLooper.idleMainLooper();
        return opened.get();
    }

    /**
     * The condition is checked once before any wait, so one that already holds returns at once.
     * Otherwise it is polled about every 50 ms for up to 30 s, and the test fails if it never
     * holds.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        for (long deadline = System.currentTimeMillis() + 30_000; !met && System.currentTimeMillis() < deadline; ) {
            Thread.sleep(50);
            // Frames are held back: the clock moves on so that a traversal's barrier lets posted work through.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }

    @Test
    public void forbiddenMobileAccessShowsTheRestrictedScreenWhoseChangePortalOpensThePortalList() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        // Two portals are stored; the error below names only portal 9.
        for (String id : new String[] {"7", "9"}) {
            ContentValues portal = new ContentValues();
            portal.put("PORTALID", id);
            portal.put("PORTALNAME", "P" + id);
            home.getContentResolver().insert(ZohoSupportContract.PortalsDataEntity.CONTENT_URI, portal);
        }
        // The server's answer for portal 9, as the API callers hand it on.
        ApiErrorUtils.handleApiError(null, new APIException("9", "FORBIDDEN_MOBILE_ACCESS"), home);
        // A one-element array lets the lambda hand the found intent back to the test.
        Intent[] next = new Intent[1];
        // Started with a new task: the application records it.
        waitFor(() -> (next[0] = Shadows.shadowOf(home.getApplication()).getNextStartedActivity()) != null);
        AppRestrictedView restricted = show(AppRestrictedView.class, next[0]);
        View changePortal = restricted.findViewById(R.id.change_portal);
        assertEquals(View.VISIBLE, changePortal.getVisibility());
        changePortal.performClick();
        // The portal list is started from the restricted screen itself, so its own shadow records
        // the intent.
        Intent portals = Shadows.shadowOf(restricted).getNextStartedActivity();
        assertEquals(PortalActivity.class.getName(), portals.getComponent().getClassName());
        // The extra carries the id of the refused portal, 9, to the portal list.
        assertEquals("9", portals.getStringExtra("FORBIDDEN_MOBILE_ACCESS"));
    }
}
