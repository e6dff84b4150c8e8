package app.network

import io.ktor.client.statement.HttpResponse

/**
 * A REST client whose calls suspend until the response arrives. Headers and params default to
 * empty maps and the body to none.
 */
interface RestClient {
    suspend fun get(
        path: String,
        params: Map<String, Any?> = emptyMap(),
        queryParams: Map<String, Any?> = emptyMap()
    ): HttpResponse

    suspend fun post(
        path: String,
        params: Map<String, Any?> = emptyMap(),
        queryParams: Map<String, Any?> = emptyMap(),
        body: Any? = null
    ): HttpResponse

    suspend fun delete(
        path: String,
        params: Map<String, Any?> = emptyMap(),
        queryParams: Map<String, Any?> = emptyMap(),
        body: Any? = null
    ): HttpResponse

    suspend fun patch(
        path: String,
        params: Map<String, Any?> = emptyMap(),
        queryParams: Map<String, Any?> = emptyMap(),
        body: Any? = null
    ): HttpResponse
}
