package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.settings.SettingsActivity;
import com.zoho.support.view.CustomViewActivity;
import com.zoho.support.view.PortalActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import app.prefs.SessionPrefs;

/**
 * An agent of two departments signs in: the home screen's drawer lists both after an "all departments" row, and
 * settings' portal row lists the agent's portal, whose choice keeps it.
 */
@RunWith(AndroidJUnit4.class)
public class PortalListTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void settingsPortalRowListsThePortalWhoseChoiceKeepsIt() throws Exception {
        DeskServer.start();
        Activity shown = StartProgram.run("dee@helpdesk.test");
        assertEquals(CustomViewActivity.class, shown.getClass());
        CustomViewActivity home = (CustomViewActivity) shown;
        // Two departments: the session asks for all of them, and the drawer lists a header, "all departments" and both.
        assertEquals("0", SessionPrefs.INSTANCE.getRequestDepartmentId());
        assertEquals(4, ((RecyclerView) home.findViewById(R.id.department_list)).getAdapter().getItemCount());

        home.findViewById(R.id.moduleSettingsLayout).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.settings_choose_portal).performClick();
        PortalActivity portals = Robolectric.buildActivity(PortalActivity.class, Shadows.shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals(SettingsActivity.class.getSimpleName(), portals.getIntent().getStringExtra("fromactivity"));
        StartProgram.settle(portals);
        View support = ((ViewGroup) portals.findViewById(R.id.portaldeptdisplay)).findViewWithTag("7");
        assertEquals("support", ((TextView) support.findViewById(R.id.portalName)).getText().toString());
        support.performClick();
        assertTrue(portals.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(portals).getResultCode());
        assertEquals("7", SessionPrefs.INSTANCE.getCurrentPortalId());
    }
}
