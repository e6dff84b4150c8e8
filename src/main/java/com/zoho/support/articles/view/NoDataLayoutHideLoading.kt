/*
 * Ends the loading state of a no-data layout and re-enables refresh and its secondary action.
 */
package com.zoho.support.articles.view

import com.zoho.support.component.NoDataLayout

suspend fun NoDataLayoutHideLoading(layout: NoDataLayout) {
    layout.hideProgress()
    layout.enableRefresh()
    layout.setSecondaryActionVisible(true)
}
