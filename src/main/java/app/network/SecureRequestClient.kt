package app.network

import io.ktor.client.statement.HttpResponse

import app.articles.AuthProvider

/*
 * Purpose: Secure networking client (RestClient)
 * Responsibilities:
 *      -Wraps a real RestClient implementation and applies encryption using a Repository before requests are sent.
 *      -Routes requests conditionally depending on whether encryption data exists for an org.
 * Key highlights:
 *      -Decorator pattern (wraps RestClient)
 *      -Async request handling with suspend functions
 */
internal class SecureRequestClient(
    private val delegate: RestClient,
    private val store: Repository?,
    private val authProvider: AuthProvider
) : RestClient {

    override suspend fun get(
        url: String,
        query: Map<String, Any?>,
        headers: Map<String, Any?>
    ): HttpResponse {

        val orgId = getOrgId(query)
        // The local copy lets the null check smart-cast the store for the rest of the method.
        val securedStore = store

        // No secure store available OR no encryption metadata → direct passthrough.
        if (securedStore == null || !securedStore.exists(orgId)) {
            return delegate.get(url, query, headers)
        }

        // Fetch the auth token and hand it to the repository for this org.
        fetchAuth(orgId)

        // Headers, not the query, are serialized here as key=value pairs; on the encrypted path
        // the original headers reach the store only through this string, since they are not
        // forwarded.
        val queryString = buildQuery(headers)

        val encrypted = securedStore.open(url, queryString, orgId)

        return if (encrypted != null) {
            val updatedQuery = query.toMutableMap().apply {
                // Credentials overwrite query entries with the same key.
                encrypted.wafCredentials.forEach { (k, v) ->
                    put(k, v)
                }
            }
            // Headers are replaced by an empty map, so only the store's URL and credentials go
            // out.
            delegate.get(encrypted.encryptedUrl, updatedQuery, emptyMap())
        } else {
            delegate.get(url, query, headers)
        }
    }

    override suspend fun post(
        url: String,
        query: Map<String, Any?>,
        headers: Map<String, Any?>,
        body: Any?
    ): HttpResponse =
        encryptAndSend(url, query, headers, body) { u, q, h, b ->
            delegate.post(u, q, h, b)
        }

    override suspend fun patch(
        url: String,
        query: Map<String, Any?>,
        headers: Map<String, Any?>,
        body: Any?
    ): HttpResponse =
        encryptAndSend(url, query, headers, body) { u, q, h, b ->
            delegate.patch(u, q, h, b)
        }

    override suspend fun delete(
        url: String,
        query: Map<String, Any?>,
        headers: Map<String, Any?>,
        body: Any?
    ): HttpResponse =
        encryptAndSend(url, query, headers, body) { u, q, h, b ->
            delegate.delete(u, q, h, b)
        }


    /*
 * Purpose: Handles common encryption + secure request workflow
 * Return : Response returned by the delegate call
 */
    private suspend fun encryptAndSend(
        url: String,
        query: Map<String, Any?>,
        headers: Map<String, Any?>,
        body: Any?,
        send: suspend (String, Map<String, Any?>, Map<String, Any?>, Any?) -> HttpResponse
    ): HttpResponse {
        val orgId = getOrgId(query)
        val securedStore = store

        // No secure store available OR encryption not configured for this org → direct request.
        if (securedStore == null || !securedStore.exists(orgId)) {
            return send(url, query, headers, body)
        }

        // Fetch the auth token and hand it to the repository for this org.
        fetchAuth(orgId)

        // Apply Request Security
        val queryString = buildQuery(headers)
        val bodyString = body?.toString()

        val encrypted = when {
            // A body whose toString() is empty is treated like no body and goes through open.
            !bodyString.isNullOrEmpty() ->
                securedStore.create3(url, queryString, bodyString, orgId)

            else ->
                securedStore.open(url, queryString, orgId)
        }

        // Either send encrypted request or fallback to plain request.
        return if (encrypted != null) {
            val updatedQuery = query.toMutableMap().apply {
                encrypted.wafCredentials.forEach { (k, v) ->
                    put(k, v)
                }
            }

            // A null encrypted body from the store means the original body is sent unchanged.
            val updatedBody = encrypted.encryptedBody ?: body

            send(encrypted.encryptedUrl, updatedQuery, emptyMap(), updatedBody)
        } else {
            // When the store returns null, the request goes out exactly as given, headers
            // included.
            send(url, query, headers, body)
        }
    }

    // Converts a map into: key1=val1&key2=val2, skipping null values; an empty map gives null
    private fun buildQuery(params: Map<String, Any?>): String? =
        if (params.isEmpty()) null else
            params.filterValues { it != null }
                .entries
                .joinToString("&") { (k, v) -> "$k=$v" }



    /**
     * A non-String orgId is converted, e.g. 42 becomes "42"; a missing key gives null.
     */
    private fun getOrgId(params: Map<String, Any?>): String? =
        params["orgId"]?.toString()

    /*
     * Purpose: Fetches the authentication token and passes it to the secure repository.
     * Error Handling: If secured store is null, nothing happens.
     */
    private suspend fun fetchAuth(orgId: String?) {
        // This runs only after exists() succeeds, so orgs without encryption data never fetch a
        // token.
        val userTokenId = authProvider.getAuthorizationHeader()
        store?.remove(userTokenId, orgId)
    }
}
