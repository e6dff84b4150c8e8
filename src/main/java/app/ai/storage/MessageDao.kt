package app.ai.storage

import ai.GenerativeAIConfiguration
import app.data3.DocumentRepository

/** The stored generative-AI configurations of a portal. */
interface MessageDao : DocumentRepository<GenerativeAIConfiguration> {
    fun getMessages(id: Long): List<GenerativeAIConfiguration>

    fun removeMessage(id: Long)

    fun saveAll(messages: List<GenerativeAIConfiguration>)
}
