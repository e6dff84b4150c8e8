package agentlist

import agent.database.AgentsRepository
import agent.usecases.GetAgentUseCase
import agent.usecases.ListAgentsUseCase
import agent.usecases.TicketAgentsUseCase
import app.provider.UseCaseProvider
import app.ticket.store.TicketRepository
import base.BaseApplication

/** The use cases of the agent picker: the agent list, a ticket's frequent agents and one agent. */
class AgentProvider(
    val agents: ListAgentsUseCase = UseCaseProvider.provideGetAgents(),
    val freqAgents: TicketAgentsUseCase = TicketAgentsUseCase(
        AgentsRepository.getInstance(BaseApplication.appContext),
        TicketRepository.getInstance(BaseApplication.appContext)
    ),
    val agent: GetAgentUseCase = UseCaseProvider.provideGetAgent(),
)
