package app.observer

/** A list of agents or teams that its host can send back to the top and reload. */
interface AgentListObserver {
    fun refreshFromTop()
}
