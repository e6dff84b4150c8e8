/*
 * A second stateless singleton that takes any data item, null included, and does nothing.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel

import com.zoho.desk.platform.binder.core.data.ZPDataItem

object EmptyDataItemHandler2 : (ZPDataItem?) -> Unit {
    override fun invoke(it: ZPDataItem?) {

    }

}
