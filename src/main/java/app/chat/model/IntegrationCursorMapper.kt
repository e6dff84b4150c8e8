/*
 * Reads a fifteen-column integration row by zero-based index and hands the values in column order
 * to the transform given at construction. IntegrationBuilder and IntegrationRowBuilder both fit
 * that transform and turn the row into a Channel. The mapper keeps no state beyond the transform,
 * so it can be reused for each row of a result.
 */
package app.chat.model

import db.driver.QueryCursor

class IntegrationCursorMapper<R : Any>(
    private val transform: (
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
    ) -> R
) {
    fun mapIntegrationCursor(cursor: QueryCursor): R {
        // A NULL in any column except 6 and 8 makes its !! throw NullPointerException, so the
        // transform never sees a partial row.
        val id = cursor.getString(0)!!
        val integrationService = cursor.getString(1)!!
        val name = cursor.getString(2)!!
        // Columns 3, 4, 7, 9, 12 and 14 are read as Long, and they arrive non-null.
        val isActive = cursor.getLong(3)!!
        val isAuthorizationPending = cursor.getLong(4)!!
        val createdTime = cursor.getString(5)!!
        val authenticationUrl = cursor.getString(6)
        val isSandBox = cursor.getLong(7)!!
        val accountId = cursor.getString(8)
        val isSubscribed = cursor.getLong(9)!!
        val logoURL = cursor.getString(10)!!
        val createdBy = cursor.getString(11)!!
        val isOwner = cursor.getLong(12)!!
        val kind = cursor.getString(13)!!
        val isPrivate = cursor.getLong(14)!!
        return transform(
            id,
            integrationService,
            name,
            isActive,
            isAuthorizationPending,
            createdTime,
            authenticationUrl,
            isSandBox,
            accountId,
            isSubscribed,
            logoURL,
            createdBy,
            isOwner,
            kind,
            isPrivate,
        )
    }
}
