package com.zoho.accounts.zohoaccounts

/**
 * A data centre's sign-up (registration) page and the parameters sent with it. Two endpoints are
 * equal when their data centres are, so a list holds one endpoint per data centre.
 */
class AuthEndpoint(val dc: DataCenter, val url: String?, val params: Map<*, *>?) {

    override fun equals(other: Any?): Boolean = other is AuthEndpoint && other.dc == dc

    override fun hashCode(): Int = dc.hashCode()

    /** Whether the data centre has a sign-up page to open. */
    fun isSupported(): Boolean = url != null
}
