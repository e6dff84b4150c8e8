/*
 * Suspend function object that ignores the coroutine scope it receives and calls showRefresh on
 * the wrapped NoDataLayout.
 */
package com.zoho.support.articles.view

import com.zoho.support.component.NoDataLayout
import kotlinx.coroutines.CoroutineScope

class ClearNoDataLayoutAction(
    private val layout: NoDataLayout,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        layout.showRefresh()
    }
}
