package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.activity.ComponentActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The help centre's modules from its home: the app turns the help centre's side menu off (PortalSdkManager's
 * configuration), so a module's screen keeps its drawer locked closed; back on the home, another module's card opens
 * that module.
 */
@RunWith(AndroidJUnit4.class)
public class HelpCentreSideMenuTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void sideMenuStaysClosedAndTheHomeSwitchesModules() throws Exception {
        Activity kb = HelpCentre.tap(HelpCentre.open(), "Knowledge Base", "Accounts and passwords");
        DrawerLayout drawer = (DrawerLayout) HelpCentreAddTopicTest.find(kb.getWindow().getDecorView(), v -> v instanceof DrawerLayout);
        assertNotNull("the module's drawer", drawer);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));
        // The module's top bar is laid out: its back icon takes room.
        assertTrue(HelpCentre.shownView(kb, "zpback").getHeight() > 0);

        ((ComponentActivity) kb).getOnBackPressedDispatcher().onBackPressed();
        assertNotNull(HelpCentre.texts(kb).toString(), HelpCentre.await(() -> HelpCentre.texts(kb).contains("Accounts and passwords") ? null : Boolean.TRUE));
        HelpCentre.tap(kb, "Community", "Printers and scanners");
    }
}
