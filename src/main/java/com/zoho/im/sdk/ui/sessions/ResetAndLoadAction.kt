package com.zoho.im.sdk.ui.sessions

internal class ResetAndLoadAction(private val fragment: SessionsFragment) {
    suspend operator fun invoke() {
        // Set before fetchSessions so the fetch runs with offset zero.
        fragment.sessionsViewModel.setPageOffset(0)
        fragment.sessionsViewModel.fetchSessions()
    }
}
