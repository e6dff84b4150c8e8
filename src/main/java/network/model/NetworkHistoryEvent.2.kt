package network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Sealed, so decoding picks the subclass by matching the payload's type discriminator to a serial
 * name.
 */
@Serializable
sealed class NetworkHistoryEvent {
    /**
     * The discriminator must match this string exactly. Editing it breaks existing payloads, while
     * renaming the class does not.
     */
    @Serializable
    @SerialName("com.zoho.desk.data.network.model.NetworkHistoryEvent.DisplayPermissionUpdated")
    data class DisplayPermissionUpdated(
        override val articleId: Long,
        override val event: String,
        override val eventTime: String,
        override val locale: String,
        override val user: User,
        val oldDisplayPermission: String,
        val newDisplayPermission: String
    ) : NetworkHistoryEvent()

    @Serializable
    @SerialName("com.zoho.desk.data.network.model.NetworkHistoryEvent.MetricsCleared")
    data class MetricsCleared(
        override val articleId: Long,
        override val event: String,
        override val eventTime: String,
        override val locale: String,
        override val user: User,
        val oldMetrics: c60.b_2,
        val newMetrics: c60.b_2
    ) : NetworkHistoryEvent()
}
