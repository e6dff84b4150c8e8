/*
 * Calls loadSessions(false) on the fragment's view model without first resetting pageOffset.
 */
package com.zoho.im.sdk.ui.sessions

internal class ReloadAction(private val fragment: SessionsFragment) {
    suspend operator fun invoke() {
        fragment.sessionsViewModel.loadSessions(false)
    }
}
