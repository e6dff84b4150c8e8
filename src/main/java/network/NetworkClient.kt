package network

/**
 * The app-wide holder of the auth provider; the SDK's network calls (IAMManager) take their token
 * and request headers from it. The application sets the provider when it starts.
 */
class NetworkClient private constructor() {

    @Volatile
    var authProvider: AuthTokenProvider? = null

    /** The desk server the calls go to, the user agent they send, and whether they are logged. */
    @Volatile
    var baseUrl: String? = null

    @Volatile
    var userAgent: String? = null

    var verbose: Boolean = false

    /** The application sets its provider at start (the context is the application's). */
    fun setAuthProvider(provider: AuthTokenProvider, context: android.content.Context) {
        authProvider = provider
    }

    companion object {
        private val client by lazy { NetworkClient() }

        @JvmStatic
        fun getInstance(): NetworkClient = client
    }
}
