/*
 * ViewCountsLoader passes this as the onFailure callback of the agent-view fetch, so that fetch's
 * errors reach the activity.
 */
package com.zoho.support.articles.view


/**
 * Forwards an interacted-users load error to [InsightsActivity.handleInteractedUsersError].
 */
class UsersErrorReferenceA(private val receiver: InsightsActivity) : Function1<Throwable, Unit> {
    fun handleError(error: Throwable) {
        receiver.handleInteractedUsersError(error)
    }

    override fun invoke(error: Throwable) {
        handleError(error)
    }
}
