/*
 * Pairs each ticket status with its display string in type.
 */
package com.zoho.desk.provider.utils

enum class STATUS_TYPE(val type: String) {
    OPEN("Open"),
    CLOSED("Closed"),
    ONHOLD("On Hold")
}
