/*
 * Ktor auth provider that attaches an Authorization header of the form "Zoho-oauthtoken <token>"
 * to requests up front, without waiting for a challenge.
 */
package app.agent.photo

import io.ktor.client.plugins.auth.AuthProvider
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.http.HttpHeaders
import io.ktor.http.auth.HttpAuthHeader

internal class OAuthHeaderInjector(
    private val loadToken: suspend () -> String,
) : AuthProvider {
    /**
     * Fixed at true, so both sendWithoutRequest members report preemptive sending.
     */
    private val isEnabled: Boolean = true

    @Deprecated("Please use sendWithoutRequest function instead")
    override val sendWithoutRequest: Boolean get() = isEnabled

    override fun sendWithoutRequest(request: HttpRequestBuilder): Boolean = isEnabled

    override fun isApplicable(auth: HttpAuthHeader): Boolean = true

    /**
     * loadToken is awaited on every call, so each request uses whatever token it returns at that
     * moment.
     */
    override suspend fun addRequestHeaders(request: HttpRequestBuilder, authHeader: HttpAuthHeader?) {
        request.header(
            HttpHeaders.Authorization,
            "Zoho-oauthtoken ${loadToken()}",
        )
    }

    companion object
}
