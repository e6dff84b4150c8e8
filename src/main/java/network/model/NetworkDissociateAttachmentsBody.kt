/*
 * Module-internal serializable wrapper around a list of attachment id strings.
 */
package network.model

import kotlinx.serialization.Serializable

@Serializable
internal data class NetworkDissociateAttachmentsBody(
    internal val attachmentIds: List<String>
)
