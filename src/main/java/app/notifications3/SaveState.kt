package app.notifications3

/**
 * Only Error carries data; the other states are singleton objects.
 */
sealed class SaveState {
    object SaveIdleState : SaveState()
    object SaveSuccessState : SaveState()
    object SaveLoadingState: SaveState()
    data class Error(val message: String) : SaveState()
}
