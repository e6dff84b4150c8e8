/*
 * Copies the pager's current page into the shared int state each time this suspend effect runs,
 * overwriting the earlier value.
 */
package com.zoho.support.articles.view

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.CoroutineScope

class PageSyncEffect(
    @JvmField val pagerState: PagerState,
    @JvmField val state: MutableIntState,
) : suspend (CoroutineScope) -> Unit {
    public override suspend fun invoke(scope: CoroutineScope) {
        state.intValue = pagerState.currentPage
    }

}
