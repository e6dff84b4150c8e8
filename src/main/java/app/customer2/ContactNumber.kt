/*
 * Holds one phone entry: a type label and its number.
 */
package app.customer2

data class ContactNumber(
    val type: String,
    val number: String
)
