/*
 * Names the two alignment choices, start or end, for placing an element.
 */
package com.zoho.displayfields.util

enum class ElementAlignment {
    START,
    END
}
