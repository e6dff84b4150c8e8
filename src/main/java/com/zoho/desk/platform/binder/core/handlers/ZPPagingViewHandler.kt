package com.zoho.desk.platform.binder.core.handlers

/**
 * Interface for handling paging view actions within the platform.
 *
 * This interface extends [ZPBaseHandler] and provides methods for managing paging operations,
 * such as selecting, inserting, or deleting pages.
 */
interface ZPPagingViewHandler : ZPBaseHandler {

    /**
     * Selects the page at the specified index.
     *
     * @param index The index of the page to select.
     */
    fun select(index:Int)

    /**
     * Inserts a new page at the specified index.
     *
     * @param index The index where the new page should be inserted.
     */
    fun insert(index: Int)

    /**
     * Deletes the page at the specified index.
     *
     * @param index The index of the page to delete.
     */
    fun delete(index: Int)
}
