package app.notifications3

/**
 * Only RefreshErrorState carries data; the other states are singleton objects.
 */
sealed class RefreshState {
    object RefreshIdleState : RefreshState()
    object RefreshSuccessState : RefreshState()
    object RefreshLoadingState: RefreshState()
    data class RefreshErrorState(val message: String) : RefreshState()
}
