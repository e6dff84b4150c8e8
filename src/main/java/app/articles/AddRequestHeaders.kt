/*
 * Sends the Authorization header and any non-null guard custom headers on each request that
 * ArticleRemoteSource builds.
 */
package app.articles

import io.ktor.client.plugins.DefaultRequest.DefaultRequestBuilder
import io.ktor.client.request.header

internal suspend fun ArticleRemoteSource.addRequestHeaders(request: DefaultRequestBuilder) {
    request.header("Authorization", authProvider.getAuthorizationHeader())

    // With no guard, no custom headers are added; null values are skipped, and the rest are sent
    // through toString.
    val customHeaders = guard?.getCustomHeaders() ?: emptyMap()
    customHeaders.forEach { (name, value) ->
        value?.let { request.header(name, it.toString()) }
    }
}
