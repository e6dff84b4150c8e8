package zim.model

import kotlinx.serialization.Serializable

/** The HTML content of a layout column, as the message gives it. */
@Serializable
data class RawMedia(val value: String)
