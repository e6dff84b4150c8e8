package com.zoho.support.articles.view

import androidx.compose.foundation.pager.PagerState
import b1.c2_2
import kotlinx.coroutines.CoroutineScope

class PageSyncEffect(
    @JvmField val pagerState: PagerState,
    @JvmField val state: c2_2,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Copies the pager's current page into state, so the tabs and the indicator read the same
     * index.
     */
    public override suspend fun invoke(scope: CoroutineScope) {
        UserTypeTabsContent.setPageIndex(state, pagerState.currentPage)
    }

}
