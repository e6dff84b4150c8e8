package com.zoho.support.articles.view


/**
 * Forwards an interacted-users load error to [InsightsActivity.handleInteractedUsersError].
 */
class UsersErrorReferenceC(private val receiver: InsightsActivity) : Function1<Throwable, Unit> {
    /**
     * Forwards unchanged; any reaction to the failure belongs to the activity.
     */
    fun handleError(p0: Throwable) {
        receiver.handleInteractedUsersError(p0)
    }

    override fun invoke(p0: Throwable) {
        handleError(p0)
    }
}
