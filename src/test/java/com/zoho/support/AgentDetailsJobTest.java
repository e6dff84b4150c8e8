package com.zoho.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.agentDetails.views.AgentDetailsActivity;
import com.zoho.support.module.tickets.details.ConversationCommentView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;

import dalranor.AgentAnalyticsEntity;

/** A comment author's picture in a ticket's conversation opens the agent's details: the agent from the replacement
 * (zd/getOneRecord) and the overview of the agent's week (ticket counts, happiness ratings, response and resolution
 * times) that the replacement computes from its store. */
@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w411dp-h891dp")
public class AgentDetailsJobTest {

    @After
    public void signOut() {
        SignedInHome.signOut();
    }

    @Test
    public void aCommentAuthorsPictureOpensTheAgentsDetails() throws Exception {
        Activity home = OpenTicket.open("Password reset link expired").requireActivity();
        View cell = OpenTicket.find(home.getWindow().getDecorView(), "Sent a fresh link by mail.");
        while (!(cell instanceof ConversationCommentView)) cell = (View) cell.getParent();
        cell.findViewById(R.id.contact_imageview).performClick();
        Intent next = StartProgram.settle(home);
        assertEquals(AgentDetailsActivity.class.getName(), next.getComponent().getClassName());
        AgentDetailsActivity details = (AgentDetailsActivity) StartProgram.launch(next).get();
        StartProgram.settle(details);

        for (String part : List.of("dashboards/customerHappinessMetrics 200", "ticketsCountByFieldValues 200",
                "dashboards/responseTime 200", "dashboards/ticketsResolutionTime 200")) {
            assertNotNull(part, HelpCentre.await(() -> DeskServer.served(part).isEmpty() ? null : part));
        }
        View screen = details.getWindow().getDecorView();
        assertNotNull(OpenTicket.texts(details).toString(), ComposeTexts.node(screen, "Ada Agent"));
        assertNotNull(OpenTicket.texts(details).toString(), ComposeTexts.node(screen, "agent@helpdesk.test"));
        // each part of the overview came back parsed; Ada has answered no ticket, so her response times are nil
        AgentAnalyticsEntity overview = HelpCentre.await(() -> {
            AgentAnalyticsEntity shown = details.getAgentDetailsFragment().getViewModel().getAgentAnalytics().getValue();
            return shown != null && shown.getOpenCount() != null && shown.getGoodPercent() != null
                    && shown.getAverageResolutionTime() != null && shown.getAverageResponseTime() != null
                    && shown.getFirstResponseTime() != null ? shown : null;
        });
        assertNotNull(overview);
        assertEquals("00:00:00", overview.getFirstResponseTime());
        assertEquals("00:00:00", overview.getAverageResponseTime());
    }
}
