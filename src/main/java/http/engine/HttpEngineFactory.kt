/*
 * Creates an OkHttpEngine from a fresh OkHttpEngineConfig after applying the caller's block to
 * that config.
 */
package http.engine

import http.client.EngineFactory
import http.client.HttpEngine

object HttpEngineFactory:EngineFactory {
    override fun createEngine(block: (OkHttpEngineConfig) -> Unit): HttpEngine {
        val config = OkHttpEngineConfig().apply(block)
       return OkHttpEngine(config)
    }
}
