/*
 * Holds one organization record as an immutable data class with Long flags and a nullable
 * deactivatedTime, and prints it as a labelled block headed Organizations.
 */
package app.session3

data class Organization(
    val isDefault : Long,
    val portalName : String,
    val createdByZuId : String,
    val kind : String,
    val name : String,
    val createdTime : String,
    val createdByService : String,
    val id : String,
    val isPrivate : Long,
    val deactivatedTime : String?,
    val isActive : Long,
    val isCurrentlyLinked : Long
) {
    /**
     * Labels follow declaration order, starting with isDefault rather than id, and a null
     * deactivatedTime prints as deactivatedTime: null.
     */
    override fun toString(): String {
        return """
            |Organizations [
            |  isDefault: $isDefault
            |  portalName: $portalName
            |  createdByZuId: $createdByZuId
            |  kind: $kind
            |  name: $name
            |  createdTime: $createdTime
            |  createdByService: $createdByService
            |  id: $id
            |  isPrivate: $isPrivate
            |  deactivatedTime: $deactivatedTime
            |  isActive: $isActive
            |  isCurrentlyLinked: $isCurrentlyLinked
            |]
        """.trimMargin()
    }
}
