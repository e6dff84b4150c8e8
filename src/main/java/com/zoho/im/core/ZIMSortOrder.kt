package com.zoho.im.core

/** Order of an IM list by time: ASC oldest first, DESC newest first. */
enum class ZIMSortOrder {
    ASC,
    DESC
}
