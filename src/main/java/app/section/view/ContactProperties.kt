/*
 * Immutable value holder for one contact's details: name, optional layout id and happiness rating,
 * spam, paid and end-user flags, and contact fields.
 */
package app.section.view

data class ContactProperties(
    val contactName: String,
    val layoutId: Long?,
    val customerHappinessRating: CustomerHappinessRating?,
    val isSpam: Boolean,
    val isPaidUser: Boolean,
    val isEndUser: Boolean,
    val accountName: String?,
    val email: String,
    val secondaryEmails: String?,
    val phoneNumber: String?,
    val mobileNumber: String?,
    val accountWebsite: String?
)
