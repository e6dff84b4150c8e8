/*
 * Value holder for an actor from the IM SDK, with hand-written equality, hashing and toString over
 * all ten of its properties.
 */
package app.im.model

import com.zoho.im.sdk.core.domain.IMActorType
import com.zoho.im.sdk.core.domain.IMExtIdType

class IMActor(
    val id: String,
    val extId: String?,
    val name: String?,
    val email: String?,
    val photoUrl: String?,
    val type: IMActorType,
    val phone: String?,
    val status: String?,
    val extIdType: IMExtIdType,
    val service: String?
) {
    /**
     * Two actors are equal only when every property matches, including the nullable ones and both
     * enum-typed types.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IMActor) return false

        if (id != other.id) return false
        if (extId != other.extId) return false
        if (name != other.name) return false
        if (email != other.email) return false
        if (photoUrl != other.photoUrl) return false
        if (type != other.type) return false
        if (phone != other.phone) return false
        if (status != other.status) return false
        if (extIdType != other.extIdType) return false
        if (service != other.service) return false

        return true
    }

    /**
     * Folds each property in the same order as equals, multiplying by 31 each time and counting
     * null values as 0, so equal actors hash the same.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (extId?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (email?.hashCode() ?: 0)
        result = 31 * result + (photoUrl?.hashCode() ?: 0)
        result = 31 * result + type.hashCode()
        result = 31 * result + (phone?.hashCode() ?: 0)
        result = 31 * result + (status?.hashCode() ?: 0)
        result = 31 * result + extIdType.hashCode()
        result = 31 * result + (service?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "IMActor(id=$id, extId=$extId, name=$name, email=$email, photoURL=$photoUrl, type=$type, phone=$phone, status=$status, extIdType=$extIdType, service=$service)"
    }


}
