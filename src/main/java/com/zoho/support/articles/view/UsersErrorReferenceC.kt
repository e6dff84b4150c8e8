/*
 * ViewCountsLoader passes a separate instance of this as onFailure to both the ASAP web and the
 * ASAP SDK fetches.
 */
package com.zoho.support.articles.view


/**
 * Forwards an interacted-users load error to [InsightsActivity.handleInteractedUsersError].
 */
class UsersErrorReferenceC(private val receiver: InsightsActivity) : Function1<Throwable, Unit> {
    fun handleError(error: Throwable) {
        receiver.handleInteractedUsersError(error)
    }

    override fun invoke(error: Throwable) {
        handleError(error)
    }
}
