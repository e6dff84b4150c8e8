/*
 * Adapts InsightsActivity.handleInteractedUsersError into a (Throwable) -> Unit callback that
 * forwards every error it receives.
 */
package com.zoho.support.articles.view

private class ErrorReferenceFirst(
    private val receiver: InsightsActivity,
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        receiver.handleInteractedUsersError(error)
    }

}
