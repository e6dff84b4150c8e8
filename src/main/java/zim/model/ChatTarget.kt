/*
 * Serializable value describing a chat target where only type is required; every other field
 * defaults to null, so decoding accepts input that leaves them out.
 */
package zim.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Serialized and printed under the domain model's name.
@Serializable
@SerialName("com.zoho.im.core.domain.model.ZIMTarget")
data class ChatTarget(
     val id: String? = null,
     val type: String,
     val deskActorId: String? = null,
     val name: String? = null,
     val email: String? = null,
     val photoURL: String? = null,
     val isReplyAllowed: Boolean? = null,
) {
    /**
     * Every field is printed, nulls included, e.g. a target with only type set prints id=null and
     * isReplyAllowed=null.
     */
    override fun toString(): String =
        "ZIMTarget(id=" + id + ", type=" + type + ", deskActorId=" + deskActorId + ", name=" + name +
            ", email=" + email + ", photoURL=" + photoURL + ", isReplyAllowed=" + isReplyAllowed + ")"

    companion object
}
