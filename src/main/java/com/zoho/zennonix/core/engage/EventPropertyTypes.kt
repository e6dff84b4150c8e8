/*
 * Maps each event property kind to the data type name in dataType.
 */
package com.zoho.zennonix.core.engage

enum class EventPropertyTypes(val dataType:String) {
    NUMBER("Number"),
    BOOLEAN("Boolean"),
    STRING("String"),
    /**
     * Unlike the other names, this one is lowercase.
     */
    OTHER("other")
}
