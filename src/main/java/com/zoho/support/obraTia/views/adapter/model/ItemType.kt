/*
 * Enumerates three item kinds: normal view, header and empty view.
 */
package com.zoho.support.obraTia.views.adapter.model

enum class ItemType {
    NORMAL_VIEW,
    HEADER,
    EMPTY_VIEW
}
