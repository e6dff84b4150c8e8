/*
 * Serializable record that pairs an action type and subtype with a string value, all required.
 */
package zim.model

import com.zoho.im.core.domain.model.ZIMActionSubType
import com.zoho.im.core.domain.model.ZIMActionType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The fixed serial name, not this class's qualified name, identifies it in encoded data.
 */
@Serializable
@SerialName("com.zoho.im.core.domain.model.ZIMAction")
data class ZIMAction(
    val type: ZIMActionType,
    val subType: ZIMActionSubType,
    val value: String
)
