/*
 * Holds a list item's position, optional pattern key and payloads; prepareDataItem passes String
 * and ZPDataItem pairs to the function it is given.
 */
package com.zoho.desk.platform.binder.core

import com.zoho.desk.platform.binder.core.data.ZPDataItem

data class ZPListItemDataSource(val position: Int, val patternKey: String?, val payloads: List<Any>? = null, val prepareDataItem: ((String, ZPDataItem) -> Unit) -> Unit)
