/*
 * Pairs an optional mobile and phone number as a value object; equality and hashing compare both,
 * treating two nulls as equal and hashing a null as 0.
 */
package app.customer

class CustomerNumber(
    val mobile: String?,
    val phone: String?
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CustomerNumber) return false

        if (mobile != other.mobile) return false
        if (phone != other.phone) return false

        return true
    }

    override fun hashCode(): Int {
        var result = mobile?.hashCode() ?: 0
        result = 31 * result + (phone?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CustomerNumber(mobile=$mobile, phone=$phone)"
    }
}
