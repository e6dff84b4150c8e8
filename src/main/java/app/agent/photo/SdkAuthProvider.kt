package app.agent.photo

/**
 * Gives the IM SDK's HTTP client the current OAuth token; the header injector asks for it before
 * every request. app.headers.SdkAuthAdapter implements it over the host app's AuthHelper.
 */
interface SdkAuthProvider {
    suspend fun getOauthtokenString(): String
}
