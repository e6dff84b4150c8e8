/*
 * Builds the Ktor HttpClient for the app's API calls and holds a shared, lenient Json
 * configuration. createClient installs JSON content negotiation, debug-gated logging, 60-second
 * timeouts and the user agent. It then attaches default headers and OAuth, through the supplied
 * auth provider, to every request.
 */
package app.agent.photo

import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.UserAgent
import io.ktor.client.plugins.auth.Auth
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.request.header
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

object HttpClientFactory {

@JvmField
val json: Json = Json {
    ignoreUnknownKeys = true
    isLenient = true
    coerceInputValues = true
    explicitNulls = true
}


fun getJson() = json

 fun createClient(
    userAgent: String,
    appBuildId: String?,
    platformHeaders: Map<String, String>?,
    authProvider: SdkAuthProvider,
    configuration: ClientConfiguration,
     debug: Boolean
): HttpClient {

    return HttpClient() {

        install(ContentNegotiation) {
            json(Json {
                ignoreUnknownKeys = true
                isLenient = true
                coerceInputValues = true
                explicitNulls = true
            })
        }

        install(Logging) {
            logger = object : Logger {
                override fun log(message: String) {
                    // Level ALL still produces header and body messages on every call; this flag
                    // only decides whether they are printed.
                    if (debug) {
                        println("xxx HTTP call -> $message")
                    }
                }
            }
            level = LogLevel.ALL

        }



        install(HttpTimeout) {
            requestTimeoutMillis = 60_000
            socketTimeoutMillis = 60_000
        }
        install(UserAgent) {
            agent = userAgent
        }

        // Headers are appended in this order: build ID, then platform headers, then configuration
        // headers. Ktor's header() skips a null value, and a repeated name gets several values
        // rather than being overridden.
        defaultRequest {
            // Inject core headers (X-App-BuildID)
            header("X-App-BuildID", appBuildId)

            // Injecting PlatformHttpHeaders
            platformHeaders?.forEach { (k, v) ->
                header(k, v)
            }

            // Inject configurator updated headers
            if (configuration.headers.isNotEmpty()) {
                configuration.headers.forEach { (k, v) ->
                    header(k, v)
                }
            }
        }

        Auth {
            // A function reference is passed, so the token is read through the provider, not fixed
            // when the client is created.
            providers.add(OAuthHeaderInjector(authProvider::getOauthtokenString))
        }



    }
}
}
