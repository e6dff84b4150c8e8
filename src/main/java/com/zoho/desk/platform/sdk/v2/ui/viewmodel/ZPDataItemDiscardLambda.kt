/*
 * Function object that accepts a nullable ZPDataItem and does nothing with it.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel

import com.zoho.desk.platform.binder.core.data.ZPDataItem

internal object ZPDataItemDiscardLambda : (ZPDataItem?) -> Unit {
    override fun invoke(item: ZPDataItem?) = Unit
}
