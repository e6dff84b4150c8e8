package http.engine

import http.client.EngineConfig
import okhttp3.OkHttpClient
import okhttp3.WebSocket

class OkHttpEngineConfig : EngineConfig() {

    /**
     * Every setter in this class is private, so from outside these defaults cannot be changed.
     */
    var client: OkHttpClient? = null
        private set

    var webSocketFactory: WebSocket.Factory? = null
        private set

    /**
     * OkHttp client builder configuration; by default redirects are disabled
     * and connection failures are retried.
     */
    var block: OkHttpClient.Builder.() -> Unit = {
        followRedirects(false)
        followSslRedirects(false)
        retryOnConnectionFailure(true)
    }
        private set

    var connectionLimit: Int = 10
        private set
}
