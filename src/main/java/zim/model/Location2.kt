/*
 * Serializable location holding latitude and longitude as strings, encoded and printed under the
 * ZIMLocation name rather than Location2.
 */
package zim.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zoho.im.core.domain.model.ZIMLocation")
data class Location2(
    val latitude: String,
    val longitude: String
) {
    override fun toString(): String =
        "ZIMLocation(latitude=" + latitude + ", longitude=" + longitude + ")"
}
