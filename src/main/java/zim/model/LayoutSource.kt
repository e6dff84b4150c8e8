/*
 * Serializable layout source made of an array of rows, encoded under the given serial name.
 */
package zim.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zoho.im.core.domain.model.ZIMLayoutSource")
data class LayoutSource(
    val rows: Array<LayoutRow>
) {
    override fun toString(): String =
        "ZIMLayoutSource(rows=" + rows.contentToString() + ")"
}
