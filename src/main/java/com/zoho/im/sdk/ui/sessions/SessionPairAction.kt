/*
 * Keeps a session id and a target id from construction, and passes both, in that order, to the
 * view model's assignToAgent when invoked.
 */
package com.zoho.im.sdk.ui.sessions

internal class SessionPairAction(
    private val fragment: SessionsFragment,
    private val sessionId: String,
    private val targetId: String
) {
    suspend operator fun invoke() {
        fragment.sessionsViewModel.assignToAgent(sessionId, targetId)
    }
}
