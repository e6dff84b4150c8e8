/*
 * Supplies the agent and team use cases that the team list presenter runs through its executor.
 */
package app.team.list

import agent.usecases.GetAgentUseCase
import app.provider.AppProviders
import teams.ClientConfiguration

class TeamUseCases {
    val agent: GetAgentUseCase = AppProviders.UseCaseProvider.provideGetAgent()
    val teams: ClientConfiguration = AppProviders.UseCaseProvider.provideGetTeams()
}
