/*
 * Holds one message record as an immutable data class and prints it as a labelled block headed
 * Messages. Equality, hashCode and copy cover every constructor property.
 */
package app.session3

data class Message(
    val id : String,
    val sessionId : String,
    val displayMessage : String,
    val createdTime : String,
    val statusUpdatedTime : String,
    val actor : String,
    val direction : String,
    val indexValue : Long,
    val replyToMessage : String?,
    val attachment : String?,
    val fullContentUrl : String?,
    val contentType : String,
    val status : String,
    val info : String?,
    val location : String?,
    val layout : String?,
    val template : String?,
    val meta : String?,
    val isRead : Long,
    val type : String,
    val kind : String,
    val externalInfo : String?,
    val action : String?
) {
    /**
     * Each nullable property, such as replyToMessage or action, prints as the text null when
     * absent, so the block always has one line per property.
     */
    override fun toString(): String {
        // The label fullContentURL differs in case from the property fullContentUrl, so searches
        // of printed output need the printed spelling.
        return """
            |Messages [
            |  id: $id
            |  sessionId: $sessionId
            |  displayMessage: $displayMessage
            |  createdTime: $createdTime
            |  statusUpdatedTime: $statusUpdatedTime
            |  actor: $actor
            |  direction: $direction
            |  indexValue: $indexValue
            |  replyToMessage: $replyToMessage
            |  attachment: $attachment
            |  fullContentURL: $fullContentUrl
            |  contentType: $contentType
            |  status: $status
            |  info: $info
            |  location: $location
            |  layout: $layout
            |  template: $template
            |  meta: $meta
            |  isRead: $isRead
            |  type: $type
            |  kind: $kind
            |  externalInfo: $externalInfo
            |  action: $action
            |]
        """.trimMargin()
    }
}
