/*
 * Callback for a nullable data item that ignores every value it receives.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel

import com.zoho.desk.platform.binder.core.data.ZPDataItem

object DataItemNoOpListener : (ZPDataItem?) -> Unit {
    override fun invoke(dataItem: ZPDataItem?) {
    }
}
