/*
 * Turns an HTTP response into text. The body is read first; if a Repository is given and reports
 * the language as existing, its query result for the body, headers and language replaces the body.
 */
package app.response2

import app.network.Repository
import app.network.RestClient
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText

class ChatResponseProcessor(
    val httpClientProvider: RestClient,
    private val textReplacer: Repository?,
) {
    suspend fun processResponse(response: HttpResponse, language: String): String {
        var responseBody = response.bodyAsText()
        if (textReplacer != null) {
            val responseLanguage = textReplacer.exists(language)
            if (responseLanguage) {
                val headers = response.headers
                // Each header is reduced to its first value
                val queryResult =
                    textReplacer.query(responseBody, headers.entries().associate { (key, value) ->
                        key to value.first()
                    }, language)
                // A null query result keeps the original body text.
                if (queryResult != null) {
                    responseBody = queryResult
                }
            }
        }
        return responseBody
    }
}
