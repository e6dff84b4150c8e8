package com.zoho.support.articles.view


/**
 * Forwards an interacted-users load error to [InsightsActivity.handleInteractedUsersError].
 */
class UsersErrorReferenceB(private val receiver: InsightsActivity) : Function1<Throwable, Unit> {
    /**
     * Passes the error straight through; the activity decides what happens next.
     */
    fun handleError(p0: Throwable) {
        receiver.handleInteractedUsersError(p0)
    }

    override fun invoke(p0: Throwable) {
        handleError(p0)
    }
}
