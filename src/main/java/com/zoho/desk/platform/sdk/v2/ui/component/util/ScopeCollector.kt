/*
 * Adapts a plain DiffOperation handler into a suspend function that only calls it.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.util

import com.zoho.desk.platform.sdk.util.DiffOperation

internal fun ScopeCollector(block: (DiffOperation) -> Unit): suspend (DiffOperation) -> Unit = { scope ->
    block(scope)
}
