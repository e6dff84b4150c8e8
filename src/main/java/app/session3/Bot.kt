/*
 * Holds one bot record as an immutable data class and renders it as a multi-line labelled block
 * headed Bots. Equality, hashCode and copy come from the data class and cover all eleven
 * constructor properties.
 */
package app.session3

data class Bot(
    val id : String,
    val botService : String,
    val name : String,
    val isActive : Long,
    val createdTime : String,
    val associatedChannels : String,
    val accountName : String?,
    val uuid : String,
    val logoUrl : String?,
    val createdBy : String,
    val kind : String
) {
    /**
     * Replaces the generated toString. Nullable fields such as accountName and logoUrl print as
     * null.
     */
    override fun toString(): String {
        return """
            |Bots [
            |  id: $id
            |  botService: $botService
            |  name: $name
            |  isActive: $isActive
            |  createdTime: $createdTime
            |  associatedChannels: $associatedChannels
            |  accountName: $accountName
            |  uuid: $uuid
            |  logoURL: $logoUrl
            |  createdBy: $createdBy
            |  kind: $kind
            |]
        """.trimMargin()
    }
}
