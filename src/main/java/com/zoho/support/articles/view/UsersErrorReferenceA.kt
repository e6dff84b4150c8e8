package com.zoho.support.articles.view


/**
 * Forwards an interacted-users load error to [InsightsActivity.handleInteractedUsersError].
 */
class UsersErrorReferenceA(private val receiver: InsightsActivity) : Function1<Throwable, Unit> {
    /**
     * No handling happens here; the activity receives every error unchanged.
     */
    fun handleError(p0: Throwable) {
        receiver.handleInteractedUsersError(p0)
    }

    /**
     * Lets this object serve wherever a (Throwable) -> Unit callback is expected.
     */
    override fun invoke(p0: Throwable) {
        handleError(p0)
    }
}
