package com.zoho.desk.marketplace

/**
 * An enum contains the extension locations at which the extension is being displayed.
 * 
 * @property DESK_TOP_BAND - "desk.topband" the location
 * @property DESK_BOTTOM_BAND - "desk.bottomband" the location
 * @property DESK_BACKGROUND - "desk.background" the location
 * @property DESK_TICKET_DETAIL_RIGHT_PANEL - "desk.ticket.detail.rightpanel" the location
 * @property DESK_TICKET_DETAIL_LEFT_TAB - "desk.ticket.detail.lefttab" the location
 * @property DESK_TICKET_DETAIL_SUB_TAB - "desk.ticket.detail.subtab" the location
 * @property DESK_TICKET_DETAIL_MORE_ACTION - "desk.ticket.detail.moreaction" the location
 * @property DESK_TICKET_THREAD_MORE_ACTION - "desk.ticket.thread.moreaction" the location
 * @property DESK_TICKET_BLUEPRINT_TRANSITION - "desk.ticket.blueprint.transition" the location
 * @property DESK_TICKET_FORM_RIGHT_PANEL - "desk.ticket.form.rightpanel" the location
 */
enum class ZDExtensionLocation(val key: String) {
    /**
     * Constant names and key strings are independent. Renaming a constant keeps its key, while
     * editing a key changes the value exposed through key.
     */
    DESK_TOP_BAND("desk.topband"),
    DESK_BOTTOM_BAND("desk.bottomband"),
    DESK_BACKGROUND("desk.background"),
    DESK_TICKET_DETAIL_RIGHT_PANEL("desk.ticket.detail.rightpanel"),
    DESK_TICKET_DETAIL_LEFT_TAB("desk.ticket.detail.lefttab"),
    DESK_TICKET_DETAIL_SUB_TAB("desk.ticket.detail.subtab"),
    DESK_TICKET_DETAIL_MORE_ACTION("desk.ticket.detail.moreaction"),
    DESK_TICKET_THREAD_MORE_ACTION("desk.ticket.thread.moreaction"),
    DESK_TICKET_BLUEPRINT_TRANSITION("desk.ticket.blueprint.transition"),
    /**
     * The trailing comma is legal only because the enum declares no members after its entries.
     * Adding any would need a semicolon after the last entry.
     */
    DESK_TICKET_FORM_RIGHT_PANEL("desk.ticket.form.rightpanel"),

    }
