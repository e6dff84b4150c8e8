package com.zoho.im.sdk.ui.sessions

internal class ResetAndReloadAction(private val fragment: SessionsFragment) {
    suspend operator fun invoke() {
        // Same steps as ResetAndLoadAction: offset zero, then fetchSessions.
        fragment.sessionsViewModel.setPageOffset(0)
        fragment.sessionsViewModel.fetchSessions()
    }
}
