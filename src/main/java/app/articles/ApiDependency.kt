/*
 * Holds the settings for reaching an API endpoint.
 */
package app.articles

data class ApiDependency(
    val domain: String,
    val api: String,
    val apiVersion: String,
    val userAgent: String,
    val staticCustomHeaders: Map<String, Any?>?,
    val xZohoService: String
) {
    /**
     * Writes out all six fields by name.
     */
    override fun toString(): String =
        "APIDependency(domain=$domain, api=$api, apiVersion=$apiVersion, userAgent=$userAgent, staticCustomHeaders=$staticCustomHeaders, xZohoService=$xZohoService)"
}
