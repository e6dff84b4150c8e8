/*
 * Callback that opens a team's agents, given its id, name and agents.
 */
package com.zoho.support.module.tickets.agents;

public interface TeamsListCommunicator {

    void onViewTeamAgents(String mTeamId, String mTeamName, String mTeamAgents);
}
