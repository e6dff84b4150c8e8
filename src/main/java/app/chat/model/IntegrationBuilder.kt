/*
 * Builds a Channel from the fifteen values that IntegrationCursorMapper reads. Its signature fits
 * that mapper's transform, so buildIntegration can be passed there by reference.
 */
package app.chat.model

import app.session3.Channel

object IntegrationBuilder {
    fun buildIntegration(
        id: String,
        integrationService: String,
        name: String,
        isActive: Long,
        isAuthorizationPending: Long,
        createdTime: String,
        authenticationUrl: String?,
        isSandBox: Long,
        accountId: String?,
        isSubscribed: Long,
        logoURL: String,
        createdBy: String,
        isOwner: Long,
        kind: String,
        isPrivate: Long,
    ): Channel {
        // All values keep their names except accountId, which fills accountName, and isPrivate,
        // which fills isStorageEnabled; the flags stay Long rather than Boolean.
        return Channel(
            id = id,
            integrationService = integrationService,
            name = name,
            isActive = isActive,
            isAuthorizationPending = isAuthorizationPending,
            createdTime = createdTime,
            authenticationUrl = authenticationUrl,
            isSandBox = isSandBox,
            accountName = accountId,
            isSubscribed = isSubscribed,
            logoURL = logoURL,
            createdBy = createdBy,
            isOwner = isOwner,
            kind = kind,
            isStorageEnabled = isPrivate,
        )
    }
}
