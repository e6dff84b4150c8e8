package network

import android.content.pm.ApplicationInfo

/**
 * Hands the SDK's network calls their OAuth token and request headers, from the auth provider that
 * the application set on NetworkClient.
 */
class IAMManager private constructor() {

    /**
     * A token that the provider holds goes to the listener at once; otherwise the listener is
     * registered with the provider, which calls it when a token is fetched or fails.
     */
    fun fetchOAuthToken(listener: OAuthTokenListener) {
        val provider = NetworkClient.getInstance().authProvider
        if (provider == null) {
            listener.onOAuthTokenFetchFailed(NO_PROVIDER, -1)
            return
        }
        val token = provider.authToken
        if (token != null) listener.setOAuthToken(token) else provider.setTokenListener(listener)
    }

    @Suppress("UNCHECKED_CAST")
    fun getHeaders(): HashMap<String, String>? =
        NetworkClient.getInstance().authProvider?.headers as HashMap<String, String>?

    /** Request and response bodies are logged only in a debuggable build. */
    fun isLoggingEnabled(): Boolean {
        val info = NetworkManager.getInstance().context?.applicationInfo ?: return false
        return info.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    }

    companion object {
        private const val NO_PROVIDER = "No auth provider is set"

        @JvmStatic
        val instance: IAMManager by lazy { IAMManager() }
    }
}
