/*
 * A stateless singleton function that accepts any data item, including null, and ignores it.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel

import com.zoho.desk.platform.binder.core.data.ZPDataItem

object EmptyDataItemHandler: (ZPDataItem?) -> Unit {
    override fun invoke(it: ZPDataItem?) {
    }
}
