/*
 * Wraps an optional layout, null by default, in a serializable value whose serial name and
 * toString both use ZIMTemplateLayout.
 */
package zim.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zoho.im.core.domain.model.ZIMTemplateLayout")
data class TemplateLayout(
    val layout: ZIMLayout? = null
) {
    override fun toString(): String = "ZIMTemplateLayout(layout=$layout)"
}
