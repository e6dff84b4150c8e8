/*
 * Serializable layout holding required rows, with type and meta optional and set to null when
 * absent from the input.
 */
package zim.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zoho.im.core.domain.model.ZIMLayout")
data class ZIMLayout(val type : String? = null,
                     val rows : Array<LayoutRow>,
                     val meta : Array<ZIMLayoutMeta>? = null) {
    companion object{}
}
