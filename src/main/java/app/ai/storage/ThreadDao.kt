package app.ai.storage

import ai.SupportedAIFeatures
import app.data3.DocumentRepository

/** The stored supported-AI-features row of an org. */
interface ThreadDao : DocumentRepository<SupportedAIFeatures> {
    fun getThread(id: Long): SupportedAIFeatures?
}
