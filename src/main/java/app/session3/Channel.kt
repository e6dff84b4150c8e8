/*
 * Holds one channel record as an immutable data class whose flag-like fields are Long values, and
 * prints it as a labelled block headed Channels.
 */
package app.session3

data class Channel(
    val id : String,
    val integrationService : String,
    val name : String,
    val isActive : Long,
    val isStorageEnabled : Long,
    val createdTime : String,
    val authenticationUrl : String?,
    val isAuthorizationPending : Long,
    val accountName : String?,
    val isSubscribed : Long,
    val logoURL : String,
    val createdBy : String,
    val isOwner : Long,
    val kind : String,
    val isSandBox : Long
) {
    /**
     * trimMargin strips everything up to each pipe and drops the blank first and last lines, so an
     * id of abc yields a line of two spaces followed by id: abc.
     */
    override fun toString(): String {
        return """
            |Channels [
            |  id: $id
            |  integrationService: $integrationService
            |  name: $name
            |  isActive: $isActive
            |  isStorageEnabled: $isStorageEnabled
            |  createdTime: $createdTime
            |  authenticationURL: $authenticationUrl
            |  isAuthorizationPending: $isAuthorizationPending
            |  accountName: $accountName
            |  isSubscribed: $isSubscribed
            |  logoURL: $logoURL
            |  createdBy: $createdBy
            |  isOwner: $isOwner
            |  kind: $kind
            |  isSandBox: $isSandBox
            |]
        """.trimMargin()
    }
}
