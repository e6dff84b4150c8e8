package com.zoho.desk.platform.binder.core.action

/**
 * Sealed class representing different types of page actions for a paging view component.
 *
 * This class is used to define actions related to paging, such as selecting a page.
 * Each action type may include additional information required to perform the action.
 *
 * @property pageIndex The index of the page the action applies to.
 */
sealed class ZPPageActionType(val pageIndex : Int) {
    /**
     * Emitted when a page becomes selected; pageIndex identifies that page.
     */
    class Selected(pageIndex: Int) : ZPPageActionType(pageIndex)
}
