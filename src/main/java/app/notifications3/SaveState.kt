package app.notifications3

/**
 * Only SaveErrorState carries data; the other states are singleton objects.
 */
sealed class SaveState {
    object SaveIdleState : SaveState()
    object SaveSuccessState : SaveState()
    object SaveLoadingState: SaveState()
    data class SaveErrorState(val message: String) : SaveState()
}
