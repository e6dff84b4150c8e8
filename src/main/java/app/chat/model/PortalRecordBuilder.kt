package app.chat.model

import app.session3.Organization

/**
 * Signature matches the Record12CursorMapper transform, so buildPortalRecord can be passed there
 * by reference: the values arrive in the column order of the organizations table and go into
 * Organization unchanged, a null deactivatedTime included.
 */
object PortalRecordBuilder {
    fun buildPortalRecord(
        organizationId: Long,
        portalName: String,
        createdByZuId: String,
        kind: String,
        name: String,
        createdTime: String,
        createdByService: String,
        id: String,
        isDefault: Long,
        deactivatedTime: String?,
        isCurrentlyLinked: Long,
        isPrivate: Long,
    ): Organization {
        return Organization(
            isDefault = organizationId,
            portalName = portalName,
            createdByZuId = createdByZuId,
            kind = kind,
            name = name,
            createdTime = createdTime,
            createdByService = createdByService,
            id = id,
            isPrivate = isDefault,
            deactivatedTime = deactivatedTime,
            isActive = isCurrentlyLinked,
            isCurrentlyLinked = isPrivate,
        )
    }
}
