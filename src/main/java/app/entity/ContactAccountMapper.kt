/*
 * Links a contact to an account within an org; mappingType defaults to empty.
 */
package app.entity

data class ContactAccountMapper(
    val orgId: Long,
    val contactId: Long,
    val accountId: Long,
    val mappingType: String = ""
)
