package com.zoho.im.sdk.ui.sessions

/**
 * Same shape as SessionPairAction, but routes the pair to assignToBot.
 */
internal class SessionPairRemoveAction(
    private val fragment: SessionsFragment,
    private val sessionId: String,
    private val targetId: String
) {
    suspend operator fun invoke() {
        fragment.sessionsViewModel.assignToBot(sessionId, targetId)
    }
}
