/*
 * Wraps a message id and its full text in a MessageFullContent, with id_ becoming the id field.
 */
package app.chat.model

import app.session3.MessageFullContent

object FullContentBuilder {
    fun buildFullContent(
        id_: String,
        fullContent: String,
    ): MessageFullContent {
        return MessageFullContent(
            id = id_,
            fullContent = fullContent,
        )
    }
}
