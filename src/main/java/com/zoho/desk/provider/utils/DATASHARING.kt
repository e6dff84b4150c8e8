/*
 * Pairs each data-sharing level with its string form in type.
 */
package com.zoho.desk.provider.utils

enum class DATASHARING(val type: String) {
    PRIVATE("private"),
    PUBLIC_READ_ONLY("public read only"),
    PUBLIC("public")
}
