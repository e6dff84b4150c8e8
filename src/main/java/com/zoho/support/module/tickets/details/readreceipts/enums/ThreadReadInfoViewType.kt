package com.zoho.support.module.tickets.details.readreceipts.enums

/**
 * View types to differentiate multi-view RecyclerViews
 * */
enum class ThreadReadInfoViewType {
    /**
     * Ordinals follow declaration order: LIST_ITEM is 0 and HEADER is 1.
     */
    LIST_ITEM,
    HEADER
}
