/*
 * A name/value pair whose serial name is fixed, independent of this class's package.
 */
package app.im.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zoho.im.sdk.core.domain.IMMeta")
data class IMMeta(val name: String, val value: String?)
