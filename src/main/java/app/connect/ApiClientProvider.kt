/*
 * Holds one shared Ktor HttpClient on the OkHttp engine that decodes JSON bodies with a lenient
 * parser and ends any request after 30 seconds.
 */
package app.connect

import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import payload.crypt.PayloadCrypto

object ApiClientProvider {

    private val json = Json {
        prettyPrint = true
        isLenient = true
        // Response fields with no matching property are skipped instead of failing decoding.
        ignoreUnknownKeys = true
    }

    val client = HttpClient(OkHttp) {
        // Logging is installed only while PayloadCrypto.enabled is true, and its log body is
        // empty, so even at LogLevel.ALL no message is written anywhere.
        if (PayloadCrypto.enabled) {
            // Logging with a logger that discards every message
            install(Logging) {
                logger = object : Logger {
                    override fun log(message: String) {}
                }
                level = LogLevel.ALL
            }
        }
        install(ContentNegotiation) {
            json(json)
        }
        install(HttpTimeout) {
            requestTimeoutMillis = 30000L
        }
    }
}
