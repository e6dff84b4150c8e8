/*
 * Opens pickers and lookup screens directly, putting on each intent the extras its caller puts
 * there, with the device reporting no active network. Each test then checks what the screen shows
 * or returns. offlineTo signs in, drops the network and lets start-up work drain. show builds the
 * activity with frames paused and keeps its controller, so signOut can tear the screen down.
 * settle pumps the main looper in 20 ms steps until a condition holds, so tests poll for
 * asynchronous loads instead of sleeping for a fixed time.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.agentDetails.views.AgentInformationViewActivity;
import com.zoho.support.common.filters.fields.views.FilterOptionsActivity;
import com.zoho.support.provider.ZohoSupportRoomDB;
import com.zoho.support.timezones.domain.model.TimeZones;
import com.zoho.support.timezones.views.TimeZoneActivity;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/** Pickers and lookups that forms, lists and details open, with the extras their callers give them. */
@RunWith(AndroidJUnit4.class)
public class LookupScreensTest {

    /**
     * Controller of the screen the current test opened. It stays null if the test fails before
     * show, and signOut then skips the teardown.
     */
    private ActivityController<?> controller;

    @After
    public void signOut() {
        // The screen is paused, stopped and destroyed in lifecycle order before the session ends,
        // so it does not outlive the sign-out.
        if (controller != null) controller.pause().stop().destroy();
        SignedInHome.signOut();
    }

    private static Intent offlineTo(Class<?> screen) throws Exception {
        CustomViewActivity home = SignedInHome.open();
        // With the active network info cleared, ConnectivityManager reports no connection to the
        // screens opened later from this home.
        Shadows.shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Lets the home's start-up work on the worker threads (portal permissions and the like) finish first.
        settle(50, () -> false);
        return new Intent(home, screen);
    }

    /** Work on worker threads answers through the main looper: runs it until done, at most rounds x 20 ms (a loaded machine is slow). */
    private static void settle(int rounds, BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each round, so a condition that is already true returns
        // at once. With a condition that is always false, as in offlineTo, all rounds run: 50
        // rounds is about 1 s of sleep plus looper time.
        for (int n = 0; n < rounds && !done.getAsBoolean(); n++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    private <T extends Activity> T show(Class<T> screen, Intent intent) {
        // Shimmers and Compose content animate for ever: frames are held back.
        ShadowChoreographer.setPaused(true);
        // setup() takes the activity through create, start, resume and visible.
        ActivityController<T> opened = Robolectric.buildActivity(screen, intent).setup();
        // The controller is stored before the looper runs, so signOut can destroy the screen even
        // if a later assertion fails.
        controller = opened;
        // Half a second of main-looper time lets the work posted from onCreate run before the test
        // reads any views.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        return opened.get();
    }

    @Test
    public void theActivitiesFilterLoadsItsFieldsAndApplies() throws Exception {
        // As CustomViewActivity.onHide starts it from the Activities list's filter.
        Intent i = offlineTo(FilterOptionsActivity.class);
        // Ids go in as longs here, while the agent test puts the same orgId key as a String. Each
        // test follows what its caller puts.
        i.putExtra("orgId", 7L);
        i.putExtra("departmentid", 8L);
        i.putExtra("viewId", 12L);
        i.putExtra("module", "ACTIVITY");
        FilterOptionsActivity filter = show(FilterOptionsActivity.class, i);
        // Clear/apply show once the fields have loaded.
        settle(1500, () -> filter.findViewById(R.id.bottom_container).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, filter.findViewById(R.id.bottom_container).getVisibility());
        filter.findViewById(R.id.apply_button).performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(filter).getResultCode());
        assertTrue(filter.isFinishing());
    }

    @Test
    public void aScheduledReplysTimeZoneListsTheStoredZonesAndReturnsThePick() throws Exception {
        Intent i = offlineTo(TimeZoneActivity.class);
        // runBlocking runs the DAO's suspend insert from Java, passing the continuation as the
        // last argument, so both zones are stored before the screen opens.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) ->
                ZohoSupportRoomDB.Companion.getInstance(ApplicationProvider.getApplicationContext()).timeZonesDao()
                        .insert(Arrays.asList(new TimeZones("Asia/Kolkata", "India", 1L), new TimeZones("Europe/Paris", "Paris", 2L)), cont));
        // As ScheduleReplyActivity's time-zone row starts it.
        i.putExtra("scheduleTimeZone", "Asia/Kolkata");
        TimeZoneActivity zones = show(TimeZoneActivity.class, i);
        RecyclerView list = zones.findViewById(R.id.list);
        settle(1500, () -> list.getAdapter().getItemCount() > 0);
        // With frames paused, nothing lays the list out. An explicit 320x480 measure and layout
        // binds its first rows, so getChildAt(0) exists.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 480);
        View first = list.getChildAt(0);
        assertEquals("Asia/Kolkata", ((TextView) first.findViewById(R.id.text)).getText().toString());
        first.performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(zones).getResultCode());
        // The pick comes back as a TimeZones parcelable under "value", and its zone id must match
        // the tapped first row.
        TimeZones picked = Shadows.shadowOf(zones).getResultIntent().getParcelableExtra("value");
        assertEquals("Asia/Kolkata", picked.getZoneId());
    }

    @Test
    public void anAgentsInformationOpensUnderTheirName() throws Exception {
        // As AgentDetailsActivity.openAgentInformation starts it.
        Intent i = offlineTo(AgentInformationViewActivity.class);
        i.putExtra("orgId", "7");
        i.putExtra("agentId", "42");
        i.putExtra("agentName", "Ann");
        AgentInformationViewActivity info = show(AgentInformationViewActivity.class, i);
        // The toolbar title comes from the agentName extra, not from a load.
        assertEquals("Ann", ((Toolbar) info.findViewById(R.id.common_toolbar)).getTitle().toString());
        assertNotNull(info.findViewById(R.id.agent_information_compose_view));
    }
}
