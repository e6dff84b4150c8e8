/*
 * Performs the same field-for-field mapping as IntegrationBuilder.buildIntegration, producing an
 * equal Channel for equal arguments. Like that builder, it matches the IntegrationCursorMapper
 * transform shape.
 */
package app.chat.model

import app.session3.Channel

object IntegrationRowBuilder {
    fun buildIntegrationRow(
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
        // accountId goes into accountName and isPrivate into isStorageEnabled; every other
        // argument fills the Channel field of the same name, and the Long flags pass through
        // without conversion.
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
