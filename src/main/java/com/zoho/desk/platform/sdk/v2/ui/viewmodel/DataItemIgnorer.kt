package com.zoho.desk.platform.sdk.v2.ui.viewmodel

import com.zoho.desk.platform.binder.core.data.ZPDataItem

// No-op callback for data items.
object DataItemIgnorer : (ZPDataItem?) -> Unit {
    /**
     * Discards the item; one shared instance serves every caller that needs a no-op callback.
     */
    override fun invoke(item: ZPDataItem?) = Unit
}
