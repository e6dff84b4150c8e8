package network.model

import kotlinx.serialization.Serializable

/**
 * Sealed and serializable, so the serializer picks the subtype by its class discriminator, not by
 * the event field.
 */
@Serializable
sealed class NetworkHistoryEvent{

    abstract val articleId: Long
    abstract val event: String
    abstract val eventTime: String
    abstract val user: User2
    abstract val locale: String


    /**
     * Missing SEO title keys decode as null.
     */
    @Serializable
    data class SEOTitleUpdated(
        override val articleId: Long,
        override val event: String,
        override val eventTime: String,
        override val locale: String,
        override val user: User2,
        val oldSEOTitle: String? = null,
        val newSEOTitle: String? = null,
    ): NetworkHistoryEvent()

    /**
     * Section keys have no defaults, so decoding fails when either is absent.
     */
    @Serializable
    data class SectionChanged(
        override val articleId: Long,
        override val event: String,
        override val eventTime: String,
        override val locale: String,
        override val user: User2,
        val oldSection: String,
        val newSection: String,
    ): NetworkHistoryEvent()
}
