/*
 * Holds one list row's position, pattern key, payloads and data-item loader.
 */
package com.zoho.desk.platform.binder.core.data

data class ZPListItemDataSource(
    val position:Int,
    val patternKey:String?,
    val payloads:List<Any?>? = null,
    val prepareDataItem: ((ZPDataItem?) -> Unit) -> Unit
)
