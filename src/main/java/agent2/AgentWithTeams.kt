/*
 * Pairs one agent record with a list of teams, as a plain value holder.
 */
package agent2

import com.zoho.support.teams.domain.models.Teams

data class AgentWithTeams(
    val agents: Agents,
    val teams: List<Teams>
)
