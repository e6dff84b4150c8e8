/*
 * Item callback that does nothing with any item, null included.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel

import com.zoho.desk.platform.binder.core.data.ZPDataItem

internal object NoOpItemLambda : (ZPDataItem?) -> Unit {
    override fun invoke(it: ZPDataItem?) {
    }
}
