/*
 * No-op function object: any ZPDataItem, null included, is accepted and dropped.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel

import com.zoho.desk.platform.binder.core.data.ZPDataItem

internal object ZPDataItemIgnoreLambda : (ZPDataItem?) -> Unit {
    override fun invoke(item: ZPDataItem?) = Unit
}
