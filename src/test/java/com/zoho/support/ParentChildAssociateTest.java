package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.module.tickets.details.TicketDetailsFragment;
import com.zoho.support.tickets.view.ParentChildTicketActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.ticket.timeline.RelatedListAdapter;

/** A parent ticket's parent-child screen associates an existing ticket as its child, picked from the tickets that the
 * server's lookup offers; the server's store gives that ticket its parent, and the screen lists the new child. */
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
        TicketDetailsFragment ticket = OpenTicket.open("Printer will not connect");
        Activity details = ticket.requireActivity();
        RecyclerView lists = relatedLists(ticket.requireView());
        assertNotNull(OpenTicket.texts(details).toString(), lists);
        lists.scrollToPosition(lists.getAdapter().getItemCount() - 1);
        StartProgram.settle(details);
        View tab = OpenTicket.find(lists, details.getString(R.string.common_parent_child));
        while (tab.getParent() != lists) tab = (View) tab.getParent();
        tab.performClick();
        Intent open = StartProgram.settle(details);
        assertEquals(ParentChildTicketActivity.class.getName(), open.getComponent().getClassName());
        Activity screen = StartProgram.launch(open).get();
        StartProgram.settle(screen);

        click(tagged(screen.getWindow().getDecorView(), "associate_ticket_fab"));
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
        layOut(screen.getWindow().getDecorView());
        String shown = OpenTicket.texts(screen).toString();
        assertTrue(shown, reads < DeskServer.served("api/v1/relatedListData").size());
        assertTrue(shown, shown.contains("Invoice shows the wrong total") && shown.contains("Password reset link expired"));
    }

    /** Measures and lays out the compose views, as the compose test rule does before reading semantics: a changed
     * composition asks its view only to be drawn again, and Robolectric draws no frames, so its new rows stand unmeasured. */
    private static void layOut(View view) {
        if (view instanceof ViewRootForTest) ((ViewRootForTest) view).measureAndLayoutForTest();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) layOut(((ViewGroup) view).getChildAt(i));
        }
    }

    private static void click(SemanticsNode node) {
        assertNotNull(node);
        SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
    }

    private static SemanticsNode tagged(View view, String tag) {
        if (view instanceof ViewRootForTest) {
            SemanticsNode found = tagged(((ViewRootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode(), tag);
            if (found != null) return found;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SemanticsNode found = tagged(((ViewGroup) view).getChildAt(i), tag);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static SemanticsNode tagged(SemanticsNode node, String tag) {
        if (tag.equals(SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getTestTag()))) return node;
        for (SemanticsNode child : node.getChildren()) {
            SemanticsNode found = tagged(child, tag);
            if (found != null) return found;
        }
        return null;
    }

    private static RecyclerView relatedLists(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof RelatedListAdapter) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = relatedLists(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
