package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.test.ext.junit.runners.AndroidJUnit4;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;


/** A parent ticket's parent-child screen associates an existing ticket as its child, picked from the tickets that the
 * server's lookup offers; the server's store gives that ticket its parent, and the screen lists the new child; back then
 * hands the ticket's screen the refresh that it reads. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class ParentChildAssociateTest {

    private static final String DESK = "https://desk.dc-global.example/api/v1/";

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void anExistingTicketBecomesAChild() throws Exception {
        Intent open = ParentChildJobTest.parentChildScreen();
        Activity screen = StartProgram.launch(open).get();
        StartProgram.settle(screen);

        click(KnowledgeBase.find(screen, n -> "associate_ticket_fab".equals(SemanticsConfigurationKt.getOrNull(n.getConfig(), SemanticsProperties.INSTANCE.getTestTag()))));
        StartProgram.settle(screen);
        ComposeTexts.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.associate_child_ticket_title));
        StartProgram.settle(screen);
        // the picker offers the department's tickets that may become children: not 9003 (already a child), not 9001 itself
        assertFalse(DeskServer.served("GET " + DESK + "lookupData 200").isEmpty());
        CheckBox pick = OpenTicket.find(screen.findViewById(R.id.ticket_association_sheet), CheckBox.class);
        assertNotNull(OpenTicket.texts(screen).toString(), pick);
        assertTrue(OpenTicket.texts(screen).toString(), OpenTicket.texts(screen).toString().contains("Invoice shows the wrong total"));
        pick.performClick();
        StartProgram.settle(screen);
        int reads = DeskServer.served("api/v1/relatedListData").size();
        screen.findViewById(R.id.associate_ticket_button).performClick();
        StartProgram.settle(screen);
        assertFalse(DeskServer.served("POST " + DESK + "tickets/updateMany 200").isEmpty());
        assertNull(screen.findViewById(R.id.ticket_association_sheet));

        // once the association is done (the screen waits three seconds), the screen reads its children again from the server
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        StartProgram.settle(screen);
        for (ViewRootForTest root : KnowledgeBase.composeRoots()) root.measureAndLayoutForTest();
        String shown = OpenTicket.texts(screen).toString();
        assertTrue(shown, reads < DeskServer.served("api/v1/relatedListData").size());
        assertTrue(shown, shown.contains("Invoice shows the wrong total") && shown.contains("Password reset link expired"));

        screen.onBackPressed();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        assertTrue(Shadows.shadowOf(screen).getResultIntent().getBooleanExtra("isRefreshNeeded", false));
    }

    private static void click(SemanticsNode node) {
        assertNotNull(node);
        SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
    }
}
