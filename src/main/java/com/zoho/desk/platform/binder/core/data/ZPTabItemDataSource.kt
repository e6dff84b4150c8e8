/*
 * Holds one tab's position, pattern key and callback-taking data-item loader.
 */
package com.zoho.desk.platform.binder.core.data

data class ZPTabItemDataSource(
    val position:Int,
    val patternKey:String?,
    val prepareDataItem: ((ZPDataItem?) -> Unit) -> Unit
)
