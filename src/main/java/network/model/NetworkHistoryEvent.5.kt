package network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class NetworkHistoryEvent {

    abstract val articleId: Long
    abstract val event: String
    abstract val eventTime: String
    abstract val locale: String
    abstract val user: User2

    /**
     * This SerialName is the type tag written in the JSON, so changing it stops existing payloads
     * from decoding into this subtype.
     */
    @Serializable
    @SerialName("com.zoho.desk.data.network.model.NetworkHistoryEvent.TranslationOwnerChanged")
    data class TranslationOwnerChanged(
        override val articleId: Long,
        override val event: String,
        override val eventTime: String,
        override val locale: String,
        override val user: User2,
        val newTranslationOwner: String,
        val oldTranslationOwner: String? = null
    ) : NetworkHistoryEvent()

    /**
     * A missing oldLanguage decodes as null, but newLanguage has no default, so a payload without
     * it fails to decode.
     */
    @Serializable
    @SerialName("com.zoho.desk.data.network.model.NetworkHistoryEvent.TranslationSourceLanguageUpdated")
    data class TranslationSourceLanguageUpdated(
        override val articleId: Long,
        override val event: String,
        override val eventTime: String,
        override val locale: String,
        override val user: User2,
        val oldLanguage: String? = null,
        val newLanguage: String
    ) : NetworkHistoryEvent()

}
