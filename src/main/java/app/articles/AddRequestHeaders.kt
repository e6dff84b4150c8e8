package app.articles

import io.ktor.client.plugins.DefaultRequest.DefaultRequestBuilder
import io.ktor.client.request.header

internal suspend fun ArticleRemoteSource.addRequestHeaders(request: DefaultRequestBuilder) {
    // Authorization is sent only when the provider returns a value.
    authProvider.getAuthorization()?.let { authHeader ->
        request.header("Authorization", authHeader)
    }

    val customHeaders = config?.getHeaders() ?: emptyMap()
    // Null-valued headers are skipped; other values are sent as toString text.
    customHeaders.forEach { (name, value) ->
        value?.let { request.header(name, it.toString()) }
    }
}
