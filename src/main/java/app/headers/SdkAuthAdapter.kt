package app.headers

import app.agent.photo.SdkAuthProvider

/**
 * Adapts [AuthHelper] to the SDK's [SdkAuthProvider] interface.
 */
class SdkAuthAdapter(private val sdkAuthInterface: AuthHelper) : SdkAuthProvider {
    /**
     * Passes the call straight to fetchToken; the token type stays untyped as Any?.
     */
    override suspend fun fetchAuthToken(): Any? = sdkAuthInterface.fetchToken()
}
