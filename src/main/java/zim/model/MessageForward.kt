package zim.model

import com.zoho.im.core.domain.model.ZIMExternalInfoActionType
import kotlinx.serialization.Serializable

/** The external information of a message: the action that it reports. */
@Serializable
data class MessageForward(val action: ZIMExternalInfoActionType = ZIMExternalInfoActionType.UN_IDENTIFIED)
