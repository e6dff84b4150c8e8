/*
 * Pairs a Team with a non-null list of its agents.
 */
package app.team

data class TeamWithAgents(val team:Team,val agents:List<com.zoho.support.agents.domain.models.Agents>)
