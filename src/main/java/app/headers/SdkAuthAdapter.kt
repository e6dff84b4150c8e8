package app.headers

import app.agent.photo.SdkAuthProvider

/**
 * Adapts [AuthHelper] to the SDK's [SdkAuthProvider] interface.
 */
class SdkAuthAdapter(private val sdkAuthInterface: AuthHelper) : SdkAuthProvider {
    /**
     * Passes the call straight to fetchToken; a null token is sent as an empty string.
     */
    override suspend fun getOauthtokenString(): String = sdkAuthInterface.fetchToken()?.toString() ?: ""
}
