package app.notifications3

/**
 * Only Error carries data; the other states are singleton objects.
 */
sealed class RefreshState {
    object RefreshIdleState : RefreshState()
    object RefreshSuccessState : RefreshState()
    object RefreshLoadingState: RefreshState()
    data class Error(val message: String) : RefreshState()
}
