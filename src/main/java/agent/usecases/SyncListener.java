/*
 * Receives a loaded list of agent card items and the agent the user selects.
 */
package agent.usecases;

import java.util.List;

import agent2.Agents;

public interface SyncListener {
    void onItemsLoaded(List agentCardItems);

    void onItemSelected(Agents selectAgent);
}
