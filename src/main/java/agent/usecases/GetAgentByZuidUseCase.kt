package agent.usecases

/** Looks an agent up by zuid (filter.recordId/ownerId with entityId 0): the agent-details use case. */
typealias GetAgentByZuidUseCase = FetchAgentDetailsUseCase
