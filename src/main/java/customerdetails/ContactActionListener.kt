package customerdetails

import app.customer2.ContactNumber

/**
 * What a row of the contact-number list asks its host to do with the number: dial it or copy it.
 */
interface ContactActionListener {
    fun onCallNumber(contactNumber: ContactNumber)

    fun onCopyNumber(contactNumber: ContactNumber)
}
