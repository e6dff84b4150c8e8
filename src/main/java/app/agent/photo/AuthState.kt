package app.agent.photo

/**
 * How the IM requests of a service org go out: plain (SelectionCallback), or through the WAF
 * encryptor of an org that has a WAF session (Authenticated).
 */
sealed class AuthState {
    object SelectionCallback : AuthState()

    class Authenticated(val encryptor: WafCall) : AuthState()
}
