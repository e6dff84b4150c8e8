/*
 * Converts a 23-slot array into a Message, checking the length first and casting each slot. The
 * Number slots at 7 and 18 are converted with toLong. It differs from MessageFactory only in the
 * parameter names id_ and sessionId. The named arguments in invoke must use those names, or it
 * will not compile.
 */
package app.chat.model

import app.session3.Message

/**
 * Usable as the factory passed to SessionRowMapper or the other row mappers.
 */
object SessionFactory : (Array<Any?>) -> Message {
    /**
     * Values are forwarded positionally, so parameter order alone decides which Message field each
     * value fills.
     */
    fun create(
        id_: String,
        sessionId: String,
        displayMessage: String,
        createdTime: String,
        statusUpdatedTime: String,
        actor: String,
        direction: String,
        sortKey: Long,
        action: String?,
        info: String?,
        layout: String?,
        contentType: String,
        status: String,
        location: String?,
        externalInfo: String?,
        sender: String?,
        recipient: String?,
        note: String?,
        indexValue: Long,
        type: String,
        kind: String,
        tag: String?,
        flag: String?,
    ): Message = Message(
        id_,
        sessionId,
        displayMessage,
        createdTime,
        statusUpdatedTime,
        actor,
        direction,
        sortKey,
        action,
        info,
        layout,
        contentType,
        status,
        location,
        externalInfo,
        sender,
        recipient,
        note,
        indexValue,
        type,
        kind,
        tag,
        flag
    )

    /**
     * Wrong types or nulls in non-null slots throw at the cast.
     */
    override operator fun invoke(values: Array<Any?>): Message {
        // Rejects any array whose length is not 23 before any slot is read.
        require(values.size == 23) { "Expected 23 arguments" }
        // For example, values[7] = 10 (an Int) gives sortKey = 10L. A null at values[13] gives
        // location = null.
        return create(
            id_ = values[0] as String,
            sessionId = values[1] as String,
            displayMessage = values[2] as String,
            createdTime = values[3] as String,
            statusUpdatedTime = values[4] as String,
            actor = values[5] as String,
            direction = values[6] as String,
            sortKey = (values[7] as Number).toLong(),
            action = values[8] as String?,
            info = values[9] as String?,
            layout = values[10] as String?,
            contentType = values[11] as String,
            status = values[12] as String,
            location = values[13] as String?,
            externalInfo = values[14] as String?,
            sender = values[15] as String?,
            recipient = values[16] as String?,
            note = values[17] as String?,
            indexValue = (values[18] as Number).toLong(),
            type = values[19] as String,
            kind = values[20] as String,
            tag = values[21] as String?,
            flag = values[22] as String?
        )
    }
}
