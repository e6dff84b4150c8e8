package app.analytics

import app.customer.toCustomerListModel
import app.entity.RecordTarget

object CustomerUtils {
    /**
     * Builds a trimmed `firstName lastName` full name, handling nullable inputs and skipping the
     * literal string "null".
     */
    fun buildFullName(firstName: String?, lastName: String): String {
        // For example, (" Ana ", "null") gives "Ana" and (null, " Lee ") gives "Lee".
        var name = if (firstName.isNullOrBlank() || firstName == "null") "" else firstName.trim()
        if (lastName.isNotBlank() && lastName != "null") {
            name = if (name.isNotBlank()) "$name ${lastName.trim()}" else lastName.trim()
        }
        return name.trim()
    }

    /** Maps [RecordTarget]s to customer list models. */
    fun toCustomerList(customers: List<RecordTarget>) =
        customers.map { rt -> rt.toCustomerListModel() }
}
