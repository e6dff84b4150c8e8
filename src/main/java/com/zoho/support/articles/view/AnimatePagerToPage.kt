/*
 * Suspends until the pager's animated scroll to page completes; call it from a coroutine.
 */
package com.zoho.support.articles.view

import androidx.compose.foundation.pager.PagerState

/**
 * Animates [pagerState] to [page].
 */
suspend fun AnimatePagerToPage(pagerState: PagerState, page: Int) {
    pagerState.animateScrollToPage(page)
}
