package network

/**
 * The app-wide holder of the auth provider; the SDK's network calls (IAMManager) take their token
 * and request headers from it. The application sets the provider when it starts.
 */
class NetworkClient private constructor() {

    @Volatile
    var authProvider: AuthTokenProvider? = null

    companion object {
        private val client by lazy { NetworkClient() }

        @JvmStatic
        fun getInstance(): NetworkClient = client
    }
}
