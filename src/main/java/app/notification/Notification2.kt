/*
 * Plain immutable holders for one notification, nesting a body, an optional sender and a status
 * change; they only carry values and run no logic.
 */
package app.notification

class Notification2(
    val title: String,
    val subtitle: String?,
    val sender: Sender?,
    val content: NotificationBody,
    val session: StatusChange
)
{
    class NotificationBody(
        val index: String,
        val type: String,
        val displayMessage: String,
        val id: String,
        val targets: String,
        val action: String,

        val attachment: Attachment2?,
    )
    {
        /**
         * Size and url stay raw strings, so any parsing or number check falls to the code that
         * reads them.
         */
        class Attachment2(
            val name: String,
            val type: String,
            val size: String,
            val id: String,
            val url: String,
        )
    }

    class Sender(
        val name: String,
        val id: String,
        val type: String,
    )

    class StatusChange(
        val assigneeId: String,
        val oldStatus: String,
        val status: String,
        val id: String
    )
}
