/*
 * Sets the refresh label only while refreshing, but always shows the layout's refresh action.
 */
package com.zoho.support.articles.view

import com.zoho.support.R
import com.zoho.support.component.NoDataLayout

internal fun applyRefreshState(isRefreshing: Boolean, layout: NoDataLayout) {
    if (isRefreshing) {
        layout.setPrimaryActionText(R.string.common_refresh)
    }
    layout.showRefresh()
}
