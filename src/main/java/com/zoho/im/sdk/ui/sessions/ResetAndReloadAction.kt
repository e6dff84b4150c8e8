package com.zoho.im.sdk.ui.sessions

internal class ResetAndReloadAction(private val fragment: SessionsFragment) {
    suspend operator fun invoke() {
        // Same steps as ResetAndLoadAction: offset zero, then the load.
        fragment.sessionsViewModel.pageOffset = 0
        fragment.sessionsViewModel.loadSessions(false)
    }
}
