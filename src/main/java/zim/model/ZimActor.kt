/*
 * Holds an actor record for kotlinx serialization. Only id is required, and the other fields fall
 * back to null or UNKNOWN, so sparse payloads still decode.
 */
package zim.model

import com.zoho.im.core.domain.model.ZIMActorType
import com.zoho.im.core.domain.model.ZIMExtIdType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name equals the domain ZIMActor class path, so a polymorphic type tag with that name
 * selects this class.
 */
@Serializable
@SerialName("com.zoho.im.core.domain.model.ZIMActor")
data class ZimActor(
    val id: String,
    val extId: String? = null,
    val name: String? = null,
    val email: String? = null,
    val photoURL: String? = null,
    val type: ZIMActorType = ZIMActorType.UNKNOWN,
    val phone: String? = null,
    val status: String? = null,
    val extIdType: ZIMExtIdType = ZIMExtIdType.UNKNOWN,
    val service: String? = null
)
