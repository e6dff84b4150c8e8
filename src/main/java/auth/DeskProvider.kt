package auth

/**
 * The desk SDK's hold on the app's sign-in: a response of 401 is handed to its OAuth provider. No
 * sign-in service can be had here, so the provider does nothing with it.
 */
class DeskProvider private constructor() {

    fun interface OAuthProvider {
        fun handleUnauthorized()
    }

    private val oAuthProvider = OAuthProvider { }

    fun getOAuthProvider(): OAuthProvider = oAuthProvider

    companion object {
        @JvmStatic
        val instance: DeskProvider by lazy { DeskProvider() }
    }
}
