/*
 * Opens two screens through a shared helper that pauses frame callbacks, builds the activity and
 * keeps its controller, so the after-test step can tear it down before signing out. The reminder
 * test starts the editor with a one-minute relative popup reminder, saves through the toolbar
 * action and reads the JSON returned in the result intent. The share test stores one shared
 * department for ticket 99 through the repository, opens the share screen and polls until its list
 * shows that one row.
 */
package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.activities.view.ActivityReminderView;
import com.zoho.support.ellalix.view.EllaLixActivity;
import com.zoho.support.view.CustomViewActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.sharing.SelectionGroup;
import portal.sharedaccess.TicketSharedDepartmentRepo;

/** An event's reminder editor, a ticket's share screen. */
@RunWith(AndroidJUnit4.class)
public class RecordAndSettingsScreensTest {

    /**
     * Holds the screen last opened by show; it stays null when a test opened none, which the
     * cleanup checks.
     */
    private ActivityController<?> controller;

    @After
    public void signOut() {
        // The screen's lifecycle is ended through pause, stop and destroy before the session is
        // cleared.
        if (controller != null) controller.pause().stop().destroy();
        SignedInHome.signOut();
    }

    private <T extends Activity> T show(Class<T> screen, Intent intent) {
        // With choreographer frames paused, layout and draw run only when the looper clock moves,
        // which waitFor does in 20 ms steps.
        ShadowChoreographer.setPaused(true);
        ActivityController<T> opened = Robolectric.buildActivity(screen, intent).setup();
        controller = opened;
        ShadowLooper.idleMainLooper();
        return opened.get();
    }

    /**
     * Polls the condition every 50 ms of real time for up to 30 seconds, moving the looper clock
     * on each round; the final assertTrue fails the test if time runs out.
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
    public void reminderEditorOfAnEventSavesTheReminderItOpenedWith() throws Exception {
        // As the event form opens it for a new reminder.
        Intent intent = new Intent(SignedInHome.open(), ActivityReminderView.class);
        intent.putExtra("reminderNumber", 0);
        intent.putExtra("newReminder", true);
        intent.putExtra("reminder", "{\"reminderType\":\"RELATIVE\",\"alertType\":[\"POPUP\"],\"relativeReminderInMin\":1}");
        ActivityReminderView editor = show(ActivityReminderView.class, intent);
        // The stored value is put into the field 100 ms later.
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        ((Toolbar) editor.findViewById(R.id.common_toolbar)).getMenu().performIdentifierAction(R.id.add_request, 0);
        // Saving finishes the editor, so its result intent is already set when it is read below.
        assertTrue(editor.isFinishing());
        JSONObject saved = new JSONObject(Shadows.shadowOf(editor).getResultIntent().getStringExtra("reminder"));
        // The one-minute value and the POPUP alert come back as they were opened, showing the
        // stored value reached the field before saving.
        assertEquals(1, saved.getInt("relativeReminderInMin"));
        assertEquals("POPUP", saved.getJSONArray("alertType").getString(0));
    }

    @Test
    public void shareActionListsTheDepartmentsTheTicketIsSharedWith() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        // Ticket 99 is shared with department 11, as the app stores the server's answer.
        SelectionGroup billing = new SelectionGroup();
        billing.id = "11";
        billing.accessType = "READ_ONLY";
        // The repository is given the same portal, ticket and department ids that are passed to
        // the screen as extras below.
        TicketSharedDepartmentRepo.Companion.getInstance(home.getContentResolver()).saveSharedDepartments("7", "99", "8", Collections.singletonList(billing));
        // As the ticket details' share action starts it.
        Intent intent = new Intent(home, EllaLixActivity.class);
        intent.putExtra("portalid", "7");
        intent.putExtra("departmentid", "8");
        intent.putExtra("departmentName", "Sales");
        intent.putExtra("caseid", "99");
        intent.putExtra("isReadOnly", false);
        EllaLixActivity share = show(EllaLixActivity.class, intent);
        RecyclerView shared = share.findViewById(R.id.ticket_shared_department_list);
        // The list may fill after setup, so its count is polled rather than read once.
        waitFor(() -> shared.getAdapter().getItemCount() == 1);
    }

}
