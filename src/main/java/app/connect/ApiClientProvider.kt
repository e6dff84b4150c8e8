package app.connect

import f30.c_2
import f30.f_2
import io.ktor.client.plugins.logging.LogLevel
import payload.crypt.PayloadCrypto
import s30.b

object ApiClientProvider {

    private val json = c60.b {
        i(true)
        h(true)
        g(true)
    }

    val client = v20.a(z20.a_2) {
        // Logging is installed only while PayloadCrypto.enabled is true, and even at LogLevel.ALL
        // it prints nothing.
        if (PayloadCrypto.enabled) {
            // Logging with a logger that discards every message
            g(f_2.e) {
                f(object : c_2 {
                    override fun log(message: String) {}
                })
                e(LogLevel.ALL)
            }
        }
        g(e30.a_2.c) {
            b(json)
        }
        g(io.ktor.client.plugins.f_2.d) {
            g(30000L)
        }
    }
}
