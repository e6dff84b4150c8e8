/*
 * One process-wide instance keeps a single flag, hasSession. It starts false and only post changes
 * it.
 */
package network

/** Holds the org-session state last posted by MarketplaceNavigator.publishOrgEvent. */
class ApprovalDetailFragment private constructor() {

    var hasSession: Boolean = false
        private set

    fun post(hasSession: Boolean) {
        this.hasSession = hasSession
    }

    companion object {
        private val instance = ApprovalDetailFragment()

        @JvmStatic
        fun getInstance(): ApprovalDetailFragment = instance
    }
}
