/*
 * Holds a contact's id, name and email; init assigns all three, so the lateinit fields are always
 * set.
 */
package app.im.model

class ContactInfo(contactId: String, name: String, emailId: String) {

    lateinit var contactId: String

    lateinit var name: String

    lateinit var emailId: String

    init {
        this.contactId = contactId
        this.name = name
        this.emailId = emailId
    }
}
