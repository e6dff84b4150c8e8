package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.agentDetails.views.AgentDetailsActivity;
import com.zoho.support.agentDetails.views.AgentInformationViewActivity;
import com.zoho.support.module.tickets.details.ConversationCommentView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The agent's details (from a comment author's picture) offer the agent's information to an agent whose profile
 * may view all of an agent's fields: the agent with its departments (zd/getOneRecord with include) and its teams
 * (GET agents/{id}/teams), as the replacement serves them from its store. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class AgentInformationJobTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void theAgentsDetailsOpenTheirInformation() throws Exception {
        Activity home = OpenTicket.open("Password reset link expired").requireActivity();
        View cell = OpenTicket.find(home.getWindow().getDecorView(), "Sent a fresh link by mail.");
        while (!(cell instanceof ConversationCommentView)) cell = (View) cell.getParent();
        cell.findViewById(R.id.contact_imageview).performClick();
        AgentDetailsActivity details = (AgentDetailsActivity) StartProgram.launch(StartProgram.settle(home)).get();
        StartProgram.settle(details);

        Menu menu = ((Toolbar) details.findViewById(R.id.common_toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.agent_info).isVisible());
        int agentReads = DeskServer.served("zd/getOneRecord 200").size();
        Shadows.shadowOf(details).clickMenuItem(R.id.agent_info);
        Intent next = StartProgram.settle(details);
        assertEquals(AgentInformationViewActivity.class.getName(), next.getComponent().getClassName());
        AgentInformationViewActivity info = (AgentInformationViewActivity) StartProgram.launch(next).get();
        StartProgram.settle(info);

        // the screen reads the agent afresh (with its departments) and the agent's teams
        assertTrue(DeskServer.served("zd/getOneRecord 200").size() > agentReads);
        assertFalse(DeskServer.served("GET https://desk.dc-global.example/api/v1/agents/42/teams 200").isEmpty());
        // Robolectric lays out no window; the screen's rows are laid out as a device would
        View screen = info.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(411, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 411, 2000);
        for (String shown : new String[] {"agent@helpdesk.test", "+1 555 0100", "Sales", "Tier 1"}) {
            assertNotNull(shown + " in " + OpenTicket.texts(info), ComposeTexts.node(screen, shown));
        }
    }
}
