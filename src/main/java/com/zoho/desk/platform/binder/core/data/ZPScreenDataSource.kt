/*
 * Marks each screen region (navigation bars, search, headers, container) with a loader that takes
 * a callback for that region's ZPDataItem, and the sealed base lets a when cover all six kinds.
 */
package com.zoho.desk.platform.binder.core.data

sealed class ZPScreenDataSource(val prepareDataItem: ((ZPDataItem?) -> Unit) -> Unit) {
    /**
     * Each subclass passes its private field up as the shared prepareDataItem, so callers read the
     * loader through the base.
     */
    data class TopNavigation(private val mPrepareDataItem:((ZPDataItem?) -> Unit) -> Unit): ZPScreenDataSource(mPrepareDataItem)
    data class BottomNavigation(private val mPrepareDataItem:((ZPDataItem?) -> Unit) -> Unit): ZPScreenDataSource(mPrepareDataItem)
    data class Search(private val mPrepareDataItem:((ZPDataItem?) -> Unit) -> Unit): ZPScreenDataSource(mPrepareDataItem)
    data class CollapsingHeader(private val mPrepareDataItem:((ZPDataItem?) -> Unit) -> Unit): ZPScreenDataSource(mPrepareDataItem)
    data class FloatingHeader(private val mPrepareDataItem:((ZPDataItem?) -> Unit) -> Unit): ZPScreenDataSource(mPrepareDataItem)
    data class Container(private val mPrepareDataItem:((ZPDataItem?) -> Unit) -> Unit): ZPScreenDataSource(mPrepareDataItem)
}
