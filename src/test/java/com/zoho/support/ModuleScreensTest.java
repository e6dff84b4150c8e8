package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.activities.view.ActivityListFragment;
import com.zoho.support.module.settings.PrivacySettingsActivity;
import com.zoho.support.task.view.TaskFormActivity;
import com.zoho.support.util.OrgPermissionCache;
import com.zoho.support.view.CustomViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import app.comments.mapper.RolePermissionsMapper;
import app.department.TextSelectionPrefs;

/** Screens that the home screen's modules and actions open, for a signed-in agent (portal 7, department 8). */
@RunWith(AndroidJUnit4.class)
public class ModuleScreensTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void activitiesModuleShowsTheActivityListWhoseSpeedDialOpensATaskForm() throws Exception {
        CustomViewActivity home = SignedInHome.open();
        // The agent's profile permissions, as the app stores the server's answer when it downloads them.
        Bundle org = new Bundle();
        org.putString("orgId", "7");
        new RolePermissionsMapper(org).applyItem("{\"type\":\"Agent\",\"permissions\":{"
                + "\"tasks\":{\"view\":true,\"create\":true},\"events\":{\"view\":true,\"create\":true},"
                + "\"calls\":{\"view\":true,\"create\":true}}}", home.getContentResolver());

        home.onModuleSelected("Activities", "1", "Activities", "Activities");
        ShadowLooper.idleMainLooper();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("ActivityListWithViewPickerFragment") instanceof ActivityListFragment);
        // The permissions load on a pool thread; then the add button offers an event, a task and a call.
        waitFor(() -> OrgPermissionCache.getProfilePermissions("7") != null);
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.fling_fab_main).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView dial = home.findViewById(R.id.fling_list);
        assertEquals(3, dial.getAdapter().getItemCount());
        // Event, task, call: the task opens a new task form.
        dial.measure(0, 0);
        dial.layout(0, 0, 1080, 1920);
        dial.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.card_view).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(TaskFormActivity.class.getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void privacySwitchForCopyingTextIsKeptForTheAgent() throws Exception {
        Activity privacy = SignedInHome.openFromSettings(R.id.settings_privacy_security_layout, PrivacySettingsActivity.class);
        SwitchCompat copyText = privacy.findViewById(R.id.settings_clip_text_switch);
        assertTrue(copyText.isChecked());
        copyText.performClick();
        assertFalse(TextSelectionPrefs.isTextSelectable(privacy));
    }

    /** Home, then its drawer's settings row, then the settings row given: the screen that row opens. */
    /** Waits for work that the app runs on its pool threads, running the main looper meanwhile. */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }
}
