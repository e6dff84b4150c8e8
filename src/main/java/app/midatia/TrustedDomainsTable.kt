/*
 * Holds a trusted-hosts string for a data-center host, along with when it was last fetched.
 */
package app.midatia

internal data class TrustedDomainsTable(
    val dcHost: String,
    val trustedHosts: String,
    val lastFetchedAt: Long
){
    override fun toString(): String {
        return "TrustedAccountsDomainsTable(dcHost=$dcHost, trustedHosts=$trustedHosts, lastFetchedAt=$lastFetchedAt)"
    }
}
