package app.agent.photo

internal class OAuthHeaderInjector(
    private val loadToken: suspend () -> String,
) : d30.c_2 {

    private val isEnabled: Boolean = true

    override fun c(): Boolean = isEnabled

    override fun d(auth: o30.a_2): Boolean = true

    /**
     * loadToken runs for every request, so each header carries the token current at that moment.
     */
    override suspend fun a(request: i30.c_2, auth: o30.a_2?) {
        i30.j_2.b(
            request,
            n30.t_2.a.e(),
            "Zoho-oauthtoken ${loadToken()}",
        )
    }

    companion object
}
