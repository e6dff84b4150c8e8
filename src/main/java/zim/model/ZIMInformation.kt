package zim.model

import com.zoho.im.core.domain.model.ZIMInfoActionType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Information details such as user details the type of action performed on an information message.
 *
 * @property actor the ZimActor performing the action.
 * @property action the type of action performed.
 * @property targets the targets affected by the action.
 *
 */
@Serializable
@SerialName("com.zoho.im.core.domain.model.ZIMInformation")
data class ZIMInformation(
    val actor: ZimActor,
    val action: ZIMInfoActionType = ZIMInfoActionType.UN_IDENTIFIED,
    val targets: Array<ChatTarget>,
)
