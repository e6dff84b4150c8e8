/*
 * Serializable layout row of an arrangement plus its columns, encoded under the given serial name.
 */
package zim.model

import com.zoho.im.core.domain.model.ZIMLayoutArrangement
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zoho.im.core.domain.model.ZIMLayoutRow")
data class LayoutRow(
    val arrangement: ZIMLayoutArrangement,
    val columns: Array<ZIMLayoutColumn>
) {
    /**
     * contentToString prints each column, where a plain Array toString would show only its
     * identity.
     */
    override fun toString(): String =
        "ZIMLayoutRow(arrangement=" + arrangement + ", columns=" + columns.contentToString() + ")"
}
