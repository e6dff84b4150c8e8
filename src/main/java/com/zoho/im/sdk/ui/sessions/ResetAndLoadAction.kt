package com.zoho.im.sdk.ui.sessions

internal class ResetAndLoadAction(private val fragment: SessionsFragment) {
    suspend operator fun invoke() {
        // Set before the load so it runs with offset zero.
        fragment.sessionsViewModel.pageOffset = 0
        fragment.sessionsViewModel.loadSessions(false)
    }
}
