/*
 * Drives the analytics library's local behaviour under Robolectric: storing users who gave no
 * consent, recording events only while analytics is enabled, and the background job that moves
 * live events and non-fatal errors into the database. The library keeps its database handle,
 * stored users and live events in statics that outlive one test in the same JVM. setUp therefore
 * clears them all and reinitialises before every test.
 */
package com.zoho.zanalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * The user consent and event recording that the app drives through ZAnalytics (ZAnalyticsUtil,
 * JAnalyticsUtil, SignOutUtil). The app has no analytics api token, so the engine never starts
 * sending: the data stays on the device.
 */
@RunWith(AndroidJUnit4.class)
@Config(application = Application.class)
public class ZAnalyticsTest {

    private Application app;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        // The handle is closed before the file is deleted, so initAnalytics below opens the
        // database anew instead of holding on to the removed one.
        DataWrapper.close();
        app.deleteDatabase(DataWrapper.DB_NAME);
        // Stored users stay in this static list across tests unless it is cleared.
        UInfoProcessor.allUInfo.clear();
        Utils.initAnalytics(app);
        EventProcessor.clear();
    }

    @Test
    public void withoutAnApiTokenTheEngineDoesNotRun() {
        assertNotNull(Singleton.engine);
        assertFalse(Singleton.engine.isRunning);
        assertNull(Singleton.engine.networkStack);
    }

    @Test
    public void aUserWithoutConsentIsStoredWithTheDefaultType() {
        // With DefaultType.ANONYMOUS and a first setDCL argument of "false", the user is stored as
        // tracked anonymously, with crash reports and usage stats both on.
        ZAnalytics.getUserInstance().setEmailId("agent@example.com").setDCL("false", "", "")
                .setUserWithNoConsent(ZAnalytics.User.DefaultType.ANONYMOUS);
        ZAnalyticsUser user = ZAnalytics.getUserDetails("agent@example.com");
        assertEquals("agent@example.com", user.getEmailId());
        assertTrue(user.isTrackingAnonymously());
        assertTrue(user.isCrashReportingEnabled());
        assertTrue(user.isUsageStatsEnabled());

        // switching to tracking with the email id and off crash reports changes the stored user
        ZAnalytics.getUserInstance().trackWithEmailId();
        // This acts on the user set last, which is the one whose crash status is read back below.
        ZAnalytics.dontReportCrashForCurrentUser();
        user = ZAnalytics.getUserDetails("agent@example.com");
        assertFalse(user.isTrackingAnonymously());
        assertFalse(ZAnalytics.getCrashReportingStatusForCurrentUser());

        // a pfx user without a dcl prefix is not taken
        ZAnalytics.getUserInstance().setEmailId("other@example.com").setDCL("true", "", "")
                .setUserWithNoConsent(ZAnalytics.User.DefaultType.WITH_ID);
        // A null answer means the user was never stored at all.
        assertNull(ZAnalytics.getUserDetails("other@example.com"));

        // signing out removes the user
        ZAnalytics.getUserInstance().setEmailId("agent@example.com").removeUser();
        assertNull(ZAnalytics.getUserDetails("agent@example.com"));
    }

    @Test
    public void eventsAreRecordedOnlyWhileAnalyticsIsOn() {
        ZAnalytics.getUserInstance().setEmailId("agent@example.com").setDCL("false", "", "")
                .setUserWithNoConsent(ZAnalytics.User.DefaultType.WITH_ID);
        ZAnalyticsEvents.addEvent("ticket_open", "Tickets");
        // With a user stored by id, the event stays in memory, tagged with its group and with the
        // current user's uinfo id.
        assertEquals(1, EventProcessor.getLiveEvents().size());
        assertEquals("Tickets", EventProcessor.getLiveEvents().get(0).getEventGroup());
        assertEquals(UInfoProcessor.getUInfoId(), EventProcessor.getLiveEvents().get(0).getUid());

        ZAnalytics.disable(app);
        assertFalse(ZAnalytics.isEnabled());
        ZAnalyticsEvents.addEvent("ticket_close", "Tickets");
        // While disabled, addEvent drops the event, so the count is still 1.
        assertEquals(1, EventProcessor.getLiveEvents().size());

        ZAnalytics.enable(app);
        assertTrue(ZAnalytics.isEnabled());
    }

    @Test
    public void collectedDataIsStoredForTheNextSync() {
        ZAnalytics.getUserInstance().setEmailId("agent@example.com").setDCL("false", "", "")
                .setUserWithNoConsent(ZAnalytics.User.DefaultType.WITH_ID);
        ZAnalyticsEvents.addEvent("ticket_open");
        ZAnalyticsNonFatal.setNonFatalException(new IllegalStateException("boom"));
        // run() is called directly, not through a started thread, so the job's effects are visible
        // as soon as it returns.
        new AppBgJobThread().run();
        // The job drains the in-memory events, leaving one row in the Event table and one in the
        // NonFatal table.
        assertTrue(EventProcessor.getLiveEvents().isEmpty());
        assertEquals(1, DataWrapper.count(DataContracts.Event.TABLE));
        assertEquals(1, DataWrapper.count(DataContracts.NonFatal.TABLE));
        DataWrapper.Row row = DataWrapper.getRows(DataContracts.NonFatal.TABLE, DataContracts.NonFatal.NONFATAL_INFO).get(0);
        // The stored trace keeps the exception's class and message together.
        assertTrue(row.stackTrace.contains("IllegalStateException: boom"));
    }
}
