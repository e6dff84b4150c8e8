/*
 * Lists the reasons an extension operation can fail, with NONE meaning no error.
 */
package com.zoho.desk.marketplace.utils

enum class ZDExtensionErrorProperty {
    NONE,
    DEPARTMENT_ID_IS_NULL_OR_EMPTY,
    TICKET_ID_IS_NULL_OR_EMPTY,
    THREAD_ID_IS_NULL_OR_EMPTY,
    NO_MORE_EXTENSION_FOUND,
    NO_EXTENSION_FOUND,
    LOCATION_IS_EMPTY,
    API_ERROR
}
