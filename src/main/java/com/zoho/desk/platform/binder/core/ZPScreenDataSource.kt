/*
 * Wraps the data producer for one screen region. prepareDataItem takes a consumer of (String,
 * ZPDataItem) pairs, so the caller decides what happens to each item the producer hands over. The
 * subclass only tags which region the producer serves.
 */
package com.zoho.desk.platform.binder.core

import com.zoho.desk.platform.binder.core.data.ZPDataItem
import com.zoho.desk.platform.binder.core.util.ZPUIStateType

/**
 * Each subclass passes its private constructor lambda up to this public property. Because the
 * lambda is a data class constructor value, equals and hashCode compare that lambda instance too.
 */
sealed class ZPScreenDataSource(val prepareDataItem: ((String, ZPDataItem) -> Unit) -> Unit) {
    data class TopNavigation(private val mPrepareDataItem: ((String, ZPDataItem) -> Unit) -> Unit) : ZPScreenDataSource(mPrepareDataItem)
    data class BottomNavigation(private val mPrepareDataItem: ((String, ZPDataItem) -> Unit) -> Unit) : ZPScreenDataSource(mPrepareDataItem)
    data class Search(private val mPrepareDataItem: ((String, ZPDataItem) -> Unit) -> Unit) : ZPScreenDataSource(mPrepareDataItem)
    data class CollapsingHeader(private val mPrepareDataItem: ((String, ZPDataItem) -> Unit) -> Unit) : ZPScreenDataSource(mPrepareDataItem)
    data class FloatingHeader(private val mPrepareDataItem: ((String, ZPDataItem) -> Unit) -> Unit) : ZPScreenDataSource(mPrepareDataItem)
    data class Container(private val mPrepareDataItem: ((String, ZPDataItem) -> Unit) -> Unit) : ZPScreenDataSource(mPrepareDataItem)
    /**
     * The only variant that also carries a ZPUIStateType, which joins the lambda in equality.
     */
    data class UIState(val uiState: ZPUIStateType, private val mPrepareDataItem: ((String, ZPDataItem) -> Unit) -> Unit) : ZPScreenDataSource(mPrepareDataItem)
}
